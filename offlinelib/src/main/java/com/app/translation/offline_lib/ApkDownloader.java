/*
 * Downloads a file with HTTP GET into the "apk" folder on external storage and reports the result
 * through a DownloadCallback. download opens the request with openConnection and accepts only a
 * 200 response with a usable length. It streams the body to a file named after the URL's last path
 * segment, then calls onSuccess or onFailure on the calling thread. getInstance hands out one
 * shared instance.
 */
package com.app.translation.offline_lib;

import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader {
    private static ApkDownloader instance;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ApkDownloader getInstance() {
        if (instance == null) {
            instance = new ApkDownloader();
        }
        return instance;
    }

    private ApkDownloader() {
    }

    /**
     * The path ends in a slash, and ResourceInstaller rebuilds this same path plus the file name
     * to find the archive, so the two must stay in step.
     */
    private String getDownloadDir() throws IOException {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/apk/";
        File file = new File(path);
        if (!file.mkdirs()) {
            file.createNewFile();
        }
        Log.e("your_path", path);
        return path;
    }

    public static HttpURLConnection openConnection(String loadUrl) throws IOException {
        URL url = new URL(loadUrl);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        conn.setRequestMethod("GET");

        conn.setRequestProperty("Content-Type",
                "application/octet-stream");

        conn.setDoOutput(false);
        conn.setDoInput(true);

        conn.setRequestProperty("Connection", "Keep-Alive");


        conn.connect();

        return conn;
    }
    @NonNull
    public String getFileName(String url){
        return url.substring(url.lastIndexOf("/") + 1);
    }
    public void download(String url,DownloadCallback callback) {
            // 下载函数
        Log.e("url_1212",url);
       if (url.equals("")){
           callback.onFailure("Not initialized");
           return;
       }
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            // 打开连接
            HttpURLConnection conn = openConnection(url);
            // 获取文件大小
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                int length = conn.getContentLength();

                System.out.println("文件的大小是:" + length);
                // A length of -1 means the server sent none, and that case is still accepted; a
                // declared length of 32 bytes or fewer fails with a message such as
                // "contentLength20".
                if (length > 32 || length == -1) {
                    InputStream is = conn.getInputStream();
                    in = new BufferedInputStream(is);

                    String dirPath= getDownloadDir();
                    File file = new File(dirPath, getFileName(url));
                    // FileOutputStream truncates an existing file of the same name, so a repeated
                    // download replaces it.
                    FileOutputStream outputStream = new FileOutputStream(file.getAbsolutePath());
                    out = new BufferedOutputStream(outputStream);
                    byte[] data = new byte[1024];
                    int numsRead;
                    while ((numsRead = in.read(data)) != -1) {
                        out.write(data, 0, numsRead);
                    }
                    // Flushing before onSuccess puts all buffered bytes into the file before the
                    // callback goes on to read it.
                    out.flush();
                    callback.onSuccess();
                    System.out.println("下载的文件的大小是----------------------------------------------:" + length);
                } else {
                    callback.onFailure("contentLength" + length);
                }
            }
            else {
                // Any status other than 200 fails with a message such as "responseCode404".
                callback.onFailure("responseCode"+responseCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions from connecting, setting up the folder or copying all end here, and their
            // message may be null.
            callback.onFailure(e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public interface DownloadCallback {         // 下载回调
        void onSuccess();

        void onProgress(int progress);

        void onFailure(String error);
    }


}
