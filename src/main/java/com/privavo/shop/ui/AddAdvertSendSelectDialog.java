/*
 * Shows a two-choice dialog and reports the tapped choice to the caller's Handler as an empty
 * message, then closes itself. The select_from_pick view sends what 1 and the select_from_video
 * view sends what 2. No result is returned any other way.
 */
package com.privavo.shop.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.privavo.shop.R;

public class AddAdvertSendSelectDialog extends Dialog implements
		View.OnClickListener {

	/**
	 * Static and passed to super, so every instance uses the R.style.Dialog theme.
	 */
	private static int theme = R.style.Dialog;
	private final TextView select_from_pick;
	private final TextView select_from_video;
	private Handler handler;

	public AddAdvertSendSelectDialog(Handler handler, Context context) {
		super(context, theme);
		this.setContentView(R.layout.advert_send_select_layout);
		this.handler = handler;

		select_from_pick = (TextView) findViewById(R.id.select_from_pick);
		select_from_video = (TextView) findViewById(R.id.select_from_video);

		select_from_pick.setOnClickListener(this);
		select_from_video.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch sends its message before dismiss, so the Handler still gets the choice as
		// the dialog closes; clicks on any other id fall through and do nothing.
		switch (v.getId()) {
		case R.id.select_from_pick:
			// 选择照片
			handler.sendEmptyMessage(1);
			dismiss();
			break;
		case R.id.select_from_video:
			// 上传视频
			handler.sendEmptyMessage(2);
			dismiss();
			break;

		}
	}
}
