/*
 * Collects a withdrawal request for a personally verified account and sends it through UserModule.
 * On start it takes the known balance from the host WithDrawCashActivity and fills the amount
 * field with it. Submit checks the fields in a fixed order and stops at the first problem. It then
 * requires an amount from 200 up to the balance. The reply comes back to the handler, which closes
 * the host on success.
 */
package com.privavo.shop.fragment;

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

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.activity.WithDrawCashActivity;
import com.privavo.shop.mode.UserModule;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.android.volley.VolleyError;

public class PersonalWithDrawFragment extends BaseFragment implements View.OnClickListener {
    //当前控件是个人认证提现控件
    public static final int ADD_WITHDRAW_SUCCESS = 0;
    public static final int ADD_WITHDRAW_FAIELD = 1;


    private EditText account_balance;//账户余额
    private EditText personal_withdraw_name;//个人姓名
    private EditText withdraw_bank;//选择开户银行
    private EditText withdraw_public_user;//银行卡号
    private EditText withdraw_contacts_phone;//联系电话

    private EditText personal_credentials_name;//证件信息 姓名
    private EditText personal_credentials_no;//证件号码
    private EditText personal_bank_type;//银行账户类型

    //已知总余额
    private double balance;
    
    private Button withdraw_submit;//提交申请

    /**
     * The progress dialog is dismissed after either reply that finds the form still shown. A
     * failure reports the error and leaves the form open so it can be submitted again.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the form was left (Back, or the other tab) finds no
            // activity and is dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what){
                case ADD_WITHDRAW_SUCCESS:
                    PrivaVo.sendToastMessage(getString(R.string.confirm_success));
                    getActivity().finish();//关闭当前的页面
                    break;
                case ADD_WITHDRAW_FAIELD:
                    VolleyError volleyError = (VolleyError) msg.obj;
                    checkError(volleyError);
               
                    break;
            }
            ProgressDialogUtil.dismiss(getActivity());
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.personal_withdraw_fragment,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only binds views and copies the balance; no request is made until submit.
        initContext();
    }

    private void initContext(){
        //组件的引用工作
        balance = ((WithDrawCashActivity)getActivity()).balance;
        personal_withdraw_name = (EditText) getView().findViewById(R.id.personal_withdraw_name);
        withdraw_bank = (EditText) getView().findViewById(R.id.withdraw_bank);
        withdraw_public_user = (EditText) getView().findViewById(R.id.withdraw_public_user);
        withdraw_contacts_phone = (EditText) getView().findViewById(R.id.withdraw_contacts_phone);

        withdraw_submit = (Button) getView().findViewById(R.id.withdraw_submit);
        personal_credentials_name = (EditText) getView().findViewById(R.id.personal_credentials_name);
        personal_credentials_no = (EditText) getView().findViewById(R.id.personal_credentials_no);
        personal_bank_type = (EditText) getView().findViewById(R.id.personal_bank_type);
        account_balance = (EditText) getView().findViewById(R.id.account_balance);
        // The amount field starts at the full balance, written as a double. For example, a balance
        // of 500 appears as "500.0".
        account_balance.setText(String.valueOf(balance));
        withdraw_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.withdraw_submit:
                //个人认证提现请求
                String name = personal_withdraw_name.getText().toString();
                String bank = withdraw_bank.getText().toString();
                String bankNum = withdraw_public_user.getText().toString();
                String tel = withdraw_contacts_phone.getText().toString();
                //其余的三个字段
                String credentialsName = personal_credentials_name.getText().toString();
                String credentialsNo = personal_credentials_no.getText().toString();
                String bankType = personal_bank_type.getText().toString();
                //提现金额，为空时按0处理
                String tempBalance;
                // An empty amount becomes 0, which then fails the minimum check below; so does text
                // that is no number, such as a lone ".".
                if(account_balance.getText().toString().equals("")){
                    tempBalance = "0";
                }else {
                    tempBalance = account_balance.getText().toString();
                }
                double accountBalance;
                try {
                    accountBalance = Double.parseDouble(tempBalance);
                } catch (NumberFormatException e) {
                    accountBalance = 0;
                }

                //需要判断每一个参数是否为空
                if(TextUtils.isEmpty(name)){
                    PrivaVo.sendToastMessage(getContext().getString(R.string.personal_withdraw_name_hint));
                }else if(TextUtils.isEmpty(credentialsName)){
                    PrivaVo.sendToastMessage(getContext().getString(R.string.personal_credentials_name_hint));
                }else if(TextUtils.isEmpty(credentialsNo)){
                    PrivaVo.sendToastMessage(getContext().getString(R.string.personal_credentials_no_hint));
                }else if(TextUtils.isEmpty(bankType)){
                    PrivaVo.sendToastMessage(getContext().getString(R.string.personal_bank_type_hint));
                }else if(TextUtils.isEmpty(bank)){
                    PrivaVo.sendToastMessage(getContext().getString(R.string.withdraw_bank_hint));
                }else if(TextUtils.isEmpty(bankNum)){
                    PrivaVo.sendToastMessage(getContext().getString(R.string.personal_user_hint));
                }else if(TextUtils.isEmpty(tel)){
                    PrivaVo.sendToastMessage(getContext().getString(R.string.withdraw_contacts_phone_hint));
                }else if(accountBalance >= 0 && accountBalance < 200){
                    PrivaVo.sendToastMessage(getString(R.string.balance_less));
                }else if(accountBalance > balance){
                    PrivaVo.sendToastMessage(getString(R.string.balance_more));
                }
                else {
                    ProgressDialogUtil.showLoading(getActivity());
                    // The amount is sent as the typed text (tempBalance), not as the parsed
                    // number, so "300.50" goes out unchanged. The dialog is closed by the handler
                    // when the reply arrives.
                    UserModule.getInstance().getPersonalWithDraw(handler,name,bank,bankNum,tel,credentialsName,credentialsNo,bankType,tempBalance);
                }

                break;
        }
    }
}
