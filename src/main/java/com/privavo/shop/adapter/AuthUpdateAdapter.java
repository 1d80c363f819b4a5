/*
 * Shows a horizontal-style list of authentication photos given as path strings. Each path is
 * loaded either from local storage or from the server, depending on its prefix. Row clicks go
 * through the listener held by the base adapter, which is passed to each holder on bind.
 */
package com.privavo.shop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.shop.R;
import com.privavo.shop.mode.NetworkConstants;

import java.util.ArrayList;

/**
 * 修改认证时的适配器
 */
public class AuthUpdateAdapter extends BaseRecyclerAdapter {

    /**
     * Holds the caller's list object itself, so later changes made by the caller show up after the
     * adapter is notified.
     */
    private ArrayList<String> photoList = new ArrayList<>();
    private final ImageLoader imageloader;
    private final DisplayImageOptions options;

    public AuthUpdateAdapter(ImageLoader imageLoader,ArrayList<String> photoList) {
        this.imageloader = imageLoader;
        this.photoList = photoList;
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent drops the layout's own params, so WRAP_CONTENT params are applied by hand.
        View view =LayoutInflater.from(parent.getContext()).inflate(R.layout.auth_update_item, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        AuthUpdateHolder holder = new AuthUpdateHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AuthUpdateHolder holderphoto= (AuthUpdateHolder) holder;
        holderphoto.setPosition(position);
        holderphoto.setOnRecyclerViewListener(onRecyclerViewListener);
        holderphoto.setPosition(position);
        if (photoList.get(position).startsWith(NetworkConstants.PATH)) {
            imageloader.displayImage("file://"+photoList.get(position), holderphoto.auth_update_item_image, options);
        }else {
            imageloader.displayImage(NetworkConstants.HTTP_PATH+photoList.get(position), holderphoto.auth_update_item_image, options);
        }
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    /**
     * Stores the bound index and looks up the image view and the root layout field inherited from
     * BaseHolder.
     */
    private class AuthUpdateHolder extends BaseHolder
    {

        private final ImageView auth_update_item_image;

        private int position;

        @Override
        public void setPosition(int position) {
            this.position = position;
        }

        public AuthUpdateHolder(View view)
        {
            super(view);
            auth_update_item_image = (ImageView) view.findViewById(R.id.auth_update_item_image);
            root_layout = (LinearLayout) view.findViewById(R.id.root_layout);
        }
    }

}
