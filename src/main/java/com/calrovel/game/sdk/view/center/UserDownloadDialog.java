/*
 * Downloads a file from the given URL into the app's external files directory as soon as the
 * dialog is built. Progress is shown in a bar and a percentage label. On success the package
 * installer is launched on the saved APK. The dialog cannot be closed by the user. On a download
 * error only a toast is shown and the dialog stays open.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovel.game.sdk.widget.SdkDialog;
import com.calrovel.game.sdk.xutils.common.Callback;
import com.calrovel.game.sdk.xutils.http.RequestParams;
import com.calrovel.game.sdk.xutils.x;
import com.daldara.game.common.util.UtilResources;

import java.io.File;
import java.text.NumberFormat;

public class UserDownloadDialog extends SdkDialog {
    private Activity mActivity;
    private View mMainRootView;
    private String url;

    private TextView qyNewversionTxt;
    private ProgressBar qysProgressBtn;
    private String package_size;
    private String is_strong_update;
    private TextView qyProgressNumber;

    public UserDownloadDialog(Activity context, String download_url) {
        super(context, UtilResources.getStyleId("qy_dialog_login"));
        url = download_url;
        is_strong_update = is_strong_update;
        package_size = package_size;
        mActivity = context;
        initViews();
    }

    public void initViews() {
        mMainRootView = View.inflate(mActivity, UtilResources.getLayoutId("qy_user_download"), null);
        setContentView(mMainRootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        qyNewversionTxt = (TextView) findViewById(UtilResources.getId("qy_newversion_txt"));
        qysProgressBtn = (ProgressBar) findViewById(UtilResources.getId("qys_progress_btn"));
        qyProgressNumber = (TextView) findViewById(UtilResources.getId("qy_progress_number"));
        // The download starts from the constructor, so building the dialog already begins the
        // network request.
        downloadFile(mActivity, url);
    }

    public void downloadFile(Activity activity, String url) {
        this.url = url;
        Log.d("JAVA", "downloadFile: " + url);
        RequestParams requestParams = new RequestParams(url);
        // The file name is the part of the URL after its last slash, for example ".../a/game.apk"
        // saves as "game.apk". If the URL has no slash, lastIndexOf gives -1, so the whole URL is
        // used as the name.
        requestParams.setSaveFilePath(activity.getExternalFilesDir(null).getAbsolutePath()+"/"+url.substring(url.lastIndexOf("/")+1));
        Log.d("JAVA", "onSuccess: " + activity.getExternalFilesDir(null).getAbsolutePath());
        // Keeping the exact name lets onSuccess rebuild the same path from the URL.
        requestParams.setAutoRename(false);
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {

            @Override
            public void onWaiting() {
                Log.d("JAVA", "onWaiting: ");
            }

            @Override
            public void onStarted() {
                Log.d("JAVA", "onStarted: ");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Log.d("JAVA", "onLoading: ");
                // The bar's maximum is set again on every progress callback, using the total that
                // the callback reports.
                qysProgressBtn.setMax((int) total);
                qysProgressBtn.setProgress((int) current);
                // For example, current 512 and total 2048 format with 0 fraction digits as "25",
                // shown as "25%".
                qyProgressNumber.setText(numberFormat(current, total, 0)+"%");
            }

            @Override
            public void onSuccess(File result) {
                Log.d("JAVA", "onSuccess: ");
                // The path is rebuilt with the same expression used for the save path, not taken
                // from result.
                String path = getContext().getExternalFilesDir(null).getAbsolutePath()+"/"+url.substring(url.lastIndexOf("/")+1);
                Uri uri = Uri.fromFile(new File(path));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Adds the flag that starts the installer in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The APK MIME type tells the system to hand this file to the package installer.
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // 清空 VmPolicy，允许以 file:// Uri 打开安装包
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                mActivity.startActivity(intent);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                Log.d("JAVA", "onError: " + throwable);
                Toast.makeText(mActivity, "下载失败,请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.d("JAVA", "onCancelled: ");
            }

            @Override
            public void onFinished() {
                Log.d("JAVA", "onFinished: ");
            }
        });
    }

    /**
     * Computes part / total * 100 in float and formats it in the default locale with at most round
     * fraction digits. For example, 1 of 3 with round 1 gives "33.3". A total of 0 does not throw,
     * because float division gives infinity or NaN.
     */
    public static String numberFormat(long part, long total, int round) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        // 最大小数位
        numberFormat.setMaximumFractionDigits(round);
        return numberFormat.format((float) part / (float) total * 100);
    }

}
