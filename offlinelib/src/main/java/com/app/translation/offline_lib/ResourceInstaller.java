/*
 * Downloads a resource archive, unpacks it into the "ctnmt" folder on external storage and reports
 * to the static listener. download hands the URL to ApkDownloader. On success, the callback
 * rebuilds the archive path from the "apk" folder and the URL's file name, extracts it with
 * ZipExtractor, deletes the archive and calls listener.success. A download failure reports -10,
 * and an extraction or deletion failure reports -9. The listener must be set before download runs,
 * because both callbacks call it directly.
 */
package com.app.translation.offline_lib;

import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;

public class ResourceInstaller {
    public static DownLoadListener listener;
    private static ApkDownloader downloader;
    public static void download(String url) {
        downloader = ApkDownloader.getInstance();

           final String fileName=getFileName(url);
            downloader.download(url, new ApkDownloader.DownloadCallback() {
                @Override
                public void onSuccess() {
                   try {
                       String zipPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/apk/"+fileName;
                       Log.e("UnZipFolder",zipPath);
                       ZipExtractor.unzip(zipPath, Environment.getExternalStorageDirectory().getAbsolutePath() + "/ctnmt");
                       // The archive is removed only once extraction has returned without an
                       // exception.
                       File deleteFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/apk/"+fileName);
                       deleteRecursive(deleteFile);
                       Log.e("deleteFile", "deleteFile");
                       listener.success();
                       Log.e("success", "success");
                   }catch (Exception e){
                       e.printStackTrace();
                       Log.e(e.toString(),e.getMessage());
                       listener.failure(-9);

                   }
                }

                @Override
                public void onProgress(int progress) {
                    // 下载进度回调
                }

                @Override
                public void onFailure(String error) {
                    // 下载失败回调
                    Log.e("failure",error);
                    listener.failure(-10);
                }
            });

    }

    /**
     * Cuts the string at its last dot, so "pack.tar.gz" gives "pack.tar"; null, empty or dot-free
     * input comes back unchanged.
     */
    public static String stripExtension(String s)
    {
        if (s != null && s.length() > 0) {
            int i = s.lastIndexOf('.');

            if (i > -1 && i < s.length()) {
                s = s.substring(0, i);
            }
        }
        return s;
    }
    @NonNull
    public static String getFileName(String url ) {
        return url.substring(url.lastIndexOf("/") + 1);
    }
    /**
     * Removes files only: it descends into a directory but leaves the directory itself in place,
     * and it ignores a missing path.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] fileNames = fileOrDirectory.listFiles();
            for (int i = 0; i < fileNames.length; i++) {
                deleteRecursive(fileNames[i]);
            }
        } else if (fileOrDirectory.exists()) {
            fileOrDirectory.delete();
        }
    }


}
