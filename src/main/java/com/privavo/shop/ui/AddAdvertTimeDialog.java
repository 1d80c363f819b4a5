/*
 * Lists time options from an AdvertTimeAdapter built from the given text. On confirm, it posts the
 * chosen entries to the caller's Handler as message what 3, with an ArrayList<String> in obj.
 * Cancel only dismisses and sends nothing. The selection state lives in the adapter's parallel
 * selectList and timeList arrays, which are read only when confirm is pressed.
 */
package com.privavo.shop.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.privavo.shop.R;
import com.privavo.shop.adapter.AdvertTimeAdapter;

import java.util.ArrayList;

public class AddAdvertTimeDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Button advert_time_cancel, advert_time_confirm;

	private Handler handler;

	private AdvertTimeAdapter timeAdapter;

	private String text;

	private static int theme = R.style.Dialog;

	private ListView advert_time_list;

	public AddAdvertTimeDialog(Context context, Handler handler, String text) {
		super(context, theme);
		this.setContentView(R.layout.advert_time_dialog);
		this.handler = handler;
		this.text = text;
		initContext();
	}

	private void initContext() {
		advert_time_list = (ListView) findViewById(R.id.advert_time_list);
		// The adapter owns the selection flags; the dialog keeps it in a field so onClick can read
		// them later.
		timeAdapter = new AdvertTimeAdapter(text);
		advert_time_list.setAdapter(timeAdapter);
		advert_time_cancel = (Button) findViewById(R.id.advert_time_cancel);
		advert_time_confirm = (Button) findViewById(R.id.advert_time_confim);
		advert_time_cancel.setOnClickListener(this);
		advert_time_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.advert_time_cancel:
			dismiss();
			break;
		case R.id.advert_time_confim:
			ArrayList<String> timeList = new ArrayList<String>();
			// Walks selectList by index and takes the timeList entry at the same index, so the two
			// arrays must line up. For example, selectList {false, true, true} yields the second
			// and third times, in list order. With nothing selected, an empty list is still sent.
			for (int i = 0; i < timeAdapter.selectList.length; i++) {
				if (timeAdapter.selectList[i]) {
					timeList.add(timeAdapter.timeList[i]);
				}
			}
			Message msg = new Message();
			msg.what = 3;
			msg.obj = timeList;
			handler.sendMessage(msg);
			dismiss();
			break;
		}
	}

}
