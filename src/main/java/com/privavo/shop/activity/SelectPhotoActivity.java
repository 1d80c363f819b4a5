/*
 * Lets the user take a photo or pick images, and returns the file paths to the caller with
 * RESULT_OK. The screen is only a coloured backdrop under a SelectPhotoPop shown at the bottom.
 * The popup receives the handler, whose takePhoto and pickPhoto cases start the camera or the
 * picker, and dismissing the popup closes the screen. The "type" extra chooses the mode:
 * "key_photo_path_list" sends picking to AlbumListActivity with a "num" limit and reads the
 * checked items from LocalImageHelper. Otherwise picking tries the gallery, then a file chooser,
 * then shows a toast. Camera shots and single picks end in doPhoto, which turns the Uri into a
 * path.
 */
package com.privavo.shop.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.privavo.shop.Album.AlbumListActivity;
import com.privavo.shop.Album.LocalImageHelper;
import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.ui.SelectPhotoPop;
import com.privavo.shop.util.AppManager;
import com.privavo.shop.util.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SelectPhotoActivity extends Activity implements
        View.OnClickListener {

    private static final String IMAGE_TYPE = "image/*";
    /**
     * Request codes for startActivityForResult. doPhoto reads a Uri from the returned data only
     * for the pick code. For the camera code it uses photoUri as set before launch.
     */
    private static final int SELECT_PIC_BY_PICK_PHOTO = 0;
    private static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    private TextView select_from_pick;
    private TextView select_from_take;
    private TextView select_cancel;
    private LinearLayout select_photo_layout;
    /**
     * For the camera, the output target chosen before launch; for a pick, replaced by the Uri that
     * comes back. doPhoto queries whichever it holds last.
     */
    private Uri photoUri;
    private String picPath;
    /**
     * Read from the "type" extra; the value "key_photo_path_list" switches to multi-image album
     * mode.
     */
    private String type;
    public static final String KEY_PHOTO_PATH = "key_photo_path";
    public static final String KEY_PHOTO_PATH_LIST = "key_photo_path_list";
    private SelectPhotoPop selectPhotoPop;
    /**
     * Set to 0 by the pick button and to 1 by takePhoto. Together with type, onActivityResult uses
     * it to choose between the album result and doPhoto.
     */
    private int get_type;

    Uri origUri;
    String theLarge;
    private String single;

    /**
     * Codes the handler switches on; SelectPhotoPop is given this handler in onCreate.
     */
    public static final int takePhoto = 2;
    public static final int pickPhoto = 3;
    public static final int LIST = 4;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case takePhoto:
                    takePhoto();
                    break;
                case pickPhoto:
                    openPhotos(SelectPhotoActivity.this, SELECT_PIC_BY_PICK_PHOTO);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Overwritten in onCreate by the "num" extra, which gives 0 when absent, and passed on to
     * AlbumListActivity.
     */
    private int num = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The -1 sizes are MATCH_PARENT, so the colour fills the window behind the popup.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        linearLayout.setBackgroundColor(getResources()
                .getColor(R.color.progress));
        setContentView(linearLayout);
        AppManager.getAppManager().addActivity(this);
        num = getIntent().getIntExtra("num", 0);
        type = getIntent().getStringExtra("type");
        selectPhotoPop = new SelectPhotoPop(this, handler);
        // Closing the popup without a choice ends the screen and sets no result.
        selectPhotoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, gained or lost. A PopupWindow can only be shown once the
        // window is attached, which rules out onCreate.
        selectPhotoPop.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_from_pick:
                get_type = 0;
                openPhotos(SelectPhotoActivity.this, SELECT_PIC_BY_PICK_PHOTO);
                break;

            case R.id.select_from_take:
                takePhoto();
                break;

            case R.id.select_cancel:
                finish();
                break;

            default:
                break;
        }


    }

    private void pickPhoto() {
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType(IMAGE_TYPE);

        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction("android.intent.action.GET_CONTENT");
        /* 取得相片后返回本画面 */
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
    }

    public void openPhotos(Activity activity, int requestCode) {
        // r stays true while every attempt so far has failed, and each fallback runs only then.
        // Example: with no gallery app, ACTION_PICK throws ActivityNotFoundException and the
        // chooser is tried. If that also throws, the install toast is shown.
        boolean r = true;
        if ("key_photo_path_list".equals(type)) {
            Intent intent = new Intent(activity, AlbumListActivity.class);
            intent.putExtra("num", num);
            startActivityForResult(intent, requestCode);
        } else {
            r = openPhotosNormal(activity, requestCode);
            if (r)
                r = openPhotosBrowser(activity, requestCode);
            if (r)
                openPhotosFinally();
        }
    }

    // 直接调用相册操作, return true 代表有问题
    private boolean openPhotosNormal(Activity activity, int actResultCode) {
        // ACTION_PICK on the external image store opens a gallery app.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        boolean r = true;
        try {
            activity.startActivityForResult(intent, actResultCode);
            r = false;
        } catch (ActivityNotFoundException e) {
        }
        return r;
    }

    // 进入文件管理浏览器操作, return true 代表有问题
    private boolean openPhotosBrowser(Activity activity, int requestCode) {
        boolean r = true;
        // The toast appears whenever this fallback runs, before it is known whether a chooser
        // exists.
        Toast.makeText(activity, "没有相册软件，运行文件浏览器",
                Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(intent, null);
        try {
            activity.startActivityForResult(wrapperIntent, requestCode);
            r = false;
        } catch (ActivityNotFoundException e) {
        }
        return r;
    }

    // 系统提示用户安装相册软件, return false 代表没问题
    private boolean openPhotosFinally() {
        Toast.makeText(PrivaVo.getInstance(), "您的系统没有文件浏览器或则相册支持,请安装！", Toast.LENGTH_LONG).show();
        return false;
    }

    private void takePhoto() {
        get_type = 1;
        String status = Environment.getExternalStorageState();
        // Without mounted external storage no photo is taken and only a toast is shown.
        if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
            String mtype = Build.MODEL;
            // Model names starting with "VIVO" or "vivo" get a file Uri under external storage.
            // All other models insert a new MediaStore image row and let the camera write to it.
            if (mtype.startsWith("VIVO") || mtype.startsWith("vivo")) {
                startTakePhoto();
            } else {
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();
                // Inserting empty ContentValues creates the row whose content Uri becomes the
                // camera output. doPhoto later reads that row's DATA column for the path.
                photoUri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
            }
        } else {
            Toast.makeText(this, getString(R.string.sdcard_not),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void startTakePhoto() {
        String path = "";
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
            path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/hongbao/Camera/";
            File savedir = new File(path);
            if (!savedir.exists()) {
                // The folder is created when missing.
                savedir.mkdirs();
            }
        }
        // path stays empty only when storage is not mounted.
        if (StringUtils.isEmpty(path)) {
            Toast.makeText(this, "无法保存照片，请检查SD卡是否挂载", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // 照片命名
            @SuppressLint("SimpleDateFormat")
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                    .format(new Date());
            // The name is hongbao_ followed by 14 digits, year through second, so two shots in the
            // same second share a name.
            String fileName = "hongbao_" + timeStamp + ".jpg";
            // 照片的绝对路径
            File out = new File(path, fileName);
            Uri uri = Uri.fromFile(out);
            // origUri and theLarge keep the file's Uri and absolute path. photoUri is the field
            // doPhoto reads.
            origUri = uri;

            theLarge = path + fileName;

            // 获取拍照Uri
            Intent intent;
            intent = new Intent("android.media.action.IMAGE_CAPTURE");
            photoUri = origUri;
            // For this file Uri the content query in doPhoto gives no cursor, so the path comes
            // from the Uri's own path.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, cancel included, closes the screen with no result set.
        if (resultCode == RESULT_OK) {
            // Album mode after the pick button. The camera, even in album mode, still goes through
            // doPhoto.
            if ("key_photo_path_list".equals(type) && get_type == 0) {
                // A result is set only when the helper reports success, but the screen closes
                // either way.
                if (LocalImageHelper.getInstance().isResultOk()) {
                    Intent lastIntent = new Intent();
                    ArrayList<String> strings = new ArrayList<String>();
                    for (LocalImageHelper.LocalFile localFile : LocalImageHelper.getInstance().getCheckedItems()) {
                        strings.add(localFile.getPath());
                    }
                    // The helper's checked items are cleared once their paths are copied.
                    LocalImageHelper.getInstance().getCheckedItems().clear();
                    lastIntent.putExtra(KEY_PHOTO_PATH_LIST, strings);
                    setResult(RESULT_OK, lastIntent);
                }
                finish();
            } else {
                doPhoto(requestCode, data);
            }
        } else {
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void doPhoto(int requestCode, Intent data) {
        if (requestCode == SELECT_PIC_BY_PICK_PHOTO) // 从相册取图片
        {
            if (data == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return;
            }
            photoUri = data.getData();
            if (photoUri == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Resolves the Uri to a file path through the DATA column, for example a content Uri from
        // the image store to its path on storage. A provider without that column, or without the
        // row, gives no path.
        String[] pojo = {MediaStore.Images.Media.DATA};
        Cursor cursor = this.getContentResolver()
                .query(photoUri, pojo, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(pojo[0]);
            if (columnIndex != -1 && cursor.moveToFirst()) {
                picPath = cursor.getString(columnIndex);
            }
            cursor.close();
        } else {
            // With no cursor, the Uri's own path is used, which is how a file Uri from
            // startTakePhoto is resolved.
            if (photoUri.getPath() != null)
                picPath = photoUri.getPath();
        }
        if (picPath != null) {
            Intent lastIntent = new Intent();
            ArrayList<String> strings = new ArrayList<String>();
            strings.add(picPath);
            lastIntent.putExtra(KEY_PHOTO_PATH_LIST, strings);
            // The path goes out both as a one-item list and as a single string, so callers
            // expecting either key get it.
            lastIntent.putExtra(KEY_PHOTO_PATH, picPath);
            setResult(RESULT_OK, lastIntent);
            finish();
        } else {
            // With no path the screen stays open after the toast.
            Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
        }
    }

}
