/*
 * Base for the shop tab screens: onCreateView inflates the layout a subclass names in setLayout,
 * and onActivityCreated then calls initContext, where subclasses look up views and start their
 * requests. checkError maps a Volley failure to a toast or a re-login dialog, for subclasses to
 * call from their handlers.
 */
package com.privavo.shop.shopui.shopfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.ui.ReLoginDialog;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public abstract class BaseShopFragment extends Fragment {
    //初始化布局
    public abstract int setLayout();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(setLayout(), null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView and after the activity has been created, so initContext
        // overrides can use both getView() and getActivity().
        super.onActivityCreated(savedInstanceState);
        //初始化上下文
        initContext();
    }

    //初始化上下文即是网络请求的数据
    public void initContext() {
    }

    //检测网络请求时异常错误
    public void checkError(VolleyError r_err) {
        // A null error does nothing. The four type checks run first, so those kinds of error get a
        // fixed message before the message text is tested.
        if (r_err != null) {
            if (r_err instanceof TimeoutError) {
                PrivaVo.sendToastMessage(getString(R.string.net_error_timeoutmsg));
            } else if (r_err instanceof ServerError) {
                PrivaVo.sendToastMessage(getString(R.string.net_error_servic));
            } else if (r_err instanceof NetworkError) {
                PrivaVo.sendToastMessage(getString(R.string.net_error_msg));
            } else if (r_err instanceof ParseError) {
                PrivaVo.sendToastMessage(getString(R.string.net_getdata_format_msg));
            } else if ("请先登录".equals(r_err.getMessage())) {
                // Only an error whose message is exactly this text opens the re-login dialog, and
                // only while the host activity is not finishing; any other error becomes the toast
                // text as it is.
                if(!getActivity().isFinishing()){
                    ReLoginDialog reLoginDialog = new ReLoginDialog(getActivity());
                    reLoginDialog.show();
                }
            } else {
                PrivaVo.sendToastMessage(r_err.getMessage());
            }
        }
    }
}
