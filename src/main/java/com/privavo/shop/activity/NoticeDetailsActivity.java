/*
 * Shows one notice: the title, content and add time arrive as intent extras, and setData puts them
 * into the views, formatting the time with TimeUtil.getTimeForDate. onCreate must build the header
 * and look up the views before setData runs, because setData writes into them. The handler takes
 * GETNOTICE_SUCCESS by storing the NoticeVo and calling setData again, which still draws from the
 * three extra fields. It passes a GETNOTICE_FAIELD error to checkError.
 */
package com.privavo.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.util.TimeUtil;
import com.privavo.shop.vo.NoticeVo;
import com.android.volley.VolleyError;

public class NoticeDetailsActivity extends BaseActivity {

	private TextView notice_title;
	private TextView notice_time;
	private TextView notice_desc;
	private LinearLayout notice_desc_layout;
	
	public static final int GETNOTICE_SUCCESS = 0;
	public static final int GETNOTICE_FAIELD = 1;
	private String noticetitle;
	private String noticecontent;
	private String noticeadd_time;
	private String noticeid;
	/**
	 * Codes 0 and 1 have meaning only on this handler; a sender must put a NoticeVo or a
	 * VolleyError in obj to match the case it uses.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case GETNOTICE_SUCCESS:
					noticeVo = (NoticeVo) msg.obj;
					setData();
					break;
				case GETNOTICE_FAIELD:
					VolleyError error = (VolleyError) msg.obj;
					checkError(error);
					break;
				default:
					break;
			}
		}
	};
	
	private NoticeVo noticeVo;
	private void setData() {
		// setData is what makes the description block visible, so the block shows together with
		// the filled-in text.
		notice_desc_layout.setVisibility(View.VISIBLE);
		notice_title.setText(noticetitle);
		notice_desc.setText(noticecontent);
		notice_time.setText(TimeUtil.getTimeForDate(noticeadd_time));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_details_layout);
    	initHeader();
    	initContext();
    	Intent intent = getIntent();
    	noticetitle = intent.getStringExtra("title");
    	noticecontent = intent.getStringExtra("content");
    	noticeadd_time = intent.getStringExtra("add_time");
    	setData();
	}

	private void initContext() {
		notice_title = (TextView) findViewById(R.id.notice_title);
		notice_time = (TextView) findViewById(R.id.notice_time);
		notice_desc = (TextView) findViewById(R.id.notice_desc);
		notice_desc_layout = (LinearLayout) findViewById(R.id.notice_desc_layout);
	}
	
    private void initHeader() {
		ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);
		
		TextViewAction title = new TextViewAction(this);
		title.setActionText(getString(R.string.notice_details));
		title.setActionTextSize(20f);
		title.setActionTextColor(getResources()
				.getColor(R.color.title_text_color));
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
		actionbar.addActionForLeft(titleL);
	}
}
