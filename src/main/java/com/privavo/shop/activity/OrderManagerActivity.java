/*
 * Lists the user's advert orders a page at a time, with two tabs that set status to 0 or 1.
 * adorder asks HomeModule for page 1 and marks the reply as a refresh that replaces the list,
 * while scrolling to the bottom calls loadMove, whose reply is appended. The same handler also
 * serves the adapter, which posts ORDER_CANCEL and ORDER_PAY for a row. A successful cancel shows
 * a dialog whose confirm reloads page 1. isFinish and isWaiting stop further page requests when
 * the last page was short or a request is still open.
 */
package com.privavo.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.adapter.OrderPayAdapter;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.recyclerView.ABaseLinearLayoutManager;
import com.privavo.shop.ui.DeleteDialog;
import com.privavo.shop.ui.FooterView;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.vo.AdvertOrderVo;
import com.android.volley.VolleyError;

import java.util.ArrayList;

public class OrderManagerActivity extends BaseActivity implements View.OnClickListener {

	private ListView order_recycler;
	private LinearLayout order_no_pay;
	private LinearLayout order_payed;
	private FooterView footView;
	private ABaseLinearLayoutManager layoutManager;
	private OrderPayAdapter orderPayAdapter;
	private String payInfo;
	private int mCheckedId;
	
