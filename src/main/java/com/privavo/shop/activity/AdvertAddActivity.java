/*
 * Builds and submits the form for creating or editing an advert: a brand, text, up to nine photo
 * rows with captions, optional background music, an optional promotion and the areas that may see
 * it. Without the "EDIT" extra, the form is filled from a draft kept in shared preferences; with
 * it, the advert's details and the full region table are requested, and both replies arrive in
 * either order. Child screens for photos, brand, music, promotion and visible areas return through
 * onActivityResult, and most of those results are passed on through the shared handler. Submitting
 * checks the input, turns the chosen areas into region fields, and sends an add or update request.
 * After an add, it may also add a promotion before opening the order screen.
 */
package com.privavo.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.ui.LineEditText;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.util.GSONUtils;
import com.privavo.shop.util.ImageLoaderUtils;
import com.privavo.shop.vo.AddressVo;
import com.privavo.shop.vo.AdvertDetailsVo;
import com.privavo.shop.vo.AdvertSendPhotoVo;
import com.privavo.shop.vo.BranchManageVo;
import com.privavo.shop.vo.PromotionVo;
import com.privavo.shop.vo.SelectMusicVo;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AdvertAddActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    private LinearLayout advert_pic_layout;
    private EditText add_advert_content;
    private TextView branch_name;
    private TextView tv_bg_music;
    private ScrollView scrollView;
    private TextView tv_select_music;
    private TextView aliwx_search_iv;
    private ImageView advert_music_pic;
    private ImageView advert_activity_pic;
    private TextView advert_activity_set;
    /**
     * Height in pixels of one photo row, measured once from the first inflated row; zero means no
     * row has been measured yet.
     */
    private int height;
    /**
     * Index of the photo row whose picture is being chosen; it links the GET_PHOTO message to the
     * later GET_PHOTO_SUCCESS result.
     */
    private int currPhoto;
    /**
     * The full region table from GET_ALL_ADDR_SUCCESS. recursiveAddress walks it by parent id to
     * find the city and province above a chosen region.
     */
    private ArrayList<AddressVo> allAddress = new ArrayList<AddressVo>();
    /**
     * Row views in screen order. Each index matches the same index in photoVoArrayList, so rows
     * must be added and removed in both lists together.
     */
    private ArrayList<View> advertPicViews = new ArrayList<View>();
    /**
     * Photo and caption data for each row, at the same index as its view in advertPicViews; it is
     * sent with the request and saved in the draft.
     */
    public ArrayList<AdvertSendPhotoVo> photoVoArrayList = new ArrayList<AdvertSendPhotoVo>();

    /**
     * These numbers serve both as request codes for child activities and as message codes for the
     * handler, so each must be unique across both uses.
     */
    private static final int GET_PHOTO_SUCCESS = 0x501;
    public static final int GET_PHOTO = 0x500;
    public static final int GET_PROMOTION = 0x502;
    public static final int ADVERT_ADD_SUCCESS = 0x503;
    public static final int FAILED = 0x504;
    public static final int GET_BRANCH = 0x505;
    public static final int GET_BGMUSIC = 0x506;
    public static final int GET_ADVERT_DET_SUC = 0x507;
    public static final int UPDATE_ADVERT_SUCCESS = 0x508;
    public static final int ADD_GOLD_AGG_SUCCESS = 0x509;
    public static final int ADD_GOLD_AGG_FAIL = 0x50a;
    /**
     * Request code for the visible-area screen. Its result is handed on as SELECT_ADDRESS_VISIBLE
     * or SELECT_DISTRICT_VISIBLE, depending on which extra comes back.
     */
    private static final int SELECT_VISIBLE = 10;
    private static final int SELECT_ADDRESS_VISIBLE = 24;
    private static final int SELECT_DISTRICT_VISIBLE = 25;

    /**
     * 选择的品牌
     */
    private BranchManageVo branchManageVo;
    /**
     * 选择的音乐
     */
    private SelectMusicVo bgMusic;
    /**
     * 如果是编辑广告，给这些字段赋值
     */
    private AdvertDetailsVo advertDetailsVo;

    /**
     * Promotion settings, read from the "PROMOTION" preferences or from the edited advert's
     * details and sent with addPromotion when the promotion switch is on.
     */
    private PromotionVo promotionVo;
    /**
     * First usable location fix, or null until one arrives. upLoadAddress reads it, and onRestart
     * uses it to decide whether to start locating again.
     */
    private AMapLocation myLocation;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    private TextView rv_advert_location;


    /**
     * Set from the intent's "from" extra in initContext, which may leave it null; every check
     * calls "EDIT".equals(from), so null simply means add mode.
     */
    private String from = "";
    /**
     * Both switch flags are inverted: true means the switch is off, and false means music or a
     * promotion is in use.
     */
    private boolean isSelectMusic = true;
    private boolean isSetActivity = true;


    /**
     * 定位区域数据
     */
    private String regionid;
    /**
     * The region fields below are filled by upLoadAddress or upLoadDistrict just before a request
     * is sent, and are passed to advertAdd or advertUpdate.
     */
    private String name;
    private String radius;
    private double longitude;
    private double latitude;
    private String adid;

    /**
     * "1" means visibility by picked regions and "2" means by a located district. It decides which
     * upLoad method builds the region fields.
     */
    private String subType;
    /**
     * Areas chosen for "who can see". addAdvert refuses to submit while this list is empty.
     */
    private ArrayList<AddressVo> addresslist = new ArrayList<AddressVo>();
    /**
     * Advert id used when ordering. In edit mode it starts as adid; after an add, it becomes the
     * id returned in ADVERT_ADD_SUCCESS.
     */
    private String aid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advert_add_layout);
        // initContext must run before getData and getPromotionData, because both write into the
        // views it looks up, and it also sets from.
        initHeader();
        initContext();
        // In edit mode the draft is skipped, because the fields come from the server details in
        // GET_ADVERT_DET_SUC.
        if (!"EDIT".equals(from)) getData();// 获取本地保存的广告数据
        // This runs in edit mode as well. Later details replace promotionVo, and setEditData sets
        // the switch again from them.
        getPromotionData();// 获取本地保存的活动促销数据
        initLoaction();
        // Updates keep arriving every two seconds until the handler's location case stops the
        // client after the first fix.
        if (mLocationClient != null) {
            PrivaVo.sendToastMessage("开始定位…");
            mLocationClient.startLocation();
        }
    }

    /**
     * 初始化上下文
     */
    private void initContext() {
        // Looks up the views and sets click listeners. It then picks the mode, so it must finish
        // before any method that touches these fields.
        advert_pic_layout = (LinearLayout)findViewById(R.id.advert_pic_layout);
        add_advert_content = (EditText)findViewById(R.id.add_advert_content);
        branch_name = (TextView)findViewById(R.id.branch_name);
        aliwx_search_iv = (TextView)findViewById(R.id.aliwx_search_iv);
        tv_bg_music = (TextView)findViewById(R.id.tv_bg_music);
        scrollView = (ScrollView)findViewById(R.id.sv_root_layout);//下滑

        // 底部 新增一个图片项
        findViewById(R.id.rv_add).setOnClickListener(this);
        // 背景音乐开关
        findViewById(R.id.advert_music).setOnClickListener(this);
        advert_music_pic = (ImageView)findViewById(R.id.advert_music_pic);
        tv_select_music = (TextView)findViewById(R.id.tv_select_music);
        tv_select_music.setOnClickListener(this);
        // 活动开关
        findViewById(R.id.advert_activity).setOnClickListener(this);
        advert_activity_pic = (ImageView)findViewById(R.id.advert_activity_pic);
        advert_activity_set = (TextView)findViewById(R.id.advert_activity_set);
        advert_activity_set.setOnClickListener(this);
        // 谁可以看 点击后选择可见地点
        findViewById(R.id.rv_who_look_advert).setOnClickListener(this);
        rv_advert_location = (TextView)findViewById(R.id.rv_advert_location);
        // 底部 提交
        findViewById(R.id.add_advert_submit).setOnClickListener(this);
        findViewById(R.id.add_advert_preview).setOnClickListener(this);
        findViewById(R.id.aliwx_search_layout).setOnClickListener(this);

        from = getIntent().getStringExtra("from");
        if ("EDIT".equals(from)) {
            adid = getIntent().getStringExtra("adid");
            aid = adid;
            // Two requests go out together. Their replies reach the handler in either order, which
            // is why checkAddress is called from both setEditData and the GET_ALL_ADDR_SUCCESS
            // case.
            editAdvert();
            HomeModule.getInstance().getAddressAll(handler);
        } else {
            // Add mode starts with one empty photo row. getData reuses this row for the first
            // saved photo instead of adding a second one.
            SetData();
        }
    }

    /**
     * 编辑广告
     */
    private void editAdvert() {
        // The loading dialog stays open until setEditData dismisses it after the details arrive.
        ProgressDialogUtil.showLoading(this);
        HomeModule.getInstance().getAdavertDetail(handler, adid);
    }

    /**
     * 获取本地保存的活动促销数据
     */
    private void getPromotionData() {
        // Reads the saved promotion. A non-empty promotion number turns the promotion switch on
        // and marks it as set.
        SharedPreferences preferences = PrivaVo.getInstance().getSharedPreferences(
            "PROMOTION", Context.MODE_PRIVATE);
        if (promotionVo == null) {
            promotionVo = new PromotionVo();
        }
        promotionVo.setContent(preferences.getString("promotionContent", ""));
        promotionVo.setProNum(preferences.getString("promotionNum", ""));
        // When the stored text is not a JSON array, the JSONException is caught and the null list
        // is replaced below with an empty one, so setProPhotoVos never receives null.
        String tempJson = preferences.getString("photoList", "");
        ArrayList<AdvertSendPhotoVo> temps = null;
        try {
            temps = (ArrayList)GSONUtils.parseArrayJson(AdvertSendPhotoVo.class, new JSONArray(tempJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (temps == null) {
            temps = new ArrayList<AdvertSendPhotoVo>();
        }
        promotionVo.setProPhotoVos(temps);
        if (!TextUtils.isEmpty(promotionVo.getProNum())) {
            isSetActivity = false;
            advert_activity_pic.setBackgroundResource(R.drawable.advert_event_false);
            advert_activity_set.setVisibility(View.VISIBLE);
            advert_activity_set.setText("已设置");
        }
    }

    /**
     * 编辑广告，给这些字段赋值
     */
    private void setEditData() {
        // Fills the form from advertDetailsVo and the brand, music and promotion copied from it.
        // The brand must not be null here, because its title is read without a check.
        aliwx_search_iv.setVisibility(View.GONE);
        branch_name.setText(branchManageVo.getTitle());
        add_advert_content.setText(advertDetailsVo.getContent());
        if (bgMusic != null) {
            tv_bg_music.setText(bgMusic.getName());
            isSelectMusic = false;
            advert_music_pic.setBackgroundResource(R.drawable.advert_event_false);
            tv_select_music.setVisibility(View.VISIBLE);
            tv_bg_music.setVisibility(View.VISIBLE);
        }
        if (promotionVo != null) {
            isSetActivity = false;
            advert_activity_pic.setBackgroundResource(R.drawable.advert_event_false);
            advert_activity_set.setVisibility(View.VISIBLE);
        }
        // Type "1" stores region ids whose names are filled from the region table, while type "2"
        // already carries a ready-made region name to show.
        if ("1".equals(advertDetailsVo.getSubType())) {
            subType = "1";
            checkAddress();// the region table (GET_ALL_ADDR_SUCCESS) may have arrived first
        } else {
            subType = "2";
            // This list is shared with advertDetailsVo rather than copied, so later changes to
            // addresslist also change the details' list.
            addresslist = advertDetailsVo.getAddressVos();
            rv_advert_location.setText(advertDetailsVo.getRegionName());
        }
        // In edit mode no rows exist yet, so each SetData call adds row i at index i, and the
        // photo and caption can then be written to that same index.
        for (int i = 0; i < advertDetailsVo.getAdvertSendPhotoVos().size(); i++) {
            SetData();
            photoVoArrayList.get(i).setPhoto(advertDetailsVo.getAdvertSendPhotoVos().get(i).getPhoto());
            photoVoArrayList.get(i).setDesc(advertDetailsVo.getAdvertSendPhotoVos().get(i).getDesc());
            setPhotoImage(i);
            setDesc(i);
        }
        // Closes the dialog opened by editAdvert.
        ProgressDialogUtil.dismiss(this);
    }

    /**
     * For each address in the details, finds its chain of ancestors in allAddress and sets region,
     * city and district from that chain. For example, district D under city C under province P
     * gives the chain [D, C, P], so region is P, city is C and district is D; a two-step chain [C,
     * P] gives region P and city C. Only the first three entries of a chain are read. When
     * allAddress is still empty, each chain is empty and the address is left unchanged.
     */
    public void checkAddress() {
        for (AddressVo vo : advertDetailsVo.getAddressVos()) {
            ArrayList<AddressVo> tempAddressVo = new ArrayList<AddressVo>();
            // The chain starts with the address itself and then its parents, so index 0 is the
            // most specific level.
            recursiveAddress(vo, tempAddressVo);
            if (tempAddressVo.size() >= 3) {
                vo.setRegion_id(tempAddressVo.get(2).getRegion_id());
                vo.setRegion_name(tempAddressVo.get(2).getRegion_name());
                vo.setCity(tempAddressVo.get(1).getRegion_id());
                vo.setCityName(tempAddressVo.get(1).getRegion_name());
                vo.setDistrict(tempAddressVo.get(0).getRegion_id());
                vo.setDistrictName(tempAddressVo.get(0).getRegion_name());
            } else if (tempAddressVo.size() == 2) {
                vo.setRegion_id(tempAddressVo.get(1).getRegion_id());
                vo.setRegion_name(tempAddressVo.get(1).getRegion_name());
                vo.setCity(tempAddressVo.get(0).getRegion_id());
                vo.setCityName(tempAddressVo.get(0).getRegion_name());
            } else if (tempAddressVo.size() == 1) {
                vo.setRegion_id(tempAddressVo.get(0).getRegion_id());
                vo.setRegion_name(tempAddressVo.get(0).getRegion_name());
            }

        }

        // 根据id查询区域名称
        updateAddressLayout(advertDetailsVo.getAddressVos());

    }

    /**
     * Appends vo's entry from allAddress to temp, then repeats for a probe holding only the parent
     * id. It stops at the first id not found. indexOf compares with AddressVo.equals, so the probe
     * matches only if equals looks at region_id alone.
     */
    public void recursiveAddress(AddressVo vo, ArrayList<AddressVo> temp) {
        int indexOf = allAddress.indexOf(vo);
        if (indexOf != -1) {
            temp.add(allAddress.get(indexOf));
            AddressVo province = new AddressVo();
            province.setRegion_id(allAddress.get(indexOf).getParent_id());
            recursiveAddress(province, temp);
        }
    }

    /**
     * A fresh Intent is built on each click and only filled in by the cases that start an
     * activity.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // 底部 新增一个图片项
            case R.id.rv_add:
                // 最多添加9张图片
                if (advertPicViews.size() < 9) {
                    // Nine is the row limit for adding rows; rows loaded from a draft or from
                    // details do not check it.
                    SetData();
                } else {
                    PrivaVo.sendToastMessage("最多添加9张图片");
                }
                break;
            // 添加品牌
            case R.id.aliwx_search_layout:
                intent.setClass(this, SearchBranchActivity.class);
                intent.putExtra("from", "AdvertAddActivity");
                // The chosen brand comes back through onActivityResult and reaches the handler's
                // GET_BRANCH case.
                startActivityForResult(intent, GET_BRANCH);
                break;
            // 背景音乐开关
            case R.id.advert_music:
                // Flips the music switch. Turning it off hides the picker and the chosen name but
                // keeps bgMusic, so turning it back on shows the earlier choice.
                if (!isSelectMusic) {
                    isSelectMusic = true;
                    advert_music_pic.setBackgroundResource(R.drawable.advert_event_true);
                    tv_select_music.setVisibility(View.GONE);
                    tv_bg_music.setVisibility(View.GONE);
                } else {
                    isSelectMusic = false;
                    advert_music_pic.setBackgroundResource(R.drawable.advert_event_false);
                    tv_select_music.setVisibility(View.VISIBLE);
                    tv_bg_music.setVisibility(View.VISIBLE);
                }
                break;
            // 选择歌曲
            case R.id.tv_select_music:
                // The picker only opens while the music switch is on.
                if (!isSelectMusic) {
                    intent.setClass(this, SelectMusicActivity.class);
                    startActivityForResult(intent, GET_BGMUSIC);
                }
                break;
            // 是否需要活动促销
            case R.id.advert_activity:
                // Flips the promotion switch. Turning it off does not clear promotionVo;
                // ADVERT_ADD_SUCCESS simply skips addPromotion.
                if (!isSetActivity) {
                    isSetActivity = true;
                    advert_activity_pic.setBackgroundResource(R.drawable.advert_event_true);
                    advert_activity_set.setVisibility(View.GONE);
                } else {
                    isSetActivity = false;
                    advert_activity_pic.setBackgroundResource(R.drawable.advert_event_false);
                    advert_activity_set.setVisibility(View.VISIBLE);
                }
                break;
            // 编辑活动
            case R.id.advert_activity_set:
                // The promotion editor only opens while the promotion switch is on.
                if (!isSetActivity) {
                    intent.setClass(this, PromotionActivity.class);
                    startActivityForResult(intent, GET_PROMOTION);
                }
                break;
            // 添加可见地点
            case R.id.rv_who_look_advert:
                intent.setClass(this, AdvertSendVisibleActivity.class);
                // Passes the current selection so the visible-area screen can start from it.
                intent.putExtra("addressList", addresslist);
                startActivityForResult(intent, SELECT_VISIBLE);
                break;
            case R.id.add_advert_preview:
                // Preview checks the trimmed content. The photo rows are passed as they are, empty
                // ones included. getData leaves a brand without id when none was saved.
                if (branchManageVo == null || TextUtils.isEmpty(branchManageVo.getId())) {
                    PrivaVo.sendToastMessage("请添加品牌");
                } else {
                    // Preview uses the trimmed text, while addAdvert checks the untrimmed text, so
                    // text made only of spaces can be submitted but not previewed.
                    String content = add_advert_content.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        PrivaVo.sendToastMessage("请添加广告内容");
                    } else {
                        intent.setClass(this, PreviewAdvertActivity.class);
                        intent.putExtra("branch", branchManageVo);
                        intent.putExtra("content", content);
                        intent.putExtra("photos", photoVoArrayList);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.add_advert_submit:
                // addAdvert shows the loading dialog once the input is valid and the request goes out.
                addAdvert();
                break;
            default:
                break;
        }

    }

    /**
     * 添加图片
     */
    private void SetData() {
        // Appends one empty photo row: the view and a blank AdvertSendPhotoVo are added at the
        // same index, the container grows to fit, and the scroll view moves to the bottom. Any
        // exception is printed and the row is not finished.
        try {
            final View view = View.inflate(this, R.layout.advert_send_photo_item, null);
            advertPicViews.add(view);
            photoVoArrayList.add(new AdvertSendPhotoVo());
            // A row measured with UNSPECIFIED specs gives its natural height. The first row's
            // height is reused for every later row.
            if (height == 0) {
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(w, h);
                height = view.getMeasuredHeight();
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)advert_pic_layout.getLayoutParams();
            // The container height is set explicitly, so for example three rows of 120 px give 360
            // px; removing a row in setViewClick recomputes it the same way.
            lp.height = height * advertPicViews.size();
            advert_pic_layout.setLayoutParams(lp);
            advert_pic_layout.addView(view);

            setViewClick(view);
            // Posting delays the scroll until after the new row is laid out, so the scroll reaches
            // the real bottom.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置图片
     */
    private void setPhotoImage(int position) {
        // Shows the row's photo, or the default image with the delete button hidden when the path
        // is empty.
        View view = advertPicViews.get(position);
        // 删除图片
        ImageView advert_send_image_delete = (ImageView)view.findViewById(R.id.advert_send_image_delete);
        // 图片
        ImageView advert_send_photo_image = (ImageView)view.findViewById(R.id.advert_send_photo_image);
        if (!TextUtils.isEmpty(photoVoArrayList.get(position).getPhoto())) {
            advert_send_image_delete.setVisibility(View.VISIBLE);
            if (photoVoArrayList.get(position).getPhoto().startsWith(NetworkConstants.PATH)) {
                ImageLoader.getInstance().displayImage("file://" + photoVoArrayList.get(position).getPhoto(), advert_send_photo_image,
                    ImageLoaderUtils.createOptions(R.drawable.send_photo_default));
            } else {
                ImageLoader.getInstance().displayImage(NetworkConstants.HTTP_PATH + photoVoArrayList.get(position).getPhoto(),
                    advert_send_photo_image, ImageLoaderUtils.createOptions(R.drawable.send_photo_default));
            }
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.send_photo_default, advert_send_photo_image,
                ImageLoaderUtils.createOptions(R.drawable.send_photo_default));
            advert_send_photo_image.setBackgroundResource(R.drawable.send_photo_default);
            advert_send_image_delete.setVisibility(View.GONE);
        }
    }

    /**
     * 设置描述
     */
    private void setDesc(int position) {
        // Setting the text fires the row's MyTextWatcher, which stores the trimmed text back into
        // the same photo entry.
        LineEditText advert_send_desc = (LineEditText)advertPicViews.get(position).findViewById(R.id.advert_send_desc);
        advert_send_desc.setText(photoVoArrayList.get(position).getDesc());
    }

    /**
     * 设置点击事件和添加监听者
     */
    private void setViewClick(final View view) {

        // Each listener looks up the row's index with indexOf(view) when it runs, because removing
        // earlier rows shifts the indices.
        ImageView advert_send_image_delete = (ImageView)view.findViewById(R.id.advert_send_image_delete);
        ImageView advert_send_photo_image = (ImageView)view.findViewById(R.id.advert_send_photo_image);
        ImageView advert_send_photo_item_delete = (ImageView)view.findViewById(R.id.advert_send_photo_item_delete);
        LineEditText advert_send_desc = (LineEditText)view.findViewById(R.id.advert_send_desc);

        advert_send_photo_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The data entry is removed first, because after advertPicViews.remove(view)
                // indexOf would return -1 for this row.
                photoVoArrayList.remove(advertPicViews.indexOf(view));
                advert_pic_layout.removeView(view);
                advertPicViews.remove(view);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)advert_pic_layout.getLayoutParams();
                lp.height = height * advertPicViews.size();
                advert_pic_layout.setLayoutParams(lp);
            }
        });

        advert_send_photo_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = GET_PHOTO;
                // The index goes through the handler, which stores it in currPhoto before opening
                // the picker.
                msg.arg1 = advertPicViews.indexOf(view);
                handler.sendMessage(msg);
            }
        });

        advert_send_image_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the path makes setPhotoImage show the default image again, and
                // addAdvert will then refuse to submit until this row has a photo.
                editPoto(advertPicViews.indexOf(view), "");
            }
        });

        // One watcher per row keeps that row's caption in photoVoArrayList up to date as it is
        // typed.
        MyTextWatcher textWatcher = new MyTextWatcher(view);
        advert_send_desc.addTextChangedListener(textWatcher);
    }

    /**
     * Runs all result handling on the main thread. It takes messages from this activity (photo,
     * brand, music, visible areas, location) and from the HomeModule requests, which are given
     * this handler.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // GET_PHOTO is sent from a photo click, and GET_PHOTO_SUCCESS from
                // onActivityResult; currPhoto is the state that connects the two.
                case GET_PHOTO:
                    currPhoto = msg.arg1;
                    startActivityForResult(new Intent(AdvertAddActivity.this, SelectPhotoActivity.class), GET_PHOTO_SUCCESS);
                    break;
                case GET_PHOTO_SUCCESS:
                    String url = (String)msg.obj;
                    editPoto(currPhoto, url);
                    break;
                // 添加广告成功 下一步 下单
                case ADVERT_ADD_SUCCESS:
                    // The reply carries the new advert's id, which the promotion request and the
                    // order screen both need.
                    aid = (String)msg.obj;
                    ProgressDialogUtil.dismiss(AdvertAddActivity.this);
                    // 保存广告
                    save(branchManageVo.getId(), branchManageVo.getTitle(), branchManageVo.getMid(), add_advert_content
                        .getText().toString(), bgMusic.getName(), bgMusic.getId(), photoVoArrayList);
                    // With the promotion switch on, ordering waits for ADD_GOLD_AGG_SUCCESS;
                    // otherwise the order screen opens now.
                    if (!isSetActivity) {
                        ProgressDialogUtil.showLoading(AdvertAddActivity.this);
                        HomeModule.getInstance().addPromotion(handler, aid, promotionVo, branchManageVo.getMid());
                    } else {
                        Intent intentOrder = new Intent(AdvertAddActivity.this, ConfirmOrdersActivity.class);
                        intentOrder.putExtra("aid", aid);
                        intentOrder.putExtra("mid", branchManageVo.getMid());
                        startActivity(intentOrder);
                        finish();
                    }

                    break;
                case FAILED:
                    ProgressDialogUtil.dismiss(AdvertAddActivity.this);
                    checkError((VolleyError)msg.obj);
                    break;
                // The brand from onActivityResult; its id and mid are what addAdvert and the order
                // screen use.
                case GET_BRANCH:
                    branchManageVo = (BranchManageVo)msg.obj;
                    aliwx_search_iv.setVisibility(View.GONE);
                    branch_name.setText(branchManageVo.getTitle());
                    break;
                case GET_BGMUSIC:
                    bgMusic = (SelectMusicVo)msg.obj;
                    tv_bg_music.setText(bgMusic.getName());
                    // Clears the picker's label so only the chosen song's name is shown.
                    tv_select_music.setText("");
                    break;
                case GET_ADVERT_DET_SUC:
                    advertDetailsVo = (AdvertDetailsVo)msg.obj;
                    // Brand, music and promotion are copied from the details, and setEditData
                    // reads them; music or promotion may be null when the advert has none.
                    branchManageVo = advertDetailsVo.getBranchManageVo();
                    bgMusic = advertDetailsVo.getSelectMusicVo();
                    promotionVo = advertDetailsVo.getPromotionVo();
                    setEditData();
                    break;
                // 修改广告成功
                case UPDATE_ADVERT_SUCCESS:
                    // Saving also updates the draft used by the next new advert.
                    PrivaVo.sendToastMessage("广告修改成功");
                    if (bgMusic == null) bgMusic = new SelectMusicVo();// an advert without music
                    save(branchManageVo.getId(), branchManageVo.getTitle(), branchManageVo.getMid(), add_advert_content
                        .getText().toString(), bgMusic.getName(), bgMusic.getId(), photoVoArrayList);
                    finish();
                    break;
                // 活动添加成功 下一步 下单
                case ADD_GOLD_AGG_SUCCESS:
                    // The promotion was added, so ordering continues with the advert id saved in
                    // ADVERT_ADD_SUCCESS.
                    ProgressDialogUtil.dismiss(AdvertAddActivity.this);
                    Intent intentOrder = new Intent(AdvertAddActivity.this, ConfirmOrdersActivity.class);
                    intentOrder.putExtra("aid", aid);
                    intentOrder.putExtra("mid", branchManageVo.getMid());
                    startActivity(intentOrder);
                    finish();
                    break;
                case ADD_GOLD_AGG_FAIL:
                    ProgressDialogUtil.dismiss(AdvertAddActivity.this);
                    checkError((VolleyError)msg.obj);
                    break;

                // Picked regions make the type "1"; the district case below makes it "2". Either
                // way, updateAddressLayout replaces addresslist and its label.
                case SELECT_ADDRESS_VISIBLE:
                    ArrayList<AddressVo> tempAddress = (ArrayList<AddressVo>)msg.obj;
                    if (tempAddress != null) {
                        addresslist.clear();
                        subType = "1";
                        updateAddressLayout(tempAddress);
                    }
                    break;
                case SELECT_DISTRICT_VISIBLE:
                    tempAddress = (ArrayList<AddressVo>)msg.obj;
                    if (tempAddress != null) {
                        addresslist.clear();
                        subType = "2";
                        updateAddressLayout(tempAddress);
                    }
                    break;

                // The code that onLocationChanged posts. Only the first fix is kept, because the
                // client is stopped here.
                case 1024:
                    // 高德定位成功回调
                    AMapLocation location = (AMapLocation)msg.obj;
                    mLocationClient.stopLocation();
                    myLocation = location;
                    break;
                case HomeModule.GET_ALL_ADDR_SUCCESS:
                    ArrayList<AddressVo> templist = (ArrayList<AddressVo>)msg.obj;
                    if (templist != null) {
                        // Rows are appended without clearing, so a second reply would add the
                        // table twice.
                        allAddress.addAll(templist);
                    }

                    // When the details came first, their regions are resolved now; when the table
                    // came first, setEditData resolves them instead.
                    if (advertDetailsVo != null) {
                        if ("1".equals(advertDetailsVo.getSubType())) {
                            // 根据商圈筛选
                            if (!advertDetailsVo.getAddressVos().isEmpty()) {
                                checkAddress();
                            }
                        }

                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets the row's photo path and redraws it. The index must be valid, because there is no range
     * check here.
     */
    public void editPoto(int i, String url) {
        photoVoArrayList.get(i).setPhoto(url);
        setPhotoImage(i);
    }

    public void editDesc(int i, String desc) {
        // A watcher for a removed row gets -1 from indexOf, and this check makes it do nothing.
        if (i >= 0 && i < photoVoArrayList.size()) {
            photoVoArrayList.get(i).setDesc(desc);
        }
    }

    /**
     * Stores a row's caption after each change. The row's index is looked up when the text
     * changes, not when the watcher is made.
     */
    public class MyTextWatcher implements TextWatcher {

        View view;

        MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            editDesc(advertPicViews.indexOf(view), editable.toString().trim());
        }

    }

    /**
     * Sets up the action bar with the centred title and a left cancel action that closes the
     * screen.
     */
    private void initHeader() {
        ActionBarView actionbar = (ActionBarView)findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);
        TextViewAction title = new TextViewAction(this);
        title.setActionText("发布中心");
        title.setActionTextSize(20);
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));
        int margin = (int)getResources().getDimension(R.dimen.header_view_padding);
        actionbar.addActionForMiddle(title);
        TextViewAction titleL = new TextViewAction(this);
        titleL.setActionText("取消");
        titleL.setActionTextColor(getResources().getColor(R.color.title_text_color));
        titleL.setPerformAction(new Action.PerformAction() {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        // Half the header padding is used above and below, and the full padding on the sides.
        titleL.setMargin(margin, margin / 2, margin, margin / 2);
        actionbar.addActionForLeft(titleL);
    }

    /**
     * Replaces addresslist with the given areas and shows them as "region city district" joined by
     * commas. For example, an area with region "R1" and city "C1" followed by an area with region
     * "R2" gives "R1 C1 ,R2  ". If a non-empty list yields only spaces, "全国" is shown instead. A
     * null list changes nothing.
     */
    private void updateAddressLayout(ArrayList<AddressVo> tempAddress) {
        if (tempAddress != null) {
            addresslist.clear();
            addresslist.addAll(tempAddress);

            StringBuilder addressText = new StringBuilder();
            for (int i = 0; i < tempAddress.size(); i++) {
                addressText.append(tempAddress.get(i).getRegion_name());
                addressText.append(" ");
                if (!TextUtils.isEmpty(tempAddress.get(i).getCityName())) {
                    addressText.append(tempAddress.get(i).getCityName());
                }
                addressText.append(" ");
                if (!TextUtils.isEmpty(tempAddress.get(i).getDistrictName())) {
                    addressText.append(tempAddress.get(i).getDistrictName());
                }
                if (i != tempAddress.size() - 1) {
                    addressText.append(",");
                }

            }

            if (!tempAddress.isEmpty() && TextUtils.isEmpty(addressText.toString().trim())) {
                addressText.append("全国");
            }

            rv_advert_location.setText(addressText.toString());
        }
    }

    /**
     * Checks the input in order (brand, text, every row's photo, music if the switch is on, at
     * least one area) and shows a toast at the first failure. It then builds the region fields for
     * subType and sends an update in edit mode or an add otherwise.
     */
    private void addAdvert() {
        if (branchManageVo == null || TextUtils.isEmpty(branchManageVo.getId())) {
            PrivaVo.sendToastMessage("请添加品牌");
        } else {
            String storeId = branchManageVo.getId();
            String content = add_advert_content.getText().toString();
            if (TextUtils.isEmpty(content)) {
                PrivaVo.sendToastMessage("请输入广告内容");
            } else {
                // Reports the first empty row by its 1-based number; for example, an empty third
                // row gives "请添加第3张图片".
                for (int i = 0; i < photoVoArrayList.size(); i++) {
                    if (TextUtils.isEmpty(photoVoArrayList.get(i).getPhoto())) {
                        PrivaVo.sendToastMessage("请添加第" + (i + 1) + "张图片");
                        return;
                    }
                }
                String musicId = "";

                // When the music switch is off, musicId stays empty even if bgMusic is set.
                if (!isSelectMusic) {
                    if (bgMusic == null) {
                        PrivaVo.sendToastMessage("请选择音乐");
                        return;
                    }
                    musicId = bgMusic.getId();
                }

                if (addresslist.isEmpty()) {
                    PrivaVo.sendToastMessage("请选择谁可以看");
                    return;
                }

                if ("1".equals(subType)) {
                    upLoadAddress();
                } else {
                    upLoadDistrict();
                }

                // The dialog is closed by the handler's success or failure cases.
                ProgressDialogUtil.showLoading(this);
                if ("EDIT".equals(from)) {
                    HomeModule.getInstance().advertUpdate(handler, adid, subType, content, storeId, branchManageVo.getMid(), regionid, name, radius,
                        longitude, latitude, musicId, photoVoArrayList);
                } else {
                    HomeModule.getInstance().advertAdd(handler, subType, content, storeId, branchManageVo.getMid(), regionid, name, radius,
                        longitude, latitude, musicId, photoVoArrayList);
                }
            }
        }
    }

    /**
     * Joins the most specific id of each area into regionid: district first, then city, then
     * region_id. For example, an area with region 10, city 101 and district 1011 contributes 1011,
     * so two areas could give "1011,202". If the first area has no id, or any later area has none,
     * regionid becomes "3418" instead. radius is cleared.
     */
    private void upLoadAddress() {
        regionid = "";
        if (!addresslist.isEmpty()) {
            if (!TextUtils.isEmpty(addresslist.get(0).getRegion_id())) {
                regionid = addresslist.get(0).getRegion_id();
            }

            if (!TextUtils.isEmpty(addresslist.get(0).getCity())) {
                regionid = addresslist.get(0).getCity();
            }

            if (!TextUtils.isEmpty(addresslist.get(0).getDistrict())) {
                regionid = addresslist.get(0).getDistrict();
            }
        }
        if (!TextUtils.isEmpty(regionid)) {
            for (int i = 1; i < addresslist.size(); i++) {
                String tempaddress = "";
                if (!TextUtils.isEmpty(addresslist.get(i).getRegion_id())) {
                    tempaddress = addresslist.get(i).getRegion_id();
                }

                if (!TextUtils.isEmpty(addresslist.get(i).getCity())) {
                    tempaddress = addresslist.get(i).getCity();
                }

                if (!TextUtils.isEmpty(addresslist.get(i).getDistrict())) {
                    tempaddress = addresslist.get(i).getDistrict();
                }

                if (TextUtils.isEmpty(tempaddress)) {
                    regionid = "3418";
                    break;
                }
                regionid = regionid + "," + tempaddress;
            }
        } else {
            regionid = "3418";
        }
        // 定位尚未返回时不使用定位数据
        if (myLocation != null) {
            // Without a fix, longitude, latitude and name keep whatever they held before, which is
            // 0.0, 0.0 and null until one is set.
            longitude = myLocation.getLongitude();
            latitude = myLocation.getLatitude();
            name = myLocation.getAddress();
        }
        radius = "";

    }

    // 需要上传区域
    private void upLoadDistrict() {
        // Uses only the first area's centre, name and radius, with an empty regionid. addAdvert
        // has already made sure the list is not empty.
        regionid = "";
        latitude = addresslist.get(0).getLatitude();
        longitude = addresslist.get(0).getLongitude();
        name = addresslist.get(0).getRegion_name();
        radius = addresslist.get(0).getRadius();
    }

    /**
     * 初始化高德定位
     */
    private void initLoaction() {
        // Sets up high-accuracy, repeating location with an address in each fix, a 2000 ms
        // interval and mock locations disabled; onCreate starts it.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // onLocationChanged drops any fix without an address, so addresses must be requested here
        // for a fix to be used.
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000L);
        mLocationClient.setLocationOption(mLocationOption);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Only error-free fixes with an address are passed on. Posting to the handler moves the
        // work onto the main thread.
        if (location != null && location.getErrorCode() == 0 && location.getAddress() != null) {
            Message msg = Message.obtain();
            msg.what = 1024;
            msg.obj = location;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Updates also stop when the screen is hidden. onRestart starts them again while no fix
        // has arrived.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Locating starts again only while no fix has been kept.
        if (mLocationClient != null && myLocation == null) {
            mLocationClient.startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            // Releases the location client; it is not used after this.
            mLocationClient.onDestroy();
        }
    }

    /**
     * 保存广告数据
     */
    private void save(String brandId, String brandName, String mid, String content, String bgMusicName, String bgMusicId, List<AdvertSendPhotoVo> photoVoList) {
        // Writes the draft to the "ADVERT" preferences. commit writes before returning, so the
        // draft is stored before the finish that follows in the handler.
        SharedPreferences preferences = PrivaVo.getInstance().getSharedPreferences(
            "ADVERT", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("brandName", brandName);
        edit.putString("content", content);
        edit.putString("bgMusicId", bgMusicId);
        edit.putString("bgMusicName", bgMusicName);
        edit.putString("brandId", brandId);
        edit.putString("mid", mid);
        Gson gson = new Gson();
        // The photo list is stored as JSON text, which getData parses back with GSONUtils.
        String temp = gson.toJson(photoVoList);
        edit.putString("photoList", temp);
        edit.commit();
    }

    /**
     * 获取本地保存的广告数据
     */
    private void getData() {
        // Restores the draft into the form. It creates an empty brand and music when none exists,
        // so afterwards both are non-null even if nothing was saved.
        SharedPreferences preferences = PrivaVo.getInstance().getSharedPreferences(
            "ADVERT", Context.MODE_PRIVATE);
        if (branchManageVo == null) {
            branchManageVo = new BranchManageVo();
        }
        if (bgMusic == null) {
            bgMusic = new SelectMusicVo();
        }
        branchManageVo.setTitle(preferences.getString("brandName", ""));
        branchManageVo.setId(preferences.getString("brandId", ""));
        branchManageVo.setMid(preferences.getString("mid", ""));
        bgMusic.setId(preferences.getString("bgMusicId", ""));
        bgMusic.setName(preferences.getString("bgMusicName", ""));
        add_advert_content.setText(preferences.getString("content", ""));
        branch_name.setText(branchManageVo.getTitle());
        if (!TextUtils.isEmpty(branch_name.getText().toString())) {
            aliwx_search_iv.setVisibility(View.GONE);
        }
        String tempJson = preferences.getString("photoList", "");
        ArrayList<AdvertSendPhotoVo> temps = new ArrayList<AdvertSendPhotoVo>();
        try {
            // If the stored text is not a JSON array, temps stays the empty list made above.
            temps = (ArrayList)GSONUtils.parseArrayJson(AdvertSendPhotoVo.class, new JSONArray(tempJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (temps.size() != 0) {
            for (int i = 0; i < temps.size(); i++) {
                // Reuses rows that already exist, such as the one initContext added, and only adds
                // rows for further photos.
                if (i >= advertPicViews.size()) SetData();
                currPhoto = i;
                editPoto(i, temps.get(i).getPhoto());
                photoVoArrayList.get(i).setDesc(temps.get(i).getDesc());
                setDesc(i);
            }
        }
        // Music counts as chosen only if both its name and id were saved; then the music switch is
        // turned on.
        if (!TextUtils.isEmpty(bgMusic.getName()) && !TextUtils.isEmpty(bgMusic.getId())) {
            isSelectMusic = false;
            advert_music_pic.setBackgroundResource(R.drawable.advert_event_false);
            tv_select_music.setVisibility(View.VISIBLE);
            tv_bg_music.setVisibility(View.VISIBLE);
            tv_bg_music.setText(bgMusic.getName());
            tv_select_music.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is checked separately. A cancelled child screen may give null data, and null
        // data is skipped.
        if (requestCode == GET_PHOTO_SUCCESS && data != null) {
            Message msg = new Message();
            msg.what = GET_PHOTO_SUCCESS;
            msg.obj = data.getStringExtra("key_photo_path");
            handler.sendMessage(msg);
        }
        // 品牌信息
        if (requestCode == GET_BRANCH && data != null) {
            Message msg = new Message();
            msg.what = GET_BRANCH;
            msg.obj = data.getSerializableExtra("branch");
            handler.sendMessage(msg);
        }
        // 背景音乐
        if (requestCode == GET_BGMUSIC && data != null) {
            Message msg = new Message();
            msg.what = GET_BGMUSIC;
            msg.obj = data.getSerializableExtra("bgMusic");
            handler.sendMessage(msg);
        }
        // 活动促销
        if (requestCode == GET_PROMOTION && data != null) {
            // The promotion is applied directly rather than through the handler. "已设置" is shown
            // only with a promotion number plus either text or at least one photo.
            promotionVo = (PromotionVo)data.getSerializableExtra("promotion");
            if (!TextUtils.isEmpty(promotionVo.getContent()) && !TextUtils.isEmpty(promotionVo.getProNum()) || promotionVo.getProPhotoVos().size() != 0 && !TextUtils.isEmpty(promotionVo.getProNum())) {
                advert_activity_set.setText("已设置");
            }
        }
        // 谁可以看 可见地点
        if (requestCode == SELECT_VISIBLE && data != null) {
            // If both extras come back, both messages are sent in order, and the district message
            // handled second decides the final list and subType.
            if (data.hasExtra("addressList")) {
                Message msg = new Message();
                msg.what = SELECT_ADDRESS_VISIBLE;

                ArrayList<AddressVo> addressVos = (ArrayList<AddressVo>)data.getSerializableExtra("addressList");
                msg.obj = addressVos;
                handler.sendMessage(msg);
            }
            if (data.hasExtra("location")) {
                Message msg = new Message();
                msg.what = SELECT_DISTRICT_VISIBLE;

                ArrayList<AddressVo> addressVos = (ArrayList<AddressVo>)data.getSerializableExtra("location");
                msg.obj = addressVos;
                handler.sendMessage(msg);
            }

        }

    }

    /**
     * Only the default handling runs when the configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

    }
}
