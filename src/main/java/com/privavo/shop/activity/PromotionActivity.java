/*
 * Lets the user edit a promotion made of a text content, a gift count and a list of photo rows,
 * each row holding an image path and a description. Each row's view in advertPicViews and its
 * AdvertSendPhotoVo in photoVoArrayList share one index, so every add or remove must change both
 * lists together. Picking an image runs through the handler: the row index is kept in currPhoto,
 * SelectPhotoActivity is opened, and the path it returns is posted back and written into that row.
 * Leaving by back, cancel or a valid submit packs the non-empty rows into a PromotionVo result and
 * saves a draft to shared preferences, which a later launch without a passed promotion reads back.
 */
package com.privavo.shop.activity;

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
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.ui.LineEditText;
import com.privavo.shop.util.GSONUtils;
import com.privavo.shop.util.ImageLoaderUtils;
import com.privavo.shop.vo.AdvertSendPhotoVo;
import com.privavo.shop.vo.PromotionVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @function 添加商品广告活动
 */
public class PromotionActivity extends BaseActivity implements View.OnClickListener {

    

	 
    // 每条图文item的高度
    private int height = 0;
    /**
     * Message codes for the handler: GET_PHOTO carries the row index in arg1, and
     * GET_PHOTO_SUCCESS carries the picked path in obj.
     */
    public static final int GET_PHOTO = 0;
    private static final int GET_PHOTO_SUCCESS = 1;
    /**
     * Index of the row waiting for a picked photo; it is set before SelectPhotoActivity opens and
     * read when its result arrives, so a second pick started before the first returns overwrites
     * it.
     */
    private int currPhoto;
 // 定义装载每条banner的list
    private LinearLayout promotion_pic_layout;
    private TextView add_activity_content;
    private EditText et_pronum;
    private PromotionVo promotionVo;
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case GET_PHOTO:
                currPhoto = msg.arg1;
                // 去相册
                startActivityForResult(new Intent(PromotionActivity.this, SelectPhotoActivity.class), 1);
                break;
            case GET_PHOTO_SUCCESS:
                String url = (String) msg.obj;
                // The target row comes from currPhoto, not from the message, so the path lands in
                // the row that was tapped.
                editPoto(currPhoto, url);
                break;
            default:
                break;
            }
        };
    };
    /**
     * Row views in display order; a row's position here is also its position in photoVoArrayList.
     */
    private ArrayList<View> advertPicViews = new ArrayList<View>();
    /**
     * Data for every row, empty ones included; preview and the saved draft both receive this full
     * list.
     */
    public ArrayList<AdvertSendPhotoVo> photoVoArrayList = new ArrayList<AdvertSendPhotoVo>();
    /**
     * Filled by onBackPressed with only the rows that have a photo or a description, and sent back
     * as the result's photo list.
     */
    public ArrayList<AdvertSendPhotoVo> photoVoArrayLists = new ArrayList<AdvertSendPhotoVo>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        initHeader();
        initContext();
        // a promotion passed in is shown as it is; only without one the saved draft is restored
        if (getIntent().getSerializableExtra("promotion") == null) {
            getData();
        }
    }

    /**
     * The three empty rows are built before the passed promotion is read, because its photos and
     * descriptions are copied by index into rows that already exist.
     */
    private void initContext() {
        promotion_pic_layout = (LinearLayout) findViewById(R.id.pronotion_pic_layout);
        add_activity_content = (TextView) findViewById(R.id.add_advert_event);
        et_pronum=(EditText) findViewById(R.id.et_pronum);
        findViewById(R.id.add_advert_submit).setOnClickListener(this);
        findViewById(R.id.add_advert_preview).setOnClickListener(this);
        int i = 0;
        for (i = 0; i < 3; i++) {
            SetData();
        }
        promotionVo=(PromotionVo) this.getIntent().getSerializableExtra("promotion");
        if(promotionVo!=null){
        	add_activity_content.setText(promotionVo.getContent());
        	et_pronum.setText(promotionVo.getProNum());
        	for (i = 0; i < promotionVo.getProPhotoVos().size(); i++) {
        		photoVoArrayList.get(i).setPhoto(promotionVo.getProPhotoVos().get(i).getPhoto());
        		photoVoArrayList.get(i).setDesc(promotionVo.getProPhotoVos().get(i).getDesc());
        		setPhotoImage(i);
        		setDesc(i);
        	}
        }else{
        	// Without a passed promotion a blank one is created here, so getData, which onCreate
        	// calls next, has an object to fill.
        	promotionVo= new PromotionVo();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.add_advert_preview:
        	// Preview needs non-empty trimmed content; the photos go over as the full row list,
        	// empty rows included.
        	String content = add_activity_content.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                PrivaVo.sendToastMessage("请添加促销活动内容");
                break;
            }
            Intent intent = new Intent();
            intent.setClass(this, PreviewActivity.class);
            intent.putExtra("content", content);
            intent.putExtra("photos", photoVoArrayList);
            startActivity(intent);
            break;
        case R.id.add_advert_submit:
        	String temp=et_pronum.getText().toString();
        	// An empty count is treated as 0, which then fails the greater-than-zero test and
        	// shows the range toast.
        	if(temp.equals("")){
        		temp="0";
        	}
        	
        	// The length test runs first, so parseInt only sees up to nine digits, whose value
        	// always fits an int; the value must then be 1 to 99999999. Example: "12" passes, "0"
        	// fails the positive test, and "123456789" has nine digits but fails the upper bound.
        	if(temp.length()<10&&Integer.parseInt(temp)>0&&Long.parseLong(temp)<100000000){
        		// A valid submit leaves through onBackPressed, the same path that back and the
        		// header's cancel action take.
        		onBackPressed();
        	}else{
        		 PrivaVo.sendToastMessage("礼品数量在0-99999999之间");
        	}
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
    	// Keeps rows with a photo or a description; rows with neither are left out of the result.
    	for(int i=0;i<photoVoArrayList.size();i++){
    		if(!TextUtils.isEmpty(photoVoArrayList.get(i).getPhoto())||!TextUtils.isEmpty(photoVoArrayList.get(i).getDesc()))
    		{
    			AdvertSendPhotoVo advertSendPhotoVo=new AdvertSendPhotoVo();
    			advertSendPhotoVo=photoVoArrayList.get(i);
    			photoVoArrayLists.add(advertSendPhotoVo);
    		}
    	}
    	Intent lastIntent = new Intent();
    	promotionVo.setContent(add_activity_content.getText().toString().trim());
    	promotionVo.setProPhotoVos(photoVoArrayLists);
    	promotionVo.setProNum(et_pronum.getText().toString().trim());
    	// The draft stores the full row list rather than the filtered one, so restoring by index
    	// puts each description back into the same row.
    	save(add_activity_content.getText().toString().trim(), et_pronum.getText().toString().trim(), photoVoArrayList);
        lastIntent.putExtra("promotion",promotionVo);
        // The caller receives the edited PromotionVo under "promotion" with result code 1282.
        setResult(1282, lastIntent);
        finish();
        super.onBackPressed();
    }
    
    /**
     * Writes the content, the count and the rows as a Gson JSON array into the PROMOTION
     * preferences; commit writes synchronously, before the activity finishes.
     */
    private void save(String content, String num, List<AdvertSendPhotoVo> photoVoList){
    	SharedPreferences sp=PrivaVo.getInstance().getSharedPreferences("PROMOTION", PrivaVo.getInstance().MODE_PRIVATE);
    	SharedPreferences.Editor edit=sp.edit();
    	edit.putString("promotionContent", content);
    	edit.putString("promotionNum", num);
    	Gson gson=new Gson();
    	String temp=gson.toJson(photoVoList);
    	edit.putString("photoList", temp);
    	edit.commit();
    }
    
    /**
     * Reads back the draft written by save into promotionVo and into the screen's widgets.
     */
    private void getData(){
    	SharedPreferences sp=PrivaVo.getInstance().getSharedPreferences("PROMOTION", PrivaVo.getInstance().MODE_PRIVATE);
    	promotionVo.setContent(sp.getString("promotionContent", ""));
    	promotionVo.setProNum(sp.getString("promotionNum",""));
    	String tempJson=sp.getString("photoList", "");
    	ArrayList<AdvertSendPhotoVo> temps =new ArrayList<AdvertSendPhotoVo>();
		try {
			// If the stored string does not parse as a JSON array, the exception is caught and the
			// empty list created above is kept, so no row is restored.
			temps = (ArrayList) GSONUtils.parseArrayJson(AdvertSendPhotoVo.class,new JSONArray(tempJson));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		promotionVo.setProPhotoVos(temps);
		et_pronum.setText(promotionVo.getProNum());
		add_activity_content.setText(promotionVo.getContent());
		for(int i=0;i<temps.size();i++){
			currPhoto=i;
			// editPoto stores the path and redraws the row image; the description is then copied
			// over and shown by setDesc.
			editPoto(i, temps.get(i).getPhoto());
			photoVoArrayList.get(i).setDesc(temps.get(i).getDesc());
			setDesc(i);
		}
    }
    // 往promotion_pic_layout添加布局
    private void SetData() {
        try {
            View view = View.inflate(this, R.layout.advert_send_photo_item, null);
            // 将item加入到promotion_pic_layout中
            advertPicViews.add(view);
            photoVoArrayList.add(new AdvertSendPhotoVo());
            // 测量单条item的高度
            if (height == 0) {
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(w, h);
                height = view.getMeasuredHeight();
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) promotion_pic_layout.getLayoutParams();
            // The container height is set to row count times row height; for example, three rows
            // of 120 px give 360 px.
            lp.height = height * advertPicViews.size();
            promotion_pic_layout.setLayoutParams(lp);
            promotion_pic_layout.addView(view);
            setViewClick(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setPhotoImage(int position) {
        View view = advertPicViews.get(position);
        ImageView advert_send_image_delete = (ImageView) view.findViewById(R.id.advert_send_image_delete);
        ImageView advert_send_photo_image = (ImageView) view.findViewById(R.id.advert_send_photo_image);
        if (!TextUtils.isEmpty(photoVoArrayList.get(position).getPhoto())) {
            advert_send_image_delete.setVisibility(View.VISIBLE);
            if (photoVoArrayList.get(position).getPhoto().startsWith(NetworkConstants.PATH)) {
                ImageLoader.getInstance().displayImage(
                        "file://" + photoVoArrayList.get(position).getPhoto(), advert_send_photo_image,
                        ImageLoaderUtils.createOptions(R.drawable.send_photo_default));
            } else {
                ImageLoader.getInstance().displayImage(
                        NetworkConstants.HTTP_PATH + photoVoArrayList.get(position).getPhoto(), advert_send_photo_image,
                        ImageLoaderUtils.createOptions(R.drawable.send_photo_default));
            }
        } else {
            // An empty photo shows the default image and hides the photo delete icon, which is
            // visible only while a photo is set.
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.send_photo_default, advert_send_photo_image,
                    ImageLoaderUtils.createOptions(R.drawable.send_photo_default));
            advert_send_photo_image.setBackgroundResource(R.drawable.send_photo_default);
            advert_send_image_delete.setVisibility(View.GONE);
        }
    }

    private void setDesc(int position) {
        LineEditText advert_send_desc = (LineEditText) advertPicViews.get(position).findViewById(R.id.advert_send_desc);
        // setText fires the row's TextWatcher, which writes the trimmed text back into this row's
        // data.
        advert_send_desc.setText(photoVoArrayList.get(position).getDesc());
    }

    // 设置控价的点击事件
    private void setViewClick(final View view) {
        ImageView advert_send_image_delete = (ImageView) view.findViewById(R.id.advert_send_image_delete);
        ImageView advert_send_photo_image = (ImageView) view.findViewById(R.id.advert_send_photo_image);
        ImageView advert_send_photo_item_delete = (ImageView) view.findViewById(R.id.advert_send_photo_item_delete);
        LineEditText advert_send_desc = (LineEditText) view.findViewById(R.id.advert_send_desc);
        // 删除整条item
        advert_send_photo_item_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The index is looked up while the view is still in advertPicViews; removing the
                // view first would make indexOf return -1.
                photoVoArrayList.remove(advertPicViews.indexOf(view));
                promotion_pic_layout.removeView(view);
                advertPicViews.remove(view);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) promotion_pic_layout.getLayoutParams();
                // The same height formula is applied again, now with one row fewer.
                lp.height = height * advertPicViews.size();
                promotion_pic_layout.setLayoutParams(lp);

            }
        });
        // 去相册
        advert_send_photo_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = GET_PHOTO;
                // The index is found at tap time, so it stays correct after earlier rows have been
                // removed.
                msg.arg1 = advertPicViews.indexOf(view);
                handler.sendMessage(msg);
            }
        });
        // 删除图片
        advert_send_image_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the path puts the default image back and hides this row's delete icon.
                editPoto(advertPicViews.indexOf(view), "");
            }
        });
        MyTextWatcher textWatcher = new MyTextWatcher(view);
        advert_send_desc.addTextChangedListener(textWatcher);
    }

    /**
     * Stores the path in the row and redraws its image; position must be a current row index.
     */
    public void editPoto(int position, String url) {
        photoVoArrayList.get(position).setPhoto(url);
        setPhotoImage(position);
    }

    public void editDesc(int position, String desc) {
        // indexOf returns -1 for a row that has been removed, so this range check drops late text
        // changes from it.
        if (position >= 0 && position < photoVoArrayList.size()) {
            photoVoArrayList.get(position).setDesc(desc);
        }
    }

    // 初始化header
    private void initHeader() {
        ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);
        // title
        TextViewAction title = new TextViewAction(this);
        title.setActionText(getString(R.string.promotion));
        title.setActionTextSize(20.0f);
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));
        // margin
        final int margin = (int) getResources().getDimension(R.dimen.header_view_padding);
        // The header holds a centred title and a left "取消" action that calls onBackPressed, so
        // cancelling also saves the draft and returns a result.
        actionbar.addActionForMiddle(title);
        // left
        TextViewAction titleL = new TextViewAction(this);
        titleL.setActionText("取消");
        titleL.setActionTextColor(getResources().getColor(R.color.title_text_color));
        titleL.setPerformAction(new Action.PerformAction() {
            @Override
            public void performAction(View view) {
                onBackPressed();
            }
        });
        // The left and right margins use the full header padding and the top and bottom use half
        // of it; a padding of 20 px gives 20, 10, 20, 10.
        titleL.setMargin(margin, margin / 2, margin, margin / 2);
        actionbar.addActionForLeft(titleL);
    }

    // 获取图片回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with data is handled; a result without data leaves the row
        // unchanged.
        if (requestCode == 1 && data != null) {
            Message msg = new Message();
            msg.what = GET_PHOTO_SUCCESS;
            msg.obj = data.getStringExtra("key_photo_path");
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    // 监听控件的变化
    public class MyTextWatcher implements TextWatcher {
        View view;

        MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            // Only the trimmed text is stored; the field itself keeps exactly what was typed.
            editDesc(advertPicViews.indexOf(view), editable.toString().trim());
        }
    }
}
