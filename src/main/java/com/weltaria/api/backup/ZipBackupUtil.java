/*
 * Stores zips from input streams and unpacks their images into a fixed folder layout under
 * StoragePaths' root, and also loads and deletes those files. Each zip is kept as
 * <root>/api_save_zip/<name>.zip, or under api_backup_zip when isBackup is true. Its PNG and JPG
 * entries go flat into <root>/api_save_document/<name>, or api_backup_document. saveAndUnzip calls
 * getRootPath, copyStreamToFile, getDocumentPath and unzipImages in that order; loadBitmap reads
 * images back and deleteRecursively clears trees.
 */
package com.weltaria.api.backup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.weltaria.api.utils.ApiLog;
import com.weltaria.api.utils.StoragePaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipBackupUtil {
    private static String backupZipDirName = "api_backup_zip";
    private static String saveZipDirName = "api_save_zip";
    private static String saveDocDirName = "api_save_document";
    private static String backupDocDirName = "api_backup_document";
    private static String logTag = "ComZipUtil";

    /**
     * zip解压
     *
     * @param zipName
     * @param isBackup
     * @param is
     */
    public static boolean saveAndUnzip(String zipName, boolean isBackup, InputStream is) {
        // Returns false when the root is unknown or any IO step throws. A zip that copied but
        // failed to unpack also returns false, leaving the .zip and possibly some images on disk.
        boolean status = false;
        try {
            String rootPath = getRootPath(isBackup);
            if (TextUtils.isEmpty(rootPath)) {
                return status;
            }
            File fileDir = new File(rootPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // With root R, zipName ban_en and isBackup false this is R/api_save_zip/ban_en.zip.
            // createNewFile is harmless if the file exists, because the copy below overwrites it.
            File zipFile = new File(rootPath + zipName + AssetZipLoader.zipSuffix);
            zipFile.createNewFile();
            // Consumes the caller's stream and closes it.
            ZipBackupUtil.copyStreamToFile(is, zipFile);

            // Reached only after getRootPath found a non-empty root.
            String fileName = getDocumentPath(zipName, isBackup);
            File fileDocDir = new File(fileName);
            if (!fileDocDir.exists()) {
                fileDocDir.mkdirs();
            }
            // Extraction reads the saved file, because the stream is exhausted by now.
            ZipBackupUtil.unzipImages(rootPath + zipName + AssetZipLoader.zipSuffix, fileName);
            status = true;
        } catch (IOException e) {
            e.printStackTrace();
            ApiLog.log(logTag, "zipPath e: " + e.getMessage());
        }
        return status;
    }

    /**
     * 把输入流的内容写入文件
     *
     * @param is   输入流
     * @param file 文件
     * @throws IOException
     */
    public static void copyStreamToFile(InputStream is, File file) throws IOException {
        // Copies in 5 KB chunks until read returns -1. The finally block closes the wrapper and
        // with it the passed-in stream, so callers cannot reuse that stream; an existing file is
        // truncated first.
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        FileOutputStream fout = null;
        try {
            in = new BufferedInputStream(is);
            fout = new FileOutputStream(file);
            out = new BufferedOutputStream(fout);
            byte[] buffer = new byte[1024 * 5];
            int length = -1;

            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.flush();
        } finally {
            if (in != null)
                in.close();
            if (out != null)
                out.close();
            if (fout != null)
                fout.close();
        }
    }

    /**
     * 解压zip文件
     *
     * @param zipPath   zip文件路径
     * @param targetDir 解压输出目录
     * @throws IOException
     */
    public static void unzipImages(String zipPath, String targetDir) throws IOException {
        // Entries come in order from one stream; reading inZip yields only the current entry's
        // bytes and -1 at its end.
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipPath));
        ZipEntry zipEntry;
        String szName = "";
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                continue;
            } else {
                String[] nameArray = szName.split("/");
                if (nameArray == null || nameArray.length < 1) {
                    continue;
                }

                // Only the last path segment is kept, so a/pic.png and b/pic.png both write
                // targetDir/pic.png and the later entry wins.
                String fileName = nameArray[nameArray.length - 1];
                // The match is case-sensitive, so .PNG or .jpeg entries are skipped. Skipped
                // entries need no draining because getNextEntry moves past them.
                if (fileName.endsWith(".png") || fileName.endsWith(".jpg")) {
                    File file = new File(targetDir + File.separator + fileName);
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[1024];
                    while ((len = inZip.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                }
            }
        }
        inZip.close();
    }

    /**
     * 获取资源地址
     *
     * @param isBackup
     * @return
     */
    public static String getRootPath(boolean isBackup) {
        String rootPath = StoragePaths.getRootDir();
        // null, not an empty string, signals that there is no storage root.
        if (TextUtils.isEmpty(rootPath)) {
            return null;
        }
        String zipPath = saveZipDirName;
        if (isBackup) {
            zipPath = backupZipDirName;
        }
        // Root R gives R/api_save_zip/ and R/ gives the same with no doubled separator. The result
        // always ends in a separator, which saveAndUnzip relies on when appending zipName.
        if (rootPath.endsWith(File.separator)) {
            zipPath = rootPath + zipPath + File.separator;
        } else {
            zipPath = rootPath + File.separator + zipPath + File.separator;
        }
        return zipPath;
    }

    public static String getDocumentPath(String zipName, boolean isBackup) {
        String root = StoragePaths.getRootDir();
        String zipPath = saveDocDirName;
        if (isBackup) {
            zipPath = backupDocDirName;
        }
        // The result has no trailing separator, e.g. R/api_save_document/ban_en; unzipImages adds
        // one before each file name.
        if (root.endsWith(File.separator)) {
            return root + zipPath + File.separator + zipName;
        } else {
            return root + File.separator + zipPath + File.separator + zipName;
        }
    }

    /**
     * Joins parentDir and filePath with a separator. Returns null for a missing file and also when
     * BitmapFactory cannot decode it.
     */
    public static Bitmap loadBitmap(String filePath, String parentDir) {
        String fullName = parentDir + File.separator + filePath;
        File imageFile = new File(fullName);
        if (!imageFile.exists()) {
            ApiLog.log("getImageFromFilePath", "exists fail : ");
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(fullName);
        return bitmap;
    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete fails on a
     * non-empty directory. A null listFiles result is treated like an empty directory, and a path
     * that does not exist is left alone.
     */
    public static void deleteRecursively(final File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files == null || files.length < 1) {
                fileOrDirectory.delete();
                return;
            }
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }
            fileOrDirectory.delete();
        } else if (fileOrDirectory.exists()) {
            fileOrDirectory.delete();
        }
    }
}