	private static final String TAG = "OrderManagerActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_manager);
		initHeader();
		initContext();
		// The first tab is marked before the first load, matching the initial status of 0.
		check(R.id.order_no_pay);
		adorder();
	}
	
	
	public static final int GET_ORDER_SUCCESS = 0;
	public static final int GET_ORDER_FAIELD = 1;

	public static final int ORDER_CANCEL = 2;
	public static final int CANCEL_ORDER_SUCCESS = 3;
	public static final int CANCEL_ORDER_FAIELD = 4;
	public static final int ORDER_PAY = 5;
	
	private static final int SDK_PAY_FLAG = 6;
	private static final int SDK_CHECK_FLAG = 7;
	
	/**
	 * True while the awaited reply is a first-page refresh from adorder and false for a loadMove
	 * page; the success case picks replace or append from it.
	 */
	private boolean isStatus = false;
	/**
	 * Set once a page returns fewer than pageSize rows; the scroll listener then stops asking for
	 * more.
	 */
	private boolean isFinish = false;
	/**
	 * True from the moment a next page is requested until its reply arrives, so idle scroll events
	 * cannot stack requests.
	 */
	private boolean isWaiting = false;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loading dialog is dismissed on every message, whatever its code.
			ProgressDialogUtil.dismiss(OrderManagerActivity.this);
			switch (msg.what) {
				case GET_ORDER_SUCCESS:
					ArrayList<AdvertOrderVo> advertOrderVos = (ArrayList<AdvertOrderVo>) msg.obj;
					isWaiting = false;
					if (isStatus) {
						// A refresh resets paging before replacing the rows. With pageSize 10, a
						// reply of 7 rows marks the list finished and sets the footer to status 3,
						// while a full reply of 10 leaves paging open.
						pageNumber = 1;
						isFinish = false;
						orderPayAdapter.advertOrderVos.clear();
						orderPayAdapter.advertOrderVos.addAll(advertOrderVos);
						if (advertOrderVos.size()<pageSize) {
							isFinish = true;
							footView.setStatus(3);
						}
					}else{
						if (advertOrderVos.size()<pageSize) {
							isFinish = true;

							footView.setStatus(3);
						}
						// A next page is added after the rows already shown; a short page also
						// ends paging here.
						orderPayAdapter.advertOrderVos.addAll(advertOrderVos);
					}
					orderPayAdapter.notifyDataSetChanged();
					break;
				case GET_ORDER_FAIELD:
					isWaiting = false;
					// A failed next page is asked for again on the next scroll.
					if (!isStatus) {
						pageNumber--;
					}
					VolleyError error = (VolleyError) msg.obj;
					checkError(error);
					break;
				case ORDER_CANCEL:
					final String payId = (String) msg.obj;
					final int positon = msg.arg1;
					// The same handler is passed on, and the CANCEL_ORDER cases below handle the
					// outcome.
					HomeModule.getInstance().cancelAdOrder(handler, payId, positon);
					break;
				case CANCEL_ORDER_SUCCESS:
					final int status = (Integer) msg.obj;
					final int positon_1 = msg.arg1;
					final DeleteDialog dialog = new DeleteDialog(OrderManagerActivity.this, "");
					// Confirming shows the loading dialog and reloads page 1 of the current tab
					// instead of changing the single row.
					dialog.setConfirm(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ProgressDialogUtil.showLoading(OrderManagerActivity.this);
							adorder();
							dialog.dismiss();
						}
					});
					dialog.show();
					break;
				case CANCEL_ORDER_FAIELD:
					VolleyError error_1 = (VolleyError) msg.obj;
					checkError(error_1);
					PrivaVo.sendToastMessage("订单取消失败");
					break;
				case ORDER_PAY:
					
					final AdvertOrderVo advertOrderVo = (AdvertOrderVo) msg.obj;
					// Opens OrderPayActivity with the row's packet count, money and pay id taken
					// from the AdvertOrderVo the adapter posted.
					Intent intent = new Intent(OrderManagerActivity.this, OrderPayActivity.class);
					intent.putExtra("from", "ConfirmOrdersActivity");
					intent.putExtra("num", Integer.valueOf(advertOrderVo.getPacket()));
					intent.putExtra("paybalance", advertOrderVo.getMoney());
					intent.putExtra("orderId", advertOrderVo.getPayId());
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	};

	private void adorder() {
		isStatus = true;
		ProgressDialogUtil.showLoading(OrderManagerActivity.this);
		
		// Requests page 1 directly and leaves pageNumber to the success case, which resets it to 1
		// so loadMove counts on from there.
		HomeModule.getInstance().adorder(handler, pageSize, 1, status);
	}
	
	private void initHeader() {
		ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);

		TextViewAction title = new TextViewAction(this);
		title.setActionText("账户余额");
		title.setActionTextSize(20f);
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
	}
	private void initContext() {
		order_recycler = (ListView) findViewById(R.id.order_recycler);
		
		order_recycler.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling stops with the last item visible; getCount includes
				// the footer view, so the footer coming into view triggers the next page.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// 滚动到底部
					if (isFinish||isWaiting) {
						return;
					}
					// isWaiting is set before the request so a second idle event cannot start
					// another; the handler clears it on success and on failure.
					isWaiting = true;
					loadMove();
					footView.setStatus(1);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		
		footView = new FooterView(this);
		// The adapter gets this handler so its rows can post ORDER_CANCEL and ORDER_PAY here.
		orderPayAdapter = new OrderPayAdapter(handler);
		order_recycler.setAdapter(orderPayAdapter);
		order_recycler.addFooterView(footView);
		order_no_pay = (LinearLayout) findViewById(R.id.order_no_pay);
		order_payed = (LinearLayout) findViewById(R.id.order_payed);
		order_no_pay.setOnClickListener(this);
		order_payed.setOnClickListener(this);
		
	}
	/**
	 * Paging state: ten rows per page, pageNumber as the last page asked for, and status as the
	 * tab filter passed to each adorder request.
	 */
	private int pageSize = 10;
	private int pageNumber = 1;
	private int status = 0;
	/**
	 * Pre-increments the page, so after page 1 the request asks for page 2. The reply is appended;
	 * a failure steps the page back.
	 */
	private void loadMove() {
		isStatus = false;
		HomeModule.getInstance().adorder(handler, pageSize, ++pageNumber, status);
	}
	/**
	 * Same selection rule as a radio group: clear the old tab unless it is the same id or -1, mark
	 * the new one unless it is -1, then remember it.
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
	private void setCheckedStateForView(int checkedId, boolean selected) {
		// Each tab layout must hold a TextView at index 0 and an ImageView at index 1; the text
		// color and indicator drawable switch together.
		LinearLayout view = (LinearLayout) findViewById(checkedId);
		if (view != null) {
			TextView textView = (TextView) view
					.getChildAt(0);
			ImageView imageView = (ImageView) view
					.getChildAt(1);
			if (selected) {
				textView.setTextColor(getResources().getColor(R.color.title_bg));
				imageView.setBackgroundResource(R.drawable.auth_select);
			} else{
				textView.setTextColor(getResources().getColor(R.color.my_text_color));
				imageView.setBackgroundResource(R.drawable.auth_select_no);
			}
				
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.order_no_pay:
				// Tapping the tab already shown does nothing; switching sets status first, because
				// adorder reads it when it builds the request.
				if (mCheckedId != R.id.order_no_pay) {
					check(R.id.order_no_pay);
					status = 0;
					adorder();
				}
				break;
			case R.id.order_payed:
				if (mCheckedId != R.id.order_payed) {
					check(R.id.order_payed);
					status = 1;
					adorder();
				}
				break;
			default:
				break;
		}
	}
}
