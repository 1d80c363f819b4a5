/*
 * Sends identity-verification requests for the current user to the user host and reports each
 * outcome to a caller-supplied Handler through sendMessage from VolleyModule. The seller and
 * personal submissions go through multipartEntity with form fields plus a files map. The
 * verification-message check and the detail lookup instead build Volley StringRequest POSTs and
 * add them to the RequestQueue held by PrivaVo. Every request carries a token read from PrivaVo's
 * getUid at call time, and every response body is parsed as JSON, where a code of "10000" marks
 * success.
 */
package com.privavo.shop.mode;

import android.os.Handler;

import com.privavo.shop.PrivaVo;
import com.privavo.shop.vo.AuthPersonalVo;
import com.privavo.shop.vo.AuthSellerDetailVo;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state; each method builds its own parameter map and anonymous listeners, so
 * only the Handler passed in links a request to its caller.
 */
public class AuthModule extends VolleyModule {
	private static AuthModule instance;

	static final int READ_BUFF_SIZE = 1024 * 20;

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static AuthModule getInstance() {
		if (instance == null) {
			instance = new AuthModule();
		}
		return instance;
	}

	/**
	 * What values the two verification submissions send to the handler: AUTH_SUCCESS when the
	 * server answers "10000", AUTH_FAILED for any other code.
	 */
	public static final int AUTH_SUCCESS = 0x101;
	public static final int AUTH_FAILED = 0x102;

