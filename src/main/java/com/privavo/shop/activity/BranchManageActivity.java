/*
 * Lists a shop's branches in a RecyclerView and switches between a browse mode and an edit mode,
 * where rows are picked for batch deletion. The handler is the hub for all of it. HomeModule
 * requests are given the handler, and its cases refresh the adapter, report errors, build the
 * delete confirmation or launch AddBranchActivity. setHeaderDefault and setHeaderEdit rebuild the
 * header actions on each mode change, and they share the isEdit flag with the adapter. onResume
 * and results from AddBranchActivity refetch the list.
 */
package com.privavo.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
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
import java.util.Collections;

public class BranchManageActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout add_branch;
    private RecyclerView branch_manage_listView;
    private BranchManageAdapter branchManageAdapter;
    private TextViewAction titleL;
    private TextViewAction titleR;
    private ArrayList<BranchManageVo> datas;
    private LinearLayout aliwx_search_layout;
    /**
     * Comma-joined ids of the rows picked for deletion, rebuilt by the edit-mode delete action and
     * read by the dialog's confirm button; it is null until that action first runs.
     */
    private StringBuilder id;
    /**
     * True while the header shows the cancel and delete actions; each toggle is copied into the
     * adapter with setIsEdit so rows can draw their selection state.
     */
    private boolean isEdit = false;
    private ActionBarView actionbar;
    /**
     * Message codes for handler; ADD_BRANCH_SUCCESS doubles as the request code for every
     * AddBranchActivity launch in this class, which onActivityResult matches on.
     */
    public static final int GETBRANCH_SUCCESS = 0;
    public static final int GETBRANCH_FAILED = 1;
    public static final int ADD_BRANCH_SUCCESS = 3;
    public static final int DELETE = 4;
    public static final int DELETE_SUCCESS = 5;
    public static final int DELETE_FAIELD = 6;
    public static final int EDIT = 7;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message hides the loading dialog first, so no spinner from onCreate or a
            // confirm click outlives the reply.
            ProgressDialogUtil.dismiss(BranchManageActivity.this);
            switch (msg.what) {
                case GETBRANCH_SUCCESS:
                    // datas keeps its own reference to the fetched list because the swipe and move
                    // callbacks index into it by adapter position.
                    datas = (ArrayList<BranchManageVo>) msg.obj;
                    branchManageAdapter.setDataList((ArrayList<BranchManageVo>) msg.obj);
                    break;
                case GETBRANCH_FAILED:
                    VolleyError r_err = (VolleyError) msg.obj;
                    BranchManageActivity.this.checkError(r_err);
                    break;
                case DELETE_SUCCESS:
                    PrivaVo.sendToastMessage("删除成功");
                    // Flips isEdit, pushes it to the adapter and restores the default header, then
                    // refetches so the list shows the server's state after the delete.
                    isEdit = !isEdit;
                    branchManageAdapter.setIsEdit(isEdit);
                    branchManageAdapter.notifyDataSetChanged();
                    setHeaderDefault();
                    HomeModule.getInstance().getBranchList(handler);
                    break;
                case DELETE:
                    // The selected rows were already taken out of the adapter's list before this
                    // message. Confirm sends their ids and clears the selection, while cancel
                    // refetches the list to bring those rows back.
                    final DeleteDialog dialog = new DeleteDialog(BranchManageActivity.this, "");
                    dialog.setConfirm(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProgressDialogUtil.showLoading(BranchManageActivity.this);
                            // id holds the joined ids, e.g. selections with ids 12 and 15 send
                            // "12,15".
                            HomeModule.getInstance().deleteBranch(handler, id.toString());
                            branchManageAdapter.getSelectMap().clear();
                            branchManageAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancel(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            HomeModule.getInstance().getBranchList(handler);
                        }
                    });
                    dialog.show();
                    break;
                case DELETE_FAIELD:
                    VolleyError err = (VolleyError) msg.obj;
                    BranchManageActivity.this.checkError(err);
                    branchManageAdapter.notifyDataSetChanged();
                    break;
                case EDIT:
                    // Opens AddBranchActivity in edit mode by store id, under the same request
                    // code, so returning reloads the list.
                    String storeId = (String) msg.obj;
                    Intent intent = new Intent(BranchManageActivity.this, AddBranchActivity.class);
                    intent.putExtra("from", "edit");
                    intent.putExtra("storeId", storeId);
                    startActivityForResult(intent, ADD_BRANCH_SUCCESS);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.branch_manage_layout);
        initContext();
        initHeader();
        // The dialog stays up until the first reply to the list request started in onResume
        // reaches handler, which dismisses it.
        ProgressDialogUtil.showLoading(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on each resume, including the one right after onCreate, so edits made in other
        // screens appear here.
        HomeModule.getInstance().getBranchList(handler);
    }

    private void initHeader() {
        actionbar = (ActionBarView) findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);
        TextViewAction title = new TextViewAction(this);
        title.setActionText(getString(R.string.home_branch_manage));
        title.setActionTextSize(20);
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));
        actionbar.addActionForMiddle(title);

        setHeaderDefault();
    }

    /**
     * Browse-mode header with a back arrow on the left, an edit action on the right and the
     * add-branch row visible. Existing left and right actions are removed before adding, so
     * repeated mode switches don't stack buttons.
     */
    private void setHeaderDefault() {
        titleL = new TextViewAction(this);
        titleL.setDrawableRight(R.drawable.back);
        titleL.setPerformAction(new Action.PerformAction() {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        // The back action gets the header padding on both sides and half of it above and below.
        int margin = (int) getResources().getDimension(R.dimen.header_view_padding);
        titleL.setPerformAction(new Action.PerformAction() {
            @Override
            public void performAction(View view) {
                BranchManageActivity.this.finish();
            }
        });
        titleL.setMargin(margin, margin / 2, margin, margin / 2);
        actionbar.removeLeftActions();
        actionbar.addActionForLeft(titleL);
        titleR = new TextViewAction(this);
        titleR.setActionText("编辑");
        titleR.setActionTextColor(getResources().getColor(R.color.title_text_color));
        titleR.setPerformAction(new Action.PerformAction() {
            @Override
            public void performAction(View view) {
                // Entering edit mode makes the adapter redraw rows with their selection state and
                // swaps the header to cancel and delete.
                isEdit = !isEdit;
                branchManageAdapter.setIsEdit(isEdit);
                branchManageAdapter.notifyDataSetChanged();
                setHeaderEdit();
            }
        });
        actionbar.removeRightActions();
        actionbar.addActionForRight(titleR);
        add_branch.setVisibility(View.VISIBLE);
    }

    /**
     * 修改header的值
     */
    private void setHeaderEdit() {
        // Edit-mode header: cancel flips isEdit back and returns to setHeaderDefault, delete
        // gathers the selection, and the add-branch row is hidden.
        titleL = new TextViewAction(this);
        titleL.setActionText("取消");
        actionbar.removeLeftActions();
        titleL.setActionTextColor(getResources().getColor(R.color.title_text_color));
        titleL.setPerformAction(new Action.PerformAction() {
            @Override
            public void performAction(View view) {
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
                // Each selected row is removed from the adapter's list at once and its id appended
                // in the select map's iteration order. The trailing comma is then trimmed, so ids
                // 4, 7 and 9 yield "4,7,9".
                id = new StringBuilder();
                for (BranchManageVo product : branchManageAdapter.getSelectMap().values()) {
                    //移除list中指定的
                    branchManageAdapter.getDataList().remove(product);
                    id.append(product.getId()).append(",");
                }
                if (id.length() != 0) {
                    id.delete(id.length() - 1, id.length());
                }

                // An empty id means nothing was selected, so only a toast is shown and no dialog
                // opens.
                if (TextUtils.isEmpty(id.toString())) {
                    PrivaVo.sendToastMessage("请选择要删除的品牌");
                } else {
                    // Routed through handler so the dialog is built in handleMessage; the DELETE
                    // case reads the id field, not msg.obj.
                    Message msg = new Message();
                    msg.what = DELETE;
                    msg.obj = id;
                    handler.sendMessage(msg);
                }
            }
        });
        actionbar.removeRightActions();
        actionbar.addActionForRight(titleR);
        add_branch.setVisibility(View.GONE);
    }

    /**
     * Binds views, wires the search and add rows to onClick, and attaches the adapter with a
     * vertical LinearLayoutManager. It must run before initHeader, because setHeaderDefault sets
     * the visibility of add_branch.
     */
    private void initContext() {
        branch_manage_listView = (RecyclerView) findViewById(R.id.branch_manage_listView);
        add_branch = (LinearLayout) findViewById(R.id.add_branch);
        aliwx_search_layout = (LinearLayout) findViewById(R.id.aliwx_search_layout);
        aliwx_search_layout.setOnClickListener(this);
        add_branch.setOnClickListener(this);
        branch_manage_listView.setLayoutManager(new LinearLayoutManager(this));
        branchManageAdapter = new BranchManageAdapter();
        branch_manage_listView.setAdapter(branchManageAdapter);
        //为RecyclerView添加item的监听事件
        branchManageAdapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                // In edit mode a click toggles the row in the adapter's select map, keyed by
                // branch id. Otherwise it opens the branch for editing and passes the whole row
                // object as a Serializable extra.
                if (isEdit) {
                    if (branchManageAdapter.getSelectMap().containsKey(branchManageAdapter.getDataList().get(position).getId())) {
                        branchManageAdapter.getSelectMap().remove(branchManageAdapter.getDataList().get(position).getId());
                    } else {
                        branchManageAdapter.getSelectMap().put(branchManageAdapter.getDataList().get(position).getId(), branchManageAdapter.getDataList().get(position));
                    }
                    branchManageAdapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(BranchManageActivity.this, AddBranchActivity.class);
                    intent.putExtra("from", "edit");
                    intent.putExtra("store", (Serializable) branchManageAdapter.getDataList().get(position));
                    startActivityForResult(intent, ADD_BRANCH_SUCCESS);
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aliwx_search_layout:
                // The search screen gets its caller's name and the current edit state. It is
                // started without a result, so returning from it reloads only through onResume.
                Intent intentOrder = new Intent(BranchManageActivity.this, SearchBranchActivity.class);
                intentOrder.putExtra("from", "BranchManageActivity");
                intentOrder.putExtra("isEdit", isEdit);
                startActivity(intentOrder);
                break;
            case R.id.add_branch:
                startActivityForResult(new Intent(this, AddBranchActivity.class), ADD_BRANCH_SUCCESS);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, a cancel included, triggers a reload for this request code.
        if (requestCode == ADD_BRANCH_SUCCESS) {
            HomeModule.getInstance().getBranchList(handler);
        }
    }

    //itenTouchHelper 判断滑动删除
    ItemTouchHelper.Callback mCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.RIGHT) {

        // Drags go up or down and swipes go only to the right. onMove walks the item one step at a
        // time with adjacent swaps: moving from 1 to 3 swaps (1,2) then (2,3), which keeps the
        // others in order.
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            if (fromPosition < toPosition) {   //分别把中间所有的item的位置重新交换
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(datas, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(datas, i, i - 1);
                }
            }
            branchManageAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The id is read before datas.remove, while the position still points at the swiped
            // row. The delete request then goes out, and the row is dropped locally and the
            // selection cleared.
            int position = viewHolder.getAdapterPosition();
            HomeModule.getInstance().deleteBranch(handler, datas.get(position).getId());
            branchManageAdapter.getSelectMap().clear();
            datas.remove(position);
            branchManageAdapter.notifyDataSetChanged();
        }
    };
}
