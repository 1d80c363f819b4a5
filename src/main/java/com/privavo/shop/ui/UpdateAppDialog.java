/*
 * Update prompt that shows a new version's name and log and, on confirm, downloads the package and
 * opens the installer. Confirm closes this dialog, opens a separate progress dialog and starts a
 * NetTask. That task's worker thread runs downloadApk, which streams the response through saveApk
 * into a dated file. saveApk reports each chunk's percentage to progressHandler, which updates the
 * bar and label. On success the progress dialog closes and installAPK launches the package viewer;
 * on a failure the partial file is deleted, the progress dialog closed and a toast posted.
 */
package com.privavo.shop.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.util.TimeUtil;
import com.privavo.shop.vo.UpdateVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @Package: com.privavo.shop.ui
 * @ClassName: UpdateAppDialog
 */
public class UpdateAppDialog extends Dialog implements View.OnClickListener {

    private static int theme = R.style.Dialog;
    private NetTask mNetTask;
    private String url;
    private String versionName;
    /**
     * Created by showDialog on each confirm; downloadApk and saveApk dismiss it, so it must exist
     * before the task starts.
     */
    AlertDialog progressDialog;
    private ProgressBar mProgressBar;
    private TextView mProgressView;
    Context mContext;
    /**
     * Used only by download, which hands the file to the system download service instead of
     * streaming it here.
     */
    private DownloadManager downloadManager;

    public UpdateAppDialog(final Context context, UpdateVo updateVo) {
        super(context, theme);
        mContext = context;
        setContentView(R.layout.update_app_layout);
        url = updateVo.getPath();
        versionName = updateVo.getVersionName();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) (PrivaVo.windowWidth - 60 * PrivaVo.dip);
        getWindow().setAttributes(p);

        TextView update_app_version = (TextView) findViewById(R.id.update_app_version);
        TextView update_app_context = (TextView) findViewById(R.id.update_app_context);
        update_app_version.setText(context.getString(R.string.update_app_version, "" + updateVo.getVersionName()));
        update_app_context.setText(updateVo.getUpdate_log());

        Button cancel = (Button) findViewById(R.id.cancel);
        Button respond = (Button) findViewById(R.id.confirm);
        cancel.setOnClickListener(this);
        respond.setOnClickListener(this);
        downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * The no-argument constructor binds this handler to the looper of the thread that builds the
     * dialog, so messages from the download thread are handled there. msg.what carries the
     * percentage computed in saveApk.
     */
    private Handler progressHandler = new Handler() {

        @Override

        public void handleMessage(Message msg) {

            mProgressBar.setProgress(msg.what);

            mProgressView.setText(msg.what + "%");

        }

    };

    /**
     * 下载进度条界面
     */

    private void showDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        progressDialog = builder.create();

        progressDialog.show();

        Window window = progressDialog.getWindow();

        window.setContentView(R.layout.dialog_downing);

