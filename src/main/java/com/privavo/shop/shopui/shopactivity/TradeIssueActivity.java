/*
 * Lets a seller compose a new product listing for trade, or edit an existing one, and sends it to
 * the server through MarketModule. onCreate finds the views, then restores a draft kept in the
 * "TRADEISSUE" SharedPreferences; in EDIT mode it also requests the product detail, which
 * overwrites the form when it arrives. The thumbnail, description, prices and detail photos come
 * back from child screens through onActivityResult. The publish button checks the required fields,
 * saves the draft, then releases or updates the product. Server replies reach the shared handler,
 * which in edit mode uploads the detail photos one at a time, stepping updatePosition on each
 * reply.
 */
package com.privavo.shop.shopui.shopactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.activity.BaseActivity;
import com.privavo.shop.activity.SelectPhotoActivity;
import com.privavo.shop.activity.SendCommodPhotoActivity;
import com.privavo.shop.adapter.BaseRecyclerAdapter;
import com.privavo.shop.adapter.SendCommdPhotoAdapter;
import com.privavo.shop.mode.MarketModule;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.recyclerView.ABaseGridLayoutManager;
import com.privavo.shop.recyclerView.OnRecyclerViewScrollLocationListener;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.ui.UpdateDialog;
import com.privavo.shop.util.GSONUtils;
import com.privavo.shop.util.TimeUtil;
import com.privavo.shop.vo.AdvertSendPhotoVo;
import com.privavo.shop.vo.ProductDetailVo;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 交易发布
 */
