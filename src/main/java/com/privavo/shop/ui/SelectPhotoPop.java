/*
 * Bottom popup offering take photo, pick from the gallery or cancel. It does no camera or gallery
 * work itself. Each choice becomes an empty message on the handler from the owning activity, using
 * that activity's takePhoto and pickPhoto codes. The activity is needed to read its launching
 * intent: when the "single" extra is "pick", the pick message goes out during construction, before
 * the popup is shown.
 */
package com.privavo.shop.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.activity.SelectPhotoActivity;

/**
 * @Package: com.privavo.shop.ui
 * @ClassName: SelectPhotoPop
 * @Description: change profile photo from camera or album
 */
public class SelectPhotoPop extends PopupWindow implements View.OnClickListener {


    private TextView select_from_take;
    private TextView select_from_pick;
    private TextView select_cancel;
    private LinearLayout select_photo_layout;
    private static int theme = R.style.mypopwindow_anim_style;

    private Uri photoUri;
    private String picPath;
    private String single;

    private Activity mActivity;

    private Handler handler;
    /**
     * The handler must be non-null, since initView may send through it at once and every option
     * click uses it.
     */
    public SelectPhotoPop(final Activity context,Handler handler) {
        super(context);
        this.setAnimationStyle(theme);
        this.mActivity=context;
        this.handler=handler;
        // Runs last because initView reads mActivity and handler, both assigned just above.
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.select_photo_layout, null);
        setContentView(contentView);
        select_from_take = (TextView) contentView.findViewById(R.id.select_from_take);
        select_from_pick = (TextView) contentView.findViewById(R.id.select_from_pick);
        select_cancel = (TextView) contentView.findViewById(R.id.select_cancel);
        select_photo_layout = (LinearLayout) contentView.findViewById(R.id.select_photo_layout);
        select_from_take.setOnClickListener(this);
        select_cancel.setOnClickListener(this);
        select_from_pick.setOnClickListener(this);

        //检查上一次操作是否是图库操作
        single=mActivity.getIntent().getStringExtra("single");
        // Sent while the popup is being built, so the handler gets pickPhoto even if the popup is
        // never shown.
        if(single!=null&&"pick".equals(single)){
            handler.sendEmptyMessage(SelectPhotoActivity.pickPhoto);
        }

        // Spans the full width; the height comes from the inflated layout.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.select_from_take) {
            // This only posts the request and leaves the popup open, so closing it after a choice
            // is up to the handler's owner.
            handler.sendEmptyMessage(SelectPhotoActivity.takePhoto);

        } else if (id == R.id.select_from_pick) {
            handler.sendEmptyMessage(SelectPhotoActivity.pickPhoto);

        } else if (id == R.id.select_cancel) {
            // Cancel is the only option that closes the popup itself.
            dismiss();

        }
    }
}
