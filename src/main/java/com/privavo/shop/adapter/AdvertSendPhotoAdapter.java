/*
 * Shows an editable list of advert photo entries, each with a picture and a description, and keeps
 * the list in step with the user's edits. Tapping a picture sends a Handler message carrying the
 * row index, so the owning screen can pick an image and hand the path back through editPoto. The
 * small delete icon clears only the picture, while the item delete button removes the whole entry
 * through removePhoto. Entries marked as coming from the network are also kept in deletePhotoVo
 * when removed. Each holder owns a text watcher that writes description edits back into the list
 * through editDesc.
 */
package com.privavo.shop.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.shop.R;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.ui.LineEditText;
import com.privavo.shop.vo.AdvertSendPhotoVo;

import java.util.ArrayList;

/**
 * 广告发布图片的适配器
 */
public class AdvertSendPhotoAdapter extends BaseRecyclerAdapter{

    /**
     * Receives click messages with what 0 and arg1 set to the tapped row index.
     */
    private Handler handler;
    /**
     * Images are cached in memory and on disk, and EXIF orientation is applied when decoding.
     */
    private final DisplayImageOptions options;
    private final ImageLoader imageloader;
    /**
     * Backing list for the rows; it is public so the owner can read the final photos and
     * descriptions.
     */
    public ArrayList<AdvertSendPhotoVo> photoVoArrayList = new ArrayList<AdvertSendPhotoVo>();
    /**
     * Removed entries whose isNet() is true, so the owner can tell which already-uploaded photos
     * were dropped.
     */
    public ArrayList<AdvertSendPhotoVo> deletePhotoVo = new ArrayList<AdvertSendPhotoVo>();

    public AdvertSendPhotoAdapter(Handler handler, ImageLoader imageLoader) {
        this.handler = handler;
        this.imageloader = imageLoader;
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the XML root layout params, so WRAP_CONTENT params
        // are set on the view right after.
        View view =LayoutInflater.from(parent.getContext()).inflate(R.layout.advert_send_photo_item, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        AdvertSendPhotoHolder holder = new AdvertSendPhotoHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // setPosition must run before the description is filled in: setText fires the watcher's
        // afterTextChanged, which writes the text back through editDesc at the watcher's position.
        // If that position were stale, the text would land on another entry.
        AdvertSendPhotoHolder holderphoto= (AdvertSendPhotoHolder) holder;
        holderphoto.setPosition(position);
        if (!TextUtils.isEmpty(photoVoArrayList.get(position).getPhoto())) {
            holderphoto.advert_send_image_delete.setVisibility(View.VISIBLE);
            if (photoVoArrayList.get(position).getPhoto().startsWith(NetworkConstants.PATH)) {
                imageloader.displayImage("file://"+photoVoArrayList.get(position).getPhoto(), holderphoto.advert_send_photo_image, options);
            }else {
                imageloader.displayImage(NetworkConstants.HTTP_PATH+photoVoArrayList.get(position).getPhoto(), holderphoto.advert_send_photo_image, options);
            }

        }else {
            // With no photo, the placeholder drawable is both loaded and set as background, and
            // the clear-photo icon is hidden because there is nothing to clear.
            imageloader.displayImage("drawable://" + R.drawable.send_photo_default, holderphoto.advert_send_photo_image, options);
            holderphoto.advert_send_photo_image.setBackgroundResource(R.drawable.send_photo_default);
            holderphoto.advert_send_image_delete.setVisibility(View.GONE);

        }
        // The listeners capture the index as it was at bind time, which is why add and remove
        // rebind the following rows.
        holderphoto.advert_send_photo_image.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Message msg=new Message();
                msg.what=0;
                msg.arg1=position;
                handler.sendMessage(msg);
            }
        });
        holderphoto.advert_send_image_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing sets the path to an empty string, so the next bind takes the
                // placeholder branch.
                editPoto(position,"");
            }
        });

        holderphoto.advert_send_photo_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removePhoto(position);
            }
        });
        holderphoto.advert_send_desc.setText(photoVoArrayList.get(position).getDesc());
    }


    @Override
    public int getItemCount() {
        return photoVoArrayList.size();
    }

    /**
     * Appends a blank entry at the end. With 2 entries, the new one goes to index 2 and rows from
     * 2 onward are rebound.
     */
    public void addPhoto() {
        int offest = photoVoArrayList.size();
        photoVoArrayList.add(new AdvertSendPhotoVo());
        notifyItemInserted(offest);
        notifyItemRangeChanged(offest, getItemCount());
    }

    /**
     * Removing index 1 of 4 leaves 3 entries, and the range change rebinds rows 1 and 2 so their
     * captured indexes shift down. An index outside the list throws from the ArrayList.
     */
    public void removePhoto(int position) {
        if (photoVoArrayList.get(position).isNet()) {
            deletePhotoVo.add(photoVoArrayList.get(position));
        }
        photoVoArrayList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }


    /**
     * Sets the picture path for an entry and redraws only that row. An empty path shows the
     * placeholder.
     */
    public void editPoto(int position,String path){
        photoVoArrayList.get(position).setPhoto(path);
        notifyItemChanged(position);
    }

    /**
     * Out-of-range indexes are ignored, which covers the watcher's initial position of -1 before
     * any bind.
     */
    public void editDesc(int pos,String desc){
        if (pos < 0 || pos >= photoVoArrayList.size())
            return;

        photoVoArrayList.get(pos).setDesc(desc);
        return;
    }

    /**
     * Holds the row's views plus its current index. The index is shared with its text watcher
     * through setPosition.
     */
    protected class AdvertSendPhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private final LineEditText advert_send_desc;
        private  LinearLayout root_layout;
        private  RelativeLayout rv_add_advert;
        private  ImageView advert_send_image_delete;
        private  ImageView advert_send_photo_image;
        private  ImageView advert_send_photo_item_delete;
        private int position;
        private MyTextWatcher textWatcher = new MyTextWatcher();

        public AdvertSendPhotoHolder(View itemView) {
            super(itemView);

            root_layout = (LinearLayout) itemView.findViewById(R.id.root_layout);
            rv_add_advert = (RelativeLayout) itemView.findViewById(R.id.rv_add_advert);
            advert_send_image_delete = (ImageView) itemView.findViewById(R.id.advert_send_image_delete);
            advert_send_photo_image = (ImageView) itemView.findViewById(R.id.advert_send_photo_image);
            advert_send_photo_item_delete = (ImageView) itemView.findViewById(R.id.advert_send_photo_item_delete);
            advert_send_desc = (LineEditText) itemView.findViewById(R.id.advert_send_desc);
            advert_send_desc.addTextChangedListener(textWatcher);

        }

        /**
         * Forwards clicks and long clicks to the listener from the base adapter using the bound
         * index. Without a listener, a long click reports it as not consumed.
         */
        @Override
        public void onClick(View view) {
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(position);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (onRecyclerViewListener != null) {
                return onRecyclerViewListener.onItemLongClick(position);
            }
            return false;
        }

        public void setPosition(int position) {
            this.position = position;
            textWatcher.setPosition(position);
        }
    }

    /**
     * Writes the field's full text into the description of the entry at pos after each change.
     */
    public class MyTextWatcher implements TextWatcher {
        /**
         * Stays -1 until the holder is first bound.
         */
        private int pos = -1;

        MyTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            editDesc(pos, editable.toString());
        }

        public void setPosition(int position) {
            pos = position;
        }
    }

}
