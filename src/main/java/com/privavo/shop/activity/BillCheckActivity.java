package com.privavo.shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privavo.shop.R;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.adapter.BillCheckAdapter;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.vo.BillVo;
import com.android.volley.VolleyError;

import java.util.List;

/**
 * 账单明细: the account's bills, 10 a page; the next page loads when the list is scrolled to its end.
 */
public class BillCheckActivity extends BaseActivity {

	private static final int GET_BILL_SUCCESS = 0;
	private static final int GET_BILL_FAILED = 1;

	private RecyclerView bill_recycler;
	private LinearLayoutManager layoutManager;
	private BillCheckAdapter adapter;
	private int pageNumber = 1;
	private boolean loading;
	private boolean hasMore = true;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressDialogUtil.dismiss(BillCheckActivity.this);
			loading = false;
			switch (msg.what) {
			case GET_BILL_SUCCESS:
				List<BillVo> temps = (List<BillVo>) msg.obj;
				// the bills call asks for 10 a page: a shorter page is the last one
				hasMore = temps.size() >= 10;
				adapter.addDataList(temps);
				break;
			case GET_BILL_FAILED:
				// the page was not loaded: the next scroll asks for it again
				pageNumber--;
				checkError((VolleyError) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_check);
		initHeader();
		initContext();
		ProgressDialogUtil.showLoading(this);
		loadData();
	}

	private void loadData() {
		loading = true;
		HomeModule.getInstance().billDetails(handler, pageNumber);
	}

	private void initContext() {
		bill_recycler = (RecyclerView) findViewById(R.id.bill_recycler);
		layoutManager = new LinearLayoutManager(this);
		bill_recycler.setLayoutManager(layoutManager);
		adapter = new BillCheckAdapter();
		adapter.setContext(this);
		bill_recycler.setAdapter(adapter);
		bill_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (!loading && hasMore && dy > 0
						&& layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
					pageNumber++;
					loadData();
				}
			}
		});
	}

	private void initHeader() {
		ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);
		TextViewAction title = new TextViewAction(this);
		title.setActionText("账单明细");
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
}
