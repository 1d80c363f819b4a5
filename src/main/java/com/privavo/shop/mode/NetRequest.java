/*
 * Sends form-encoded HTTP calls to the server through the shared Volley request queue and turns
 * each reply into Handler what-codes. A caller builds one instance with a Handler, a path that is
 * appended to USER_HOST, a parameter map and the two what-codes, then calls get, post or upLoad.
 * Every reply is parsed as JSON. A "code" of "100000" runs the NetCallBack and sends its return
 * value with the success code. Any other code goes to sendCodeErrorMessage, unparseable text goes
 * to sendDataFormatErrorMessage, and transport errors go to sendMessage with the failure code.
 */
package com.privavo.shop.mode;

import android.os.Handler;

import com.privavo.shop.PrivaVo;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest extends VolleyModule {

	private String url;
	private Handler handler;

	private HashMap<String, String> jsonRequest;

	/**
	 * What-codes handed to the send helpers; the three-argument constructor leaves them at -1 and
	 * -2.
	 */
	private int success = -1;
	private int faield = -2;

	public NetRequest(Handler handler, String url,
			HashMap<String, String> jsonRequest) {
		this.handler = handler;
		// USER_HOST is read at construction, so the host picked in NetworkConstants fixes every
		// address; the path is concatenated with no separator added.
		this.url = NetworkConstants.USER_HOST + url;
		this.jsonRequest = jsonRequest;
	}

	public NetRequest(Handler handler, String url,
			HashMap<String, String> jsonRequest, int success, int faield) {
		this.handler = handler;
		this.url = NetworkConstants.USER_HOST + url;
		this.jsonRequest = jsonRequest;
		this.success = success;
		this.faield = faield;
	}

	private void request(final NetCallBack callBack, int method) {
		RequestQueue requestQueue = PrivaVo.getInstance().getRequestQueue();
		StringRequest request = new StringRequest(method, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						try {
							final JSONObject response = new JSONObject(result);
							if (response != null
									&& !response.isNull("code")) {
								String code = response
										.optString("code");
								String message = response
										.optString("message");
								// The callback runs before sendMessage because its result is
								// computed as an argument; a JSONException thrown inside it lands
								// in the catch below and is reported as a data format error.
								if ("100000".equals(code)) {
									if (callBack != null) {
										sendMessage(
												callBack.onSuccess(response),
												handler, success);
									} else {
										sendMessage(null, handler, success);
									}
								} else {
									sendCodeErrorMessage(Integer.valueOf(code),
											message, handler, faield);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							sendDataFormatErrorMessage(handler, faield);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						sendMessage(volleyError, handler, faield);
					}

				}) {
			// Volley sends these pairs as a form body only for methods that carry one, such as
			// POST; get copies them into the query string instead.
			@Override
			protected Map<String, String> getParams() {
				return jsonRequest;
			};

		};

		requestQueue.add(request);
	}

	public void get(final NetCallBack callBack) {
		// Each pair is appended as "&key=value"; HashMap gives no fixed order, and a null value
		// reaches getUTF8XMLString as the text "null" through StringBuffer.append.
		Iterator<Map.Entry<String, String>> iter = jsonRequest.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			String val = entry.getValue();
			url = url + "&" + key + "=" + getUTF8XMLString(val);
		}
		// The first "&" becomes "?" only if no "?" exists yet. For example, "sms/getsigncode" with
		// mobile=138 becomes ".../sms/getsigncode?mobile=138". An empty map leaves the URL
		// unchanged.
		url = url.contains("?") ? url : url.replaceFirst("&", "?");
		request(callBack, Request.Method.GET);
	}

	public String getUTF8XMLString(String xml) {
		StringBuffer sb = new StringBuffer();
		sb.append(xml);
		String xmlUTF8 = "";
		try {
			// UTF-8 must be supported by every Java platform, so the empty-string fallback is not
			// reached in practice.
			xmlUTF8 = URLEncoder.encode(new String(sb.toString().getBytes(
					"UTF-8")), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return xmlUTF8;
	}

	public void post(final NetCallBack callBack) {
		request(callBack, Request.Method.POST);
	}

	public void upLoad(HashMap<String, String> fileHashMap,
			final NetCallBack callBack) {
		// Sends the same parameter map plus the file map through multipartEntity; the reply is
		// handled exactly as in request.
		multipartEntity(url, jsonRequest, fileHashMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				try {
					final JSONObject response = new JSONObject(result);
					if (response != null
							&& !response.isNull("code")) {
						String code = response
								.optString("code");
						String message = response
								.optString("message");
						if ("100000".equals(code)) {
							if (callBack != null) {
								sendMessage(callBack.onSuccess(response),
										handler, success);
							} else {
								sendMessage(null, handler, success);
							}
						} else {
							sendCodeErrorMessage(Integer.valueOf(code),
									message, handler, faield);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sendDataFormatErrorMessage(handler, faield);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				sendMessage(error, handler, faield);
			}
		});
	}

	/**
	 * onSuccess gets the whole reply and returns the payload sent with the success code; returning
	 * null is allowed and common.
	 */
	public interface NetCallBack {
		public Object onSuccess(JSONObject response) throws JSONException;
	}

}
