/*
 * Shows a screen that greets the current user by name under a title bar and offers three entries,
 * each of which starts another activity. When the activity is created, the views from the layout
 * inflated in onCreateView are looked up and given this fragment as their click listener, and then
 * the header is built. onClick maps the id of the clicked view to the activity it starts.
 */
package com.privavo.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.activity.CommondityManageActivity;
import com.privavo.shop.activity.CommondityOrdersActivity;
import com.privavo.shop.activity.SendCommodityActivity;

public class SEMarketFragment extends BaseFragment implements View.OnClickListener {

	
	private ActionBarView actionbar; 
	private	LinearLayout	semarket_order;
	private	LinearLayout	semarket_commodity_manage;
	private	LinearLayout	send_manage;
	private	TextView 		semarket_usernmae;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; the fragment manager adds the returned view to the container.
		return inflater.inflate(R.layout.semarket_layout, null);
	}
	

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both helpers call getView(), which is non-null only after onCreateView has returned, so
		// the lookups run here.
		initContext();
		initHeader();
		
	}
	
	/**
	 * Only send_manage, semarket_commodity_manage and semarket_order get this fragment as their
	 * listener, so those three ids are the only ones onClick receives.
	 */
	private void initContext() {
		semarket_usernmae=(TextView) getView().findViewById(R.id.semarket_usernmae);
		// The user name from PrivaVo is inserted into the semarket_usernmae format string.
		semarket_usernmae.setText(getString(R.string.semarket_usernmae, PrivaVo.getInstance().getUname()));
		
		
		send_manage=(LinearLayout) getView().findViewById(R.id.send_manage);
		semarket_commodity_manage=(LinearLayout) getView().findViewById(R.id.semarket_commodity_manage);
		semarket_order=(LinearLayout) getView().findViewById(R.id.semarket_order);
		
		send_manage.setOnClickListener(this);
		semarket_commodity_manage.setOnClickListener(this);
		semarket_order.setOnClickListener(this);
		
		
	};
	
	private void initHeader(){
		// The action bar comes from this fragment's own layout, and its only action is the title
		// text, placed in the middle.
		actionbar = (ActionBarView) getView().findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);
		TextViewAction title = new TextViewAction(getActivity());
		title.setActionText(getString(R.string.semarket));
		title.setActionTextSize(20);
		title.setActionTextColor(getResources().getColor(R.color.title_text_color));
		int padding = (int) getResources().getDimension(R.dimen.header_view_padding);
		actionbar.addActionForMiddle(title);
	}


	@Override
	public void onClick(View v) {
		Intent intent =null;
		// Each case builds an explicit intent, with no extras, for one activity class. Any other
		// id reaches default and does nothing.
		switch (v.getId()) {
		case R.id.send_manage:
			intent=new Intent( getActivity(), SendCommodityActivity.class);
			startActivity(intent);
			break;
			
		case R.id.semarket_commodity_manage:
			intent=new Intent( getActivity(), CommondityManageActivity.class);
			startActivity(intent);
			break;
	
		case R.id.semarket_order:
			intent=new Intent( getActivity(), CommondityOrdersActivity.class);
			startActivity(intent);
			break;
		
		default:
			break;
		}
	}

}
