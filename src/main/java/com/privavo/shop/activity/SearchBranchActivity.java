/*
 * Searches the merchant's brands by name and shows the results in a paged list that can be used
 * three ways, chosen from the "from" and "isEdit" intent extras: to pick a brand to send back, to
 * select brands for deletion, or to open a brand for editing. Search requests go to HomeModule
 * with this activity's handler, whose handleMessage fills or extends the adapter and stops the
 * refresh and load-more indicators. In edit mode the header holds cancel and delete actions; the
 * delete action builds a comma-joined id list in the shared id field, and the handler asks for
 * confirmation, sends the delete and drops the selected rows. isLoadMore, set before each request,
 * decides whether a result replaces the rows or is appended to them.
 */
package com.privavo.shop.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.adapter.BaseRecyclerAdapter;
import com.privavo.shop.adapter.BranchManageAdapter;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.ui.DeleteDialog;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.vo.BranchManageVo;
import com.android.volley.VolleyError;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家后台-品牌搜索
 */
public class SearchBranchActivity extends BaseSearchActivity {

    /**
     * Handler codes. 0 and 1 are list results, DELETE asks for delete confirmation, and
     * DELETE_SUCCESS and DELETE_FAIELD are treated as the outcome of the delete request.
     */
    public static final int BRANCH_SUCCESS = 1;

    public static final int FAILED = 0;

    /**
     * The adapter's select map, keyed by brand id, holds the rows chosen in edit mode; delete
     * reads its values and confirmation clears it.
     */
    private BranchManageAdapter branchManageAdapter;

    private boolean isEdit;

    private TextViewAction titleR;

    /**
     * Comma-joined ids of the selected brands, built by the delete action and read by the DELETE
     * confirmation; selecting ids 5 and 9 gives "5,9", in the order the map yields its values.
     */
    private StringBuilder id;

    /**
     * The screen that opened this one; "AdvertAddActivity" or "MarketingEffectActivity" puts it in
     * picker mode.
     */
    private String from;

    Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {

                case BRANCH_SUCCESS:

                    // The load-more flag is set before each request, so a next page is appended
                    // and a fresh search replaces the list.
                    if (isLoadMore) {
                        branchManageAdapter.addDataList((ArrayList<BranchManageVo>)msg.obj);
                        mRecyclerView.loadMoreComplete();
                    } else {
                        branchManageAdapter.setDataList((ArrayList<BranchManageVo>)msg.obj);

                    }

                    // Both indicators are stopped for every result, whichever kind of load was
                    // running.
                    mRecyclerView.refreshComplete();
                    mRecyclerView.loadMoreComplete();
                    break;

                // A failed load still stops both indicators, so the list does not stay in a
                // loading state, before the error is shown.
                case FAILED:
                    mRecyclerView.refreshComplete();
                    mRecyclerView.loadMoreComplete();
                    checkError((VolleyError)msg.obj);
                    break;

                case BranchManageActivity.DELETE:

                    // The dialog is given an empty title, and the request uses the id field, not
                    // msg.obj.
                    final DeleteDialog dialog = new DeleteDialog(SearchBranchActivity.this, "");
                    dialog.setConfirm(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ProgressDialogUtil.showLoading(SearchBranchActivity.this);
                            HomeModule.getInstance().deleteBranch(handler, id.toString());
                            // The selected rows leave the list and the selection is cleared once
                            // the request is sent; cancelling keeps both.
                            branchManageAdapter.getDataList().removeAll(branchManageAdapter.getSelectMap().values());
                            branchManageAdapter.getSelectMap().clear();
                            branchManageAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancel(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;

                case BranchManageActivity.DELETE_SUCCESS:
                    // Only the progress dialog and a toast follow; the rows were already taken out
                    // at confirmation.
                    ProgressDialogUtil.dismiss(SearchBranchActivity.this);
                    PrivaVo.sendToastMessage("删除成功");
                    break;

                // On failure the error is shown; the rows removed at confirmation are not put
                // back.
                case BranchManageActivity.DELETE_FAIELD:
                    ProgressDialogUtil.dismiss(SearchBranchActivity.this);
                    VolleyError err = (VolleyError)msg.obj;
                    checkError(err);
                    break;

            }

        }
    };

