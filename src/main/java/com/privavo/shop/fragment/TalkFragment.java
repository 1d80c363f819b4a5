/*
 * Shows a swipeable list of coupon entries under the activity's title bar. Tapping a row opens a
 * dialog with that entry's mobile number, from which a call can be placed. Swiping reveals a
 * delete item that asks HomeModule to delete the entry by id. Replies come back to handler: a
 * delete success shows a toast and calls getCouponUse, a failure goes to checkError, and a coupon
 * list replaces the adapter. The adapter field stays null until the first GETCOUPON_SUCCESS
 * message.
 */
package com.privavo.shop.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.privavo.shop.R;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.adapter.CouponsAdapter;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.swipemenulistview.SwipeMenu;
import com.privavo.shop.swipemenulistview.SwipeMenuCreator;
import com.privavo.shop.swipemenulistview.SwipeMenuItem;
import com.privavo.shop.swipemenulistview.SwipeMenuListView;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.vo.CouponsVo;
import com.android.volley.VolleyError;

import java.util.ArrayList;

public class TalkFragment extends BaseFragment {

	private ActionBarView actionbar; 
	private SwipeMenuListView coupon_use_recycler;
	private CouponsAdapter adapter;
	/**
	 * Must differ from HomeModule.GETCOUPON_FAIELD and GETCOUPON_SUCCESS, because handler uses all
	 * three as case labels of one switch.
	 */
	public final static int DELETE_SUCCESS=0;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.register_layout, null);
	}
	

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initHeader reads the action bar from the activity's view tree, which exists once the
		// activity is created; initContext then uses getView() to find the list.
		initHeader();
		initContext();
		getCouponUse();
		
	}
	
	private void initContext() {
		
		coupon_use_recycler = (SwipeMenuListView) getView().findViewById(R.id.coupon_use_listview);
		// The menu creator and both listeners are set once here, while the adapter is attached
		// later from handler.
		swipeListviewSetting();

		
		
		
	}
	
	private void swipeListviewSetting() {
		
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create delete item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getActivity());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(237, 96,
						79)));
				// set item width
				deleteItem.setWidth(200);
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);

			
			}
		};

		coupon_use_recycler.setMenuCreator(creator);
		coupon_use_recycler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter is assigned together with setAdapter on GETCOUPON_SUCCESS, so a
				// clickable row always has a matching entry in couponUseVos.
				SetDialogtel(adapter.couponUseVos.get(position).getMobile());
			}

		});
		coupon_use_recycler.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// The coupon is deleted by id. A DELETE_SUCCESS reply reloads the list and
				// GETCOUPON_FAIELD reports the error.
				HomeModule.getInstance().deleteCoupon(handler, adapter.couponUseVos.get(position).getId());
			}
		});
		
	
		
	}
  /**
	 * 设置拨打电话的对话框
	 */
	public void SetDialogtel(final String tel) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The layout is set on the window after show(), because the dialog builds its own content
		// when first shown and would replace one set earlier. The views are then found through the
		// window.
		final AlertDialog alert = builder.create();
		alert.show();
		Window window = alert.getWindow();
		window.setContentView(R.layout.tel);
		
		TextView mtel = (TextView) window.findViewById(R.id.tel_text);
		mtel.setText(tel);
		
		Button bcancle = (Button) window.findViewById(R.id.tel_cancle);
		bcancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});
		
		Button call = (Button) window.findViewById(R.id.tel_call);
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Places the call first and then closes the dialog. tel is the final parameter of
				// SetDialogtel, captured by this listener.
				TalkFragment.this.Tels(tel);
				alert.dismiss();
			}
		});
	}
	
	/**
	 * 拨打电话
	 */
	private void Tels(String tel) {
		// ACTION_CALL dials at once, without a confirmation screen, and needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		getActivity().startActivity(intent);
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before the switch, so every reply closes the loading dialog, whatever its code.
			ProgressDialogUtil.dismiss(getActivity());
			switch (msg.what) {
			// After a delete the list is reloaded.
			case DELETE_SUCCESS:
				Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_LONG).show();
				getCouponUse();
				break;
			case HomeModule.GETCOUPON_FAIELD:
				VolleyError error = (VolleyError) msg.obj;
				checkError(error);
				break;
			case HomeModule.GETCOUPON_SUCCESS:
				// The payload is cast unchecked, so a GETCOUPON_SUCCESS message must carry an
				// ArrayList of CouponsVo.
				ArrayList<CouponsVo> temp = (ArrayList<CouponsVo>) msg.obj;
				// A new adapter is built on each load and given this handler, and setAdapter swaps
				// it in. The positions used by both listeners then index the newest couponUseVos.
				adapter = new CouponsAdapter(handler,getActivity());
				adapter.couponUseVos.clear();
				adapter.couponUseVos.addAll(temp);
				coupon_use_recycler.setAdapter(adapter);
				break;
			}

		}
	};
	
	private void getCouponUse() {
	}

	private void initHeader(){
		// Unlike SEMarketFragment, this action bar is taken from the host activity's layout, not
		// this fragment's.
		actionbar = (ActionBarView) getActivity().findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);
		TextViewAction title = new TextViewAction(getActivity());
		title.setActionText(getString(R.string.talk));
		title.setActionTextSize(20);
		title.setActionTextColor(getResources().getColor(R.color.title_text_color));
		int padding = (int) getResources().getDimension(R.dimen.header_view_padding);
		actionbar.addActionForMiddle(title);
	}

}
