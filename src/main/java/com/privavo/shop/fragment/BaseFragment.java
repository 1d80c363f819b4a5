/*
 * Turns a Volley request failure into user feedback for fragments that extend this class.
 * checkError ignores null, toasts a fixed string resource for timeout, server, network and parse
 * errors, opens a re-login dialog for the login-required message, and otherwise toasts the error's
 * own message.
 */
package com.privavo.shop.fragment;

import android.support.v4.app.Fragment;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.ui.ReLoginDialog;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class BaseFragment extends Fragment {

    public void checkError(VolleyError error){
        if (error!=null){
            if (error instanceof TimeoutError){
                PrivaVo.sendToastMessage(getString(R.string.net_error_timeoutmsg));
            }else if(error instanceof ServerError){
                PrivaVo.sendToastMessage(getString(R.string.net_error_servic));
            }else if(error instanceof NetworkError){
                PrivaVo.sendToastMessage(getString(R.string.net_error_msg));
            }else if(error instanceof ParseError){
                PrivaVo.sendToastMessage(getString(R.string.net_getdata_format_msg));
            }else if("请先登录".equals(error.getMessage())) {
                // If the activity is already finishing, neither a dialog nor a toast appears.
                if (!getActivity().isFinishing()) {
                    ReLoginDialog reLoginDialog = new ReLoginDialog(getActivity());
                    reLoginDialog.show();
                }
            }else{
                PrivaVo.sendToastMessage(error.getMessage());
            }
        }
    }
}