public class TradeIssueActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values of Message.what that handleMessage switches on; the handler that carries them is
     * given to MarketModule and UpdateDialog.
     */
    public static final int ADD_PRODUCT_SUCCESS = 0;
    public static final int ADD_PRODUCT_FAIELD = 1;
    public static final int SEND_COMMODITY_PIC = 6;
    public static final int GET_DETAIL_SUCCESS = 7;
    public static final int GET_DETAIL_FAIELD = 8;
    public static final int SEND_COMMODITY_PIC_FAILED = 9;
    public static final int UPDATE_DETAIL_SUCCESS = 10;
    public static final int UPDATE_DETAIL_FAIELD = 11;

    public static final String PRODUCT_DATA = "productData";

    /**
     * Request codes for startActivityForResult; each *_SHOW value is the what code this activity
     * posts to its own handler for that result, so it must differ from every public message code
     * above, since one switch reads them all.
     */
    private static final int SELECT_PHOTO = 2;
    private static final int SELECT_PHOTO_SHOW = 3;
    private static final int SELECT_VIDEO = 4;
    private static final int SELECT_VIDEO_SHOW = 5;
    private static final int SELECT_ONE_PHOTO = 12;
    private static final int SELECT_ONE_PHOTO_SHOW = 13;

    /**
     * Result codes that the description and price screens must return for onActivityResult to
     * accept their data; any other result code is ignored.
     */
    public static final int RESULT_COMMODITY_DESCRIBE = 15;
    public static final int RESULT_COMMODITY_PRICE = 17;
    private static final int REQUEST_COMMODITY_DESCRIBE = 14;
    private static final int REQUEST_COMMODITY_PRICE = 16;
    private RecyclerView recycler_view_grid;
    private RelativeLayout grid_layout;
    private LinearLayout send_comm_photo_layout;
    private TextView send_comm_buying_time;
    private RelativeLayout send_commondity_add_photo;
    private EditText send_commondity_name;
    private TextView tv_commondity_name_num;
    private EditText send_comm_original_price;
    private EditText send_comm_buying_price;
    private EditText send_comm_purchase_num;
    private EditText send_comm_sku;
    private Button send_commondity;
    private ABaseGridLayoutManager layoutManager;
    private SendCommdPhotoAdapter adapter;
    private RelativeLayout rl_commodity_describe;
    private RelativeLayout rl_price;
    private LinearLayout iv_commodity_ad;
    private ImageView iv_ad_pic;
    /**
     * Photos the photo screen reported as removed; kept until an edit succeeds, then deleted on
     * the server.
     */
    private ArrayList<AdvertSendPhotoVo> deletePhoto;
    private EditText et_ship_address;
    /**
     * Image loader and display options set up in initContext; getData uses them, so initContext
     * must run first.
     */
    ImageLoader imageloader;
    DisplayImageOptions options;
    private TextView tv_jiage;
    /**
     * Description text from the description screen, the draft or the loaded detail; publish and
     * preview send this field, not the TextView.
     */
    private String productContent;
    private TextView tv_product_desc;
    private ArrayList<AdvertSendPhotoVo> advertSendPhotoVos;
    private String thumbnail;
    private ProductDetailVo productDetailVo;

    private String from;
    private UpdateDialog updateDialog;


    /**
     * 更新商品图片时的图片数组下标
     */
    private int updatePosition = 0;
    /**
     * Price values held as strings; the price screen sets all four, the draft restores all four,
     * and initData sets only price and prefPrice.
     */
    private String price;
    private String groupPri;
    private String groupNum;
    private String prefPrice;
    /**
     * Handles both server replies and locally posted selection results on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message closes the loading dialog first, including the local selection
            // messages, where no dialog may be showing.
            ProgressDialogUtil.dismiss(TradeIssueActivity.this);
            switch (msg.what) {
                case SEND_COMMODITY_PIC:
                case SEND_COMMODITY_PIC_FAILED:
                    // Success and failure both move on to the next photo; with 3 photos, indexes 0
                    // and 1 each trigger the next upload, and the reply for index 2 ends the
                    // chain.
                    if (updatePosition < adapter.photoList.size() - 1) {
                        updatePosition++;
                        updatePhotoData();
                    } else {
                        // In edit mode the last upload ends the screen, and updateDialog is
                        // assumed to exist because UPDATE_DETAIL_SUCCESS created it.
                        if ("EDIT".equals(from)) {
                            updateDialog.dismiss();
                            PrivaVo.sendToastMessage("商品修改完成");
                            finish();
                        } else {
                            if (updateDialog != null) {
                                updateDialog.finish();
                            }
                            PrivaVo.sendToastMessage("图片上传完成");
                        }
                    }
                    break;
                case ADD_PRODUCT_SUCCESS:
                    // The new id is stored just before finish(), so no later step in this screen
                    // reads it.
                    productId = (String) msg.obj;
                    PrivaVo.sendToastMessage("发布成功");
                    finish();
                    break;
                case ADD_PRODUCT_FAIELD:
                    VolleyError error = (VolleyError) msg.obj;
                    checkError(error);
                    break;
                case GET_DETAIL_SUCCESS:
                    // Fields are filled from the detail first, then its photos replace whatever
                    // the draft put in the grid.
                    productDetailVo = (ProductDetailVo) msg.obj;
                    initData();
                    updatePhotoLayout(productDetailVo.getAdvertSendPhotoVos());
                    break;
                case GET_DETAIL_FAIELD:
                    error = (VolleyError) msg.obj;
                    checkError(error);
                    break;
                case UPDATE_DETAIL_SUCCESS:
                    // The progress dialog is only shown when there are photos to upload.
                    if (!adapter.photoList.isEmpty()) {
                        updateDialog = new UpdateDialog(TradeIssueActivity.this, handler);
                        updateDialog.start();
                    }
                    //删除被移除的图片信息（跟服务器图片保持一致）
                    if (null != deletePhoto && !deletePhoto.isEmpty()) {
                        // Deletes are sent with a null handler, so they post no reply and do not
                        // move the upload chain.
                        for (AdvertSendPhotoVo photoVo : deletePhoto) {
                            MarketModule.getInstance().deleteProductPic(null, photoVo.getId());

                        }
                    }
                    //后在添加图片
                    updatePhotoData();
                    // Marks the update as done for the caller even though photo uploads are still
                    // running.
                    setResult(RESULT_OK);
                    break;
                case UPDATE_DETAIL_FAIELD:
                    error = (VolleyError) msg.obj;
                    checkError(error);
                    break;
                case SELECT_PHOTO_SHOW:
                    // Both the field and the grid are refreshed from the list the photo screen
                    // returned.
                    ArrayList<AdvertSendPhotoVo> temp = (ArrayList<AdvertSendPhotoVo>) msg.obj;
                    advertSendPhotoVos = temp;
                    updatePhotoLayout(temp);
                    break;
                case SELECT_ONE_PHOTO_SHOW:
                    // Stores the local file path as the thumbnail and shows it through a file URI;
                    // this case then falls into default.
                    thumbnail = (String) msg.obj;
                    imageloader.displayImage("file://" + thumbnail, iv_ad_pic, options);
                default:
                    break;
            }
        }
    };
    private String productId = "";
    private ArrayList<AdvertSendPhotoVo> photolist = new ArrayList<>();
    private ArrayList<String> time = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_issue);
        // Order matters: the views and image loader must exist before getData writes the draft
        // into them.
        initHeader();
        initContext();
        getData();
        from = getIntent().getStringExtra("from");
        productId = getIntent().getStringExtra("productId");
        // Only EDIT mode fetches the detail; the reply arrives as GET_DETAIL_SUCCESS or
        // GET_DETAIL_FAIELD.
        if ("EDIT".equals(from)) {
            ProgressDialogUtil.showLoading(this);
            MarketModule.getInstance().getProductDetail(handler, productId);
        }


    }

    /**
     * Restores the last saved draft into the form; each key missing from the preferences defaults
     * to an empty string.
     */
    private void getData() {
        SharedPreferences sharedPref = PrivaVo.getInstance().getSharedPreferences("TRADEISSUE",
                PrivaVo.getInstance().MODE_PRIVATE);
        send_commondity_name.setText(sharedPref.getString("product_title", ""));
        productContent = sharedPref.getString("product_desc", "");
        tv_product_desc.setText(productContent);
        send_comm_purchase_num.setText(sharedPref.getString("product_num", ""));
        price = sharedPref.getString("product_price", "");
        prefPrice = sharedPref.getString("product_pre_price", "");
        groupPri = sharedPref.getString("product_group_price", "");
        groupNum = sharedPref.getString("product_group_num", "");
        et_ship_address.setText(sharedPref.getString("product_ship_address", ""));
        imageloader.displayImage("file://" + sharedPref.getString("thumbnail", ""), iv_ad_pic, options);
        // The price summary is only filled when a market price was saved, so an empty tv_jiage
        // makes checkEmpty ask for prices.
        if (!TextUtils.isEmpty(price)){
            tv_jiage.setText("市场价：￥" + price + "\n单购价：￥" + prefPrice + "\n组团价：￥" + groupPri + "\n组团人数：" + groupNum);

        }
        ArrayList<AdvertSendPhotoVo> temps = null;
        String tempJson = sharedPref.getString("photoList", "");
        // If the saved photo list cannot be parsed, the exception is caught, temps stays null and
        // the grid is left as it is.
        try {
            temps = (ArrayList) GSONUtils
                    .parseArrayJson(AdvertSendPhotoVo.class, new JSONArray(tempJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (temps !=null){
            updatePhotoLayout(temps);
        }

    }

    /**
     * Writes the draft under the same keys getData reads; the photo list is taken from photolist
     * and stored as JSON.
     */
    private void save(String title, String product_desc,String product_num,String product_price,String product_prePrice,String product_group_price,String product_group_num,String product_ship_address,String thumbnail) {
        SharedPreferences sharedPref = PrivaVo.getInstance().getSharedPreferences("TRADEISSUE",
                PrivaVo.getInstance().MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("product_title", title);
        editor.putString("product_desc", product_desc);
        editor.putString("product_num", product_num);
        editor.putString("product_price", product_price);
        editor.putString("product_pre_price", product_prePrice);
        editor.putString("product_group_price", product_group_price);
        editor.putString("product_group_num", product_group_num);
        editor.putString("product_ship_address", product_ship_address);
        Gson gson = new Gson();
        String tempJson =  gson.toJson(photolist);
        editor.putString("photoList", tempJson);
        editor.putString("thumbnail", thumbnail);
        // commit writes synchronously, so the draft is on disk before the release or update
        // request is started.
        editor.commit();
    }
    /**
     * 初始化标题栏
     */
    private void initHeader() {
        ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);
        TextViewAction title = new TextViewAction(this);
        title.setActionText(getString(R.string.trade_issue));
        title.setActionTextSize(20.0F);
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));
        // One header padding value is used for the back button: full on the sides, half on top and
        // bottom.
        final int margin = (int) getResources().getDimension(R.dimen.header_view_padding);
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

        TextViewAction titleR = new TextViewAction(this);
        titleR.setActionText(getString(R.string.add_advert_preview));
        titleR.setActionTextColor(getResources().getColor(R.color.title_text_color));
        titleR.setPerformAction(new Action.PerformAction() {
            @Override
            public void performAction(View view) {
                // 进行预览
                if (!checkEmpty()) {
                    // Builds a preview object from the current form without any request; the
                    // freight is fixed at "0", as in the release call.
                    ProductDetailVo productDetailVo = new ProductDetailVo();
                    productDetailVo.setTitle(send_commondity_name.getText().toString());
                    productDetailVo.setPic(thumbnail);
                    productDetailVo.setContent(productContent);
                    // checkEmpty has already rejected an empty quantity, so parseInt only sees
                    // text the user typed.
                    productDetailVo.setNum(Integer.parseInt(send_comm_purchase_num.getText().toString()));
                    productDetailVo.setPrice(price);
                    productDetailVo.setPref_price(prefPrice);
                    productDetailVo.setGroupPrice(groupPri);
                    productDetailVo.setGroupNum(groupNum);
                    productDetailVo.setFreight("0");
                    productDetailVo.setShipAddress(et_ship_address.getText().toString());
                    productDetailVo.setAdvertSendPhotoVos(photolist);
                    Intent intent = new Intent(TradeIssueActivity.this, PreviewActivity.class);
                    intent.putExtra(PRODUCT_DATA, productDetailVo);
                    startActivity(intent);
                }

            }
        });
        actionbar.addActionForRight(titleR);
    }

    /**
     * 校验必填项，有未填项时提示
     *
     * @return 有未填项时返回 true
     */
    private boolean checkEmpty() {
        // Checks run in a fixed order and only the first missing item is reported, e.g. with no
        // thumbnail and no title only the image hint appears.
        boolean isEmpty = false;
        if (TextUtils.isEmpty(thumbnail)) {
            PrivaVo.sendToastMessage(getString(R.string.trade_issue_image_tips));
            isEmpty = true;
        } else if (TextUtils.isEmpty(send_commondity_name.getText().toString())) {
            PrivaVo.sendToastMessage(getString(R.string.trade_issue_title_tips));
            isEmpty = true;
        } else if (TextUtils.isEmpty(tv_product_desc.getText().toString())) {
            PrivaVo.sendToastMessage(getString(R.string.trade_issue_desc_tips));
            isEmpty = true;
        } else if (TextUtils.isEmpty(send_comm_purchase_num.getText().toString())) {
            PrivaVo.sendToastMessage(getString(R.string.trade_issue_num_tips));
            isEmpty = true;
        } else if (TextUtils.isEmpty(tv_jiage.getText().toString())) {
            PrivaVo.sendToastMessage(getString(R.string.trade_issue_price_tips));
            isEmpty = true;
        } else if (TextUtils.isEmpty(et_ship_address.getText().toString())) {
            PrivaVo.sendToastMessage(getString(R.string.trade_issue_ship_place_tips));
            isEmpty = true;
        } else if (photolist.size() == 0) {
            PrivaVo.sendToastMessage(getString(R.string.trade_issue_details_tips));
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * Looks up every view and wires its listener; getData, initData and updatePhotoLayout all rely
     * on these fields being set.
     */
    private void initContext() {
        imageloader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        grid_layout = (RelativeLayout) findViewById(R.id.grid_layout);
        grid_layout.setOnClickListener(this);
        send_comm_photo_layout = (LinearLayout) findViewById(R.id.send_comm_photo_layout);
        //拼购时间
        send_comm_buying_time = (TextView) findViewById(R.id.send_comm_buying_time);
        //商品名称
        send_commondity_name = (EditText) findViewById(R.id.send_commondity_name);
        tv_commondity_name_num = (TextView) findViewById(R.id.tv_commondity_name_num);
        send_commondity_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current title length against 60, e.g. "12/60"; the limit itself is not
                // enforced here.
                tv_commondity_name_num.setText(s.length() + "/60");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //商品原价
        send_comm_original_price = (EditText) findViewById(R.id.send_comm_original_price);
        //拼购价
        send_comm_buying_price = (EditText) findViewById(R.id.send_comm_buying_price);
        //拼购数量
        send_comm_purchase_num = (EditText) findViewById(R.id.send_comm_purchase_num);
        //规格
        send_comm_sku = (EditText) findViewById(R.id.send_comm_sku);
        //发布
        send_commondity = (Button) findViewById(R.id.send_commondity);

        recycler_view_grid.setHasFixedSize(true);
        // Three columns; updatePhotoLayout sizes the grid on the same count of three per row.
        layoutManager = new ABaseGridLayoutManager(this, 3);
        layoutManager.setOrientation(ABaseGridLayoutManager.VERTICAL);
        layoutManager.setOnRecyclerViewScrollListener(recycler_view_grid, new OnRecyclerViewScrollLocationListener() {
            @Override
            public void onTopWhenScrollIdle(RecyclerView recyclerView) {

            }

            @Override
            public void onBottomWhenScrollIdle(RecyclerView recyclerView) {

            }
        });
        recycler_view_grid.setLayoutManager(layoutManager);
        // photolist is handed to the adapter once, and updatePhotoLayout refills it in place, so
        // the adapter sees each change.
        adapter = new SendCommdPhotoAdapter(photolist);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                // 打开选择图片页面
                Intent intent = new Intent(TradeIssueActivity.this, SendCommodPhotoActivity.class);
                // Passes the current photos so the photo screen can edit the list and return it.
                intent.putExtra("SELECT_PHOTO", photolist);
                startActivityForResult(intent, SELECT_PHOTO);
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        recycler_view_grid.setAdapter(adapter);
        send_commondity_add_photo = (RelativeLayout) findViewById(R.id.send_commondity_add_photo);
        send_commondity_add_photo.setOnClickListener(this);
        send_commondity.setOnClickListener(this);
        rl_commodity_describe = (RelativeLayout) findViewById(R.id.rl_commodity_describe);
        rl_price = (RelativeLayout) findViewById(R.id.rl_price);
        rl_commodity_describe.setOnClickListener(this);
        rl_price.setOnClickListener(this);
        iv_commodity_ad = (LinearLayout) findViewById(R.id.iv_commodity_ad);
        iv_commodity_ad.setOnClickListener(this);
        iv_ad_pic = (ImageView) findViewById(R.id.iv_ad_pic);
        et_ship_address = (EditText) findViewById(R.id.et_ship_address);
        tv_jiage = (TextView) findViewById(R.id.tv_jiage);
        tv_product_desc = (TextView) findViewById(R.id.tv_product_desc);
    }

    /**
     * Fills the form from the fetched product detail in edit mode.
     */
    private void initData() {
        send_commondity_name.setText(productDetailVo.getTitle());
        send_comm_original_price.setText("" + productDetailVo.getPrice());
        send_comm_buying_price.setText("" + productDetailVo.getPref_price());
        send_comm_purchase_num.setText("" + productDetailVo.getNum());
        send_comm_sku.setText("" + productDetailVo.getSpec());
        // The rush hour is shown as "0" + hour + ":00:00", e.g. 8 gives "08:00:00"; onClick later
        // reads the hour back from before the first colon.
        send_comm_buying_time.setText("0" + productDetailVo.getRush_time() + ":00:00");
        // the loaded picture, description and prices count for checkEmpty as picked ones do
        thumbnail = productDetailVo.getPic();
        productContent = productDetailVo.getContent();
        tv_product_desc.setText(productContent);
        price = productDetailVo.getPrice();
        prefPrice = productDetailVo.getPref_price();
        // Only the market and single prices exist in the loaded detail, so the summary shows two
        // lines.
        tv_jiage.setText("市场价：￥" + price + "\n单购价：￥" + prefPrice);
    }

    @Override
    public void onClick(View view) {
        // Each tappable area opens a child screen whose result onActivityResult reads by request
        // code.
        switch (view.getId()) {
            case R.id.iv_commodity_ad:
                Intent intent = new Intent(this, SelectPhotoActivity.class);
                startActivityForResult(intent, SELECT_ONE_PHOTO);
                break;
            case R.id.rl_commodity_describe:
                intent = new Intent(this, CommodityDescribeActivity.class);
                startActivityForResult(intent, REQUEST_COMMODITY_DESCRIBE);
                break;
            case R.id.rl_price:
                intent = new Intent(this, CommodityPriceActivity.class);
                startActivityForResult(intent, REQUEST_COMMODITY_PRICE);
                break;
            case R.id.send_commondity_add_photo:
                // Unlike the grid tap, this opens the photo screen without the current list.
                intent = new Intent(this, SendCommodPhotoActivity.class);
                startActivityForResult(intent, SELECT_PHOTO);
                break;
            case R.id.grid_layout:
                intent = new Intent(this, SendCommodPhotoActivity.class);
                intent.putExtra("SELECT_PHOTO", photolist);
                startActivityForResult(intent, SELECT_PHOTO);
                break;
            case R.id.send_commondity:
                // Reads the inputs before validation so the draft is saved with exactly what was
                // checked.
                String send_commondity_name_str = send_commondity_name.getText().toString();
                String send_comm_purchase_num_str = send_comm_purchase_num.getText().toString();
                String freight = "0";
                String et_ship_address_str = et_ship_address.getText().toString();
                // 填写信息
                if (!checkEmpty()) {
                    //点击保存
                    save(send_commondity_name_str,productContent,send_comm_purchase_num_str,price,prefPrice,groupPri,groupNum,et_ship_address_str,thumbnail);
                    // unparsable input is treated as NaN so the hint is shown
                    double originalPrice;
                    try {
                        originalPrice = Double.valueOf(send_comm_original_price.getText().toString());
                    } catch (NumberFormatException e) {
                        originalPrice = Double.NaN;
                    }
                    // The original price must parse even when creating a product, where the value
                    // is not sent.
                    if (Double.isNaN(originalPrice)) {
                        PrivaVo.sendToastMessage(getString(R.string.send_comm_original_price_hint));
                        break;
                    } else {
                        // Repeats the photo check in checkEmpty, so an empty grid never reaches a
                        // request.
                        if (photolist.isEmpty()) {
                            PrivaVo.sendToastMessage("请添加商品图片");
                            break;
                        }
                        // The loading dialog stays up until the handler's reply closes it.
                        ProgressDialogUtil.showLoading(this);
                        // Creating sends the whole form with photolist; editing sends only the
                        // changed fields and uploads photos later.
                        if (!"EDIT".equals(from)) {
                            MarketModule.getInstance().CommodityRelease(handler, thumbnail, send_commondity_name.getText().toString(), productContent, send_comm_purchase_num_str, price, prefPrice, groupPri, groupNum, freight, et_ship_address_str, photolist);
                        } else {
                            double buyingPrice;
                            try {
                                buyingPrice = Double.valueOf(send_comm_buying_price.getText().toString());
                            } catch (NumberFormatException e) {
                                buyingPrice = Double.NaN;
                            }
                            if (Double.isNaN(buyingPrice)) {
                                // The loading dialog was already shown, so it is closed here
                                // before stopping.
                                ProgressDialogUtil.dismiss(this);
                                PrivaVo.sendToastMessage(getString(R.string.send_comm_buying_price_hint));
                                break;
                            }
                            String send_comm_sku_str = send_comm_sku.getText().toString();
                            String buyingTime = send_comm_buying_time.getText().toString();
                            // Takes the hour before the first colon and drops leading zeros, e.g.
                            // "08:00:00" gives "8".
                            String time = "" + Integer.valueOf(buyingTime.split(":")[0]);
                            MarketModule.getInstance().updateProductDetail(handler, productDetailVo.getId(),
                                    send_commondity_name_str,
                                    TimeUtil.getBigDecimal(originalPrice),
                                    TimeUtil.getBigDecimal(buyingPrice),
                                    "" + send_comm_purchase_num_str, send_comm_sku_str, time);
                        }

                    }
                }
                break;
        }
    }


    /**
     * Copies the list into photolist and sizes the grid so all rows show without scrolling; a null
     * list hides the photo section.
     */
    private void updatePhotoLayout(ArrayList<AdvertSendPhotoVo> temp) {
        if (temp != null) {
            // Clears and refills rather than replacing the list, since the adapter holds this same
            // list object.
            photolist.clear();
            photolist.addAll(temp);

            adapter.notifyDataSetChanged();
            recycler_view_grid.setAdapter(adapter);

            // Rows are the photo count rounded up by three, e.g. 4 photos give 3/3+1 = 2 rows and
            // 3 photos give 2/3+1 = 1 row.
            int line = (photolist.size() - 1) / 3 + 1;
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) recycler_view_grid.getLayoutParams();
            int divider = (int) (10 * PrivaVo.dip);
            // Each row is a third of the screen width minus 106 dip plus a divider; with dip 2 and
            // width 1080 that is (868/3+20) = 309, so 2 rows are 309*2+20 = 638 px.
            layout.height = (int) ((PrivaVo.windowWidth - 106 * PrivaVo.dip) / 3 + divider) * line + divider;
            recycler_view_grid.setLayoutParams(layout);
            send_comm_photo_layout.setVisibility(View.VISIBLE);
        } else {
            // Hides the whole photo section when there is no list.
            send_comm_photo_layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo results are checked only for data, not for the result code, and are sent through
        // the handler to refresh the grid.
        if (requestCode == SELECT_PHOTO && null != data) {
            Message msg = new Message();
            msg.what = SELECT_PHOTO_SHOW;
            msg.obj = data.getSerializableExtra("SELECT_PHOTO");
            // Photos removed on the photo screen are kept for deletion when an edit later
            // succeeds.
            deletePhoto = (ArrayList<AdvertSendPhotoVo>) data.getSerializableExtra("DELETE_PHOTO");
            handler.sendMessage(msg);
        }
        // A single chosen photo becomes the thumbnail through SELECT_ONE_PHOTO_SHOW.
        if (requestCode == SELECT_ONE_PHOTO && null != data) {
            Message msg = new Message();
            msg.what = SELECT_ONE_PHOTO_SHOW;
            msg.obj = data.getStringExtra("key_photo_path");
            handler.sendMessage(msg);
        }
        // Accepted only when the description screen returns its own result code.
        if (requestCode == REQUEST_COMMODITY_DESCRIBE && resultCode == RESULT_COMMODITY_DESCRIBE && data != null) {
            productContent = data.getStringExtra("productDesc");
            tv_product_desc.setText(productContent);
        }
        if (requestCode == REQUEST_COMMODITY_PRICE && resultCode == RESULT_COMMODITY_PRICE && data != null) {
            // The four price values replace the stored ones together, and the summary is rebuilt
            // from them.
            ProductDetailVo productDetailVo = (ProductDetailVo) data.getSerializableExtra("productPrice");
            price = productDetailVo.getPrice();
            prefPrice = productDetailVo.getPref_price();
            groupPri = productDetailVo.getGroupPrice();
            groupNum = productDetailVo.getGroupNum();
            tv_jiage.setText("市场价：￥" + price + "\n单购价：￥" + prefPrice + "\n组团价：￥" + groupPri + "\n组团人数：" + groupNum);
        }
    }

    /**
     * 添加图片
     */
    private void addPic() {
        // Does nothing when there are no photos.
        if (adapter.photoList == null || adapter.photoList.isEmpty()) {
            return;
        }
        // Shows the upload dialog, then uploads the photo at updatePosition under the current
        // productId.
        updateDialog = new UpdateDialog(this, handler);
        updateDialog.start();
        MarketModule.getInstance().addCommPic(handler, productId, adapter.photoList.get
                (updatePosition).getPhoto(), adapter.photoList.get(updatePosition).getDesc(), "");
    }

    /**
     * 更新图片
     */
    private void updatePhotoData() {
        // Works on the photo at updatePosition; each reply to this upload brings the handler back
        // here for the next index.
        AdvertSendPhotoVo advertSendPhotoVo = adapter.photoList.get(updatePosition);
        String url = advertSendPhotoVo.getPhoto();
        // A photo with no path sends no request and no message, so the chain stops here.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A photo flagged as from the network whose path starts with the server prefix is deleted
        // by id and then added again.
        if (advertSendPhotoVo.isNet() && url.startsWith(NetworkConstants.PATH)) {
            //原图片 且是网络图片则删除原照片再更新
            MarketModule.getInstance().deleteProductPic(handler, advertSendPhotoVo.getId());
            MarketModule.getInstance().addCommPic(handler, productId, advertSendPhotoVo.getPhoto
                    (), advertSendPhotoVo.getDesc(), "");
        } else if (!advertSendPhotoVo.isNet() && url.startsWith(NetworkConstants.PATH)) {
            //非网络图片则直接上传
            MarketModule.getInstance().addCommPic(handler, productId, advertSendPhotoVo.getPhoto
                    (), advertSendPhotoVo.getDesc(), "");
        } else {
            // Any other photo is skipped by posting the same message a finished upload would,
            // which advances the chain.
            handler.sendEmptyMessage(SEND_COMMODITY_PIC);
        }
    }
}
