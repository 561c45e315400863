/*
 * Extracts every entry of a zip file into a destination directory. unzip walks the entries in
 * archive order, making folders for directory entries and copying file entries in bufferSize
 * chunks. resolveEntry checks that each entry's path stays inside the destination before anything
 * is created.
 */
package com.app.translation.offline_lib;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {
    private static int bufferSize = 1024;

    /**
     * @param srcPath 压缩包路径
     * @param destPath 解压文件输出路径
     */
    public static void unzip(String srcPath, String destPath) throws IOException {
        File srcFile = new File(srcPath);
        long start = System.currentTimeMillis();
        Log.e("srcPath",srcPath);
        // A missing archive raises RuntimeException, not IOException, so a caller that catches
        // only IOException will not see it.
        if (srcFile.exists()) {
            Log.e("srFile",srcFile.getAbsolutePath());
            ZipFile zipFile = new ZipFile(srcPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                System.out.println("解压" + entry.getName());
                // 如果是文件夹，就创建个文件夹
                if (entry.isDirectory()) {
                    File dir = resolveEntry(destPath, entry.getName());
                    //创建文件夹路径
                    dir.mkdirs();
                }
                // 如果是文件，就先创建一个文件，然后用io流把内容copy过去
                else {
                    // 定义解压后的文件名
                    File targetFile = resolveEntry(destPath, entry.getName());
                    // 判断文件所在目录是否存在
                    if (!targetFile.getParentFile().exists()) {
                        // 如果不存在，则创建目录
                        targetFile.getParentFile().mkdirs();
                    }
                    // 创建文件
                    targetFile.createNewFile();
                    // 将压缩文件内容写入到这个文件中
                    InputStream is = zipFile.getInputStream(entry);
                    // Parent folders are created just above for each file, so this works even when
                    // directory entries are missing or come later. Opening the stream truncates an
                    // existing file, so extracting again replaces earlier files.
                    FileOutputStream fos = new FileOutputStream(targetFile);
                    int len;
                    byte[] buf = new byte[bufferSize];
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    // 关流顺序，先打开的后关闭
                    fos.close();
                    is.close();
                }
            }
            zipFile.close();
            long end = System.currentTimeMillis();
            System.out.println("解压完成，耗时：" + (end - start) + " ms");
        } else {
            throw new RuntimeException(srcFile.getPath() + "所指文件不存在");
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and links. With destPath "/sdcard/ctnmt",
     * "a/b.txt" resolves to "/sdcard/ctnmt/a/b.txt" and passes, while "../x" resolves to
     * "/sdcard/x" and throws IOException.
     */
    private static File resolveEntry(String destPath, String entryName) throws IOException {
        String basePath = new File(destPath).getCanonicalPath();
        File target = new File(destPath + "/" + entryName);
        String targetPath = target.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/sdcard/ctnmt2/x" from passing a bare
        // prefix test against "/sdcard/ctnmt".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return target;
    }


}
