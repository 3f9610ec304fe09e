/*
 * Downloads the file named by the start intent's "url" extra on a background thread into the
 * Recruit folder on external storage. It then opens the package installer for that file and stops.
 */
package com.tellelix.recruit.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.tellelix.recruit.utils.BitmapUtils;
import com.tellelix.recruit.utils.HttpUtils;

import java.io.File;

/**
 * 下载新版本APK（地址由intent的url传入），保存到SD卡的Recruit目录后打开安装界面
 */
public class DownloadService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent.getStringExtra("url");
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = HttpUtils.downloadFile(url, BitmapUtils.createDirOnSDCard("Recruit"));
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    // This flag is needed because the install screen is started from a Service,
                    // not from an activity.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    startActivity(install);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether or not the download worked. Because startId is passed, the service
                // only stops once the most recent start request has finished.
                stopSelf(startId);
            }
        }.start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
