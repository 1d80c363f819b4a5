/*
 * Lists the merchant's adverts page by page in an XRecyclerView and acts on per-row requests
 * through one handler. The adapter is built with that handler, and HomeModule calls get it too, so
 * list pages, row actions and network outcomes all arrive as messages keyed by the constants
 * below. pageNumber and status drive each list request: onResume and pull-to-refresh reset to page
 * 1, and load-more moves to the next page. advertVos is kept in step with the adapter's rows so
 * that row positions carried in messages can index it.
 */
package com.privavo.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.adapter.AdvertManagerAdapter;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.ui.DeleteDialog;
import com.privavo.shop.ui.DialogCommen;
import com.privavo.shop.ui.FooterView;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.vo.AdvertSendPhotoVo;
import com.privavo.shop.vo.AdvertVo;
import com.privavo.shop.vo.BranchManageVo;
import com.android.volley.VolleyError;
import com.privavo.shop.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdvertManageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Codes in msg.what; DELETE, EDIT, RESEND, REFUND and DETAILS carry a row index, id or item,
	 * and the others carry network results or errors.
	 */
	public static final int GETADVERT_SUCCESS = 1;
	public static final int GETADVERT_FAIELD = 2;
	public static final int DELETE = 3;
	public static final int EDIT = 4;
	public static final int RESEND = 5;
	public static final int DELETE_SUCCESS = 6;
	public static final int DELETE_FAIELD = 7;
	public static final int REFUND = 8;
	public static final int EXTRACT_SUCCESS = 9;
	public static final int REVOKE_SUCCESS = 10;
	public static final int REVOKE_FAILED = 11;
	public static final int DETAILS = 12;
	private static final int ADD_ADVERT_SUCCESS = 0;

	private boolean isStatus = false;
	private boolean isFinish = false;
	/**
	 * Status filter sent with every list request from getAdvertList and loadMove; onCreate sets it
	 * to 0.
	 */
	private int status;
	private boolean isWaiting = false;
	private XRecyclerView advert_manage_listView;
	private LinearLayout ll_advert,ll_history,ll_publish,advert_add;
	private TextView advert_order_num;
	private AdvertManagerAdapter adapter;
	private FooterView footView;
	private int pageSize = 10;
	/**
	 * Page requested next; getAdvertList resets it to 1 and loadMove raises it before asking.
	 */
	private int pageNumber = 1;
	private int mCheckedId;
	private boolean UPDATE_ALL = false;
	ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean isLoad = false;
	private ArrayList<AdvertVo> advertVos = new ArrayList<AdvertVo>();
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message closes the loading dialog, including row-action messages for which
			// none was shown.
			ProgressDialogUtil.dismiss(AdvertManageActivity.this);
			switch (msg.what) {
			case GETADVERT_SUCCESS:
				// One page of adverts, at most pageSize of them.
				List<AdvertVo> tempList = (List<AdvertVo>) msg.obj;
				if(tempList != null){
					// isLoad becomes true only when more than 10 items arrive in one page; the
					// literal 10 is compared rather than pageSize.
					if(tempList.size() <= 10){
						AdvertManageActivity.this.isLoad  = false;
					}else {
						AdvertManageActivity.this.isLoad = true;
					}
					// Sums remainPacket over the page and writes "0" back into empty values before
					// adding. For example, "3", "" and "2" give 5, so ll_advert is shown; it is
					// never hidden here. Any non-numeric value makes Integer.valueOf throw.
					int advertVosNum = 0;
					for(int i = 0;i<tempList.size();i++){
						if(TextUtils.isEmpty(tempList.get(i).getRemainPacket())){
							tempList.get(i).setRemainPacket("0");
						}
						advertVosNum = advertVosNum +  Integer.valueOf(tempList.get(i).getRemainPacket());
					}
					if(advertVosNum != 0){
						ll_advert.setVisibility(ll_advert.VISIBLE);
					}

					// Page 1 replaces both lists; later pages append to both. DELETE and
					// DELETE_SUCCESS index advertVos by row position, so it has to mirror the
					// adapter's rows.
					if (pageNumber == 1) {
						adapter.getDataList().clear();
						adapter.setDataList(tempList);
						advertVos.clear();
						advertVos.addAll(tempList);
					} else {
						adapter.addDataList(tempList);
						advertVos.addAll(tempList);
					}
				}
				// Both indicators are stopped, whichever started the request, and this also
				// happens when the page is null.
				advert_manage_listView.refreshComplete();
				advert_manage_listView.loadMoreComplete();
				break;
			case GETADVERT_FAIELD:
				isWaiting = false;
				VolleyError error = (VolleyError)msg.obj;
				checkError(error);
				break;
			case DELETE:
				// arg1 is the row position, captured as final for the confirm listener. It goes to
				// deleteAdvert, and DELETE_SUCCESS expects a row index back in msg.obj.
				final int i = msg.arg1;
				final DeleteDialog dialog = new DeleteDialog(
						AdvertManageActivity.this,advertVos.get(i).getTitle());
				dialog.setConfirm(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ProgressDialogUtil.showLoading(AdvertManageActivity.this);
						HomeModule.getInstance().deleteAdvert(handler,
								advertVos.get(i).getId(), i);
						dialog.dismiss();
					}
				});
				dialog.show();

				break;
			case EDIT:
				String adId = (String) msg.obj;
				Intent intent = new Intent(AdvertManageActivity.this,
						AddAdvertActivity.class);
				intent.putExtra("adId", adId);
				intent.putExtra("from", "EDIT");

				// EDIT and RESEND both use the EDIT request code, so onActivityResult reloads the
				// list when either screen returns RESULT_OK.
				startActivityForResult(intent, EDIT);
				break;

			case RESEND:
				String adid = (String) msg.obj;
				Intent modifyIntent = new Intent(
						AdvertManageActivity.this,
						AdvertAddActivity.class);
				modifyIntent.putExtra("adid", adid);
				modifyIntent.putExtra("from", "EDIT");
				startActivityForResult(modifyIntent, EDIT);
				break;
			case DELETE_SUCCESS:
				int delete = (Integer) msg.obj;
				PrivaVo.sendToastMessage("删除成功");
				// An index outside advertVos is ignored. Removing the same index from both lists
				// keeps them aligned, and the adapter is refreshed in either case.
				if(delete >= 0 && delete < advertVos.size()){
					advertVos.remove(delete);
					adapter.getDataList().remove(delete);
				}
				adapter.notifyDataSetChanged();
				break;
			case DELETE_FAIELD:
				VolleyError error1 = (VolleyError)msg.obj;
				checkError(error1);
				break;
			case REFUND:
				final AdvertVo advertVo = (AdvertVo) msg.obj;

				final DialogCommen dialog1 = new DialogCommen(AdvertManageActivity.this);
				dialog1.setMessage("确定撤销?");
				dialog1.setDialogClick(getString(R.string.confirm),
						getString(R.string.cancel), new DialogCommen.DialogClick() {
							@Override
							public void okClick(DialogCommen dialogCommen) {
								dialogCommen.dismiss();
								// After confirmation, the revoke request is sent and the activity
								// finishes at once, without waiting for REVOKE_SUCCESS or
								// REVOKE_FAILED.
								HomeModule.getInstance().revokeAdvert(handler,
										advertVo.getId(), advertVo.getMid());
								finish();
							}

							@Override
							public void calcelClick(DialogCommen dialogCommen) {
								dialogCommen.dismiss();
							}
						});
				dialog1.show();
				break;
			case EXTRACT_SUCCESS:
				try {
					String money = (String) msg.obj;
					// The parse only checks that the reply is JSON: valid JSON closes the
					// activity, and a parse failure is printed while the screen stays open.
					new JSONObject(money);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REVOKE_SUCCESS:
				PrivaVo.sendToastMessage("撤销成功");
				break;
			case REVOKE_FAILED:
				VolleyError error2 = (VolleyError)msg.obj;
				checkError(error2);
				break;
				case DETAILS:
					AdvertVo advert = (AdvertVo) msg.obj;

					Intent previewIntent = new Intent(AdvertManageActivity.this,
							PreviewAdvertActivity.class);
					BranchManageVo branchManageVo = new BranchManageVo();
					ArrayList<AdvertSendPhotoVo> advertSendPhotoVos = advert.getPics();
					// A missing photo list becomes an empty one, so the preview always receives a
					// "photos" list.
					if (advertSendPhotoVos == null) {
						advertSendPhotoVos = new ArrayList<AdvertSendPhotoVo>();
					}
					branchManageVo.setTitle(advert.getStoreName());
					branchManageVo.setMid(advert.getMid());
					branchManageVo.setPic(advert.getStorepic());
					previewIntent.putExtra("branch", branchManageVo);
					previewIntent.putExtra("content", advert.getAdcontent());
					previewIntent.putExtra("photos", advertSendPhotoVos);
					startActivity(previewIntent);
					break;
				case HomeModule.SEND_ADVERT_SUCCESS:
					// A successful resend opens ConfirmOrdersActivity with the returned advert id
					// and arg1 as its status.
					String raid = (String)msg.obj;
					PrivaVo.sendToastMessage("再次发布成功");
					Intent intent1 = new Intent(AdvertManageActivity.this,
							ConfirmOrdersActivity.class);
					intent1.putExtra("aid", raid);
					intent1.putExtra("status",msg.arg1);
					startActivity(intent1);
					break;
				case HomeModule.SEND_ADVERT_FAIELD:
					VolleyError error3 = (VolleyError)msg.obj;
					checkError(error3);
					break;
			}

		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advert_message_layout);
		initHeader();
		status = 0;
		initContext();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list reloads from page 1 on every resume, which includes returning from the edit,
		// resend and preview screens.
		getAdvertList();
	}

	/**
	 * Resets to page 1 before requesting, so GETADVERT_SUCCESS replaces both lists instead of
	 * appending.
	 */
	private void getAdvertList() {
		pageNumber = 1;
		ProgressDialogUtil.showLoading(this);
		HomeModule.getInstance().getAdavertList(handler, pageSize, pageNumber, status, "");

	}
	/**
	 * Raises pageNumber before asking and shows no loading dialog; if the request fails,
	 * pageNumber stays raised.
	 */
	private void loadMove(){
		pageNumber++;
		HomeModule.getInstance().getAdavertList(handler,pageSize,pageNumber,status,"");
	}

	private void initContext() {
		advert_manage_listView = (XRecyclerView) findViewById(R.id.advert_manage_listView);
		ll_advert = (LinearLayout)findViewById(R.id.ll_advert);
		advert_order_num = (TextView)findViewById(R.id.advert_order_num);
		footView = new FooterView(this);
		// The adapter is handed the handler, and row actions come back through it.
		adapter = new AdvertManagerAdapter(handler);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		advert_manage_listView.setLayoutManager(layoutManager);
		advert_manage_listView.setRefreshProgressStyle(22);
		advert_manage_listView.setLoadingMoreProgressStyle(25);
		advert_manage_listView.setAdapter(adapter);
		advert_manage_listView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				getAdvertList();
			}

			@Override
			public void onLoadMore() {
				loadMove();
			}
		});
	}

	private void initHeader() {
		ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);
		TextViewAction title = new TextViewAction(this);
		title.setActionText(getString(R.string.home_advert_manage));
		title.setActionTextSize(20);
		title.setActionTextColor(getResources().getColor(R.color.title_text_color));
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

	@Override
	public void onClick(View view) {
		view.getId();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK from an EDIT request, or for request code 0 with any result, page 1 with
		// status 0 is requested directly and UPDATE_ALL is set.
		if (requestCode == EDIT && resultCode == RESULT_OK) {
			UPDATE_ALL = true;
			HomeModule.getInstance().getAdavertList(handler, pageSize, 1, 0, "");
		}else {
			if(requestCode == 0){
				UPDATE_ALL = true;
				HomeModule.getInstance().getAdavertList(handler, pageSize, 1, 0, "");
			}
		}

	}

	/**
	 * Expects checkedId to name a LinearLayout whose first child is a TextView and second an
	 * ImageView, then styles both as selected or unselected. Nothing happens if no view has that
	 * id.
	 */
	private void setCheckedStateForView(int checkedId, boolean isChecked) {
		LinearLayout wrap = (LinearLayout) findViewById(checkedId);
		if (wrap != null) {
			TextView textView = (TextView) wrap.getChildAt(0);
			ImageView img = (ImageView)wrap.getChildAt(1);
			if (isChecked) {
				textView.setTextColor(getResources().getColor(R.color.title_bg));
				img.setBackgroundResource(R.drawable.auth_select);
			} else {
				textView.setTextColor(getResources().getColor(R.color.my_text_color));
				img.setBackgroundResource(R.drawable.auth_select_no);
			}
		}
	}
}
