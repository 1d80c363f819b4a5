/*
 * Collects a service-station authorization code and submits it through UserModule. A success
 * message moves to LoginActivity and closes this screen, while a failure only shows a toast.
 * Cancel goes to the login screen without submitting anything.
 */
package com.privavo.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.mode.UserModule;
import com.privavo.shop.mode.intercepter.UserPrivacy;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.util.AppManager;

public class ServiceActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText et_servise_num;
    private Button cancel,Determine;
    private UserPrivacy userPrivacy;

    public static final int DETERMINE_SUCCESS =1;
   public static final int DETERMINE_FAILED =2;
    /**
     * Replies for the submitted code arrive here, and the loading dialog is dismissed first for
     * both success and failure.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressDialogUtil.dismiss(ServiceActivity.this);
            switch (msg.what) {
                case DETERMINE_SUCCESS:
                    PrivaVo.sendToastMessage("注册码提交成功");
                    startActivity(new Intent(ServiceActivity.this,LoginActivity.class));
                    finish();
                    break;
                case DETERMINE_FAILED:
                    PrivaVo.sendToastMessage("注册码提交失败");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        et_servise_num = (EditText)findViewById(R.id.et_servise_num);
        cancel = (Button) findViewById(R.id.cancel);
        Determine = (Button) findViewById(R.id.Determine);
        cancel.setOnClickListener(this);
        Determine.setOnClickListener(this);
        // Adds this screen to AppManager's list of activities.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancel:
                startActivity(new Intent(ServiceActivity.this,LoginActivity.class));
                finish();
                break;
            case R.id.Determine:
                determine();
                break;
        }
    }

    private void determine() {
        String serviceNum = et_servise_num.getText().toString().trim();
        // The text was trimmed, so blank or whitespace-only input is rejected here and no request
        // is sent.
        if(TextUtils.isEmpty(serviceNum)){
            Toast.makeText(this,"请输入服务站授权码",Toast.LENGTH_SHORT).show();
        }else{
           // The loading dialog stays up until the Handler receives a reply.
           ProgressDialogUtil.showLoading(this);
            UserModule.getInstance().authCode(handler,serviceNum);
        }
    }
}
