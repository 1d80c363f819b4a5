/*
 * Shows the merchant's products in a ListView and handles row actions and network replies through
 * one Handler. ProductListAdapter is built with that handler and with productVos, and the DELETE,
 * EDIT and RESEND cases read a row index or id from the message. Fetched products are appended to
 * productVos, and deleted rows are removed from it by index. Edits are made in
 * SendCommodityActivity, and a confirmed result clears the list and fetches it again.
 */
package com.privavo.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.adapter.ProductListAdapter;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.mode.MarketModule;
import com.privavo.shop.ui.DeleteDialog;
import com.privavo.shop.ui.FooterView;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.vo.ProductVo;
import com.android.volley.VolleyError;

import java.util.ArrayList;

public class CommondityManageActivity extends BaseActivity {

    public static final int GETPRODUCT_SUCCESS = 1;
    public static final int GETPRODUCT_FAIELD = 2;
    public static final int DELETE = 3;
    public static final int EDIT = 4;
    public static final int RESEND = 5;
    public static final int DELETE_SUCCESS = 6;
    public static final int DELETE_FAIELD = 7;
    /**
     * These two codes sit far from 1–7 so the advert replies and the product codes can share one
     * switch.
     */
    public static final int SEND_ADVERT_SUCCESS = 782;
    public static final int SEND_ADVERT_FAIELD = 783;
    private LinearLayout advert_add;
    private ListView advert_manage_listView;
    /**
     * Paging arguments for the advert list request in loadMove; pageNumber starts at 1.
     */
    private int pageSize = 10;
    private int status = 0;
    private int pageNumber = 1;
    private boolean UPDATE_ALL = false;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private ArrayList<ProductVo> productVos = new ArrayList<ProductVo>();
    private ProductListAdapter adapter;
    private FooterView footView;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GETPRODUCT_SUCCESS:
                    ArrayList<ProductVo> temp = (ArrayList<ProductVo>) msg.obj;
                    // Results are appended, not replaced, so a reload must clear productVos first,
                    // as onActivityResult does.
                    productVos.addAll(temp);
                    adapter.notifyDataSetChanged();
                    break;
                case GETPRODUCT_FAIELD:
                    isWaiting = false;
                    VolleyError error = (VolleyError) msg.obj;
                    checkError(error);
                    break;
                case DELETE:
                    // arg1 carries the row index. The same index goes to getProductDelete, and
                    // DELETE_SUCCESS later removes the row at the int it finds in msg.obj.
                    final int i = msg.arg1;
                    final DeleteDialog dialog = new DeleteDialog(CommondityManageActivity.this, productVos.get(i).getTitle());
                    dialog.setConfirm(new View.OnClickListener() {     //只给对话框的确认button添加反应事件
                        @Override
                        public void onClick(View v) {
                            ProgressDialogUtil.showLoading(CommondityManageActivity.this);
                            MarketModule.getInstance().getProductDelete(handler, productVos.get(i).getId(), i);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;
                case EDIT:
                    String aid = (String) msg.obj;
                    Intent intent = new Intent(CommondityManageActivity.this, SendCommodityActivity.class);
                    intent.putExtra("productId", aid);
                    intent.putExtra("from", "EDIT");
                    // EDIT also serves as the request code, which onActivityResult checks together
                    // with RESULT_OK.
                    startActivityForResult(intent, EDIT);
                    break;
                case RESEND:
                    String aaid = (String) msg.obj;
                    ProgressDialogUtil.showLoading(CommondityManageActivity.this);
                    HomeModule.getInstance().sendAvdert(handler, aaid);
                    break;
                case DELETE_SUCCESS:
                    int delete = (int) msg.obj;
                    PrivaVo.sendToastMessage("删除成功");
                    // The bounds check skips removal when the index no longer fits, e.g. index 5
                    // after the list shrank to 5 rows; only the redraw then happens.
                    if (delete >= 0 && delete < productVos.size()) {
                        productVos.remove(delete);
                    }
                    adapter.notifyDataSetChanged();
                    break;

                case DELETE_FAIELD:
                    VolleyError err = (VolleyError) msg.obj;
                    CommondityManageActivity.this.checkError(err);
                    break;
                case SEND_ADVERT_SUCCESS:
                    String raid = (String) msg.obj;
                    PrivaVo.sendToastMessage("再次发布成功");
                    // A successful resend opens ConfirmOrdersActivity with the returned id under
                    // the "aid" extra.
                    Intent intentOrder = new Intent(CommondityManageActivity.this, ConfirmOrdersActivity.class);
                    intentOrder.putExtra("aid",raid);
                    startActivity(intentOrder);
                    break;
                case SEND_ADVERT_FAIELD:
                    VolleyError error1 = (VolleyError) msg.obj;
                    CommondityManageActivity.this.checkError(error1);
                    break;
                default:
                    break;
            }
            ProgressDialogUtil.dismiss(CommondityManageActivity.this);
        }
    };
    private boolean isFinish = false;       // 记录是否已经在最底部
    private boolean isWaiting = false;        // 记录是否正在下载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commondity_message_layout);
        initHeader();
        initContext();
        getAdvertList();
    }

    /**
     * Shows the loading dialog and requests the product list; the handler dismisses the dialog
     * once the reply arrives.
     */
    private void getAdvertList() {
        ProgressDialogUtil.showLoading(this);
        MarketModule.getInstance().getProductList(handler);
    }

    private void loadMove() {
        HomeModule.getInstance().getAdavertList(handler, pageSize, pageNumber, status, "");
    }

    private void initContext() {
        advert_manage_listView = (ListView) findViewById(R.id.advert_manage_listView);
        // The adapter is given productVos itself, so changes to that list show only after
        // notifyDataSetChanged.
        adapter = new ProductListAdapter(handler, productVos, imageLoader);
        footView = new FooterView(this);
        advert_manage_listView.setAdapter(adapter);
        advert_manage_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                        if (!isFinish && !isWaiting) {
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initHeader() {
        ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);
        TextViewAction title = new TextViewAction(this);
        title.setActionText(getString(R.string.market_product_manage));
        title.setActionTextSize(20);
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));
        // The back action gets the header padding on both sides and half of it above and below.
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed edit reloads the product list.
        if (requestCode == EDIT && resultCode == RESULT_OK) {
            //重新加载数据修改过的数据
            UPDATE_ALL = true;
            // Clearing before the fetch is needed because GETPRODUCT_SUCCESS appends; without it,
            // the reloaded products would be listed twice.
            productVos.clear();
            adapter.notifyDataSetChanged();
            getAdvertList();
        }
    }
}
