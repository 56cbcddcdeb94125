/*
 * Downloads an APK from the "downloadUrl" extra into the app cache directory and, on success,
 * opens it with the system installer through a FileProvider content URI. onStartCommand checks the
 * intent and starts an asynchronous xUtils GET. The request's callback calls install on success
 * and shows a toast on error. onFinished, which runs once the request ends, then stops the service
 * for the startId that began it.
 */
package net.dortelio.colorgril.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import java.io.File;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.utils.WWToast;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 下载新版本的安装包，下载完成后交给系统的安装程序。
 * 参数：titleId 应用名称的字符串id（用作安装包的文件名），downloadUrl 安装包地址
 */
public class UpdateVersionService extends Service {

    /**
     * 与AndroidManifest中provider的authorities一致
     */
    private static final String FILE_PROVIDER = "net.dortelio.colorgril.fileprovider";

    /**
     * The service is only started, never bound, so onBind returns null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Without a URL there is nothing to download. The service stops at once, and
        // START_NOT_STICKY keeps the system from restarting it with a null intent.
        if (intent == null || intent.getStringExtra("downloadUrl") == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The file name comes from the string resource in "titleId", or the app name by default. A
        // string "Demo" gives <cache>/Demo.apk, so later downloads of the same title write to the
        // same file.
        File apk = new File(getCacheDir(), getString(intent.getIntExtra("titleId", R.string.app_name)) + ".apk");
        RequestParams params = new RequestParams(intent.getStringExtra("downloadUrl"));
        params.setSaveFilePath(apk.getAbsolutePath());
        // Auto-rename is off, so the download stays at exactly the path set above, and install
        // receives that file.
        params.setAutoRename(false);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                install(file);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                WWToast.showShort(R.string.personal_download_failed);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // stopSelf(startId) only stops the service if no newer start request has arrived,
                // so a second download started meanwhile keeps it running.
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    /**
     * 用ACTION_VIEW打开安装包，由系统的安装程序完成安装
     */
    private void install(File file) {
        // The authority must match the provider declaration, and the cache directory must be one
        // of its shared paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, FILE_PROVIDER, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because a Service has no activity task to start into. The read grant
        // lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