        // These are the views progressHandler writes to, so a progress message arriving before
        // showDialog runs would reach null fields.
        mProgressBar = (ProgressBar) window.findViewById(R.id.version_message);
        mProgressBar.setProgress(0);
        mProgressView = (TextView) window.findViewById(R.id.down_size);
    }

    /**
     * 下载apk
     */
    private String downloadApk(String aurl) {
        // This is never assigned, so the method always returns null and onPostExecute receives
        // null.
        String returnStr = null;
        try {
            URL url = new URL(aurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The five-second limit covers connecting only; with no read timeout, a stalled
            // transfer waits until the stream fails.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.getResponseCode();
            // Only a 200 response is saved. Any other status returns without saving, toasting or
            // dismissing the progress dialog.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                saveApk(conn.getInputStream(), conn.getContentLength());
            }
        } catch (Exception e) {
            // Reached on connection errors and on the RuntimeException that saveApk throws after a
            // failed write.
            progressDialog.dismiss();
            // 后台线程没有 Looper，提示需在主线程显示
            progressHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_LONG).show();
                }
            });
        }
        return returnStr;
    }

    public void saveApk(InputStream inputStream, long filelength) {

        // Uses the external storage root when it is mounted, otherwise the app's private files
        // directory.
        String path = "";
        if (Environment.getExternalStorageState().equals(

                Environment.MEDIA_MOUNTED)) {

            path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/";

        } else {

            path = mContext.getFilesDir().getAbsolutePath() + "/";

        }
        // The name joins "semonkey", the version name and TimeUtil's date for today, so a second
        // download of the same version on the same day replaces the earlier file.
        File f = new File(path, "semonkey" + versionName + "_" + TimeUtil.getTimeForYYMMDD(System.currentTimeMillis()) + ".apk");
        if (f.exists()) {
            f.delete();
        }
        try {
            OutputStream out = null; // 用来从内存向计算机存储
            out = new FileOutputStream(f);

            int len = 0;
            byte[] buf = new byte[1024];
            long mfilelength = 0;
            // read returns -1 at end of stream, so any non-positive count ends the loop.
            while ((len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
                mfilelength += len;
                // Multiplying before dividing keeps an integer percentage: 512 of 2048 bytes gives
                // 100*512/2048 = 25.
                final int num = (int) (100 * mfilelength / filelength);
                Message msg = new Message();
                msg.what = num;
                // arg1 and arg2 carry bytes received and the total, cast to int; the handler reads
                // only what.
                msg.arg1 = (int) mfilelength;
                msg.arg2 = (int) filelength;
                progressHandler.sendMessage(msg);

            }
            out.close();
            inputStream.close();
        } catch (Exception e) {
            // 下载不完整：删除残缺的安装包，由downloadApk提示下载失败
            f.delete();
            // Rethrown so that the catch in downloadApk dismisses the progress dialog and posts
            // the failure toast.
            throw new RuntimeException(e);
        }
        // Reached only when the whole stream was written without an exception.
        progressDialog.dismiss();
        installAPK(mContext, f);
    }

    private void installAPK(Context context, File file) {
        // A null or missing file ends quietly and nothing is launched.
        if (file == null || !file.exists()) {
        } else {
            Intent intent = new Intent();
            // NEW_TASK lets the viewer start from any Context, including one that is not an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // The saved file's Uri is paired with the package-archive MIME type so the system
            // package installer handles it.
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * Moves downloadApk off the calling thread; the pre and post hooks add nothing.
     */
    class NetTask extends AsyncTask<Object, Integer, String> {
        private String url;

        private NetTask(String url) {
            this.url = url;
        }

        @Override
        protected String doInBackground(Object... params) {

            return downloadApk(url);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * 开启任务
     *
     * @param url
     */

    private void upData(String url) {
        if (mNetTask != null) {
            // An earlier task is asked to stop, interrupting its thread, before a new one starts.
            mNetTask.cancel(true);
        }
        mNetTask = new NetTask(url);
        mNetTask.execute();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel) {
            dismiss();

        } else if (id == R.id.confirm) {
            // This dialog closes first. showDialog must come before upData because the download
            // thread uses progressDialog and the progress views.
            dismiss();
            showDialog();
            // 开启任务。执行下载。
            upData(url);

        }
    }

    private void download() {
        // Below Gingerbread the URL goes to a viewer. Otherwise, when external storage is mounted,
        // DownloadManager queues it into the public download directory under the same naming
        // pattern, over Wi-Fi or mobile but not while roaming.
        Uri uri = Uri.parse(url);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(downloadIntent);

        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                    request.setAllowedOverRoaming(false);
                    MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                    // The MIME type is looked up from the URL's file extension; an unknown
                    // extension gives null.
                    String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                    request.setMimeType(mimeString);
                    request.setShowRunningNotification(true);
                    request.setVisibleInDownloadsUi(true);
                    request.setDestinationInExternalPublicDir("/download/", "semonkey" + versionName + "_" + TimeUtil.getTimeForYYMMDD(System.currentTimeMillis()) + ".apk");
                    request.setTitle("扫电猴商家版");
                    downloadManager.enqueue(request);
                } catch (Exception e) {
                    // Any failure while building or queuing the request only shows a toast.
                    Toast.makeText(getContext(), "目录创建失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
