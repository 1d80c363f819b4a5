/*
 * Collects an advert event's text, an end time typed into five separate fields, and a horizontal
 * strip of photos. Photo taps go back to the owning screen through a Handler: an item with no
 * photo path sends GET_PHOTO_DIALOG, and one with a path sends BIG_PHOTO_DIALOG with its position.
 * Preview launches PreviewActivity with a copy of the photos and the trimmed title, while confirm
 * only dismisses. The owner reads results afterwards through getAdapter, getEventContext and
 * getEventTime; the last of these rebuilds end_time from the fields at call time.
 */
package com.privavo.shop.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.activity.AddAdvertActivity;
import com.privavo.shop.activity.PreviewActivity;
import com.privavo.shop.adapter.AddAdvertEventAdapter;
import com.privavo.shop.adapter.BaseRecyclerAdapter;
import com.privavo.shop.vo.AdvertSendPhotoVo;

import java.util.ArrayList;
import java.util.Calendar;

public class AvertEventDialog extends Dialog implements View.OnClickListener {

    private LinearLayout ll_time;
    private EditText et_time;
    private EditText add_advert_event;
    private EditText visible_text1,visible_text2,visible_text3,visible_text4,visible_text_year;
    private static int theme = R.style.Dialog;
    private Button confirm,preview;
    private RecyclerView advert_event_list;
    private AddAdvertEventAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Handler myhandler;
    /**
     * Handed to the adapter in the constructor. onItemClick looks up positions in this list, while
     * onClick reads adapter.photoList.
     */
    private ArrayList<AdvertSendPhotoVo> photoList = new ArrayList<>();
    /**
     * end_time is built once in the constructor and rebuilt on every getEventTime call; the five
     * part strings hold the raw field text from the latest read.
     */
    private String end_time,aid,year,month,day,hour,minute;
    /**
     * Date state for showDatePicker: it seeds the dialog and is overwritten only on the positive
     * button. As int fields they start at 0 until a date is picked.
     */
    private int mYear,mMonth,mDay;

