/*
 * Wraps each account-related server call. Each method builds a parameter map, picks the Handler
 * what-codes and sends it through NetRequest with a callback that turns the "resultCode" part of a
 * successful reply into the payload. getInstance creates one shared instance lazily. Most calls
 * send the stored login token, read from PrivaVo's uid, so they rely on an earlier login. login
 * itself stores that token and the profile through UserPrivacyModule.
 */
package com.privavo.shop.mode;

import android.os.Handler;

import com.privavo.shop.PrivaVo;
import com.privavo.shop.vo.AdvertDetailsVo;
import com.privavo.shop.vo.RechargeVo;
import com.privavo.shop.vo.UpdateVo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserModule extends VolleyModule {

	/**
	 * These are the what-codes for the SMS and version calls. The other calls use 0 and 1 or 1 and
	 * 2, so a Handler must know which call it made before reading "what".
	 */
	public static final int GET_CODE_FAILED = 513;
	public static final int GET_CODE_SUCCESS = 514;

	public static final int GET_APP_SUCCESS = 515;
	public static final int GET_APP_FAILED = 516;
	public static final int GETSIGNCODE_SUCCESS = 517;
	public static final int GETSIGNCODE_FAIELD = 518;

	private static UserModule instance;

	/**
	 * Creates the instance on first use and returns the same one afterwards.
	 */
	public static UserModule getInstance() {
		if (instance == null) {
			instance = new UserModule();
		}
		return instance;
	}

	private UserModule() {
	}

	public void login(final Handler handler, String mobile, String passwd) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("mobile", mobile);
		jsonRequest.put("passwd", passwd);
		jsonRequest.put("source", "android");
		jsonRequest.put("role", "2");
		String url = "user/login";
		// Success arrives as what 0 with a null payload, because the callback returns null;
		// loginResponse has already run inside the callback by then.
		NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 0, 1);
		netRequest.post(new NetRequest.NetCallBack() {

			@Override
			public Object onSuccess(JSONObject response) throws JSONException {
				loginResponse(response, handler);
				return null;
			}
		});
	}

	/**
	 * Copies the profile fields out of "resultCode" into preferences and into the PrivaVo
	 * singleton.
	 */
	private void loginResponse(final JSONObject response, Handler handler) {
		JSONObject resultCode = response.optJSONObject("resultCode");

		// These defaults stand when "resultCode" is missing, so every field ends up as "" and
		// money as 0.
		String token = "";
		String imgUrl = "";
		String uname = "";
		String mobile = "";
		double money = 0;
		String status = "";
		String tel = "";
		String reason = "";
		String authorityNum = "";
		String stationPhone = "";

		if (resultCode != null) {
			token = resultCode.optString("token");
			imgUrl = resultCode.optString("imgUrl");
			uname = resultCode.optString("uname");
			mobile = resultCode.optString("mobile");
			// org.json's optDouble yields NaN for a missing or non-numeric value, which the check
			// below turns into 0.
			money = resultCode.optDouble("money");
			tel = resultCode.optString("stationPhone");
			status = resultCode.optString("status");
			reason = resultCode.optString("reason");
			authorityNum = resultCode.optString("authorityNum");
			stationPhone = resultCode.optString("stationPhone");
		}

		// save skips empty values, so the "" username and password keep what was stored before.
		// Load then reads everything back and sends GET_USER_CACHE to the handler. That message
		// therefore reaches the handler before the what 0 sent after onSuccess returns.
		UserPrivacyModule module = new UserPrivacyModule(handler);
		module.save("", "", token, imgUrl, mobile, status, tel, reason,
				authorityNum);
		module.Load();
		// The token is kept as uid and later sent as the "token" parameter. A reply with no
		// resultCode sets it to "" here, while the stored UID keeps its old value.
		PrivaVo.getInstance().setUid(token);
		PrivaVo.getInstance().setUname(uname);
		PrivaVo.getInstance().setStationPhone(stationPhone);
		if (Double.isNaN(money)) {
			money = 0;
		}
		PrivaVo.getInstance().setMoney(money);
	}

	public void register(final Handler handler, String uname, String mobile,
			String passwd, String code) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("uname", uname);
		jsonRequest.put("mobile", mobile);
		jsonRequest.put("passwd", passwd);
		jsonRequest.put("code", code);
		String url = "user/register";
		// register, resetPsw2 and authCode report success as 1 and failure as 2, not 0 and 1.
		NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
		netRequest.post(new NetRequest.NetCallBack() {

			@Override
			public Object onSuccess(JSONObject response) throws JSONException {
				return null;
			}
		});
	}

	public void getSignCode(final Handler handler, String mobile) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("mobile", mobile);
		String url = "sms/getsigncode";
		NetRequest netRequest = new NetRequest(handler, url, jsonRequest,
				GETSIGNCODE_SUCCESS, GETSIGNCODE_FAIELD);
		// get moves the map into the query string; the success payload is the "sign" text from
		// "resultCode".
		netRequest.get(new NetRequest.NetCallBack() {

			@Override
			public Object onSuccess(JSONObject response) throws JSONException {
				return response.optJSONObject("resultCode").optString("sign");
			}
		});
	}

	public void getRegisterCode(final Handler handler, String mobile,
			String sign) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("mobile", mobile);
		jsonRequest.put("sign", sign);
		jsonRequest.put("source", "android");
		String url = "sms/sendcode";
		NetRequest netRequest = new NetRequest(handler, url, jsonRequest,
				GET_CODE_SUCCESS, GET_CODE_FAILED);
		netRequest.get(new NetRequest.NetCallBack() {

			@Override
			public Object onSuccess(JSONObject response) throws JSONException {
				return null;
			}
		});
	}

	public void logout(final Handler handler) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		// Only tells the server; the local preferences and PrivaVo fields stay as they are.
		jsonRequest.put("token", PrivaVo.getInstance().getUid());
		String url = "user/logout";
		NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 0, 1);
		netRequest.post(new NetRequest.NetCallBack() {

			@Override
			public Object onSuccess(JSONObject response) throws JSONException {
				return null;
			}
		});
	}

	/**
	 * resetPsw proves identity with the old password, while resetPsw2 below uses an SMS code and
	 * reports success as 1.
	 */
	public void resetPsw(final Handler handler, String mobile,
			String oldpasswd, String password) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("mobile", mobile);
		jsonRequest.put("oldpasswd", oldpasswd);
		jsonRequest.put("password", password);
		String url = "user/alterpassword";
		NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 0, 1);
		netRequest.post(new NetRequest.NetCallBack() {

			@Override
			public Object onSuccess(JSONObject response) throws JSONException {
				return null;
			}
		});
	}

	public void resetPsw2(final Handler handler, String mobile, String code,
			String password) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("mobile", mobile);
		jsonRequest.put("code", code);
		jsonRequest.put("password", password);
		String url = "user/resetpassword";
		NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
		netRequest.post(new NetRequest.NetCallBack() {

			@Override
			public Object onSuccess(JSONObject response) throws JSONException {
				return null;
			}
		});
	}

	public void feedback(final Handler handler, String content, String tel,
			String type, String version) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("token", PrivaVo.getInstance().getUid());
		jsonRequest.put("content", content);
		jsonRequest.put("tel", tel);
		jsonRequest.put("type", type);
		jsonRequest.put("system", "android");
		jsonRequest.put("version", version);
		String url = "legal/feedback/add";
		NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 0, 1);
		netRequest.post(new NetRequest.NetCallBack() {

			@Override
			public Object onSuccess(JSONObject response) throws JSONException {
				return null;
			}
		});

	}

	/**
	 * The success payload is the object JsonUtil.jsonToAdvertDetailsVo builds from the
	 * "resultCode" object.
	 */
	public void getSellerWithDraw(final Handler handler, String name,
			String bank, String bankNum, String bankAddress, String contact,
			String tel, final String money) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("token", PrivaVo.getInstance().getUid());
		jsonRequest.put("name", name);
		jsonRequest.put("bank", bank);
		jsonRequest.put("bankNum", bankNum);
		jsonRequest.put("bankAddress", bankAddress);
		jsonRequest.put("contact", contact);
		jsonRequest.put("tel", tel);
		jsonRequest.put("money", money);
		String url = "trade/account/advance/add";
		NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 0, 1);
		netRequest.post(new NetRequest.NetCallBack() {

			@Override
			public Object onSuccess(JSONObject response) throws JSONException {
				JSONObject resultCode = response.optJSONObject("resultCode");
				AdvertDetailsVo vo = JsonUtil.jsonToAdvertDetailsVo(resultCode);
				return vo;
			}
		});

	}

	public void getPayDetails(final Handler handler) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("token", PrivaVo.getInstance().getUid());
		// This path already holds "?", so get keeps the "&" it adds, giving USER_HOST +
		// "?mod=pay&token=<uid>".
		String url = "?mod=pay";
		NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 0, 1);
		netRequest.get(new NetRequest.NetCallBack() {

			@Override
			public Object onSuccess(JSONObject response) throws JSONException {
				// The payload is the list JsonUtil.jsonToRechargeVo builds from the "resultCode"
				// array.
				JSONArray resultCode = response.optJSONArray("resultCode");
				ArrayList<RechargeVo> rechargeVos = JsonUtil
						.jsonToRechargeVo(resultCode);
				return rechargeVos;
			}
		});

	}

	public void getPersonalWithDraw(final Handler handler, String name,
			String bank, String bankNum, String tel, String credentialsName,
			String credentialsNo, String bankType, String money) {

		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("token", PrivaVo.getInstance().getUid());
		jsonRequest.put("name", name);
		jsonRequest.put("bank", bank);
		jsonRequest.put("bankNum", bankNum);
		jsonRequest.put("tel", tel);
		jsonRequest.put("credentialsName", credentialsName);
		jsonRequest.put("credentialsNo", credentialsNo);
		jsonRequest.put("bankType", bankType);
		jsonRequest.put("money", money);
		String url = "trade/account/personal/add";
		NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 0, 1);
		netRequest.post(new NetRequest.NetCallBack() {

			@Override
			public Object onSuccess(JSONObject response) throws JSONException {
				return null;
			}
		});

	}

	public void checkVersion(Handler handler, String version) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("version", version);
		jsonRequest.put("source", "ANDROID");
		jsonRequest.put("type", "3");
		String url = "base/appversion";
		NetRequest netRequest = new NetRequest(handler, url, jsonRequest,
				GET_APP_SUCCESS, GET_APP_FAILED);
		netRequest.get(new NetRequest.NetCallBack() {

			@Override
			public Object onSuccess(JSONObject response) throws JSONException {
				JSONObject object = response.optJSONObject("resultCode");
				if (object == null) {
					object = new JSONObject(); // no version given: versionCode 0, nothing newer
				}
				UpdateVo updateVo = new UpdateVo();
				// optString gives "" for missing fields, so the UpdateVo never holds null strings.
				updateVo.setPath(object.optString("path"));
				updateVo.setSize(object.optString("size"));
				updateVo.setUpdate(object.optString("update"));
				updateVo.setVersionCode(object.optInt("versionCode"));
				updateVo.setVersionName(object.optString("versionName"));
				updateVo.setUpdate_log(object.optString("update_log"));

				return updateVo;
			}
		});
	}

	public void authCode(final Handler handler, String authCode) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("token", PrivaVo.getInstance().getUid());
		jsonRequest.put("authCode", authCode);
		String url = "user/merchantjoin";
		// Success and failure come back as 1 and 2, matching register.
		NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
		netRequest.post(new NetRequest.NetCallBack() {

			@Override
			public Object onSuccess(JSONObject response) throws JSONException {
				return null;
			}
		});
	}
}
