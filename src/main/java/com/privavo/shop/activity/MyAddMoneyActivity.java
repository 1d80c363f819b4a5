/*
 * Lets the user top up a balance by Alipay or WeChat Pay. It shows the amount passed in the
 * "paybalance" extra and keeps one of three payment rows selected. On the pay button it sends the
 * typed amount to HomeModule.addMoney with this activity's handler. The reply comes back to that
 * handler, which either stores an Alipay order string and runs PayTask on a worker thread, or
 * turns a WxPayInfo into a PayReq and hands it to the WeChat API. Each handled message first
 * dismisses the loading dialog, and the Alipay result string returns through the same handler for
 * its status check.
 */
package com.privavo.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class MyAddMoneyActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout order_pay_yl_layout;
	private RelativeLayout order_pay_alipay_layout;
	private RelativeLayout order_pay_wx_layout;
	private Button order_pay;
	private TextView Need_to_recharge;
	private EditText et_money;
	private String from;
	private double paybalance;
	private String orderId;
	private String payInfo;
	/**
	 * Layout id of the selected payment row; onClick reads it to decide which payment request to
	 * send.
	 */
	private int mCheckedId;
	/**
	 * These codes share one handler with the server replies GETORDERPAY_SUCCESS to
	 * GETORDERPAY_WX_FAIELD, so every code handled below must stay distinct.
	 */
	private static final int SDK_PAY_FLAG = 0;
	private static final int SDK_CHECK_FLAG = 1;
	public static final int GET_PAY_SUCCESS = 2;
	public static final int GET_PAY_FAILED = 3;
	/**
	 * Set from the WeChat reply just before genPayReq and sendPayReq read it, so both must run
	 * after that assignment.
	 */
	private WxPayInfo wxPayInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_add_money_layout);
		// Added to the app-wide finishActivities list here and removed again in onDestroy, so the
		// list does not keep this activity after it is destroyed.
		PrivaVo.getInstance().finishActivities.add(this);
		// Created before any reply can arrive, because genPayReq fills the fields of this one
		// object rather than making a new one.
		req = new PayReq();
		initHeader();
		// Views are looked up here, before initData runs, since initData writes into
		// Need_to_recharge.
		initContext();
		from = getIntent().getStringExtra("from");
		orderId = getIntent().getStringExtra("orderId");
		// Defaults to 0 when the extra is missing, so the label then shows the formatted zero
		// amount.
		paybalance = getIntent().getDoubleExtra("paybalance", 0);
		initData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PrivaVo.getInstance().finishActivities.remove(this);
	}
	private void initData() {
		if (TextUtils.equals("StampsManageActivity",
				from)) {
			// Appends the 元 suffix to the formatted amount and passes 0 and length-1 as the
			// highlight range, which stops before the suffix; if the amount formats as 12.50, the
			// text is "12.50元" (length 6) and the range passed is 0 to 5.
			String paybalance1 = TimeUtil.getBigDecimal(paybalance)+"元";
			Need_to_recharge.setText(TextUtil.getHighLighText(paybalance1, 0, paybalance1.length()-1, getResources().getColor(R.color.title_bg)));
		}else{
			String paybalance1 = TimeUtil.getBigDecimal(paybalance)+"元";
			Need_to_recharge.setText(TextUtil.getHighLighText(paybalance1, 0, paybalance1.length()-1, getResources().getColor(R.color.title_bg)));
		}
	}
	private void initContext() {
		et_money = (EditText)findViewById(R.id.et_money);
		order_pay_alipay_layout = (RelativeLayout) findViewById(R.id.order_pay_alipay_layout);
	    order_pay_alipay_layout.setOnClickListener(this);
		order_pay_wx_layout = (RelativeLayout) findViewById(R.id.order_pay_wx_layout);
		order_pay_wx_layout.setOnClickListener(this);
		// Alipay is selected up front, so pressing pay without touching a row sends the Alipay
		// request.
		check(R.id.order_pay_alipay_layout);
		Need_to_recharge = (TextView) findViewById(R.id.Need_to_recharge);
		order_pay = (Button) findViewById(R.id.order_pay);
		order_pay.setOnClickListener(this);
		order_pay_yl_layout = (RelativeLayout) findViewById(R.id.order_pay_yl_layout);
		order_pay_yl_layout.setOnClickListener(this);
		
	}

	private void initHeader() {
		ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);

		TextViewAction title = new TextViewAction(this);
		title.setActionText(getString(R.string.order_pay));
		title.setActionTextSize(20f);
		title.setActionTextColor(getResources().getColor(
				R.color.title_text_color));
		int margin = (int) getResources().getDimension(
				R.dimen.header_view_padding);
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
	}
	
	/**
	 * Moves the selection. The previous row is cleared unless it has the same id or is -1, the new
	 * row is marked unless id is -1, and then the id is remembered. For example, check(-1) after
	 * Alipay clears the Alipay row and leaves no row selected.
	 */
	public void check(int id) {
		if (id != mCheckedId && mCheckedId != -1) {
			setCheckedStateForView(mCheckedId, false);
		}
		if (id != -1) {
			setCheckedStateForView(id, true);
		}

		mCheckedId = id;
	}
	private void setCheckedStateForView(int checkedId, boolean selected) {
		// Each payment row must hold an ImageView as its third child (index 2), and only that
		// child's selected flag is changed; an id with no view is ignored.
		RelativeLayout view = (RelativeLayout) findViewById(checkedId);
		if (view != null) {
			ImageView button = (ImageView) view
					.getChildAt(2);
			if (selected) {
				button.setSelected(true);
			} else{
				button.setSelected(false);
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
			case R.id.order_pay_yl_layout:
				check(R.id.order_pay_yl_layout);
				break;
			case R.id.order_pay:
				// An empty amount stops here with a toast; otherwise the text is sent exactly as
				// typed.
				if (TextUtils.isEmpty(et_money.getText().toString())) {
					PrivaVo.sendToastMessage("余额不能为空");
				}else{
					if (mCheckedId == R.id.order_pay_alipay_layout) {
						ProgressDialogUtil.showLoading(MyAddMoneyActivity.this);
						// The third argument is the only difference between the Alipay and WeChat
						// requests: "03" for Alipay here, "02" for WeChat below.
						HomeModule.getInstance().addMoney(handler, et_money.getText().toString(), "03");
					}else if (mCheckedId == R.id.order_pay_wx_layout) {
						
						ProgressDialogUtil.showLoading(MyAddMoneyActivity.this);
						HomeModule.getInstance().addMoney(handler, et_money.getText().toString(), "02");
					}else if (mCheckedId == R.id.order_pay_yl_layout) {
						ProgressDialogUtil.showLoading(MyAddMoneyActivity.this);
					}
				}
				
				break;

			default:
				break;
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message closes the loading dialog opened in onClick, including the Alipay
			// result posted from the worker thread.
			ProgressDialogUtil.dismiss(MyAddMoneyActivity.this);
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					String[] result_list = ((String) msg.obj).split("&");
					
					for (String tmp : result_list) {
						if (tmp != null && tmp.startsWith("out_trade_no=")) {
							try{
								tmp.substring("out_trade_no=\"".length(), tmp.length() -1);
							}catch(Exception e){
							}
							break;
						}
					}
					
					
					// Result parses the raw Alipay reply and only resultStatus is read. A status
					// other than the three checked below ends with no message to the user.
					Result resultObj = new Result((String) msg.obj);
					resultObj.parseResult();
					String resultStatus = resultObj.resultStatus;
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						Intent intent = new Intent(MyAddMoneyActivity.this, OrderPaySuccessActicity.class);
						startActivity(intent);
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(MyAddMoneyActivity.this, "支付结果确认中", Toast.LENGTH_SHORT)
									.show();

						} else {
							if (TextUtils.equals(resultStatus, "4000")) {
								PrivaVo.sendToastMessage("请检查是否安装支付宝客户端");
							}
						}
					}
					break;
				}
				case HomeModule.GETORDERPAY_WX_SUCCESS:
					// The WeChat reply carries a WxPayInfo; genPayReq must fill req before
					// sendPayReq hands it to the WeChat client.
					wxPayInfo = (WxPayInfo) msg.obj;
					genPayReq();
					sendPayReq();
					break;
				case HomeModule.GETORDERPAY_WX_FAIELD:
					VolleyError error_wx = (VolleyError) msg.obj;
					checkError(error_wx);
					break;
				case SDK_CHECK_FLAG: {
					PrivaVo.sendToastMessage("请检查是否安装支付宝客户端");
					break;
				}

				// 数据获取成功，生成全局的支付信息
				case HomeModule.GETORDERPAY_SUCCESS:
					// Kept in a field because payNow's runnable reads it later on the worker
					// thread.
					payInfo = (String) msg.obj;
					payNow();
					break;
				// 数据请求失败
				case HomeModule.GETORDERPAY_FAIELD:
					VolleyError error = (VolleyError) msg.obj;
					checkError(error);
					break;
				default:
					break;
			}
		}
	};
	
	protected void payNow() {
		// Runs PayTask off the main thread and posts each outcome back through handler as a
		// message, so toasts and activity starts happen on the main thread.
		final Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(MyAddMoneyActivity.this);
				// When no Alipay account is found, SDK_CHECK_FLAG is posted with the false flag,
				// and the pay call below still runs afterwards.
				boolean isExist = alipay.checkAccountIfExist();
				if (!isExist) {
					Message msg = new Message();
					msg.what = SDK_CHECK_FLAG;
					msg.obj = isExist;
					handler.sendMessage(msg);
				}
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	//微信支付
	PayReq req;
	/**
	 * Copies the server's prepay fields into the shared req, including the signature, so only
	 * extData is set on the device.
	 */
	private void genPayReq() {
		req.appId = wxPayInfo.getAppid();
		req.partnerId = wxPayInfo.getPartnerId();
		req.prepayId = wxPayInfo.getPrepayId();
		req.packageValue = wxPayInfo.getPackageValue();
		req.nonceStr = wxPayInfo.getNoncestr();
		req.timeStamp = wxPayInfo.getTimestamp();
		req.extData = "app data"; // optional
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp)); 
		// the signature comes precomputed from the server
		req.sign = wxPayInfo.getSign();
	}


	private void sendPayReq() {
		// The API object is created and the app id registered each time a payment is sent, using
		// the app id from the same reply as the request.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this,  wxPayInfo.getAppid());
		msgApi.registerApp(wxPayInfo.getAppid());
		msgApi.sendReq(req);
	}
}
