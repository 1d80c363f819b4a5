/*
 * Previews photos taken from device files, one per row with its description. A bottom section
 * appears only under the last row. The list and the Context used to inflate rows come from the
 * constructor.
 */
package com.privavo.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.shop.R;
import com.privavo.shop.vo.AdvertSendPhotoVo;

import java.util.List;

public class ProductPreviewAdapter extends android.widget.BaseAdapter {
    private List<AdvertSendPhotoVo> advertSendPhotoVos;
    private ImageLoader loader;
    private DisplayImageOptions options;
    private Context context;

    public ProductPreviewAdapter(List<AdvertSendPhotoVo> advertSendPhotoVos, Context context) {
        this.context = context;
        this.advertSendPhotoVos = advertSendPhotoVos;
        this.loader = ImageLoader.getInstance();
        // No loading, empty or failure image is set here. Images are cached in memory and on disk,
        // and EXIF orientation is applied.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();//构建
    }

    @Override
    public int getCount() {
        return advertSendPhotoVos.size();
    }

    @Override
    public Object getItem(int position) {
        return advertSendPhotoVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product_preview, null);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.tv_description);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        loader.displayImage("file://" + advertSendPhotoVos.get(position).getPhoto(), viewHolder.imageView, options);
        viewHolder.desc.setText(advertSendPhotoVos.get(position).getDesc());
        // Only the last position shows the bottom layout. For example, with 4 photos, position 3
        // shows it and positions 0 to 2 hide it. The GONE branch is needed because rows are
        // recycled.
        if (position == advertSendPhotoVos.size()-1){
            viewHolder.bottom.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottom.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView desc;
        ImageView imageView;
        LinearLayout bottom;
    }
}
