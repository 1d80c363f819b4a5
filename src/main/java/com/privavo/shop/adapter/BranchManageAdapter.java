/*
 * Binds branch rows with name, phone number, optional icon and a selection mark used when
 * unbinding branches. Selection state lives in selectMap, keyed by branch id. The adapter only
 * reads it; callers change it through the live map returned by getSelectMap and then refresh the
 * list. setIsEdit shows or hides the selection marks only from the next bind on.
 */
package com.privavo.shop.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privavo.shop.R;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.util.ImageLoaderUtils;
import com.privavo.shop.vo.BranchManageVo;

import java.util.HashMap;

/**
 * 分店管理的adapter
 */
public class BranchManageAdapter extends BaseAdapter<BranchManageVo> {


    private boolean isEdit;
    /**
     * Keys are branch ids. A row shows as selected when its id is present, whatever value is
     * stored.
     */
    private HashMap<String, BranchManageVo> selectMap = new HashMap<String, BranchManageVo>();//选择的解绑


    @Override
    public int setItemLayout() {
        return R.layout.branch_manage_item;
    }

    @Override
    public BaseHolder setItemHolder(View view) {
        return new BranchManageHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseHolder viewHolder, int i) {
        BranchManageHolder holder = (BranchManageHolder) viewHolder;
        holder.branch_name.setText(getDataList().get(i).getTitle());
        holder.branch_num.setText(getDataList().get(i).getTel());
        // An icon load starts only when the branch has a picture path, which is appended to
        // NetworkConstants.HTTP_PATH. notice_ic is passed to the loader options.
        if (!TextUtils.isEmpty(getDataList().get(i).getPic())) {
            ImageLoader.getInstance().displayImage(NetworkConstants.HTTP_PATH + getDataList().get(i).getPic(), holder.branch_ic, ImageLoaderUtils.createOptions(R.drawable.notice_ic));
        }
        // Both the selected and unselected drawables are set on each bind, so recycled rows never
        // keep another row's mark.
        if (selectMap.containsKey(getDataList().get(i).getId())) {
            holder.branch_select.setBackgroundResource(R.drawable.branch_select);
        } else {
            holder.branch_select.setBackgroundResource(R.drawable.branch_default);
        }
        // Selection marks are shown only in edit mode and hidden otherwise.
        if (isEdit) {
            holder.branch_select.setVisibility(View.VISIBLE);
        } else {
            holder.branch_select.setVisibility(View.GONE);
        }


    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    /**
     * Returns the live map, not a copy, so edits made through it change what the next bind shows.
     */
    public HashMap<String, BranchManageVo> getSelectMap() {
        return selectMap;
    }


    private class BranchManageHolder extends BaseHolder {
        public TextView branch_name;
        ImageView branch_ic;
        ImageView branch_select;
        public TextView branch_num;

        public BranchManageHolder(View itemView) {
            super(itemView);
            root_layout = (RelativeLayout) itemView.findViewById(R.id.root_layout);
            branch_ic = (ImageView) itemView.findViewById(R.id.branch_ic);
            branch_select = (ImageView) itemView.findViewById(R.id.branch_select);
            branch_name = (TextView) itemView.findViewById(R.id.branch_name);
            branch_num = (TextView) itemView.findViewById(R.id.branch_num);
        }
    }
}