    public AvertEventDialog(Context context, Handler handler) {
        super(context, theme);
        this.setContentView(R.layout.advert_event_dialog);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Width is the screen width less 60 dip-scaled units, e.g. a width of 1080 with dip 3
        // gives 1080 - 180 = 900.
        p.width = (int) (PrivaVo.windowWidth - 60 * PrivaVo.dip);
        getWindow().setAttributes(p);
        this.myhandler = handler;
        add_advert_event = (EditText) findViewById(R.id.add_advert_event);

        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_time.setOnClickListener(this);
        confirm = (Button) findViewById(R.id.confirm);
        preview = (Button) findViewById(R.id.preview);
        preview.setOnClickListener(this);
        et_time = (EditText) findViewById(R.id.et_time);
        visible_text_year = (EditText) findViewById(R.id.visible_text_year);
        visible_text1 = (EditText) findViewById(R.id.visible_text1);
        visible_text2 = (EditText) findViewById(R.id.visible_text2);
        visible_text3 = (EditText) findViewById(R.id.visible_text3);
        visible_text4 = (EditText) findViewById(R.id.visible_text4);
        // Reading the fields here captures only the text the layout starts them with; later typing
        // is picked up only by getEventTime.
        year = visible_text_year.getText().toString();
        month = visible_text1.getText().toString();
        day = visible_text2.getText().toString();
        hour = visible_text3.getText().toString();
        minute = visible_text4.getText().toString();
        // Produces year-month-day hour:minute:00, with each part exactly as typed and no zero
        // padding.
        end_time = year+"-"+month+"-"+day+" "+hour+":"+minute+":00";
        confirm.setOnClickListener(this);
        advert_event_list = (RecyclerView) findViewById(R.id.advert_event_list);
        advert_event_list.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        // Horizontal orientation lays the photos out in a single scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter = new AddAdvertEventAdapter(photoList);
        adapter.addPhoto();
        advert_event_list.setAdapter(adapter);
        advert_event_list.setLayoutManager(layoutManager);
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) advert_event_list.getLayoutParams();
        int divider = (int)(10 * PrivaVo.dip);
        // Height is a quarter of (width minus 50 scaled units) plus one divider, then one more
        // divider. With width 1080 and dip 3 the divider is 30: (1080 - 150) / 4 = 232.5, plus 30
        // is 262.5, cast to 262, plus 30 gives 292.
        layout.height = (int) ((PrivaVo.windowWidth - 50 * PrivaVo.dip) / 4 + divider) + divider;
        advert_event_list.setLayoutParams(layout);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                // TextUtils.isEmpty treats both null and "" as empty, so either kind of item asks
                // for a photo. Otherwise the position goes into msg.obj as a boxed Integer for the
                // owner to look up.
                if(TextUtils.isEmpty(photoList.get(position).getPhoto())){//ADD New Photo
                    myhandler.sendEmptyMessage(AddAdvertActivity.GET_PHOTO_DIALOG);
                }else{
                    Message msg = new Message();
                    msg.what = AddAdvertActivity.BIG_PHOTO_DIALOG;
                    msg.obj = position;
                    myhandler.sendMessage(msg);
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.preview:
                String content = add_advert_event.getText().toString();
                // Blocks preview when the text is empty or the adapter list has no items. The text
                // is tested before trimming, so whitespace-only text passes this check.
                if(TextUtils.isEmpty(content) || adapter.photoList.isEmpty()){
                    PrivaVo.sendToastMessage("预览广告图片不能为空");
                }else{
                    Intent intent = new Intent(getContext(),PreviewActivity.class);
                    // A copy, so removing the trailing item for the preview leaves the adapter's
                    // list unchanged.
                    ArrayList<AdvertSendPhotoVo> temp = new ArrayList<>(adapter.photoList);
                    // Checks only the last item and only for null, unlike the isEmpty test in
                    // onItemClick, so an item with an empty-string photo stays in. If the list
                    // held just one null-photo item, temp ends up empty and the preview still
                    // starts.
                    if(temp.get(temp.size() - 1).getPhoto() == null){
                        temp.remove(temp.size() - 1);
                    }
                    // An ArrayList goes in through the Serializable overload of putExtra, so each
                    // AdvertSendPhotoVo has to be serializable when the intent is delivered.
                    intent.putExtra("photo",temp);
                    // The title is trimmed here, although the emptiness check above used the
                    // untrimmed text.
                    intent.putExtra("title",add_advert_event.getText().toString().trim());
                    getContext().startActivity(intent);
                }
                break;
            case R.id.confirm:
                this.dismiss();
                break;
        }
    }

    // Date and time picker dialog for the event end date
    private void showDateTimePicker() {
        View view = View.inflate(getContext(),R.layout.activity_date_time, null);
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
        // Both pickers are sized from the display height: 40% tall and 80% wide in integer math,
        // e.g. a height of 1920 gives 768 by 1536.
        int height = wm.getDefaultDisplay().getHeight();
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.new_act_date_picker);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.new_act_time_picker);

        timePicker.getLayoutParams().height = height * 40 / 100;
        timePicker.getLayoutParams().width = height * 80 / 100;
        datePicker.getLayoutParams().height = height * 40 / 100;
        datePicker.getLayoutParams().width = height * 80 / 100;

        // Reaches into the DatePicker's internal view tree, expecting its first child to hold a
        // row of NumberPicker spinners whose second child is an EditText. Any other structure
        // makes these casts throw ClassCastException.
        LinearLayout dpContainer = ((LinearLayout) datePicker.getChildAt(0));
        LinearLayout dpSpinner = ((LinearLayout) dpContainer.getChildAt(0));
        for (int i = 0; i < dpSpinner.getChildCount(); i++) {
            NumberPicker numPicker = (NumberPicker) dpSpinner.getChildAt(i);
            // 120 and the setWidth value of 70 are raw pixels, not scaled by density; the later
            // setTextSize(14) call is the size that stays in effect.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(120, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 0;
            params.rightMargin = 0;
            EditText cusET = ((EditText) numPicker.getChildAt(1));
            cusET.setTextSize(16.0f);
            cusET.setWidth(70);
            numPicker.setLayoutParams(params);
            cusET.setTextSize(14.0f);
            cusET.setWidth(70);
            numPicker.setLayoutParams(params);
        }

        LinearLayout tpContainer = ((LinearLayout) timePicker.getChildAt(0));
        LinearLayout tpSpinner = ((LinearLayout) tpContainer.getChildAt(0));
        for (int i = 0; i < tpSpinner.getChildCount(); i++) {
            NumberPicker numPicker = (NumberPicker) tpSpinner.getChildAt(i);
            // Time spinners get 80-pixel columns, narrower than the 120 used for the date
            // spinners, and rely on the same internal structure.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(80, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 0;
            params.rightMargin = 0;
            EditText cusET = ((EditText) numPicker.getChildAt(1));
            cusET.setTextSize(16.0f);
            cusET.setWidth(70);
            cusET.setTextSize(14.0f);
            cusET.setWidth(70);
            numPicker.setLayoutParams(params);
        }

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Starts at today. Calendar.MONTH is zero-based, matching what DatePicker.init expects;
        // the null listener means no change callback is installed.
        datePicker.init(year, month, day, null);

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // 24-hour mode lets the HOUR_OF_DAY value of 0 to 23 be shown directly.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(view);
        builder.setTitle("活动截止日期");
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int arrive_year = datePicker.getYear();
                        // getMonth is zero-based, so the first month comes back as 0.
                        int arrive_month = datePicker.getMonth();
                        int arrive_day = datePicker.getDayOfMonth();
                        String s1 = String.valueOf(arrive_year);
                        String s2 = String.valueOf(arrive_month);
                        String s3 = String.valueOf(arrive_day);
                        int arrive_hour = timePicker.getCurrentHour();
                        int arrive_min = timePicker.getCurrentMinute();
                        String s4 = String.valueOf(arrive_hour);
                        String s5 = String.valueOf(arrive_min);
                        String s = s1 + s2 + s3 + s4 + s5;
                    }
                });
        builder.show();
    }

    /**
     * Opens a DatePickerDialog seeded from mYear, mMonth and mDay. Both buttons are given
     * clickListener, which on positive reads the date straight from getDatePicker into those
     * fields and on negative changes nothing.
     */
    private void showDatePicker(){
        final DatePickerDialog dateDialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                    }
                }, mYear, mMonth, mDay);

        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any other button id falls to default and leaves the stored date as it
                        // was.
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                mYear = dateDialog.getDatePicker().getYear();
                                mMonth = dateDialog.getDatePicker().getMonth();
                                mDay = dateDialog.getDatePicker().getDayOfMonth();
                                break;
                            default:
                                break;
                        }

            }
        };
        dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", clickListener);
        dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", clickListener);
        dateDialog.show();
    }

    /**
     * Gives the owner the adapter, whose photoList is the list that the preview reads.
     */
    public AddAdvertEventAdapter getAdapter() {
        return adapter;
    }

    public String getEventContext() {
        return add_advert_event.getText().toString();
    }

    /**
     * Re-reads all five fields on every call and overwrites the cached strings and end_time. With
     * every field empty the result is "-- ::00"; nothing here checks that the parts are present or
     * numeric.
     */
    public String getEventTime(){
        year = visible_text_year.getText().toString();
        month = visible_text1.getText().toString();
        day = visible_text2.getText().toString();
        hour = visible_text3.getText().toString();
        minute = visible_text4.getText().toString();
        end_time = year+"-"+month+"-"+day+" "+hour+":"+minute+":00";
        return end_time;
    }

    /**
     * Writes to et_time, not to the five fields that getEventTime reads, so a value set here does
     * not come back from getEventTime.
     */
    public void setEventTime(String end_time){
        et_time.setText(end_time);
        et_time.postInvalidate();
    }

    /**
     * Pre-fills the text that getEventContext returns and the preview check reads.
     */
    public void setEventContext(String eventContext) {
        add_advert_event.setText(eventContext);
        add_advert_event.postInvalidate();
    }
}
