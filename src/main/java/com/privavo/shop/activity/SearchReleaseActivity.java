/*
 * Searches published adverts by keyword in a paged list and handles the row actions that arrive as
 * handler messages: delete, edit, resend, and revoke with refund. The same handler is given to the
 * adapter and to every HomeModule request, so one switch handles list results, dialogs, screen
 * launches and request outcomes. advertVos is kept in step with the adapter's rows so that a row
 * position carried in a message can be used to find an advert's title and id, and later to remove
 * that row. isLoadMore and pageNumber, set before each list request, decide whether a result
 * replaces or extends the list, and a failed next page winds pageNumber back.
 */
package com.privavo.shop.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.adapter.AdvertManagerAdapter;
import com.privavo.shop.adapter.BaseRecyclerAdapter;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.ui.DeleteDialog;
import com.privavo.shop.ui.DialogCommen;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.vo.AdvertVo;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布广告搜索
 */
public class SearchReleaseActivity extends BaseSearchActivity {

    /**
     * Handler codes. SEND_ADVERT_SUCCESS and SEND_ADVERT_FAIELD are also handled below, as the
     * resend result and an error carrying a VolleyError.
     */
    public static final int GET_LIST_SUCCESS = 1;//获取拉去信息成功 上拉下滑加载更多
    public static final int GET_LIST_FAIL = 2;//获取拉取信息失败

    public static final int DELETE = 3;//删除
    public static final int EDIT = 4;//编辑
    public static final int RESEND = 5;//再次发布

    public static final int DELETE_SUCCESS = 6;//删除成功
    public static final int DELETE_FAIELD = 7;//删除失败

    public static final int REFUND = 8;//退款

    private AdvertManagerAdapter adapter;

    /**
     * Rows in the same order as the adapter's list; DELETE and DELETE_SUCCESS use row positions in
     * it.
     */
    private List<AdvertVo> advertVos = new ArrayList<AdvertVo>();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case RESEND://再次发布
                    // msg.obj carries the advert id, passed on under the key "adid" with request
                    // code EDIT.
                    final String adid = (String)msg.obj;
                    Intent resendIntent = new Intent(SearchReleaseActivity.this, AdvertAddActivity.class);
                    resendIntent.putExtra("adid", adid);
                    resendIntent.putExtra("from", "EDIT");
                    startActivityForResult(resendIntent, EDIT);
                    break;

                case HomeModule.SEND_ADVERT_SUCCESS://再次发布成功
                    final String aid = (String)msg.obj;
                    PrivaVo.sendToastMessage("再次发布成功");
                    Intent intentOrder = new Intent(SearchReleaseActivity.this, ConfirmOrdersActivity.class);
                    intentOrder.putExtra("aid", aid);
                    // arg1 carries a status value that ConfirmOrdersActivity receives as "status",
                    // together with the advert id.
                    intentOrder.putExtra("status", msg.arg1);
                    startActivity(intentOrder);
                    break;

