package com.privavo.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.privavo.shop.PrivaVo;
import com.privavo.shop.R;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.adapter.BaseRecyclerAdapter;
import com.privavo.shop.adapter.SendCommdPhotoAdapter;
import com.privavo.shop.recyclerView.ABaseGridLayoutManager;
import com.privavo.shop.ui.DeletePhotoPop;
import com.privavo.shop.vo.AdvertSendPhotoVo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The product's pictures (at most nine), opened by SendCommodityActivity and TradeIssueActivity with
 * the current list in "SELECT_PHOTO" (or none). "添加" picks more through SelectPhotoActivity, a tap
 * on a picture offers to delete it, a long press drags it to another place. "确定" hands the list back
 * under "SELECT_PHOTO" and the removed server pictures under "DELETE_PHOTO".
 * Pictures already on the server (isNet) keep their entry; picked ones come back with isNet false.
 */
public class SendCommodPhotoActivity extends BaseActivity implements View.OnClickListener {

    private static final int GET_PHOTO = 0x01;
    private static final int MAX_PHOTO = 9;
    /** DeletePhotoPop sends 0 when "删除" is tapped. */
    private static final int DELETE = 0;
    private RecyclerView send_photo_recycler;
    private TextView send_photo_confirm;
    private SendCommdPhotoAdapter adapter;
    private ArrayList<AdvertSendPhotoVo> photoList = new ArrayList<AdvertSendPhotoVo>();
    private ArrayList<AdvertSendPhotoVo> deletePhoto = new ArrayList<AdvertSendPhotoVo>();
    private int selectPosition;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELETE:
                    AdvertSendPhotoVo photoVo = photoList.remove(selectPosition);
                    // only a picture on the server needs deleting there
                    if (photoVo.isNet()) {
                        deletePhoto.add(photoVo);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_commod_photo);
        initHeader();
        ArrayList<AdvertSendPhotoVo> temp = (ArrayList<AdvertSendPhotoVo>) getIntent().getSerializableExtra("SELECT_PHOTO");
        if (temp != null) {
            photoList.addAll(temp);
        }
        initContext();
        // opened from "添加商品图片" with no list: go straight to picking
        if (photoList.isEmpty()) {
            addPhoto();
        }
    }

    private void initHeader() {
        ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);
        TextViewAction title = new TextViewAction(this);
        title.setActionText("商品图片");
        title.setActionTextSize(20);
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));
        actionbar.addActionForMiddle(title);
        int margin = (int) getResources().getDimension(R.dimen.header_view_padding);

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
        titleR.setActionText("添加");
        titleR.setActionTextColor(getResources().getColor(R.color.title_text_color));
        titleR.setPerformAction(new Action.PerformAction() {
            @Override
            public void performAction(View view) {
                addPhoto();
            }
        });
        titleR.setMargin(margin, margin / 2, margin, margin / 2);
        actionbar.addActionForRight(titleR);
    }

    private void initContext() {
        send_photo_recycler = (RecyclerView) findViewById(R.id.send_photo_recycler);
        send_photo_confirm = (TextView) findViewById(R.id.send_photo_confirm);
        send_photo_confirm.setOnClickListener(this);
        send_photo_recycler.setLayoutManager(new ABaseGridLayoutManager(this, 3));
        adapter = new SendCommdPhotoAdapter(photoList);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                selectPosition = position;
                DeletePhotoPop deletePhotoPop = new DeletePhotoPop(SendCommodPhotoActivity.this, handler);
                deletePhotoPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }

            @Override
            public boolean onItemLongClick(int position) {
                // the long press starts the drag below
                return false;
            }
        });
        send_photo_recycler.setAdapter(adapter);
        new ItemTouchHelper(mCallback).attachToRecyclerView(send_photo_recycler);
    }

    private void addPhoto() {
        if (photoList.size() >= MAX_PHOTO) {
            PrivaVo.sendToastMessage("最多只能添加" + MAX_PHOTO + "张图片");
            return;
        }
        Intent intent = new Intent(this, SelectPhotoActivity.class);
        intent.putExtra("num", MAX_PHOTO - photoList.size());
        intent.putExtra("type", SelectPhotoActivity.KEY_PHOTO_PATH_LIST);
        startActivityForResult(intent, GET_PHOTO);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_photo_confirm:
                Intent data = new Intent();
                data.putExtra("SELECT_PHOTO", photoList);
                data.putExtra("DELETE_PHOTO", deletePhoto);
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_PHOTO && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra(SelectPhotoActivity.KEY_PHOTO_PATH_LIST);
            if (paths == null) {
                return;
            }
            for (String path : paths) {
                if (photoList.size() >= MAX_PHOTO) {
                    break;
                }
                AdvertSendPhotoVo photoVo = new AdvertSendPhotoVo();
                photoVo.setPhoto(path);
                photoVo.setIsNet(false);
                photoList.add(photoVo);
            }
            adapter.notifyDataSetChanged();
        }
    }

    // long press and drag to change a picture's place
    ItemTouchHelper.Callback mCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN
            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(photoList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(photoList, i, i - 1);
                }
            }
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // rebinds the cells, so each reports its new position on a tap
            adapter.notifyDataSetChanged();
        }
    };
}
