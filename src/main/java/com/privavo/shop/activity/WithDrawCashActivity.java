/*
 * Runs a withdrawal screen with a header bar and two tabs, seller and personal, that swap a
 * fragment inside the auth_context container. onCreate builds the header first, then initContext.
 * initContext reads the MONEY extra into the public balance, wires both tab layouts to onClick,
 * adds the seller fragment and marks the seller tab as checked. Later tab clicks replace the
 * fragment and call check. check tracks mCheckedId so that only one tab at a time carries the
 * selected text colour and icon.
 */
package com.privavo.shop.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.fragment.PersonalWithDrawFragment;
import com.privavo.shop.fragment.SellerWithDrawFragment;

/**
 * 提现页面
 * 
 */
public class WithDrawCashActivity extends BaseFragmentActivity implements View.OnClickListener{

	// 授权填写信息的容器
	private LinearLayout auth_personal,auth_seller;
	private ActionBarView actionbar;
	private SellerWithDrawFragment sellerFragment;
	private PersonalWithDrawFragment personalFragment;
	/**
	 * -1 means no tab is checked yet, so the first check call has no earlier tab to unstyle.
	 */
	private int mCheckedId = -1;
	/**
	 * Stays 0 unless the starting intent carries a MONEY extra.
	 */
	public double balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_cash_layout);
		initHeader();
		initContext();
	}

	private TextViewAction titleL;
	/**
	 * 初始化头部
	 */
	private void initHeader() {
		actionbar = (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);
		
		TextViewAction title = new TextViewAction(this);
		title.setActionText(getString(R.string.withdrawals));
		title.setActionTextSize(20);
		title.setActionTextColor(getResources().getColor(R.color.title_text_color));
		// Used only for the back button: full margin on the left and right, half on the top and
		// bottom, so a margin of 20 gives 20, 10, 20, 10.
		int margin = (int) getResources().getDimension(R.dimen.header_view_padding);
		actionbar.addActionForMiddle(title);

		titleL = new TextViewAction(this);
		titleL.setDrawableRight(R.drawable.back);
		titleL.setPerformAction(new Action.PerformAction(){
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		titleL.setMargin(margin, margin/2, margin, margin/2);
		actionbar.addActionForLeft(titleL);
	}

	private void initContext() {
		// Without this guard the balance keeps its default of 0 instead of taking the fallback of
		// -1.
		if (getIntent().hasExtra("MONEY")){
			balance = getIntent().getDoubleExtra("MONEY", -1);
		}
		auth_seller = (LinearLayout) findViewById(R.id.auth_seller);
		auth_personal = (LinearLayout) findViewById(R.id.auth_personal);

		auth_seller.setOnClickListener(this);
		auth_personal.setOnClickListener(this);

		sellerFragment = new SellerWithDrawFragment();
		personalFragment = new PersonalWithDrawFragment();
		
		getSupportFragmentManager();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The container starts empty, so the first fragment is added; the tab clicks later use
		// replace.
		ft.add(R.id.auth_context, sellerFragment);
		ft.commitAllowingStateLoss();
		
		// mCheckedId is still -1 here, so this only styles the seller tab.
		check(R.id.auth_seller);
	}

	/**
	 * For example, with auth_seller checked, check(auth_personal) unstyles the seller tab, styles
	 * the personal tab and stores its id. check(-1) clears the current tab and leaves none
	 * checked.
	 */
	public void check(int id) {
		if (id != mCheckedId && mCheckedId != -1) {
			setCheckedStateForView(mCheckedId, false);
		}
		if (id != -1) {
			setCheckedStateForView(id, true);
		}
		mCheckedId = id;
	}

	/**
	 * Assumes each tab layout holds a TextView at child 0 and an ImageView at child 1; any other
	 * layout makes these casts throw.
	 */
	private void setCheckedStateForView(int viewId, boolean checked) {
		LinearLayout view = (LinearLayout) findViewById(viewId);
		TextView text = (TextView)view.getChildAt(0);
		ImageView image = (ImageView)view.getChildAt(1);
		if (checked) {
			text.setTextColor(getResources().getColor(R.color.title_bg));
			image.setBackgroundResource(R.drawable.auth_select);
		} else {
			text.setTextColor(getResources().getColor(R.color.my_text_color));
			image.setBackgroundResource(R.drawable.auth_select_no);
		}
	}

	/**
	 * Each click starts a new transaction, so clicking the tab that is already shown replaces the
	 * container with the same fragment again.
	 */
	public void onClick(View view) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		switch (view.getId()) {
		case R.id.auth_seller:
			ft.replace(R.id.auth_context, sellerFragment);
			ft.commit();
			check(view.getId());
			break;
		case R.id.auth_personal:
			ft.replace(R.id.auth_context, personalFragment);
			ft.commit();
			check(view.getId());
			break;
		default:
			break;
		}
	}
}
