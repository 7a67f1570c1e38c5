/*
 * A service that streams a file from a stored URL to app-specific external storage on a background
 * thread, reports progress to a listener, then launches the package installer and stops itself. A
 * bound client reaches the instance through DownloadBinder and registers its listener. Progress,
 * install and stopSelf are all posted through one main-thread handler, so they run in the order
 * they were posted and the listener is only ever called on the main thread.
 */
package com.welvedor.mall.utils;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.welvedor.mall.cache.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版本安装包（SpUtils 的 "download" 地址）到 Downloads/tybmall.apk，完成后调起系统安装。
 * 绑定或启动都会开始下载；进度 0..1 在主线程回调，完成时回调 2。
 */
public class UpDateService extends Service {

    public interface OnProgressListener {
        void onProgress(float progress);
    }

    /**
     * Local binder: a client in the same process casts the returned IBinder and calls getService
     * to reach this instance.
     */
    public class DownloadBinder extends Binder {
        public UpDateService getService() {
            return UpDateService.this;
        }
    }

    /**
     * Read only inside runnables posted to the main handler; while it is null, updates are simply
     * dropped.
     */
    private OnProgressListener mOnProgressListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        mOnProgressListener = onProgressListener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A bind starts a download here just as a start command does.
        download();
        return new DownloadBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        download();
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service.
        return START_NOT_STICKY;
    }

    private void download() {
        // Both values are read on the calling thread and captured as finals for the worker thread.
        final String url = SpUtils.keygetValue("download");
        // The path is fixed, so each download overwrites the previous file.
        final File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "tybmall.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    // A non-success status is turned into an exception so it takes the same path
                    // as any other failure: logged, and no install.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length; then no fractional
                    // progress is posted, only the final value.
                    long total = response.body().contentLength();
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        done += len;
                        if (total > 0) {
                            // One fraction is posted per read, e.g. 8192 of 32768 bytes gives
                            // 0.25.
                            progress((float) done / total);
                        }
                    }
                    out.close();
                    response.close();
                    ok = true;
                    progress(2);
                } catch (Exception e) {
                    LogUtils.dNormal("UpDateService", e);
                }
                // Copied into a final local so the posted runnable can read it.
                final boolean success = ok;
                // Posted after every progress post, so install runs on the main thread once the
                // listener has seen completion.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            install(file);
                        }
                        // Runs whether or not the download succeeded.
                        stopSelf();
                    }
                });
            }
        }).start();
    }

    private void progress(final float fraction) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnProgressListener != null) {
                    mOnProgressListener.onProgress(fraction);
                }
            }
        });
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // A Service context has no task of its own, so starting an activity from it needs
        // NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
