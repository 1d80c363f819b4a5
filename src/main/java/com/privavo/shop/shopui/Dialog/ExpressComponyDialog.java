/*
 * Lets the user pick an express company from a wheel and reports the choice back to the caller's
 * Handler. The constructor loads the layout and wires the two buttons, then asks MarketModule for
 * the company list with thisHandler. The wheel is filled only when that SUCCESS message arrives.
 * The confirm button posts the ExpressVo at the last wheel position, with what set to SUCCESS, and
 * then closes the dialog.
 */
package com.privavo.shop.shopui.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.mode.MarketModule;
import com.privavo.shop.ui.WheelView;
import com.privavo.shop.vo.ExpressVo;

import java.util.ArrayList;
import java.util.List;

public class ExpressComponyDialog extends Dialog implements View.OnClickListener{

    public static final int SUCCESS = 0;
    public static final int FAILED = 1;

    private static int theme = R.style.Dialog;
    private TextView btn_cancel,btn_sure;
    private List<ExpressVo> expressVos;
    /**
     * Kept in the same order as expressVos, so a wheel position maps back to the matching
     * ExpressVo.
     */
    private List<String> expressNames = new ArrayList<>();
    private WheelView express_company;
    //标记滚动后的位置
    private int index;

    private Context context;
    /**
     * The caller's Handler; it gets the chosen company as a message whose what is SUCCESS (0).
     */
    private Handler handler;

    public ExpressComponyDialog(Context context, Handler handler) {
        super(context, theme);
        setContentView(R.layout.dialog_express_company);
        this.context = context;
        this.handler = handler;
        initView();
        // Runs after field initializers and initView, so thisHandler already exists when the
        // request goes out.
        initData();
    }

    private void initData() {
        MarketModule.getInstance().getExpressCompany(thisHandler);
    }

    private void initView() {
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        btn_sure = (TextView) findViewById(R.id.btn_sure);
        btn_cancel.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    /**
     * Only SUCCESS is acted on; any other what leaves the wheel unfilled. msg.obj is cast
     * unchecked to a list of ExpressVo.
     */
    private Handler thisHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SUCCESS:
                    expressVos = (List<ExpressVo>) msg.obj;
                    for (int i = 0;  i < expressVos.size(); i++){
                        expressNames.add(expressVos.get(i).getExpressName());
                    }
                    express_company = (WheelView) findViewById(R.id.wv_express_company);
                    // This 2 is the same 2 subtracted from index in onClick, so the two values
                    // have to change together.
                    express_company.setOffset(2);
                    express_company.setItems(expressNames);
                    express_company.setSeletion(0);
                    express_company.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            index = selectedIndex;
                        }
                    });
                    break;
            }
        }
    };

    private String express = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_sure:
                if (expressVos == null || expressVos.size() == 0){
                    PrivaVo.sendToastMessage("还没有快递公司");
                } else{
                    Message message = new Message();
                    message.what = SUCCESS;
                    // Subtracts the wheel offset of 2 set in thisHandler to turn the wheel
                    // position into a list index, e.g. a selectedIndex of 4 reads
                    // expressVos.get(2).
                    message.obj = expressVos.get(index - 2);
                    handler.sendMessage(message);
                }
                // Dismisses in both branches, so an empty list still closes the dialog after the
                // toast.
                dismiss();
                break;
            default:
                break;
        }
    }
}
