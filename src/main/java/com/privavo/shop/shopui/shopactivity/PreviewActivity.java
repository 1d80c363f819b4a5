/*
 * Shows a read-only preview of a product. A serialized ProductDetailVo passed in the "productData"
 * intent extra fills a header of text and image fields, and its photo list feeds a
 * ProductPreviewAdapter in the ListView below. onCreate builds the action bar, then inflates and
 * attaches the header, then fills it; this order is needed because initData writes into views that
 * initView creates. Without the extra, the header keeps its layout defaults and the list gets no
 * adapter.
 */
package com.privavo.shop.shopui.shopactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.shop.R;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.activity.BaseActivity;
import com.privavo.shop.adapter.ProductPreviewAdapter;
import com.privavo.shop.vo.AdvertSendPhotoVo;
import com.privavo.shop.vo.ProductDetailVo;

import java.util.List;

public class PreviewActivity extends BaseActivity {

    private ImageView productImage;
    private TextView title;
    private TextView productDescription;
    private TextView price;
    private TextView num;
    private TextView prePrice, groupPrice, groupNum;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview2);
        initHeader();
        initView();
        initData();
    }

    private void initView() {
        // The header is inflated with no parent and then attached as a list header, so it scrolls
        // together with the photo rows.
        View header = getLayoutInflater().inflate(R.layout.product_preview_header, null);
        productImage = (ImageView) header.findViewById(R.id.iv_product);
        title = (TextView) header.findViewById(R.id.tv_title);
        productDescription = (TextView) header.findViewById(R.id.tv_description);
        price = (TextView) header.findViewById(R.id.tv_price);
        num = (TextView) header.findViewById(R.id.tv_num);
        prePrice = (TextView) header.findViewById(R.id.tv_pre_price);
        groupPrice = (TextView) header.findViewById(R.id.tv_group_price);
        groupNum = (TextView) header.findViewById(R.id.tv_group_num);
        listView = (ListView) findViewById(R.id.listView);
        // The header is added before any adapter is set, which older ListView versions require.
        listView.addHeaderView(header);
    }

    private void initData() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Caches the decoded image in memory and on disk and applies the photo's EXIF orientation.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
        if (getIntent().hasExtra("productData")) {
            ProductDetailVo productDetailVo = (ProductDetailVo) getIntent().getSerializableExtra("productData");
            imageLoader.displayImage("file://" + productDetailVo.getPic(), productImage, options);
            title.setText(productDetailVo.getTitle());
            productDescription.setText(productDetailVo.getContent());
            // Prices are shown with the currency sign prepended; group and preferential prices
            // also get a per-item suffix.
            price.setText("￥" + productDetailVo.getPrice());
            num.setText(String.valueOf(productDetailVo.getNum()));
            groupNum.setText(productDetailVo.getGroupNum() + "人团购");
            groupPrice.setText("￥" + productDetailVo.getGroupPrice() + "/件");
            prePrice.setText("￥" + productDetailVo.getPref_price() + "/件");

            List<AdvertSendPhotoVo> advertSendPhotoVos = productDetailVo.getAdvertSendPhotoVos();
            ProductPreviewAdapter adapter = new ProductPreviewAdapter(advertSendPhotoVos, this);
            listView.setAdapter(adapter);
        }

    }

    /**
     * Action bar with a centred title and a back button that finishes the activity.
     */
    private void initHeader() {
        ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);
        TextViewAction title = new TextViewAction(this);
        title.setActionText(getString(R.string.add_advert_preview));
        title.setActionTextSize(20);
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));
        int margin = (int) getResources().getDimension(R.dimen.header_view_padding);

        actionbar.addActionForMiddle(title);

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
    }
}
