package com.privavo.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.privavo.shop.R;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.fragment.PersonalAuthFragment;
import com.privavo.shop.fragment.SellerAuthFragment;

/**
 * 资质认证: hosts the seller (company) and personal verification forms as two tabs, like
 * WithDrawCashActivity. The forms start SelectPhotoActivity from this activity (request 0: seller
 * licence, request 1: personal ID photos); the picked path is handed to the form's handler.
 */
public class AuthActivity extends BaseFragmentActivity implements View.OnClickListener {

	private View auth_seller, auth_personal;
	private SellerAuthFragment sellerFragment;
	private PersonalAuthFragment personalFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
		initHeader();
		initContext();
	}

	private void initHeader() {
		ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);
		TextViewAction title = new TextViewAction(this);
		title.setActionText("资质认证");
		title.setActionTextSize(20);
		title.setActionTextColor(getResources().getColor(R.color.title_text_color));
		int margin = (int) getResources().getDimension(R.dimen.header_view_padding);
		actionbar.addActionForMiddle(title);

		TextViewAction titleL = new TextViewAction(this);
		titleL.setDrawableRight(R.drawable.back);
		titleL.setPerformAction(new Action.PerformAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		titleL.setMargin(margin, margin / 2, margin, margin / 2);
		actionbar.addActionForLeft(titleL);
	}

	private void initContext() {
		auth_seller = findViewById(R.id.auth_seller);
		auth_personal = findViewById(R.id.auth_personal);
		auth_seller.setOnClickListener(this);
		auth_personal.setOnClickListener(this);

		sellerFragment = new SellerAuthFragment();
		personalFragment = new PersonalAuthFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.auth_context, sellerFragment);
		ft.commitAllowingStateLoss();
		auth_seller.setSelected(true);
	}

	@Override
	public void onClick(View view) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		switch (view.getId()) {
		case R.id.auth_seller:
			ft.replace(R.id.auth_context, sellerFragment);
			ft.commit();
			break;
		case R.id.auth_personal:
			ft.replace(R.id.auth_context, personalFragment);
			ft.commit();
			break;
		default:
			return;
		}
		auth_seller.setSelected(view == auth_seller);
		auth_personal.setSelected(view == auth_personal);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		// request 0 → SellerAuthFragment what 0, request 1 → PersonalAuthFragment what 1
		Message msg = new Message();
		msg.what = requestCode;
		msg.obj = data.getStringExtra(SelectPhotoActivity.KEY_PHOTO_PATH);
		if (requestCode == 0) {
			sellerFragment.handler.sendMessage(msg);
		} else if (requestCode == 1) {
			personalFragment.handler.sendMessage(msg);
		}
	}
}
