/*
 * Caches the logged-in user's profile in the private "PrivaVo" SharedPreferences file and reports
 * it to a Handler. save writes only non-empty fields. Load reads every field into the one reused
 * UserPrivacy object and sends it as GET_USER_CACHE. clear blanks every field except the user
 * name. Load can run directly on the calling thread, or the module can run as an AsyncTask whose
 * first argument selects Load (256) or clear (258).
 */
package com.privavo.shop.mode;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.privavo.shop.PrivaVo;
import com.privavo.shop.mode.intercepter.UserPrivacy;

public class UserPrivacyModule extends AsyncTask<Object, Object, Object> {

	public static final String USER_CONTEXT = "PrivaVo";
	private final Handler handler;
	private UserPrivacy privacy = new UserPrivacy();
	/**
	 * This has the same value as GET_USER_CACHE; doInBackground switches on this private copy.
	 */
	private static final int User = 256;
	public static final int GET_USER_CACHE = 256;
	public static final int CLEAR_USER_CACHE = 258;
	// 键
	public static final String USER_NAME = "username";
	public static final String PASSWORD = "passwprd";
	public static final String UID = "uid";
	private static final String IMGURL = "imgurl";
	public static final String MOBILE = "mobile";
	public static final String STATUS = "status";
	public static final String TEL = "tel";
	private static final String REASON = "reason";
	private static final String AUTHORITYNUM = "authorityNum";

	public UserPrivacyModule(Handler handler) {
		this.handler = handler;
	}

	public UserPrivacy getPrivacy() {
		return privacy;
	}

	/**
	 * Missing keys read as "", so a fresh install yields a UserPrivacy with all fields empty.
	 */
	public UserPrivacy Load() {
		PrivaVo instance = PrivaVo.getInstance();
		SharedPreferences sp = instance.getSharedPreferences(USER_CONTEXT,
				Context.MODE_PRIVATE);
		privacy.setUserName(sp.getString(USER_NAME, ""));
		privacy.setPassword(sp.getString(PASSWORD, ""));
		privacy.setUid(sp.getString(UID, ""));
		privacy.setPhotoUrl(sp.getString(IMGURL, ""));
		privacy.setMobile(sp.getString(MOBILE, ""));
		privacy.setStatus(sp.getString(STATUS, ""));
		privacy.setTel(sp.getString(TEL, ""));
		privacy.setReason(sp.getString(REASON, ""));
		privacy.setAuthorityNum(sp.getString(AUTHORITYNUM, ""));
		// The handler must be non-null; the message carries the same privacy instance that
		// getPrivacy returns.
		Message message = new Message();
		message.obj = privacy;
		message.what = GET_USER_CACHE;
		handler.sendMessage(message);
		return privacy;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The first argument must be an Integer. Values other than 256 and 258 do nothing, and the
		// task always returns null.
		int what = (Integer) params[0];
		switch (what) {
		case User:
			Load();
			break;
		case CLEAR_USER_CACHE:
			clear();
			break;
		default:
			break;
		}
		return null;
	}

	private void clear() {
		PrivaVo instance = PrivaVo.getInstance();
		SharedPreferences sp = instance.getSharedPreferences(USER_CONTEXT,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// USER_NAME is not reset, so the user name survives a clear.
		edit.putString(PASSWORD, "");
		edit.putString(UID, "");
		edit.putString(IMGURL, "");
		edit.putString(MOBILE, "");
		edit.putString(STATUS, "");
		edit.putString(TEL, "");
		edit.putString(REASON, "");
		edit.putString(AUTHORITYNUM, "");

		// apply updates the in-memory preferences at once and writes to disk later, so a Load
		// right after already sees the blanks.
		edit.apply();
	}

	public void save(String username, String password, String uid,
			String imgurl, String mobile, String status, String tel,
			String reason, String authorityNum) {
		PrivaVo instance = PrivaVo.getInstance();
		SharedPreferences sp = instance.getSharedPreferences(USER_CONTEXT,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// TextUtils.isEmpty is true for null and "", so save can never blank a field; clear does
		// that.
		if (!TextUtils.isEmpty(username)) {
			edit.putString(USER_NAME, username);
		}
		if (!TextUtils.isEmpty(password)) {
			edit.putString(PASSWORD, password);
		}

		if (!TextUtils.isEmpty(uid)) {
			edit.putString(UID, uid);
		}

		if (!TextUtils.isEmpty(imgurl)) {
			edit.putString(IMGURL, imgurl);
		}
		if (!TextUtils.isEmpty(mobile)) {
			edit.putString(MOBILE, mobile);
		}
		if (!TextUtils.isEmpty(status)) {
			edit.putString(STATUS, status);
		}
		if (!TextUtils.isEmpty(tel)) {
			edit.putString(TEL, tel);
		}

		if (!TextUtils.isEmpty(reason)) {
			edit.putString(REASON, reason);
		}

		if (!TextUtils.isEmpty(authorityNum)) {
			edit.putString(AUTHORITYNUM, authorityNum);
		}

		edit.apply();
	}

}
