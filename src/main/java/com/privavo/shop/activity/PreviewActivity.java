/*
 * Shows a promotion passed in as an AdvertBean extra, with its text, gift count, and one row per
 * coupon picture. Each picture is fetched with a Volley ImageRequest, sized to the screen width
 * minus 20dp while keeping its aspect ratio, and decoded again through comp to limit memory use.
 * SetData builds the same kind of rows with Universal Image Loader and chooses between local and
 * server paths.
 */
package com.privavo.shop.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.util.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.bean.AdvertBean;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.util.ImageLoaderUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class PreviewActivity extends BaseActivity {

    private LayoutInflater inflater;


    private TextView Goden_egg_infor;
    private LinearLayout Goden_egg_image_layout;
    private TextView tv_count;
    private AdvertBean advertBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        inflater = getLayoutInflater();
        initHeader();
        initView();
    }

    private void initHeader() {
        ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);
        TextViewAction title = new TextViewAction(this);
        title.setActionText("促销活动");
        title.setActionTextSize(20);
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));
        int margin = (int) getResources().getDimension(R.dimen.header_view_padding);
        actionbar.addActionForMiddle(title);

        TextViewAction titleL = new TextViewAction(this);
        titleL.setDrawableLeft(R.drawable.back);
        titleL.setPerformAction(new Action.PerformAction() {
            public void performAction(View view) {
                finish();
            }
        });
        titleL.setMargin(margin, margin / 2, margin, margin / 2);
        actionbar.addActionForLeft(titleL);
    }

    private void initView() {
        Goden_egg_infor = (TextView) findViewById(R.id.Goden_egg_infor);
        Goden_egg_image_layout = (LinearLayout) findViewById(R.id.Goden_egg_image_layout);
        tv_count = (TextView) findViewById(R.id.tv_count);
        // Without the advertBean extra, the screen keeps its layout defaults and no images are
        // requested.
        if (getIntent().hasExtra("advertBean")) {
            advertBean = (AdvertBean) getIntent().getSerializableExtra("advertBean");
            Goden_egg_infor.setText(advertBean.getCouponContent());
            initPicsView(advertBean.getCouponPics());
            tv_count.setText("共计礼品发放" + advertBean.getCouponNum() + "份");
        }

    }

    private void initPicsView(List<AdvertBean.CouponPicsEntity> picsUrl) {
        if (null == picsUrl || picsUrl.isEmpty()) {
            return;
        }
        // The image width is the screen width minus 20dp; for example, 1080px at density 3 gives
        // 1080 - 60 = 1020.
        final int width = PrivaVo.windowWidth - CommonUtils.dp2px(PrivaVo.getInstance().getApplicationContext(), 20);

        for (int i = 0; i < picsUrl.size(); i++) {
            View view = inflater.inflate(R.layout.redinforitem, null);
            AdvertBean.CouponPicsEntity picsBean = picsUrl.get(i);
            final ImageView imgs = (ImageView) view.findViewById(R.id.icon);
            TextView des = (TextView) view.findViewById(R.id.des);
            des.setText(picsBean.getContent());
            if (TextUtils.isEmpty(picsBean.getContent())) {
                des.setVisibility(View.GONE);
            }
            // Volley decodes the image to fit within width by 600 pixels in RGB_565 before
            // onResponse runs, and every picture path is appended to HTTP_PATH.
            ImageRequest imageRequest = new ImageRequest(NetworkConstants.HTTP_PATH + picsUrl.get(i).getPic(),
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            final float itemWidth = response.getWidth();
                            final float bitHeight = response.getHeight();
                            float bitWith = width;
                            float viewHeight;
                            // The height follows the width scale, so a 510x300 bitmap with width
                            // 1020 gives a ratio of 2 and a view height of 600.
                            float ratio = bitWith / itemWidth;
                            viewHeight = ratio * bitHeight;

                            ViewGroup.LayoutParams lp = imgs.getLayoutParams();
                            lp.width = width;
                            lp.height = (int) viewHeight;
                            imgs.setLayoutParams(lp);
                            imgs.setScaleType(ImageView.ScaleType.FIT_XY);

                            // The layout params are already set to the target size, so if comp
                            // returns null, the view keeps that size with no bitmap.
                            Bitmap bitmap = comp(response, width, (int) viewHeight);
                            if (bitmap != null) {
                                imgs.setImageBitmap(bitmap);
                            }
                        }
                    }, width, 600, Bitmap.Config.RGB_565, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure, the row shows default_img centred rather than stretched to the
                    // image size.
                    imgs.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imgs.setImageResource(R.drawable.default_img);
                }
            });

            PrivaVo.getInstance().getRequestQueue().add(imageRequest);
            // Rows are added in list order right away; their images fill in whenever each request
            // finishes, in any order.
            Goden_egg_image_layout.addView(view);
        }

    }

    //图片按比例大小压缩方法（根据设置图片的大小写入内存）
    public Bitmap comp(Bitmap image, int width, int height) {
        ByteArrayOutputStream baos = null;
        ByteArrayInputStream isBm = null;
        try {
            Bitmap bitmap;
            baos = new ByteArrayOutputStream();
            // The bitmap is re-encoded to JPEG at quality 100, and if that is over 1024KB it is
            // encoded again at quality 50 before decoding.
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M，进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
                baos.reset();// 重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
            }

            isBm = new ByteArrayInputStream(baos.toByteArray());
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
            newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(isBm, null, newOpts);
            newOpts.inJustDecodeBounds = false;
            // Only the bounds are decoded here, so w and h are the encoded size and no pixel
            // memory is allocated.
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;

            float hh = height;// 目标高度
            float ww = width;// 目标宽度
            // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
            int be = 1;// be=1表示不缩放
            // Only the larger side is compared with its target. For example, 2000x1000 with a
            // width of 700 gives be = (int)(2000/700) = 2; a square image matches neither branch
            // and keeps be = 1.
            if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
                be = (int) (newOpts.outWidth / ww);
            } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
                be = (int) (newOpts.outHeight / hh);
            }
            if (be <= 0) be = 1;
            // BitmapFactory uses a power of two for inSampleSize, so a computed 3 decodes at half
            // size.
            newOpts.inSampleSize = be;// 设置缩放比例
            // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            // A fresh stream is needed because the bounds-only decode already consumed the
            // previous one.
            isBm = new ByteArrayInputStream(baos.toByteArray());
            bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                isBm.close();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rows are built only for entries with content or a picture. A picture path starting with
     * /storage is loaded as a local file, and other non-null paths are loaded from HTTP_PATH.
     */
    private void SetData(List<AdvertBean.CouponPicsEntity> photolist) {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        for (int i = 0; i < photolist.size(); i++) {
            if (!TextUtils.isEmpty(photolist.get(i).getContent()) || !TextUtils.isEmpty(photolist.get(i).getPic())) {
                String path;
                View view = inflater.inflate(R.layout.redinforitem, null);
                final ImageView imgs = (ImageView) view.findViewById(R.id.icon);
                imgs.setScaleType(ImageView.ScaleType.FIT_XY);
                imgs.setPadding(0, 0, 0, 20);
                TextView des = (TextView) view.findViewById(R.id.des);
                des.setText(photolist.get(i).getContent());
                if (TextUtils.isEmpty(photolist.get(i).getContent())) {
                    des.setVisibility(View.GONE);
                }

                // The image keeps the layout's width and gets a wrap-content height, so the
                // loader's result sets the row height.
                int imageWidth = imgs.getLayoutParams().width;
                int itemWidth = width - 20;
                ViewGroup.LayoutParams layoutParams = imgs.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (photolist.get(i).getPic() != null) {
                    if (photolist.get(i).getPic().startsWith("/storage")) {
                        path = "file://" + photolist.get(i).getPic();
                    } else {
                        path = NetworkConstants.HTTP_PATH + photolist.get(i).getPic();
                    }
                } else {
                    path = "drawable://" + photolist.get(i).getPic();
                }
                ImageLoader.getInstance().displayImage(path, imgs, ImageLoaderUtils.createOptions(R.drawable.img));
                Goden_egg_image_layout.addView(view);

            }
        }
    }
}
