/*
 * Feedback form in which the user picks one of four categories, enters text and a contact, and
 * taps send in the header. The category rows behave as a single-choice group: check() deselects
 * the old row and selects the new one, while onClick sets type to "1" through "4". Sending checks
 * that both fields are non-empty, then passes the handler, text, contact, type and app version to
 * UserModule.feedback. The handler shows a toast and closes the screen on FEEDBACK_SUCCESS, or
 * passes the VolleyError to checkError on FEEDBACK_FAILED.
 */
package com.privavo.shop.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.mode.UserModule;
import com.android.volley.VolleyError;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private TextViewAction title;
	private String versionName;

	private LinearLayout feedback_boss;
	private LinearLayout feedback_reception;
	private LinearLayout feedback_finance;
	private LinearLayout feedback_other;

	/**
	 * Id of the selected category row; -1 means none is selected.
	 */
	private int mCheckedId = -1;

	private EditText feedback_edit;
	private EditText feedback_phone;

	/**
	 * Values of msg.what that the handler understands; with FEEDBACK_FAILED, msg.obj must be a
	 * VolleyError or the cast fails.
	 */
	public final static int FEEDBACK_SUCCESS = 0;
	public final static int FEEDBACK_FAILED = 1;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FEEDBACK_SUCCESS:
				PrivaVo.sendToastMessage(getString(R.string.send_success));
				finish();
				break;
			case FEEDBACK_FAILED:
				VolleyError add_err = (VolleyError) msg.obj;
				checkError(add_err);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Category code sent with the feedback; "1" matches the row preselected in onCreate.
	 */
	private String type = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initHeader();
		initContext();

		// Must come after initContext: the row is looked up by id in the inflated layout.
		check(R.id.feedback_boss);
	}

	/**
	 * Reads versionName from the package manager and caches it in a field; on any exception it
	 * returns an empty string instead.
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
			return versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private void initContext() {
		feedback_edit = (EditText) findViewById(R.id.feedback_edit);
		feedback_phone = (EditText) findViewById(R.id.feedback_phone);
		feedback_boss = (LinearLayout) findViewById(R.id.feedback_boss);
		feedback_reception = (LinearLayout) findViewById(R.id.feedback_reception);
		feedback_finance = (LinearLayout) findViewById(R.id.feedback_finance);
		feedback_other = (LinearLayout) findViewById(R.id.feedback_other);
		feedback_boss.setOnClickListener(this);
		feedback_reception.setOnClickListener(this);
		feedback_finance.setOnClickListener(this);
		feedback_other.setOnClickListener(this);
	}

	private void initHeader() {
		ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);
		title = new TextViewAction(this);
		title.setActionText(getString(R.string.my_feedback));
		title.setActionTextSize(20);
		title.setActionTextColor(getResources().getColor(
				R.color.title_text_color));
		int margin = (int) getResources().getDimension(
				R.dimen.header_view_padding);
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

		TextViewAction titleR = new TextViewAction(this);
		titleR.setActionText(getString(R.string.send));
		titleR.setPerformAction(new Action.PerformAction() {
			@Override
			public void performAction(View view) {
				String context = feedback_edit.getText().toString();
				String tel = feedback_phone.getText().toString();
				// The text is checked before the contact, so only one toast shows even when both
				// are empty.
				if (TextUtils.isEmpty(context)) {
					PrivaVo.sendToastMessage("请输入反馈意见");
				} else if (TextUtils.isEmpty(tel)) {
					PrivaVo.sendToastMessage("请输入反联系方式");
				} else {
					// Sends the type chosen at the moment of the tap; the result comes back
					// through the handler.
					UserModule.getInstance().feedback(handler, context, tel,
							type, getVersion());
				}
			}
		});
		titleR.setActionTextColor(getResources().getColor(
				R.color.title_text_color));
		titleR.setMargin(margin, margin / 2, margin, margin / 2);
		actionbar.addActionForRight(titleR);
	}

	/**
	 * Selecting the row that is already selected does nothing, and -1 clears the selection.
	 * Example: moving from the boss row to the finance row deselects the boss row, selects the
	 * finance row, and stores the finance id.
	 */
	public void check(int id) {
		if (id != mCheckedId) {
			if (mCheckedId != -1) {
				setCheckedStateForView(mCheckedId, false);
			}
			if (id != -1) {
				setCheckedStateForView(id, true);
			}

			mCheckedId = id;
		}
	}

	private void setCheckedStateForView(int viewId, boolean checked) {
		LinearLayout checkLayout = (LinearLayout) findViewById(viewId);
		// Each row's first child must be a TextView; its selected state shows the check mark.
		TextView check = (TextView) checkLayout.getChildAt(0);
		if (checked) {
			check.setSelected(true);
		} else {
			check.setSelected(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Each row both updates the selection and sets the matching type code; other ids are
		// ignored.
		switch (v.getId()) {
		case R.id.feedback_boss:
			check(v.getId());
			type = "1";
			break;
		case R.id.feedback_reception:
			check(v.getId());
			type = "2";
			break;
		case R.id.feedback_finance:
			check(v.getId());
			type = "3";
			break;
		case R.id.feedback_other:
			check(v.getId());
			type = "4";
			break;
		default:
			break;
		}
	}
}
