/*
 * Shows up to nine photo entries in a RecyclerView, each as a square thumbnail with its
 * description, laid out three per row. The constructor keeps the caller's list. onBindViewHolder
 * sizes each cell from the screen width, picks a local-file or server URL for the image loader,
 * and gives the holder its position and the inherited click listener.
 */
package com.privavo.shop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.util.ImageLoaderUtils;
import com.privavo.shop.vo.AdvertSendPhotoVo;

import java.util.ArrayList;

public class SendCommdPhotoAdapter extends BaseRecyclerAdapter {
    public ArrayList<AdvertSendPhotoVo> photoList = new ArrayList<AdvertSendPhotoVo>();
    ImageLoader imageloader;

    public SendCommdPhotoAdapter(ArrayList<AdvertSendPhotoVo> photolist)
    {
        imageloader=ImageLoader.getInstance();
        // Stores the caller's list reference rather than a copy, replacing the empty list created
        // at the field.
        photoList = photolist;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent drops the layout's root parameters, so WRAP_CONTENT
        // parameters are set explicitly afterwards.
        View view =LayoutInflater.from(parent.getContext()).inflate(R.layout.add_advert_photo_item,null);
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        RecyclerView.ViewHolder holder=new PhotoHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PhotoHolder photoHolder=(PhotoHolder)holder;
        RelativeLayout.LayoutParams layout= (RelativeLayout.LayoutParams) photoHolder.add_advert_phote_image.getLayoutParams();
        // Three cells share the screen width minus 106 dip. For example, windowWidth 1080 and dip
        // 3 give (1080-318)/3 = 254 px, and height equals width to keep the cell square.
        layout.width= (int) ((PrivaVo.windowWidth-106*PrivaVo.dip)/3);
        layout.height = layout.width;
        // Every cell except the third in a row (position%3 == 2) gets a right gap.
        if (position%3!=2) {
            layout.rightMargin = (int) (5 * PrivaVo.dip);
        }
        if(position!=photoList.size()/3) {
            layout.bottomMargin = (int) (5 * PrivaVo.dip);
        }

        if (photoList.get(position).getPhoto()!=null){
            if (photoList.get(position).getPhoto().startsWith("/storage")){
                imageloader.displayImage("file://"+photoList.get(position).getPhoto(), photoHolder.add_advert_phote_image, ImageLoaderUtils.createOptions(R.drawable.default_img));
            }else {
                imageloader.displayImage(NetworkConstants.HTTP_PATH + photoList.get(position).getPhoto(), photoHolder.add_advert_phote_image, ImageLoaderUtils.createOptions(R.drawable.default_img));
            }
        }
        photoHolder.add_advert_phote_text.setText(photoList.get(position).getDesc());

        photoHolder.setPosition(position);
        photoHolder.setOnRecyclerViewListener(onRecyclerViewListener);
    }

    @Override
    public int getItemCount() {
        // The count is capped at nine, so with 12 photos only positions 0 to 8 are shown.
        return photoList.size() > 9 ? 9 : photoList.size();
    }


    private class PhotoHolder extends BaseHolder {

        private ImageView add_advert_phote_image;
        private TextView add_advert_phote_text;

        public PhotoHolder(View view) {
            super(view);
            add_advert_phote_image=(ImageView)view.findViewById(R.id.add_advert_phote_image);
            add_advert_phote_text=(TextView)view.findViewById(R.id.add_advert_phote_text);
            root_layout=(LinearLayout) view.findViewById(R.id.root_layout);
        }
    }

}