                case DELETE://删除
                    // arg1 is the row position; it gives the dialog's title and the id sent for
                    // deletion, and goes with the request as well.
                    final int i = msg.arg1;
                    final DeleteDialog dialog = new DeleteDialog(SearchReleaseActivity.this, advertVos.get
                            (i)
                            .getTitle());
                    dialog.setConfirm(new View.OnClickListener() {

                        public void onClick(View v) {
                            ProgressDialogUtil.showLoading(SearchReleaseActivity.this);
                            HomeModule.getInstance().deleteAdvert(handler,
                                    advertVos.get(i).getId(), i);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;

                case GET_LIST_SUCCESS:// 获取拉取广告信息成功 上拉下滑加载更多
                    // advertVos mirrors the adapter's rows: a new search replaces it, a next page is
                    // appended. DELETE and DELETE_SUCCESS index into it by row position.
                    if (!isLoadMore) advertVos.clear();
                    advertVos.addAll((List<AdvertVo>)msg.obj);

                    if (isLoadMore) {
                        adapter.addDataList((List<AdvertVo>)msg.obj);
                        mRecyclerView.loadMoreComplete();
                    } else {
                        adapter.setDataList((List<AdvertVo>)msg.obj);
                    }
                    mRecyclerView.refreshComplete();
                    mRecyclerView.loadMoreComplete();
                    break;

                case GET_LIST_FAIL:// 网络获取失败
                    // A failed next page is asked for again on the next scroll.
                    if (isLoadMore) pageNumber--;
                    mRecyclerView.refreshComplete();
                    mRecyclerView.loadMoreComplete();
                    VolleyError errorV1 = (VolleyError)msg.obj;
                    checkError(errorV1);
                    break;

                case EDIT: // 发送广告编辑消息通知 包含 adId
                    final String adId = (String)msg.obj;
                    // The edit screen gets the id under "adId", unlike "adid" used for resend,
                    // plus "from" set to "EDIT".
                    Intent intent = new Intent(SearchReleaseActivity.this, AddAdvertActivity.class);
                    intent.putExtra("adId", adId);
                    intent.putExtra("from", "EDIT");
                    startActivityForResult(intent, EDIT);
                    break;

                case DELETE_SUCCESS://删除成功 进行UI数据的处理
                    // msg.obj is the deleted row's position; the range check skips removal when
                    // the position no longer fits, such as after the list was reloaded shorter,
                    // but the adapter is still refreshed.
                    int delete = (Integer)msg.obj;
                    PrivaVo.sendToastMessage("删除成功");
                    if (delete >= 0 && delete < advertVos.size()) {
                        // The same position is removed from both lists so they stay in step;
                        // removing row 2 of 5 leaves 4 in each.
                        advertVos.remove(delete);
                        adapter.getDataList().remove(delete);
                    }
                    adapter.notifyDataSetChanged();
                    break;

                case DELETE_FAIELD://删除失败
                    VolleyError error = (VolleyError)msg.obj;
                    checkError(error);
                    break;


                case REFUND: // 退款
                    // msg.obj carries the whole advert, whose id and mid go to revokeAdvert.
                    final AdvertVo advertVo = (AdvertVo)msg.obj;
                    DialogCommen revokeDialog = new DialogCommen(SearchReleaseActivity.this);
                    revokeDialog.setMessage("确定撤销?");
                    revokeDialog.setDialogClick(getString(R.string.confirm),
                            getString(R.string.cancel),
                            new DialogCommen.DialogClick() {
                                @Override
                                public void okClick(DialogCommen dialog) {
                                    dialog.dismiss();
                                    HomeModule.getInstance().revokeAdvert(handler,
                                            advertVo.getId(),
                                            advertVo.getMid());
                                    // The activity finishes right after the revoke request is
                                    // sent, without waiting for its reply.
                                    finish();
                                }

                                @Override
                                public void calcelClick(DialogCommen dialog) {
                                    dialog.dismiss();
                                }
                            });
                    revokeDialog.show();
                    break;

                case HomeModule.SEND_ADVERT_FAIELD:
                    VolleyError errorV = (VolleyError)msg.obj;
                    checkError(errorV);
                    break;

            }
        }
    };

    @Override
    public void search(String text) {
        this.searchKeyword = text;
        // An empty keyword empties the shown list without a request; otherwise the list is asked
        // for with the current pageNumber and the result replaces the rows.
        if (text.length() != 0) {
            HomeModule.getInstance().getAdavertList(handler, 10, pageNumber, 1, text);
            isLoadMore = false;
        } else {
            // 如果输入框内为空，清除搜索结果
            adapter.getDataList().clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore(String text) {
        isLoadMore = true;
        // Pre-increment requests the next page, from 1 to 2; GET_LIST_FAIL undoes it if the load
        // fails.
        HomeModule.getInstance().getAdavertList(handler, 10, ++pageNumber, 1, text);
    }

    @Override
    protected void initContext() {
        super.initContext();
        // The adapter holds the same handler that HomeModule replies to.
        adapter = new AdvertManagerAdapter(handler);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                onclick(position);
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
    }

    private void onclick(int position) {
    }

    private String searchKeyword = "";

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen reloads page 1 for the last keyword, which also replaces
        // advertVos; with no search yet nothing is sent.
        if (searchKeyword.length() != 0) {
            pageNumber = 1;
            HomeModule.getInstance().getAdavertList(handler, 10, pageNumber, 1, searchKeyword);
            isLoadMore = false;
        }
    }

}
