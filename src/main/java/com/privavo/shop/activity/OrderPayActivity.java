/*
 * Takes an order id, amount and caller tag from the launching intent, shows the amount, and lets
 * the user choose Alipay or WeChat Pay, with Alipay selected first. Pressing pay asks HomeModule
 * for the payment parameters, and the reply comes back through handler on the UI thread. An Alipay
 * reply starts payNow, which runs the blocking PayTask on a worker thread and posts the result
 * back to the same handler. A WeChat reply fills the shared PayReq in genPayReq and then hands it
 * to the WeChat client in sendPayReq. The activity is held in PrivaVo's finishActivities list from
 * onCreate until onDestroy.
 */
package com.privavo.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.pay.Result;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.util.TextUtil;
import com.privavo.shop.util.TimeUtil;
import com.privavo.shop.vo.WxPayInfo;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Payment screen for one order: the user picks Alipay or WeChat Pay, HomeModule returns the
 * payment parameters through handler, and the matching SDK is launched. The activity stays in
 * PrivaVo's finishActivities from onCreate until onDestroy.
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout order_pay_alipay_layout;
    private RelativeLayout order_pay_wx_layout;
    /**
     * Resource id of the selected payment row, or -1 for none; it is 0 until initContext's first
     * check call replaces it.
     */
    private int mCheckedId;
    private Button order_pay;
    private TextView Need_to_recharge;
    /**
     * Read from the intent with a default of 0.0 and used only to build the amount text.
     */
    private double paybalance;
    /**
     * Written on the UI thread when GETORDERPAY_SUCCESS arrives, then read by the worker thread
     * that payNow starts.
     */
    private String payInfo;
    private String from;
    private String orderId;
    private WxPayInfo wxPayInfo;
    /**
     * These SDK codes share handler with HomeModule's GETORDERPAY codes, so their values must stay
     * distinct from those codes.
     */
    private static final int SDK_PAY_FLAG = 0;
    private static final int SDK_CHECK_FLAG = 1;
    public final static int GET_PAY_SUCCESS = 2;
    public final static int GET_PAY_FAILED = 3;
    /**
     * Created in a field initializer, so it binds to the main thread's looper; messages posted
     * from the pay thread in payNow are therefore handled on the UI thread. GETORDERPAY_SUCCESS
     * carries the Alipay order string, GETORDERPAY_WX_SUCCESS a WxPayInfo, and the two failures a
     * VolleyError.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Every message dismisses the loading dialog first, including the SDK results that
            // arrive after the dialog was already closed.
            ProgressDialogUtil.dismiss(OrderPayActivity.this);
            switch (msg.what) {
                case HomeModule.GETORDERPAY_SUCCESS:
                    payInfo = (String) msg.obj;
                    payNow();
                    break;
                case HomeModule.GETORDERPAY_FAIELD:
                    VolleyError volleyError = (VolleyError) msg.obj;
                    checkError(volleyError);
                    break;
                case HomeModule.GETORDERPAY_WX_SUCCESS:
                    wxPayInfo = (WxPayInfo) msg.obj;
                    // genPayReq must run first because it fills the req that sendPayReq sends.
                    genPayReq();
                    sendPayReq();
                    break;
                case HomeModule.GETORDERPAY_WX_FAIELD:
                    VolleyError error = (VolleyError) msg.obj;
                    checkError(error);
                    break;
                case SDK_PAY_FLAG: {
                    // the trade number is looked up but not used
                    String[] resultList = ((String) msg.obj).split("&");
                    for (String s : resultList) {
                        if (s != null && s.startsWith("out_trade_no=")) {
                            try {
                                // For an entry such as out_trade_no="A1", skipping the prefix and
                                // the closing quote leaves A1; the catch absorbs an index error
                                // when the entry is shorter than that prefix.
                                s.substring("out_trade_no=\"".length(), s.length() - 1);
                            } catch (Exception e) {
                            }
                            break;
                        }
                    }
                    // Result parses the raw string returned by PayTask.pay, and only its
                    // resultStatus is read below.
                    Result payResult = new Result((String) msg.obj);
                    payResult.parseResult();
                    String resultStatus = payResult.resultStatus;
                    // Status 9000 opens the success screen, 8000 shows a pending-confirmation
                    // toast, and 4000 shows the same toast as SDK_CHECK_FLAG; any other status
                    // gives no feedback.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent(OrderPayActivity.this, OrderPaySuccessActicity.class);
                        startActivity(intent);
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(OrderPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            if (TextUtils.equals(resultStatus, "4000")) {
                                PrivaVo.sendToastMessage("请检查是否安装支付宝客户端");
                            }
                        }
                    }
                    break;
                }
                // This code is posted by payNow before the pay call, and pay still runs
                // afterwards, so an SDK_PAY_FLAG message follows it.
                case SDK_CHECK_FLAG: {
                    PrivaVo.sendToastMessage("请检查是否安装支付宝客户端");
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_pay_layout);
        // Paired with the removal in onDestroy so the shared list does not keep a destroyed
        // activity.
        PrivaVo.getInstance().finishActivities.add(this);
        // Created up front because genPayReq writes into req without checking it for null.
        req = new PayReq();
        initHeader();
        initContext();
        // from is compared with "StampsManageActivity" in initData and onClick; a missing extra
        // gives null, which takes the non-stamps branch.
        from = getIntent().getStringExtra("from");
        orderId = getIntent().getStringExtra("orderId");
        paybalance = getIntent().getDoubleExtra("paybalance", 0.0);
        initData();
    }

    protected void onDestroy() {
        super.onDestroy();
        PrivaVo.getInstance().finishActivities.remove(this);
    }

    private void initData() {

        if (TextUtils.equals("StampsManageActivity", from)) {
            // The highlight range ends at length-1, one short of the full text, so it stops at the
            // appended 元; for example "12.50元" passes the range 0 to 5.
            String paybalanceInfo = TimeUtil.getBigDecimal(paybalance) + "元";
            Need_to_recharge.setText(TextUtil.getHighLighText(paybalanceInfo, 0, paybalanceInfo.length() - 1,
                    getResources().getColor(R.color.title_bg)));
        } else {
            String paybalanceInfo = TimeUtil.getBigDecimal(paybalance) + "元";
            Need_to_recharge.setText(TextUtil.getHighLighText(paybalanceInfo, 0, paybalanceInfo.length() - 1,
                    getResources().getColor(R.color.title_bg)));

        }
    }

    private void initContext() {
        order_pay_alipay_layout = (RelativeLayout) findViewById(R.id.order_pay_alipay_layout);
        order_pay_alipay_layout.setOnClickListener(this);
        order_pay_wx_layout = (RelativeLayout) findViewById(R.id.order_pay_wx_layout);
        order_pay_wx_layout.setOnClickListener(this);
        // Alipay is preselected, so pressing pay with no row tapped still follows the Alipay
        // branch.
        check(R.id.order_pay_alipay_layout);
        Need_to_recharge = (TextView) findViewById(R.id.Need_to_recharge);
        order_pay = (Button) findViewById(R.id.order_pay);
        order_pay.setOnClickListener(this);
    }

    private void initHeader() {
        ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);
        TextViewAction title = new TextViewAction(this);
        title.setActionText(getString(R.string.order_pay));
        title.setActionTextSize(20);
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));
        // The margin spaces only the left back action, as half of it vertically and all of it
        // horizontally.
        int margin = (int) getResources().getDimension(R.dimen.header_view_padding);
        actionbar.addActionForMiddle(title);

        TextViewAction titleL = new TextViewAction(this);
        titleL.setDrawableRight(R.drawable.back);
        titleL.setPerformAction(new Action.PerformAction() {
            public void performAction(View view) {
                finish();
            }
        });
        titleL.setMargin(margin, margin / 2, margin, margin / 2);
        actionbar.addActionForLeft(titleL);
    }

    public void check(int id) {
        // The previous row is deselected only when it differs from the new one and is not -1;
        // passing -1 clears the selection without marking anything.
        if (id != mCheckedId && mCheckedId != -1) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != -1) {
            setCheckedStateForView(id, true);
        }
        mCheckedId = id;
    }

    private void setCheckedStateForView(int checkedId, boolean selected) {
        RelativeLayout view = (RelativeLayout) findViewById(checkedId);
        if (view != null) {
            // This requires each payment row to have an ImageView as its third child; that image's
            // selected state shows the check mark.
            ImageView image = (ImageView) view.getChildAt(2);
            if (selected) {
                image.setSelected(true);
            } else {
                image.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_pay_alipay_layout:
                check(R.id.order_pay_alipay_layout);
                break;
            case R.id.order_pay_wx_layout:
                check(R.id.order_pay_wx_layout);
                break;
            case R.id.order_pay:
                // Both payment methods call HomeModule.alipay. The second argument is "2" when
                // opened from StampsManageActivity and "1" otherwise, and the third is "1" for
                // Alipay and "2" for WeChat.
                if (mCheckedId == R.id.order_pay_alipay_layout) {
                    ProgressDialogUtil.showLoading(OrderPayActivity.this);
                    if (TextUtils.equals("StampsManageActivity", from)) {
                        HomeModule.getInstance().alipay(handler, orderId, "2",
                                "1");
                    } else {
                        HomeModule.getInstance().alipay(handler, orderId, "1",
                                "1");
                    }
                } else {
                    // When neither row is selected, no request is sent and no dialog is shown.
                    if (mCheckedId == R.id.order_pay_wx_layout) {
                        ProgressDialogUtil.showLoading(OrderPayActivity.this);
                        if (TextUtils.equals("StampsManageActivity", from)) {
                            HomeModule.getInstance().alipay(handler, orderId, "2",
                                    "2");
                        } else {
                            HomeModule.getInstance().alipay(handler, orderId, "1",
                                    "2");
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    protected void payNow() {
        // PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread, and
        // results reach the UI only as messages to handler.
        Runnable payRunnable = new Runnable() {

            @SuppressWarnings("unused")
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderPayActivity.this);
                // A missing account only posts SDK_CHECK_FLAG; execution continues to the pay call
                // below.
                boolean isExist = alipay.checkAccountIfExist();

                if (!isExist) {
                    Message msg = new Message();
                    msg.what = SDK_CHECK_FLAG;
                    msg.obj = isExist;
                    handler.sendMessage(msg);
                }
                // Uses the payInfo saved by handler before payNow was called; the raw result
                // string is what the SDK_PAY_FLAG case parses.
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * get the sign type we use.
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Shared between genPayReq, which fills it, and sendPayReq, which sends it; each WeChat reply
     * overwrites the same instance.
     */
    PayReq req;

    private void genPayReq() {
        // Every request field is copied from the server's WxPayInfo, and extData is a fixed
        // string.
        req.appId = wxPayInfo.getAppid();
        req.partnerId = wxPayInfo.getPartnerId();
        req.prepayId = wxPayInfo.getPrepayId();
        req.packageValue = wxPayInfo.getPackageValue();

        req.nonceStr = wxPayInfo.getNoncestr();
        req.timeStamp = wxPayInfo.getTimestamp();
        req.extData = "app data";
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        // The signature sent is the one supplied in WxPayInfo.
        req.sign = wxPayInfo.getSign();

    }

    private void sendPayReq() {

        // sendReq only hands the request to the WeChat client. Nothing in this class receives the
        // payment outcome, and the loading dialog was already dismissed when GETORDERPAY_WX_SUCCESS arrived.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, wxPayInfo.getAppid());
        // The app id is registered with the WeChat API before sendReq, using the id from the same
        // WxPayInfo as the request.
        msgApi.registerApp(wxPayInfo.getAppid());
        msgApi.sendReq(req);
    }
}
