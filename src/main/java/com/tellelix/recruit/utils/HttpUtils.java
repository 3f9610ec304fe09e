/*
 * Wraps HttpURLConnection for form POSTs and file downloads, with 5-second connect and read
 * timeouts. doPostAsyn runs doPost on a new thread and hands the callback a string. Both doPost
 * and downloadFile read the whole response into memory through read.
 */
package com.tellelix.recruit.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求：异步POST（结果交给CallBack，失败时交给空串），文件下载
 */
public class HttpUtils {
    private static final int TIMEOUT_IN_MILLIS = 5000;

    public interface CallBack {
        void onRequestComplete(String result);
    }

    public static void doPostAsyn(final String url, final String params, final CallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                // Stays "" when the request throws IOException, so callers treat an empty result
                // as failure.
                String result = "";
                try {
                    result = doPost(url, params);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Called on this worker thread, not the UI thread, so callers must post any UI
                // work back themselves.
                callBack.onRequestComplete(result);
            }
        }.start();
    }

    public static String doPost(String url, String params) throws IOException {
        HttpURLConnection conn = open(url);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        // params is sent as is, so the caller must already have URL-encoded it as key=value pairs
        // joined with &.
        out.write(params.getBytes("UTF-8"));
        out.close();
        return new String(read(conn.getInputStream()), "UTF-8");
    }

    /** 下载文件到目录dir，文件名取自地址 */
    public static File downloadFile(String url, File dir) throws IOException {
        // Names the file after the last path segment; for example, a url ending in /files/app.apk
        // is saved as app.apk. An existing file with that name is overwritten.
        File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
        FileOutputStream out = new FileOutputStream(file);
        out.write(read(open(url).getInputStream()));
        out.close();
        return file;
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_IN_MILLIS);
        conn.setReadTimeout(TIMEOUT_IN_MILLIS);
        return conn;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        in.close();
        return out.toByteArray();
    }
}
