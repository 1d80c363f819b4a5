/*
 * Records the shipping details of an order. The user picks an express company in
 * ExpressComponyDialog and types a tracking number, and confirm sends the order id, company id and
 * number through MarketModule.updateOrderState. One Handler serves both the dialog and the update
 * request and tells them apart by what: 0 stores the chosen ExpressVo and shows its name, 1
 * reports success and finishes every activity in PrivaVo's finishActivities list, and 2 passes the
 * VolleyError to checkError. The activity adds itself to that list in onCreate and removes itself
 * in onDestroy, so it is among those closed on success.
 */
package com.privavo.shop.shopui.shopactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.activity.BaseActivity;
import com.privavo.shop.mode.MarketModule;
import com.privavo.shop.shopui.Dialog.ExpressComponyDialog;
import com.privavo.shop.vo.ExpressVo;
import com.privavo.shop.vo.ProductOrderVoNew;
import com.android.volley.VolleyError;

public class ExpressActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Intent extra key; the caller supplies the order as a serializable ProductOrderVoNew, which
     * confirm reads for its order id.
     */
    public static final String ORDER_DATA = "ORDER_DATA";
    /**
     * Equal to ExpressComponyDialog.SUCCESS (0), the what that dialog posts with the chosen
     * company.
     */
    public static final int GET_EXPRESS_COMPANY_NAME = 0;
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;

    //选择快递公司
    private RelativeLayout rl_select_express;
    private TextView express_name;
    //获取快递公司
    private ExpressVo expressVo;
    private Button btn_confirm;
    private EditText et_express_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express);
        // Pairs with the removal in onDestroy; without that removal the shared list would keep a
        // reference to this activity after it is destroyed.
        PrivaVo.getInstance().finishActivities.add(this);
        initHeader();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PrivaVo.getInstance().finishActivities.remove(this);
    }

    private void initView() {
        rl_select_express = (RelativeLayout) findViewById(R.id.rl_select_express);
        rl_select_express.setOnClickListener(this);
        express_name = (TextView) findViewById(R.id.express_name);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        et_express_no = (EditText) findViewById(R.id.et_express_no);
        btn_confirm.setOnClickListener(this);
    }

    private void initHeader() {
        ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);

        // 标题
        TextViewAction title = new TextViewAction(this);
        title.setActionText(getString(R.string.express_info));
        title.setActionTextSize(20);
        title.setActionTextColor(getResources().getColor(
                R.color.title_text_color));
        int margin = (int) getResources().getDimension(
                R.dimen.header_view_padding);
        actionbar.addActionForMiddle(title);
        // 返回按钮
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_select_express:
                // A new dialog is built on each tap, and each one requests the company list again.
                ExpressComponyDialog expressCompanyDialog = new ExpressComponyDialog(this, handler);
                expressCompanyDialog.show();
                break;
            case R.id.btn_confirm:
                // In this code express_name is written only when a company arrives from the
                // dialog, so a non-empty name here goes with a set expressVo.
                if (TextUtils.isEmpty(express_name.getText().toString())) {
                    PrivaVo.sendToastMessage(getString(R.string.express_company_tips));
                } else if (TextUtils.isEmpty(et_express_no.getText().toString())) {
                    PrivaVo.sendToastMessage(getString(R.string.express_number_tips));
                } else {
                    // Read on each confirm rather than cached, from the object the caller stored
                    // under ORDER_DATA.
                    ProductOrderVoNew productOrderVoNew = (ProductOrderVoNew) getIntent().getSerializableExtra(ORDER_DATA);
                    // The company id is converted to a String, and the tracking number is sent as
                    // typed, without trimming.
                    MarketModule.getInstance().updateOrderState(handler, productOrderVoNew.getOrderId(),
                            String.valueOf(expressVo.getId()), et_express_no.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * dialog and request messages are handled on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GET_EXPRESS_COMPANY_NAME:
                    expressVo = (ExpressVo) msg.obj;
                    express_name.setText(expressVo.getExpressName());
                    break;
                case SUCCESS:
                    PrivaVo.sendToastMessage(getString(R.string.express_success_tips));
                    //finish所有的页面
                    for (int i = 0; i < PrivaVo.getInstance().finishActivities.size(); i++ ){
                        PrivaVo.getInstance().finishActivities.get(i).finish();
                    }
                    break;
                case FAILED:
                    // checkError is inherited from BaseActivity; this case expects msg.obj to hold
                    // a VolleyError.
                    VolleyError error = (VolleyError) msg.obj;
                    checkError(error);
                    break;

            }
        }
    };
}
