/*
 * Lists the user's coupons in a swipe-menu list whose rows reveal two actions: verify, which asks
 * for confirmation and then calls HomeModule.deleteCoupon, and dial, which shows the customer's
 * number and then places a call. The handler applies each reply: a list reply builds a fresh
 * adapter, and a delete reply shows a toast and reloads the list. The same handler goes to
 * HomeModule and to the adapter.
 */
package com.privavo.shop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.privavo.shop.R;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.adapter.CouponsAdapter;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.swipemenulistview.SwipeMenu;
import com.privavo.shop.swipemenulistview.SwipeMenuCreator;
import com.privavo.shop.swipemenulistview.SwipeMenuItem;
import com.privavo.shop.swipemenulistview.SwipeMenuListView;
import com.privavo.shop.ui.DialogCommen;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.vo.CouponsVo;
import com.android.volley.VolleyError;

import java.util.ArrayList;

/**
 * 优惠券使用界面
 */
public class CouponUseActivity extends BaseActivity {
	private SwipeMenuListView coupon_use_recycler;
	private CouponsAdapter adapter;
	/**
	 * Shares one switch with HomeModule.GETCOUPON_SUCCESS and GETCOUPON_FAIELD, so the three
	 * values must differ or the switch would not compile.
	 */
	public static final int DELETE_SUCCESS = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_use_layout);
		initHeader();
		initContext();
		// adapter stays null until this list reply arrives, which is why the row actions can only
		// run after rows exist.
		getCouponUse();
	}

	//获取优惠券列表
	private void getCouponUse() {
		HomeModule.getInstance().getCoupon(handler);
	}

	private void initContext() {
		coupon_use_recycler = (SwipeMenuListView) findViewById(R.id.coupon_use_listview);
		swipeListviewSetting();
	}

	/**
	 * Builds the same two menu items for every row; the order of addMenuItem sets their indexes,
	 * verify 0 and dial 1.
	 */
	private void swipeListviewSetting() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "verify" item
				SwipeMenuItem delete = new SwipeMenuItem(CouponUseActivity.this);
				// set item background
				delete.setBackground(new ColorDrawable(Color.rgb(0x7C,
						0x7C, 0x7C)));
				// set item width
				delete.setWidth((int) getResources().getDimension(R.dimen.btn_width));
				// set item title
				delete.setTitle("验证");
				// set item title fontsize
				delete.setTitleSize(16);
				// set item title font color
				delete.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(delete);

				// create "dial" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						CouponUseActivity.this);
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xED,
						0x5D, 0x50)));
				// set item width
				openItem.setWidth((int) getResources().getDimension(R.dimen.btn_width));
				// set item title
				openItem.setTitle("拨号");
				// set item title fontsize
				openItem.setTitleSize(16);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);


			}
		};
		coupon_use_recycler.setMenuCreator(creator);

		//set Item
		coupon_use_recycler.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// index follows the order the creator added the items: 0 is verify and 1 is dial.
				switch (index) {
					case 0:
						//验证
						new DialogCommen(CouponUseActivity.this).setTitle("温馨提示").setMessage("验证后报名者信息自动删除").setDialogClick("确定", "取消", new DialogCommen.DialogClick() {
							@Override
							public void okClick(DialogCommen dialogCommen) {
								// position indexes adapter.couponUseVos, which matches the rows
								// because the adapter is rebuilt from each fresh list.
								HomeModule.getInstance().deleteCoupon(handler,adapter.couponUseVos.get(position).getId());
								dialogCommen.dismiss();
							}

							@Override
							public void calcelClick(DialogCommen dialogCommen) {
								dialogCommen.dismiss();
							}
						}).show();
						break;
					case 1:
						//拨号
						SetDialogtel(adapter.couponUseVos.get(position).getMobile());
						break;
				}
			}
		});

	}

	/**
	 * okClick dials the number and calcelClick only closes the dialog.
	 */
	public void SetDialogtel(final String tel) {
		new DialogCommen(this).setTitle("客户电话").setMessage(tel).setDialogClick("呼叫", "取消", new DialogCommen.DialogClick() {
			@Override
			public void okClick(DialogCommen dialogCommen) {
				Tels(tel);
				dialogCommen.dismiss();
			}

			@Override
			public void calcelClick(DialogCommen dialogCommen) {
				dialogCommen.dismiss();
			}
		}).show();
	}

	private void Tels(String tel) {
		// ACTION_CALL dials straight away and needs the CALL_PHONE permission; without it,
		// startActivity throws SecurityException.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		startActivity(intent);
	}

	private void initHeader() {
		ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);
		TextViewAction title = new TextViewAction(this);
		title.setActionText(getString(R.string.home_coupon_text2));
		title.setActionTextSize(20f);
		title.setActionTextColor(this.getResources().getColor(R.color.title_text_color));
		actionbar.addActionForMiddle(title);

		TextViewAction titleL = new TextViewAction(this);
		titleL.setDrawableRight(R.drawable.back);
		titleL.setPerformAction(new Action.PerformAction() {
			public void performAction(View view) {
				finish();
			}
		});
		actionbar.addActionForLeft(titleL);

	}
	/**
	 * GETCOUPON_SUCCESS delivers the coupon list, GETCOUPON_FAIELD an error, and DELETE_SUCCESS (0)
	 * the result of a verify.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismisses the loading dialog on every reply.
			ProgressDialogUtil.dismiss(CouponUseActivity.this);
			switch (msg.what){
				case HomeModule.GETCOUPON_SUCCESS:
					ArrayList<CouponsVo> temp = (ArrayList<CouponsVo>) msg.obj;
					// Each list reply replaces the whole adapter, so rows from an earlier load
					// never remain.
					adapter = new CouponsAdapter(handler,CouponUseActivity.this);
					adapter.couponUseVos.clear();
					adapter.couponUseVos.addAll(temp);
					coupon_use_recycler.setAdapter(adapter);

					break;
				case HomeModule.GETCOUPON_FAIELD:
					VolleyError error = (VolleyError) msg.obj;
					checkError(error);
					break;
				case DELETE_SUCCESS:
					Toast.makeText(CouponUseActivity.this, "删除成功", Toast.LENGTH_LONG).show();
					// Reloads after a delete so the removed coupon's row disappears.
					getCouponUse();
					break;
			}
		}
	};
}
