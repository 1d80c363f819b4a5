/*
 * Wraps DatePickerDialog so that a picked date reaches a Handler as a message rather than a
 * callback. One handler can then serve several date fields, told apart by index.
 */
package com.privavo.shop.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker. On confirm it sends what 1 to the handler with arg1 = the index given here and
 * obj = a Calendar of the picked day (time of day as now).
 */
public class SelectDateDialog extends DatePickerDialog implements DatePickerDialog.OnDateSetListener {

    private static final int DATE_CHANGE = 1;
    private final Handler handler;
    private final int index;

    public SelectDateDialog(Context context, Handler handler, String title, int index) {
        // The listener is null here because this cannot be passed before super returns; it is set
        // right after. The picker opens on today.
        super(context, null, Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        this.handler = handler;
        this.index = index;
        setTitle(title);
        setOnDateSetListener(this);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // month is 0-based, the same as Calendar.MONTH, so it is passed through unchanged.
        calendar.set(year, month, dayOfMonth);
        Message msg = new Message();
        msg.what = DATE_CHANGE;
        msg.arg1 = index;
        msg.obj = calendar;
        handler.sendMessage(msg);
    }
}