	/**
	 * 机构认证
	 * 
	 * @param handler
	 * @param company
	 * @param address
	 * @param legalPersion
	 * @param cardType
	 * @param registrId
	 * @param contacts
	 * @param tel
	 * @param stationPhone
	 * @param files
	 */
	public void sellerAuth(final Handler handler, String company,
						   String address, String legalPersion, String cardType,
						   String registrId, String contacts, String tel, String stationPhone,
						   HashMap<String, String> files) {
		// Form fields for seller verification; email is not taken from a parameter and is always
		// sent as a single space.
		HashMap<String, String> jsonRequest = new HashMap<>();
		jsonRequest.put("token", PrivaVo.getInstance().getUid());
		jsonRequest.put("company", company);
		jsonRequest.put("address", address);
		jsonRequest.put("legalPersion", legalPersion);
		jsonRequest.put("cardType", cardType);
		jsonRequest.put("registrId", registrId);
		jsonRequest.put("contacts", contacts);
		jsonRequest.put("tel", tel);
		jsonRequest.put("email", " ");
		jsonRequest.put("stationPhone", stationPhone);
		// The endpoint is picked by the mod query parameter on the shared user host, here
		// checkcompany.
		String url = NetworkConstants.USER_HOST + "?mod=checkcompany";
		multipartEntity(
				url,
				jsonRequest,
				files,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// isNull is true for both a missing and a JSON-null code, and in
							// either case the method returns without sending anything to the
							// handler.
							if (jsonObject == null || jsonObject.isNull("code")) {
								return;
							}
							String code = jsonObject.optString("code");
							String message = jsonObject.optString("message");
							// The code is read with optString, so a numeric 10000 in the JSON also
							// becomes "10000" and counts as success.
							if ("10000".equals(code)) {
								sendMessage(null, handler, AUTH_SUCCESS);
							} else {
								// A rejected submission is wrapped in a VolleyError carrying the
								// server's message, so the receiver sees the same error type as
								// for transport failures.
								VolleyError volleyError = new VolleyError(
										message);
								sendMessage(volleyError, handler, AUTH_FAILED);
							}
						} catch (JSONException e) {
							// A body that is not valid JSON is only logged; the handler gets no
							// message for it.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Transport and HTTP failures reach the handler with the literal what
						// value 4 rather than AUTH_FAILED, so the receiver has to handle both
						// values.
						sendMessage(volleyError, handler,
								4);
					}
				});
	}


	/**
	 * 个人认证
	 * 
	 * @param handler
	 * @param realname
	 * @param card
	 * @param cardType
	 * @param address
	 * @param tel
	 * @param project
	 * @param businessAddress
	 * @param stationPhone
	 * @param files
	 */
	public void personalAuth(final Handler handler, String realname,
							 String card, String cardType, String address, String tel,
							 String project, String businessAddress, String stationPhone,
							 HashMap<String, String> files) {
		// Same flow and outcome mapping as sellerAuth, with the personal fields, the checkpersion
		// endpoint and email again sent as a single space.
		HashMap<String, String> jsonRequest = new HashMap<>();
		jsonRequest.put("token", PrivaVo.getInstance().getUid());
		jsonRequest.put("realname", realname);
		jsonRequest.put("card", card);
		jsonRequest.put("cardType", cardType);
		jsonRequest.put("address",address);
		jsonRequest.put("tel", tel);
		jsonRequest.put("businessAddress", businessAddress);
		jsonRequest.put("project", project);
		jsonRequest.put("email", " ");
		jsonRequest.put("stationPhone", stationPhone);
		String url = NetworkConstants.USER_HOST + "?mod=checkpersion";
		multipartEntity(url, jsonRequest, files,  new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject == null || jsonObject.isNull("code")) {
						return;
					}
					String code = jsonObject.optString("code");
					String message = jsonObject.optString("message");
					if ("10000".equals(code)) {
						sendMessage(null, handler, AUTH_SUCCESS);
					} else {
						VolleyError volleyError = new VolleyError(message);
						sendMessage(volleyError, handler, AUTH_FAILED);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				sendMessage(volleyError, handler, 4);
			}
		});
	}
	
	/**
	 * 短信验证
	 * 
	 * @param handler
	 * @param message
	 */
	public void checkMessage(final Handler handler, final String message) {
		// Unlike the two submissions, this builds the Volley request itself and queues it on the
		// app-wide queue from PrivaVo.
		RequestQueue requestQueue = PrivaVo.getInstance().getRequestQueue();
		Map<String, String> jsonRequest = new HashMap<>();
		jsonRequest.put("token", PrivaVo.getInstance().getUid());
		jsonRequest.put("message", message);
		String url = NetworkConstants.USER_HOST + "?mod=checkmessage";
		// A POST, so getParams() is sent as the body.
		StringRequest resRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							if (object == null || object.isNull("code")) {
								return;
							}
							String code = object.optString("code");
							// This local message shadows the parameter, so a failure reports the
							// server's text, not the value that was sent.
							String message = object.optString("message");
							// Success sends nothing to the handler; only a code other than "10000"
							// produces a message, with what value 4.
							if (!"10000".equals(code)) {
								VolleyError volleyError = new VolleyError(
										message);
								sendMessage(volleyError, handler, 4);
							}
						} catch (JSONException e) {
							// Unlike the submissions, an unparseable body is reported through
							// sendDataFormatErrorMessage, also with what value 4.
							sendDataFormatErrorMessage(handler, 4);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						sendMessage(volleyError, handler, 4);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Returns the map built in the enclosing method; the map is captured by the
				// anonymous subclass, which Java allows because it is never reassigned.
				return jsonRequest;
			}
		};
		// Queuing starts the request asynchronously, so the method returns before either listener
		// runs.
		requestQueue.add(resRequest);
	}

	/**
	 * Success carries either an AuthSellerDetailVo or an AuthPersonalVo as the message object, so
	 * the receiver must check its type.
	 */
	public static final int GETAUTH_DETAIL_SUCCESS = 0x103;
	public static final int GETAUTH_DETAIL_FAILED = 0x104;

	/**
	 * 获取认证详情
	 * 
	 * @param handler
	 */
	public void getAuthDetail(final Handler handler) {
		RequestQueue requestQueue = PrivaVo.getInstance().getRequestQueue();
		Map<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("token", PrivaVo.getInstance().getUid());
		String url = NetworkConstants.USER_HOST + "?mod=check&act=detail";
		// A POST, and getParams supplies the form fields.
		StringRequest resRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							if (object == null || object.isNull("code")) {
								return;
							}
							String code = object.optString("code");
							String message = object.optString("message");
							if ("10000".equals(code)) {
								// resultCode holds the record; type 1 selects the seller form, and
								// any other type, including a missing one that optInt reads as 0,
								// selects the personal form.
								JSONObject resultCodeJson = object.optJSONObject("resultCode");
								if (resultCodeJson.optInt("type") == 1) {
									AuthSellerDetailVo authSellerDetailVo = new AuthSellerDetailVo();
									authSellerDetailVo.setCompany(resultCodeJson.optString("company"));
									authSellerDetailVo.setAddress(resultCodeJson.optString("address"));
									authSellerDetailVo.setLegalPersion(resultCodeJson.optString("legalPersion"));
									authSellerDetailVo.setCardType(resultCodeJson.optString("cardType"));
									authSellerDetailVo.setRegistrId(resultCodeJson.optString("registrId"));
									authSellerDetailVo.setContacts(resultCodeJson.optString("contacts"));
									authSellerDetailVo.setTel(resultCodeJson.optString("tel"));
									authSellerDetailVo.setStationPhone(resultCodeJson.optString("stationPhone"));
									authSellerDetailVo.setLicense(resultCodeJson.optString("license"));
									sendMessage(authSellerDetailVo, handler, GETAUTH_DETAIL_SUCCESS);
								} else {
									AuthPersonalVo authPersonalVo = new AuthPersonalVo();
									authPersonalVo.setRealname(resultCodeJson.optString("realname"));
									authPersonalVo.setCard(resultCodeJson.optString("card"));
									authPersonalVo.setCardType(resultCodeJson.optString("cardType"));
									authPersonalVo.setAddress(resultCodeJson.optString("address"));
									authPersonalVo.setTel(resultCodeJson.optString("tel"));
									authPersonalVo.setProject(resultCodeJson.optString("project"));
									authPersonalVo.setBusinessAddress(resultCodeJson.optString("businessAddress"));
									authPersonalVo.setStationPhone(resultCodeJson.optString("stationPhone"));
									// cardpic is a comma-separated string appended to the list
									// from getCardpic, which must therefore be non-null and
									// modifiable; "a.jpg,b.jpg" adds two entries, while a missing
									// or empty value adds one empty string because split returns a
									// one-element array.
									Collections.addAll(authPersonalVo.getCardpic(), resultCodeJson.optString("cardpic").split(","));
									sendMessage(authPersonalVo, handler, GETAUTH_DETAIL_SUCCESS);
								}
							} else {
								// Any code other than "10000" reports GETAUTH_DETAIL_FAILED with
								// the server's message.
								VolleyError volleyError = new VolleyError(
										message);
								sendMessage(volleyError, handler,
										GETAUTH_DETAIL_FAILED);
							}
						} catch (JSONException e) {
							// Malformed JSON reports GETAUTH_DETAIL_FAILED through
							// sendDataFormatErrorMessage, whereas the transport error listener
							// below uses 4.
							sendDataFormatErrorMessage(handler,
									GETAUTH_DETAIL_FAILED);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				sendMessage(volleyError, handler, 4);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				return jsonRequest;
			}
		};
		requestQueue.add(resRequest);
	}


}
