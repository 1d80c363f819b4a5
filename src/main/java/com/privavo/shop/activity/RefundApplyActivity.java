/*
 * Collects a refund application (amount plus four bank and address fields), sends it, and keeps
 * the last entered values in the private "REFUND" preferences. onCreate asks HomeModule for the
 * withdrawable amount and then refills the form from preferences with getData. When
 * EXTRACT_SUCCESS arrives later, the handler overwrites the amount field with the server value.
 * Tapping refund_apply validates the fields, sends the request, and saves the form. The handler
 * ends the screen only on REFUNDAPPLY_SUCCESS.
 */
package com.privavo.shop.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 退款申请
 */
public class RefundApplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These strings are a snapshot of the edit fields taken at tap time, shared by validation, the
     * request and save.
     */
    private String company_money,open_account,open_account_name, bank_num, address;
    private EditText refund_company_money,refund_open_account,refund_open_account_name,refund_bank_num,refund_open_account_address;
    private Button refund_apply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_apply);
        initHeader();
        initContext();
        // The reply to this request fills refund_company_money. getData runs right after it, so
        // the saved amount appears first and is replaced only if the reply arrives and parses.
        HomeModule.getInstance().extractMoney(handler);
        getData();
    }

    private void initContext() {
        refund_company_money= (EditText) findViewById(R.id.refund_company_money);
        refund_open_account= (EditText) findViewById(R.id.refund_open_account);
        refund_open_account_name= (EditText) findViewById(R.id.refund_open_account_name);
        refund_bank_num= (EditText) findViewById(R.id.refund_bank_num);
        refund_open_account_address= (EditText) findViewById(R.id.refund_open_account_address);
        refund_apply= (Button) findViewById(R.id.refund_apply);
        refund_apply.setOnClickListener(this);
    }

    private void initHeader() {
        ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);
        TextViewAction title = new TextViewAction(this);
        title.setActionText(getString(R.string.home_advert_manage));
        title.setActionTextSize(20);
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));
        actionbar.addActionForMiddle(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.refund_apply:
                // All five values are read before any check, so save receives exactly what was
                // validated.
                company_money=refund_company_money.getText().toString();
                open_account=refund_open_account.getText().toString();
                open_account_name=refund_open_account_name.getText().toString();
                bank_num=refund_bank_num.getText().toString();
                address=refund_open_account_address.getText().toString();
                // The checks run in field order, and the first empty one shows its hint and
                // returns. For example, if the amount and bank number are both empty, only the
                // amount hint appears and nothing is sent.
                if(TextUtils.isEmpty(company_money)){
                    PrivaVo.sendToastMessage(getString(R.string.stamps_company_name_hint));
                    return;
                }
                if(TextUtils.isEmpty(open_account)){
                    PrivaVo.sendToastMessage(getString(R.string.stamps_number_hint));
                    return;
                }
                if(TextUtils.isEmpty(open_account_name)){
                    PrivaVo.sendToastMessage(getString(R.string.stamps_open_account_hint));
                    return;
                }
                if(TextUtils.isEmpty(bank_num)){
                    PrivaVo.sendToastMessage(getString(R.string.stamps_open_account_addres_hint));
                    return;
                }
                if(TextUtils.isEmpty(address)){
                    PrivaVo.sendToastMessage(getString(R.string.stamps_receive_address_hint));
                    return;
                }
                // The handler dismisses this dialog on the first reply of any kind.
                ProgressDialogUtil.showLoading(this);
                // Only four values go into the request; company_money is not an argument and is
                // kept only in preferences by save.
                HomeModule.getInstance().unsubscribeApply(handler,open_account,open_account_name,bank_num,address);
                // Saving happens right after sending and does not wait for the result, so the
                // entries persist even if the request fails, and getData restores them next time.
                save(company_money,open_account,open_account_name,bank_num,address);
                break;
        }
    }
    /**
     * Persists the form to the private "REFUND" preferences. commit writes synchronously on the UI
     * thread.
     */
    private void save(String company_name,String open_account,String open_account_name, String bank_num, String address) {
        SharedPreferences sp = PrivaVo.getInstance().getSharedPreferences("REFUND", PrivaVo.getInstance().MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("company_name",company_name);
        editor.putString("open_account", open_account);
        editor.putString("open_account_name", open_account_name);
        editor.putString("bank_num", bank_num);
        editor.putString("address", address);
        editor.commit();
    }
    /**
     * The same file name and keys as save are read back; a missing key gives an empty field.
     */
    private void getData() {
        SharedPreferences sp = PrivaVo.getInstance().getSharedPreferences("REFUND", PrivaVo.getInstance().MODE_PRIVATE);
        refund_company_money.setText(sp.getString("company_name", ""));
        refund_open_account.setText(sp.getString("open_account", ""));
        refund_open_account_name.setText(sp.getString("open_account_name", ""));
        refund_bank_num.setText(sp.getString("bank_num", ""));
        refund_open_account_address.setText(sp.getString("address", ""));
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dismiss runs before the switch for every message, including EXTRACT_SUCCESS,
            // which arrives without this screen having shown a dialog.
            ProgressDialogUtil.dismiss(RefundApplyActivity.this);
            switch (msg.what){
                case REFUNDAPPLY_SUCCESS:
                    PrivaVo.sendToastMessage(getString(R.string.stampsapply_success));
                    // The screen closes only on success; after a failure the form stays filled for
                    // another try.
                    RefundApplyActivity.this.finish();
                    break;
                case REFUNDAPPLY_FAIELD:
                    VolleyError error= (VolleyError) msg.obj;
                    checkError(error);
                    break;
                case EXTRACT_SUCCESS:{
                    try {
                        // msg.obj must be JSON text with a "money" key. A wrong type, bad JSON or
                        // a missing key is caught and printed, and the amount field is left
                        // unchanged.
                        String  money= (String) msg.obj;
                        JSONObject extactMoney=new JSONObject(money);
                        refund_company_money.setText(extactMoney.getString("money"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        }
    };
    /**
     * The module's replies must use these exact codes. EXTRACT_SUCCESS is distinct, so the amount
     * reply is never mistaken for the result of a submission.
     */
    public final static int REFUNDAPPLY_SUCCESS =0;
    public final static int REFUNDAPPLY_FAIELD =1;
    public final static int EXTRACT_SUCCESS =2;
}
