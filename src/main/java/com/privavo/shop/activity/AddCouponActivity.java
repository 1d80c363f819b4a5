/*
 * Shows a form for a coupon's name, count, description, type and start and end dates, then either
 * returns the coupon to the caller or submits it through HomeModule. CouponDialog and
 * SelectDateDialog are given the activity's handler, and they report their picks back to it as
 * SELECT_COUPON_TYPE and DATE_CHANGE messages. The same handler is passed to
 * HomeModule.AddCoupon1, and it acts on ADDCOUPON_SUCCESS and ADDCOUPON_FAILED. The "from" extra
 * read in onCreate decides which of the two confirm paths runs. startCalendar and endCalendar keep
 * the picked dates so the handler can show the span between them.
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
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.ui.CouponDialog;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.ui.SelectDateDialog;
import com.privavo.shop.util.TimeUtil;
import com.privavo.shop.vo.CouponVo;
import com.android.volley.VolleyError;

import java.util.Calendar;

public class AddCouponActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView add_coupon_time, add_coupon_time_count,add_coupon_type,add_coupon_end_time;
    /**
     * Both calendars start at the moment the activity is created, so until the user picks the
     * other date, the span is measured from that moment.
     */
    private Calendar startCalendar = Calendar.getInstance();// 开始时间
    private Calendar endCalendar = Calendar.getInstance();// 结束时间
    private Button add_coupon_confim;
    private EditText add_coupon_brand,add_coupon_num,add_coupon_desc;
    private String aid;
    private TextViewAction title;
    private String from;
    /**
     * Message codes that the handler switches on; the dialogs and the network call post to it with
     * these values in msg.what.
     */
    public static final int SELECT_COUPON_TYPE = 0;
    public static final int DATE_CHANGE = 1;
    public static final int ADDCOUPON_SUCCESS = 30;
    public static final int ADDCOUPON_FAILED = 31;
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message dismisses the loading dialog first, so the one shown before AddCoupon1
            // closes on the success message or on the failure message.
            ProgressDialogUtil.dismiss(AddCouponActivity.this);
            switch (msg.what){
                case SELECT_COUPON_TYPE:
                    String type = (String)msg.obj;
                    add_coupon_type.setText(type);
                    break;
                case DATE_CHANGE:
                    // An arg1 of 0 marks the start date, and any other value marks the end date;
                    // onClick opens the dialogs with 0 and 1.
                    int status = msg.arg1;
                    Calendar temp = (Calendar) msg.obj;
                    if(status == 0) {
                        // Calendar.MONTH counts from zero, hence the +1: month index 2 shows as 3.
                        // Fields are not zero-padded, and this text is later sent as the date.
                        add_coupon_time.setText(temp.get(Calendar.YEAR)+"-"+(temp.get(Calendar.MONTH) + 1)+"-"+temp.get(Calendar.DAY_OF_MONTH));
                        startCalendar = temp;
                    }else{
                        add_coupon_end_time.setText(temp.get(Calendar.YEAR)+"-"+(temp.get(Calendar.MONTH) + 1)+"-"+temp.get(Calendar.DAY_OF_MONTH));
                        endCalendar = temp;
                    }

                    // The difference is taken as is, so an end date before the start gives a
                    // negative span in milliseconds.
                    long def = endCalendar.getTimeInMillis() -startCalendar.getTimeInMillis();
                    String day = TimeUtil.getTimeforHomeTime(def);
                    add_coupon_time_count.setText(getString(R.string.add_coupon_time_count,day));
                    break;
                case ADDCOUPON_SUCCESS:
                    PrivaVo.sendToastMessage(getString(R.string.add_coupon_success));
                    String desc = add_coupon_desc.getText().toString();
                    // On success, only the description text goes back to the caller, under "desc".
                    setResult(RESULT_OK,new Intent().putExtra("desc",desc));
                    finish();
                    break;
                case ADDCOUPON_FAILED:
                    VolleyError add_err = (VolleyError)msg.obj;
                    checkError(add_err);
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_coupon_layout);
        from = getIntent().getStringExtra("from");
        // "aid" is forwarded unchanged to AddCoupon1 on the submit path; "from" picks the path in
        // onClick.
        aid = getIntent().getStringExtra("aid");
        initHeader();
        initContext();
        initData();
    }

    private void initData() {
        // The type label starts as the coupon_type string, and onClick maps that exact text to
        // type "2".
        add_coupon_type.setText(R.string.coupon_type);
        add_coupon_time_count.setText(getString(R.string.add_coupon_time_count,"0","0"));
    }

    private void initContext() {
        add_coupon_brand = (EditText)findViewById(R.id.add_coupon_brand);
        add_coupon_num = (EditText)findViewById(R.id.add_coupon_num);
        add_coupon_type = (TextView)findViewById(R.id.add_coupon_type);
        add_coupon_desc = (EditText)findViewById(R.id.add_coupon_desc);
        add_coupon_time = (TextView)findViewById(R.id.add_coupon_time);
        add_coupon_end_time = (TextView)findViewById(R.id.add_coupon_end_time);
        add_coupon_time_count =(TextView)findViewById(R.id.add_coupon_time_count);
        add_coupon_confim = (Button)findViewById(R.id.add_coupon_confim);
        // All four clickable views share onClick, which dispatches on view id.
        add_coupon_time.setOnClickListener(this);
        add_coupon_confim.setOnClickListener(this);
        add_coupon_type.setOnClickListener(this);
        add_coupon_end_time.setOnClickListener(this);
    }

    private void initHeader() {
        ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);
        title = new TextViewAction(this);
        title.setActionText(getString(R.string.home_coupon_manage));
        title.setActionTextSize(20);
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));
        int margin = (int) getResources().getDimension(R.dimen.header_view_padding);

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

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.add_coupon_type:
                CouponDialog dialog = new CouponDialog(AddCouponActivity.this,handler);
                dialog.show();
                break;
            case R.id.add_coupon_time:
                SelectDateDialog selectDateDialog = new SelectDateDialog(this, handler, "请选择起始时间", 0);
                selectDateDialog.show();
                break;
            case R.id.add_coupon_end_time:
                SelectDateDialog endSelectDateDialog = new SelectDateDialog(this, handler, "请选择结束时间", 1);
                endSelectDateDialog.show();
                break;
            case R.id.add_coupon_confim:
                String name = add_coupon_brand.getText().toString();
                String num = add_coupon_num.getText().toString();
                String desc = add_coupon_desc.getText().toString();
                String type = add_coupon_type.getText().toString();
                // The type comes from the label text: the default coupon_type string gives "2",
                // and any other text, such as one set through CouponDialog, gives "1".
                if(getString(R.string.coupon_type).equals(type)){
                    type = "2";
                }else{
                    type = "1";
                }
                String starttime = add_coupon_time.getText().toString();
                String endtime = add_coupon_end_time.getText().toString();
                // Description is optional and type always has a value; the dates stay empty until
                // a date is picked, so picking both is required.
                if(TextUtils.isEmpty(name) ||TextUtils.isEmpty(num)||TextUtils.isEmpty(starttime)||TextUtils.isEmpty(endtime)){
                    PrivaVo.sendToastMessage("请完善礼券信息");
                    return;
                }

                // When opened from AddAdvertActivity, no request is made; the coupon goes back as
                // a CouponVo extra for the caller to use.
                if(from != null && "AddAdvertActivity".equals(from)){
                    CouponVo vo = new CouponVo();
                    vo.setName(name);
                    vo.setType(Integer.valueOf(type));
                    // num must be a decimal integer at this point, or Integer.valueOf throws
                    // NumberFormatException.
                    vo.setNum(Integer.valueOf(num));
                    vo.setDescription(desc);
                    vo.setStart_time(starttime);
                    vo.setEnd_time(endtime);
                    setResult(RESULT_OK,new Intent().putExtra("CouponVo",vo));
                    finish();
                }else{
                    // The loading dialog stays up until the handler receives the next message.
                    ProgressDialogUtil.showLoading(AddCouponActivity.this);
                    HomeModule.getInstance().AddCoupon1(handler,name,type,desc,starttime,endtime,num,aid);
                }

                break;
            default:
                break;
        }
    }
}
