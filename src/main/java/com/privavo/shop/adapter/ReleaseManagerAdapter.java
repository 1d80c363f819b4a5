/*
 * Binds adverts to rows of a picture and a title through the generic BaseAdapter, which supplies
 * getDataList. It implements three hooks: the layout id, the holder factory and the binding.
 */
package com.privavo.shop.adapter;

import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privavo.shop.R;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.util.ImageLoaderUtils;
import com.privavo.shop.vo.AdvertVo;
import com.privavo.shop.widget.CircleImageView;

public class ReleaseManagerAdapter extends BaseAdapter<AdvertVo> {
    @Override
    public int setItemLayout() {
        return R.layout.release_search_item;
    }

    @Override
    public BaseHolder setItemHolder(View itemView) {
        return new ReleaseSearchHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseHolder baseholder, int position) {
        ReleaseSearchHolder holder = (ReleaseSearchHolder) baseholder;
        // The pic path is always appended to the server base path. notice_ic is handed to
        // ImageLoaderUtils.createOptions to build the options for this call.
        ImageLoader.getInstance().displayImage(NetworkConstants.HTTP_PATH + getDataList().get(position).getPic(), holder.iv_pic, ImageLoaderUtils.createOptions(R.drawable.notice_ic));
        holder.tv_title.setText(getDataList().get(position).getTitle());
    }

    private class ReleaseSearchHolder extends BaseHolder {
        TextView tv_title;
        CircleImageView iv_pic;
        /**
         * The holder sets up the CircleImageView once, as a rounded rectangle of radius 20 instead
         * of a circle, so binding only sets the image and the text.
         */
        public ReleaseSearchHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            iv_pic = (CircleImageView) view.findViewById(R.id.iv_pic);
            iv_pic.setIsCircle(false);
            iv_pic.setRoundRect(20);
        }
    }
}