    @Override
    protected void initContext() {
        super.initContext();
        etSearch.setHint("请输入品牌名...");
        branchManageAdapter = new BranchManageAdapter();
        mRecyclerView.setAdapter(branchManageAdapter);
        // In picker mode the edit flag and header setup below are skipped, so isEdit stays false
        // and click returns the tapped brand.
        from = this.getIntent().getStringExtra("from");
        branchManageAdapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                click(position);
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        if (!"AdvertAddActivity".equals(from) && !"MarketingEffectActivity".equals(from)) {
            isEdit = this.getIntent().getBooleanExtra("isEdit", false);
            branchManageAdapter.setIsEdit(isEdit);
            if (isEdit) {
                setHeaderEdit();
            } else {
                setHeaderDefault();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page for the current keyword each time the screen comes back, such as
        // after returning from the edit screen; an empty keyword means no search has run, so
        // nothing is sent.
        if (searchKeyword.length() != 0) {
            pageNumber = 1;
            HomeModule.getInstance().getBranchListToName(handler, searchKeyword, pageNumber, "10");
            isLoadMore = false;
        }
    }

    /**
     * Header for browsing: a back action on the left that finishes the activity, and no right
     * action, which takes away the delete button.
     */
    private void setHeaderDefault() {
        titleL = new TextViewAction(this);
        titleL.setDrawableRight(R.drawable.back);
        actionbar.removeLeftActions();
        titleL.setPerformAction(new Action.PerformAction() {

            @Override
            public void performAction(View view) {
                finish();
            }
        });
        // The dimension gives the side margins and half of it goes to the other two; 16 pixels
        // gives 16, 8, 16, 8.
        int margin = (int)getResources().getDimension(R.dimen.header_view_padding);
        titleL.setPerformAction(new Action.PerformAction() {

            @Override
            public void performAction(View view) {
                finish();
            }
        });
        titleL.setMargin(margin, margin / 2, margin, margin / 2);
        actionbar.removeLeftActions();
        actionbar.addActionForLeft(titleL);
        actionbar.removeRightActions();
    }

    /**
     * Header for selection: the left "取消" action leaves edit mode and swaps in the default header,
     * and the right "删除" action starts a delete.
     */
    private void setHeaderEdit() {
        titleL = new TextViewAction(this);
        titleL.setActionText("取消");
        actionbar.removeLeftActions();
        titleL.setActionTextColor(getResources().getColor(R.color.title_text_color));
        titleL.setPerformAction(new Action.PerformAction() {

            @Override
            public void performAction(View view) {
                // Toggling from edit mode turns it off; the adapter is told so its rows redraw
                // without selection controls.
                isEdit = !isEdit;
                branchManageAdapter.setIsEdit(isEdit);
                branchManageAdapter.notifyDataSetChanged();
                setHeaderDefault();
            }
        });
        actionbar.addActionForLeft(titleL);
        titleR = new TextViewAction(this);
        titleR.setActionText("删除");
        titleR.setActionTextColor(getResources().getColor(R.color.title_text_color));
        titleR.setPerformAction(new Action.PerformAction() {

            @Override
            public void performAction(View view) {
                id = new StringBuilder();
                for (BranchManageVo v : branchManageAdapter.getSelectMap().values()) {
                    id.append(v.getId()).append(",");
                }
                // Trims the trailing comma, turning "5,9," into "5,9"; with nothing selected the
                // builder stays empty and the toast is shown instead.
                if (id.length() != 0) {
                    id.delete(id.length() - 1, id.length());
                }
                if (TextUtils.isEmpty(id.toString())) {
                    PrivaVo.sendToastMessage("请选择要删除的品牌");
                } else {
                    // The confirmation is routed through the handler as a DELETE message, which
                    // shows the dialog.
                    Message msg = new Message();
                    msg.what = BranchManageActivity.DELETE;
                    msg.obj = id;
                    handler.sendMessage(msg);
                }
            }
        });
        actionbar.removeRightActions();
        actionbar.addActionForRight(titleR);
    }

    private void click(int position) {
        // 从选择品牌的页面进入时，返回所选品牌
        if ("AdvertAddActivity".equals(from) || "MarketingEffectActivity".equals(from)) {
            Intent intent = new Intent();
            intent.putExtra("branch", (Serializable)branchManageAdapter.getDataList().get(position));
            // Picker mode sends the tapped brand back as a Serializable under "branch" with result
            // code 1285 and closes at once.
            setResult(1285, intent);
            finish();
            return;
        }

        if (isEdit) {
            // In edit mode a tap toggles the brand in the select map by its id: a second tap on
            // the same row removes it.
            if (branchManageAdapter.getSelectMap().containsKey(
                    branchManageAdapter.getDataList().get(position).getId())) {
                branchManageAdapter.getSelectMap().remove(
                        branchManageAdapter.getDataList().get(position).getId());
            } else {
                branchManageAdapter.getSelectMap().put(
                        branchManageAdapter.getDataList().get(position).getId(),
                        branchManageAdapter.getDataList().get(position));
            }
            branchManageAdapter.notifyDataSetChanged();
        } else {
            // Outside edit mode a tap opens the brand in AddBranchActivity with "from" set to
            // "edit".
            Intent intent = new Intent(SearchBranchActivity.this, AddBranchActivity.class);
            intent.putExtra("from", "edit");
            intent.putExtra("store", (Serializable)branchManageAdapter.getDataList()
                    .get(position));
            startActivity(intent);
        }
    }

    /**
     * 根据品牌名搜索
     *
     * @param text 品牌名
     */
    @Override
    public void search(String text) {
        this.searchKeyword = text;
        // An empty keyword sends no request and empties the shown list; a non-empty one requests
        // with the current pageNumber and marks the result as a replacement.
        if (text.length() != 0) {
            HomeModule.getInstance().getBranchListToName(handler, text, pageNumber, "10");
            isLoadMore = false;
        } else {
            // 如果输入框内为空，清除搜索结果
            branchManageAdapter.getDataList().clear();
            branchManageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore(String text) {
        isLoadMore = true;
        // Pre-increment asks for the page after the last one loaded: with pageNumber at 1 the
        // request is for page 2, and pageNumber stays 2.
        HomeModule.getInstance().getBranchListToName(handler, text, ++pageNumber, "10");
    }

    /**
     * Last keyword passed to search; onResume repeats the search only when it is non-empty.
     */
    String searchKeyword = "";
}
