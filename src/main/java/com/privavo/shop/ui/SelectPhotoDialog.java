package com.privavo.shop.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.privavo.shop.R;
import com.privavo.shop.activity.SelectPhotoActivity;

/**
 * @Package: com.privavo.shop.ui
 * @ClassName: SelectPhotoDialog
 * @Description: bottom dialog choosing a photo from camera or album. Both open SelectPhotoActivity
 * for the owner activity (request code 0), which answers with "key_photo_path".
 */
public class SelectPhotoDialog extends Dialog implements View.OnClickListener {

    private static final int SELECT_ONE_PHOTO = 0;
    private Context context;

    public SelectPhotoDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        setContentView(R.layout.dialog_select_photo);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);
        findViewById(R.id.select_photo_camera).setOnClickListener(this);
        findViewById(R.id.select_photo_album).setOnClickListener(this);
        findViewById(R.id.select_photo_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_photo_camera:
                startSelectPhoto(null);
                break;
            case R.id.select_photo_album:
                // SelectPhotoActivity opens the album at once for "single" = "pick"
                startSelectPhoto("pick");
                break;
        }
        dismiss();
    }

    private void startSelectPhoto(String single) {
        Intent intent = new Intent(getContext(), SelectPhotoActivity.class);
        if (single != null) {
            intent.putExtra("single", single);
        }
        ((Activity) context).startActivityForResult(intent, SELECT_ONE_PHOTO);
    }
}
