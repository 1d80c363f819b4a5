/*
 * Shows the user's orders in a paged list, with four tab layouts that each pick a status filter. A
 * tab click or the first load runs check() to highlight the tab, sets status and calls
 * getListOrder(), which flags the next result as a replacement and shows a loading dialog.
 * Scrolling to the bottom instead calls loadMove(), which flags the next result as an append. The
 * handler shared with the adapter applies each result to the adapter's list and updates the
 * footer.
 */
package com.privavo.shop.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.adapter.CommondityOrdersAdapter;
import com.privavo.shop.ui.FooterView;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.vo.ProductOrderVo;
import com.android.volley.VolleyError;

import java.util.ArrayList;

/**
 * The four tab layouts act as one radio group, tracked through mCheckedId rather than real
 * checkable views.
 */
public class CommondityOrdersActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView order_recycler;
	private CommondityOrdersAdapter commondityOrdersAdapter;
	private RelativeLayout comm_orders_all,comm_orders_no_pay,comm_orders_payed,comm_orders_complete;

	public static final int GET_ORDER_SUCCESS = 0;
	public static final int GET_ORDER_FAIELD = 1;
	/**
	 * Dismisses the loading dialog first, so every reply closes it, whether it is a success or a
	 * failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressDialogUtil.dismiss(CommondityOrdersActivity.this);
			switch (msg.what) {
			case GET_ORDER_SUCCESS:
				// The cast needs msg.obj to be an ArrayList of ProductOrderVo; anything else
				// throws ClassCastException here.
				ArrayList<ProductOrderVo> temp = (ArrayList<ProductOrderVo>) msg.obj;
				isWaiting = false;
				// isStatus is true only after getListOrder(), so a tab switch empties the list and
				// resets paging, while a scroll load keeps the rows and appends.
				if (isStatus) {
					pageNumber = 1;
					isFinish = false;
					commondityOrdersAdapter.productOrderVos.clear();
				}
				// Flattens each order and its products into one row list; for example, two orders
				// holding 3 and 1 products add 2 + 3 + 1 = 6 rows.
				for (int i = 0; i < temp.size(); i++) {
					commondityOrdersAdapter.productOrderVos.add(temp.get(i));
					commondityOrdersAdapter.productOrderVos.addAll(temp.get(i).getProducts());
				}
				// Counts orders, not rows: 7 orders against pageSize 10 marks the last page, which
				// stops scroll loading and sets the footer to status 3.
				if (temp.size() < pageSize) {
					isFinish = true;
					footView.setStatus(3);
				}
				commondityOrdersAdapter.notifyDataSetChanged();
				break;
			case GET_ORDER_FAIELD:
				// Clearing isWaiting on failure as well lets a later scroll try again.
				isWaiting = false;
				VolleyError error = (VolleyError) msg.obj;
				checkError(error);
				break;

			}
		};

	};
	/**
	 * Once set, only a replacing load (isStatus true) clears it again.
	 */
	private boolean isFinish;
	private boolean isWaiting;
	private FooterView footView;
	private int pageSize = 10;
	private int pageNumber = 1;
	/**
	 * Chooses between replacing and appending when the next success reply arrives.
	 */
	private boolean isStatus;
	/**
	 * Filter code that onClick sets to 0, 1, 2 or 4; onCreate overrides this start value with 0
	 * before the first load.
	 */
	private int status = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commondity_orders_layout);
		initHeader();
		initContext();
		// Highlights the "all" tab to match status 0 before the first load.
		check(R.id.comm_orders_all);
		status = 0;
		getListOrder();
	}

	private void initContext() {
		order_recycler = (ListView) findViewById(R.id.order_recycler);
		order_recycler.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// The ListView count includes the footer view, so this fires when the footer
					// row is the last one visible.
					if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
						if (!isFinish) {
							// isWaiting blocks a second load until the reply clears it.
							if (!isWaiting) {
								isWaiting = true;
								loadMove();
								// Footer status 1 is shown while a page is loading; status 3 marks
								// the end.
								footView.setStatus(1);
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		footView = new FooterView(this);
		// The adapter gets the same handler that receives the order replies.
		commondityOrdersAdapter = new CommondityOrdersAdapter(handler);
		order_recycler.setAdapter(commondityOrdersAdapter);
		order_recycler.addFooterView(footView);
		comm_orders_all = (RelativeLayout) findViewById(R.id.comm_orders_all);
		comm_orders_no_pay = (RelativeLayout) findViewById(R.id.comm_orders_no_pay);
		comm_orders_payed = (RelativeLayout) findViewById(R.id.comm_orders_payed);
		comm_orders_complete = (RelativeLayout) findViewById(R.id.comm_orders_complete);
		comm_orders_all.setOnClickListener(this);
		comm_orders_no_pay.setOnClickListener(this);
		comm_orders_payed.setOnClickListener(this);
		comm_orders_complete.setOnClickListener(this);
	}

	private void initHeader() {
		ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);
		TextViewAction title = new TextViewAction(this);
		title.setActionText(getString(R.string.home_order_manage));
		title.setActionTextSize(20f);
		title.setActionTextColor(this.getResources().getColor(R.color.title_text_color));
		int margin = (int) getResources().getDimension(R.dimen.header_view_padding);
		actionbar.addActionForMiddle(title);

		TextViewAction titleL = new TextViewAction(this);
		titleL.setDrawableRight(R.drawable.back);
		titleL.setPerformAction(new Action.PerformAction() {
			public void performAction(View view) {
				finish();
			}
		});
		titleL.setMargin(margin, margin / 2, margin, margin / 2);
		actionbar.addActionForLeft(titleL);
	}

	/**
	 * Only clears isStatus, so the next success reply appends to the list instead of replacing it.
	 */
	private void loadMove() {
		isStatus = false;
	}

	/**
	 * Sets isStatus so the next success reply clears the list; the loading dialog stays up until
	 * the handler receives any message.
	 */
	private void getListOrder() {
		isStatus = true;
		ProgressDialogUtil.showLoading(this);
	}

	/**
	 * -1 means no tab is highlighted.
	 */
	private int mCheckedId = -1;

	/**
	 * Un-highlights the previous tab before highlighting the new one; passing -1 only clears the
	 * old highlight.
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

	private void setCheckedStateForView(int viewId, boolean checked) {

		// Each tab layout must hold a TextView at child 0 and an indicator view at child 1; an id
		// with no view is skipped.
		RelativeLayout view = (RelativeLayout) findViewById(viewId);
		if (view != null) {
			TextView textView = (TextView) view.getChildAt(0);
			View imageView = view.getChildAt(1);
			if (checked) {
				textView.setTextColor(getResources().getColor(R.color.title_bg));
				imageView.setBackgroundColor(getResources().getColor(R.color.title_bg));
			} else {
				textView.setTextColor(getResources().getColor(R.color.my_text_color));
				imageView.setBackgroundColor(Color.WHITE);

			}

		}
	}

	@Override
	public void onClick(View view) {
		// Clicking the tab that is already selected does nothing. Otherwise the tabs map to status
		// codes: all 0, unpaid 1, paid 2, complete 4.
		switch (view.getId()) {
			case R.id.comm_orders_all:
				if (mCheckedId != R.id.comm_orders_all) {
					check(R.id.comm_orders_all);
					status = 0;
					getListOrder();
				}

				break;
			case R.id.comm_orders_no_pay:
				if (mCheckedId != R.id.comm_orders_no_pay) {
					check(R.id.comm_orders_no_pay);
					status = 1;
					getListOrder();
				}

				break;
			case R.id.comm_orders_payed:
				if (mCheckedId != R.id.comm_orders_payed) {
					check(R.id.comm_orders_payed);
					status = 2;
					getListOrder();
				}

				break;
			case R.id.comm_orders_complete:
				if (mCheckedId != R.id.comm_orders_complete) {
					check(R.id.comm_orders_complete);
					status = 4;
					getListOrder();
				}
				break;
		}
	}
}
