/*
 * Shows the personal verification form, with eight required text fields and two ID photos, and
 * submits it through AuthModule. On start it asks AuthModule for saved details, and the handler
 * fills the form from the reply, including photo paths stored on the server. Picked photos reach
 * the same handler as messages with code 1 and go into photopath, which picks never grow beyond
 * two entries. A path starting with NetworkConstants.PATH is a local file; any other path is
 * loaded from the server under NetworkConstants.HTTP_PATH. Submitting checks the fields and photos
 * and uploads only the local photos.
 */
package com.privavo.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.activity.SelectPhotoActivity;
import com.privavo.shop.mode.AuthModule;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.vo.AuthPersonalVo;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PersonalAuthFragment extends BaseFragment implements View.OnClickListener {

    private EditText auth_name_edit;//真实姓名
    private EditText auth_document_type_edit;//证件类型
    private EditText auth_document_num_edit;//证件号码
    private EditText auth_address_edit;
    private EditText auth_document_update_edit;//本地路径
    private ImageView auth_update_item_image;
    private ImageView auth_update_item_image2;
    private LinearLayout auth_update_layout;


    private Button auth_update_buttton;
    private Button auth_submit;

    private EditText auth_contacts_phone2_edit;//手机号码

    private EditText auth_project_edit;//收卡工程
    private EditText auth_company_address_edit;//单位地址
    private EditText auth_service_edit;//服务电话

    /**
     * Holds the last details received; setData reads from it.
     */
    private AuthPersonalVo authPersonalVo;

    /**
     * Holds the ID photo paths in slot order: index 0 feeds the first image view and index 1 the
     * second.
     */
    private ArrayList<String> photopath = new ArrayList<>();
    /**
     * Message codes: AUTH_SUCCESS means submit succeeded, AUTH_FAILED means a request failed,
     * GETAUTH_DETAIL_SUCCESS means saved details were loaded, and 1 means a picked photo path is
     * in msg.obj. The progress dialog is dismissed after each message. A message that arrives after the form was left (Back, or the
     * other tab) finds no activity and is dropped.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(getActivity() == null){
                return;
            }
            switch (msg.what){
                case AuthModule.AUTH_SUCCESS:
                    // Success closes the whole host activity, not only this form.
                    PrivaVo.sendToastMessage(getString(R.string.auth_success));
                    getActivity().finish();
                    break;
                case AuthModule.AUTH_FAILED:
                // Code 4 is treated exactly like AUTH_FAILED: msg.obj is cast to VolleyError and
                // passed to checkError.
                case 4:
                    VolleyError r_err =(VolleyError) msg.obj;
                    checkError(r_err);
                    break;
                case AuthModule.GETAUTH_DETAIL_SUCCESS:
                    Object temp = msg.obj;
                    // Any reply object other than an AuthPersonalVo is ignored, leaving the form
                    // as it is.
                    if(temp instanceof AuthPersonalVo){
                        authPersonalVo = (AuthPersonalVo) temp;
                        setData();
                    }
                    break;
                case 1:
                    //更新照片
                    if(isFirst){
                        //第一次更新照片时候，需要先去除之前的数据
                        isFirst = false;
                        photopath.clear();
                        currPosition = 0;
                        imageLoader.displayImage("drawable://" + R.drawable.send_photo_default,auth_update_item_image, options);
                        imageLoader.displayImage("drawable://" + R.drawable.send_photo_default,auth_update_item_image2, options);
                    }
                    // With fewer than two photos a pick is appended. With two, it replaces the
                    // slot in currPosition, which an image tap has set to 0 or 1.
                    if(photopath.size() < 2){
                        //添加到相应的地址中
                        photopath.add((String) msg.obj);
                    }else {
                        photopath.set(currPosition,(String) msg.obj);
                    }

                    //最后显示图片
                    showPhoto();
                    break;
            }
            //数据请求
            ProgressDialogUtil.dismiss(getActivity());
        }
    };

    //全局设置
    private boolean isFirst = true;//是否是第一次添加图片
    /**
     * The slot a new pick overwrites once two photos exist; image taps set it.
     */
    private int currPosition = 0;//当前更新图片的下标

    //图片加载器
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Images are decoded with an integer sample size, cached in memory and on disk, and rotated
     * according to their EXIF data.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
                                            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                                            .cacheInMemory(true)
                                            .cacheOnDisk(true)
                                            .considerExifParams(true)
                                            .displayer(new SimpleBitmapDisplayer())
                                            .build();

    /**
     * Copies the saved details into the fields and replaces photopath with the saved card
     * pictures. showPhoto then loads those from the server unless a path starts with
     * NetworkConstants.PATH.
     */
    private void setData(){
        auth_name_edit.setText(authPersonalVo.getRealname());
        auth_document_num_edit.setText(authPersonalVo.getCard());
        auth_document_type_edit.setText(authPersonalVo.getCardType());
        auth_address_edit.setText(authPersonalVo.getAddress());
        auth_contacts_phone2_edit.setText(authPersonalVo.getTel());
        auth_project_edit.setText(authPersonalVo.getProject());
        auth_company_address_edit.setText(authPersonalVo.getBusinessAddress());
        auth_service_edit.setText(authPersonalVo.getStationPhone());
        //更新图片
        photopath.clear();
        photopath.addAll(authPersonalVo.getCardpic());
        showPhoto();
    }

    /**
     * Refreshes the add button, the path field and both image views from photopath. Because it
     * touches all of these views, it must run only after initContext has bound them.
     */
    private void showPhoto(){
        //photopath是否需要显示
        if(photopath.size() == 2){
            //隐藏添加按钮
            auth_update_buttton.setVisibility(View.GONE);
        }else {
            //否则显示
            auth_update_buttton.setVisibility(View.VISIBLE);
            // File names are joined with no separator. For example, one photo at dir/a.jpg gives
            // "a.jpg", and no photos give an empty field.
            StringBuilder sb = new StringBuilder();
            for (String str:photopath){
                sb.append((new File(str)).getName());
            }
            auth_document_update_edit.setText(sb.toString());
        }

        //显示选中的照片，暂且显示2张
        if(photopath.size() > 0){
            // A local path is loaded as a file; anything else is treated as server-relative and
            // prefixed with NetworkConstants.HTTP_PATH. A view with no matching entry keeps
            // whatever it already showed.
            if(photopath.get(0).startsWith(NetworkConstants.PATH))
                imageLoader.displayImage("file://" + photopath.get(0), auth_update_item_image, options);
            else
                imageLoader.displayImage(NetworkConstants.HTTP_PATH + photopath.get(0), auth_update_item_image, options);
        }

        if(photopath.size() > 1) {
            if(photopath.get(1).startsWith(NetworkConstants.PATH))
                imageLoader.displayImage("file://" + photopath.get(1), auth_update_item_image2, options);
            else
                imageLoader.displayImage(NetworkConstants.HTTP_PATH + photopath.get(1), auth_update_item_image2, options);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.personal_auth_fragment,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initContext must run first, because the details reply calls setData, which writes to the
        // bound views.
        initContext();

        isFirst = true;
        AuthModule.getInstance().getAuthDetail(handler);
    }

    private void initContext(){
        auth_submit = (Button) getView().findViewById(R.id.auth_submit);
        auth_submit.setOnClickListener(this);
        auth_update_buttton = (Button) getView().findViewById(R.id.auth_update_buttton);
        auth_update_buttton.setOnClickListener(this);

        //相关的编辑框的引用
        auth_name_edit = (EditText) getView().findViewById(R.id.auth_name_edit);
        auth_document_num_edit = (EditText) getView().findViewById(R.id.auth_document_num_edit);
        auth_document_type_edit = (EditText) getView().findViewById(R.id.auth_document_type_edit);
        auth_document_update_edit = (EditText) getView().findViewById(R.id.auth_document_update_edit);
        auth_address_edit = (EditText) getView().findViewById(R.id.auth_address_edit);
        auth_contacts_phone2_edit = (EditText) getView().findViewById(R.id.auth_contacts_phone2_edit);

        auth_project_edit = (EditText) getView().findViewById(R.id.auth_project_edit);
        auth_company_address_edit = (EditText) getView().findViewById(R.id.auth_company_address_edit);
        auth_service_edit = (EditText) getView().findViewById(R.id.auth_service_edit);

        auth_update_layout = (LinearLayout) getView().findViewById(R.id.auth_update_layout);
        auth_update_item_image = (ImageView) getView().findViewById(R.id.auth_update_item_image);
        auth_update_item_image2 = (ImageView) getView().findViewById(R.id.auth_update_item_image2);
        auth_update_item_image.setOnClickListener(this);
        auth_update_item_image2.setOnClickListener(this);

        // With photopath still empty, this shows the add button and empties the path field.
        showPhoto();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Tapping an image picks a replacement for that slot.
            case R.id.auth_update_item_image:
                currPosition = 0;
                reUpdate();
                break;
            case R.id.auth_update_buttton:
                //只有当所选照片小于2，才选择跳转，否则不需要跳转
                if(photopath.size() < 2){
                    currPosition = photopath.size() + 1;
                    reUpdate();
                }
                break;
            case R.id.auth_update_item_image2:
                currPosition = 1;
                reUpdate();
                break;
            case R.id.auth_submit:
                //获取相关的字段
                String auth_name = auth_name_edit.getText().toString();
                String auth_document_num = auth_document_num_edit.getText().toString();
                String auth_document_type = auth_document_type_edit.getText().toString();
                auth_document_update_edit.getText().toString();
                String auth_address = auth_address_edit.getText().toString();
                String auth_contacts_phone2 = auth_contacts_phone2_edit.getText().toString();

                //公司编辑框
                String auth_project = auth_project_edit.getText().toString();
                String auth_company_address = auth_company_address_edit.getText().toString();
                String auth_service = auth_service_edit.getText().toString();

                //文字信息判断是否为空
                if(!TextUtils.isEmpty(auth_name) && !TextUtils.isEmpty(auth_document_num)
                        && !TextUtils.isEmpty(auth_address) && !TextUtils.isEmpty(auth_document_type)
                        && !TextUtils.isEmpty(auth_contacts_phone2) && !TextUtils.isEmpty(auth_project)
                        && !TextUtils.isEmpty(auth_company_address) && !TextUtils.isEmpty(auth_service)){
                    //图片信息是否完善
                    if(photopath.size() < 2){
                        // Fewer than two photos stops the submit here, before the ID number is
                        // checked, so only the first problem is reported.
                        PrivaVo.sendToastMessage("请上传身份证正反面！");
                        return;
                    }

                    //判断各种信息是否完善，以及输入是否正确
                    //证件号码
                    if(auth_document_num.length() != 15 && auth_document_num.length() != 18) {
                        PrivaVo.sendToastMessage(getString(R.string.auth_document_num_message));
                        return;
                    }

                    if(TextUtils.isEmpty(auth_service)){
                        PrivaVo.sendToastMessage(getString(R.string.auth_email_message));
                        return;
                    }

                    //创建hashMap，只上传本地图片
                    HashMap<String, String> fileMap = new HashMap<String, String>();
                    // Only local photos are uploaded, keyed by their slot. For example, with a
                    // server photo in slot 0 and a new pick in slot 1, the map holds only
                    // cardpic[1].
                    for(int i = 0;i<photopath.size();i++){
                        if(photopath.get(i).startsWith(NetworkConstants.PATH))
                            fileMap.put("cardpic[" + i + "]", photopath.get(i));
                    }


                    // The dialog shown here is dismissed by the handler when either reply arrives.
                    ProgressDialogUtil.showLoading(getActivity());
                    AuthModule.getInstance().personalAuth(handler,auth_name,auth_document_num,auth_document_type
                                                        ,auth_address,auth_contacts_phone2
                                                        ,auth_project,auth_company_address,auth_service,fileMap);

                } else {
                    PrivaVo.sendToastMessage(getString(R.string.auth_perfect_message));
                }
                break;
        }
    }

    /**
     * Starts SelectPhotoActivity from the host activity with request code 1. The result therefore
     * goes to the activity's onActivityResult, not to this fragment's.
     */
    private void reUpdate(){
        Intent intent = new Intent(getActivity(), SelectPhotoActivity.class);
        getActivity().startActivityForResult(intent, 1);
    }
}
