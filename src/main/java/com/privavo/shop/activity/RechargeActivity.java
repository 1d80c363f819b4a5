/*
 * Shows the payment account details fetched from the server and copies single values to the
 * clipboard when tapped. onCreate shows a loading dialog and asks UserModule for the details,
 * passing the handler below. On GET_RECHARGE_SUCCESS the handler appends the received RechargeVo
 * list to rechargeVos and fills the labels through setData. On GET_RECHARGE_FAIELD it hands the
 * VolleyError to checkError. The click handler reads entry 0 or entry 1 of the same list, and each
 * read is guarded by a size check.
 */
package com.privavo.shop.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.mode.UserModule;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.vo.RechargeVo;
import com.android.volley.VolleyError;

import java.util.ArrayList;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * public_use shows the title of entry 0, and the other five show formatted account fields;
     * four of them (all except recharge_user_address) get the click listener that copies a value.
     */
    private TextView public_use_name,public_use,recharge_user,alipay_user_name,recharge_user_address,alipay_user;
    /**
     * Entries are kept in reply order: entry 0 feeds the public_use_* and recharge_user* views,
     * and entry 1 feeds the alipay_* views; the list is only appended to, never cleared.
     */
    private ArrayList<RechargeVo> rechargeVos=new ArrayList<RechargeVo>();
    private ClipboardManager cmb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_layout);
        // The clipboard service is looked up once here and reused for every copy tap.
        cmb = ( ClipboardManager )getSystemService(Context.CLIPBOARD_SERVICE);
        // The handler dismisses this dialog after either reply code, and also after any other
        // code.
        ProgressDialogUtil.showLoading(this);
        UserModule.getInstance().getPayDetails(handler);
        initHeader();
        initContext();
    }

    private void initContext() {
        public_use_name= (TextView) findViewById(R.id.public_use_name);
        public_use= (TextView) findViewById(R.id.public_use);
        recharge_user= (TextView) findViewById(R.id.recharge_user);
        alipay_user_name= (TextView) findViewById(R.id.alipay_user_name);
        recharge_user_address= (TextView) findViewById(R.id.recharge_user_address);
        alipay_user= (TextView) findViewById(R.id.alipay_user);
        public_use_name.setOnClickListener(this);
        recharge_user.setOnClickListener(this);
        alipay_user.setOnClickListener(this);
        alipay_user_name.setOnClickListener(this);
    }
    private void initHeader() {
        ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);
        TextViewAction title = new TextViewAction(this);
        title.setActionText(getString(R.string.recharge));
        title.setActionTextSize(20);
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));
        // The header padding dimension gives the back button full horizontal and half vertical
        // margins, e.g. 16 becomes 16/8/16/8.
        int margin = (int) getResources().getDimension(R.dimen.header_view_padding);
        actionbar.addActionForMiddle(title);
        TextViewAction titleL = new TextViewAction(this);
        titleL.setDrawableRight(R.drawable.back);
        titleL.setPerformAction(new Action.PerformAction() {
            public void performAction(View view) {
                RechargeActivity.this.finish();
            }
        });
        titleL.setMargin(margin, margin / 2, margin, margin / 2);
        actionbar.addActionForLeft(titleL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.public_use_name:
                // This guard makes taps do nothing before the reply arrives or when the list is
                // empty.
                if(rechargeVos.size()>0){
                    String str = rechargeVos.get(0).getAccount();
                    // The same pattern repeats in each case: copy one plain-text string, then
                    // toast it followed by the "copied to clipboard" notice.
                    ClipData myClip = ClipData.newPlainText("text", str);
                    cmb.setPrimaryClip(myClip);
                    PrivaVo.sendToastMessage(str + " 已复制到剪切板");
                }
                break;
            case R.id.recharge_user:
                if(rechargeVos.size()>0){
                    String str = rechargeVos.get(0).getAccount_num();
                    ClipData myClip = ClipData.newPlainText("text", str);
                    cmb.setPrimaryClip(myClip);
                    PrivaVo.sendToastMessage(str + " 已复制到剪切板");
                }
                break;
            case R.id.alipay_user_name:
                // The alipay values need a second entry, so with a single entry only the first two
                // copy targets respond.
                if(rechargeVos.size()>1){
                    String str = rechargeVos.get(1).getAccount();
                    ClipData myClip = ClipData.newPlainText("text", str);
                    cmb.setPrimaryClip(myClip);
                    PrivaVo.sendToastMessage(str + " 已复制到剪切板");
                }
                break;
            case R.id.alipay_user:
                if(rechargeVos.size()>1){
                    String str = rechargeVos.get(1).getAccount_num();
                    ClipData myClip = ClipData.newPlainText("text", str);
                    cmb.setPrimaryClip(myClip);
                    PrivaVo.sendToastMessage(str + " 已复制到剪切板");
                }
                break;
        }
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs on the UI thread and may touch the views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GET_RECHARGE_SUCCESS:
                    ArrayList<RechargeVo> temp= (ArrayList<RechargeVo>) msg.obj;
                    // addAll appends, so a repeated success would add items after the existing
                    // ones, and indexes 0 and 1 would still point at the first reply.
                    rechargeVos.addAll(temp);
                    setData();
                    break;
                case GET_RECHARGE_FAIELD:
                    VolleyError error= (VolleyError) msg.obj;
                    checkError(error);
                    break;
            }
            // The dismiss sits after the switch, so it runs for every msg.what, known or not.
            ProgressDialogUtil.dismiss(RechargeActivity.this);
        }
    };
    /**
     * Labels are filled only when at least two entries exist. With exactly one entry nothing is
     * shown, yet tapping public_use_name or recharge_user still copies that entry's values.
     */
    private void setData() {
        if(rechargeVos.size()>1){
            public_use.setText(rechargeVos.get(0).getTitle());
            public_use_name.setText(getString(R.string.public_use_name2,rechargeVos.get(0).getAccount()));
            recharge_user.setText(getString(R.string.recharge_user2,rechargeVos.get(0).getAccount_num()));
            recharge_user_address.setText(getString(R.string.recharge_user_address2,rechargeVos.get(0).getAddress()));
            alipay_user_name.setText(getString(R.string.alipay_user_name2, rechargeVos.get(1).getAccount()));
            alipay_user.setText(getString(R.string.alipay_user2,rechargeVos.get(1).getAccount_num()));
        }
    }

    /**
     * These codes are compared with msg.what, so the module that posts the replies must send the
     * same values.
     */
    public final static int GET_RECHARGE_SUCCESS=0;
    public final static int GET_RECHARGE_FAIELD=1;
}
