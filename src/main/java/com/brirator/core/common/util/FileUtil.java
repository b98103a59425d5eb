/*
 * Keeps an SDK folder on external storage and a device id, and gates most of that work on the
 * WRITE_EXTERNAL_STORAGE permission. initLogFile sets mRootDir, and getLogFile, readString and
 * writeDataToFile resolve their names against it, so it has to run first. While mRootDir is null,
 * new File(mRootDir, name) treats name as a bare relative path. readUniqueId keeps its id in
 * shared preferences and mirrors it, encoded, into the "uuid" file under mRootDir, restoring
 * whichever copy is missing. The remaining helpers resolve a media Uri to a path and delete or
 * create files with bounded retries.
 */
package com.brirator.core.common.util;

import android.Manifest.permission;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.brirator.core.common.util.permission.PermissionChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.UUID;

public class FileUtil {

    public static final String UUID_FILE_NAME = "uuid";
    public static final String LOG_FILE_NAME = "debug.txt";
    public static final String SDK_DIR_NAME = "BriraTor";
    public static final String UUID_SP_NAME = "sp_uuid";

    /**
     * Set only by initDirector, so it stays null until the permission is granted and external
     * storage is mounted.
     */
    private static File mRootDir;

    /**
     * Without the permission nothing happens: mRootDir stays unset and the debug map is left
     * untouched.
     */
    public static void initLogFile(Context context) {
        if (PermissionChecker.getInstance().check(context, permission.WRITE_EXTERNAL_STORAGE)) {
            initDirector();
            DebugUtils.setDebugMap();
        }
    }

    private static void initDirector() {
        if (!isSDKIn()) {
            Log.d(LyLog.TAG, "SD card is not in This phone");
            return;
        }
        try {
            mRootDir = new File(Environment.getExternalStorageDirectory(), SDK_DIR_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // mkdir creates only the last level, so this relies on the external storage root already
        // existing.
        if (!mRootDir.exists() || mRootDir.isFile()) {
            if (!mRootDir.mkdir()) {
                Log.d(LyLog.TAG, "创建LyGame目录失败");
            }
        }
    }

    /**
     * Reports true only when the permission is granted and the external storage state is
     * MEDIA_MOUNTED.
     */
    public static boolean isSDKIn() {
        if (!PermissionChecker.getInstance().check(ContextUtil.getApplicationContext(), permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断SD卡是否存在
    }

    /**
     * Returns the absolute path of debug.txt in mRootDir and creates the file when it is missing.
     * It answers null without the permission or when createNewFile returns false, while an
     * IOException from createNewFile reaches the caller.
     */
    public static String getLogFile() throws IOException {
        if (!PermissionChecker.getInstance().check(ContextUtil.getApplicationContext(), permission.WRITE_EXTERNAL_STORAGE)) {
            return null;
        }

        File logFile = new File(mRootDir, LOG_FILE_NAME);
        if (logFile.isFile() && logFile.exists()) {
            return logFile.getAbsolutePath();
        } else {
            if (logFile.createNewFile()) {
                Log.d(LyLog.TAG, "创建Log.txt成功");
                return logFile.getAbsolutePath();
            } else {
                Log.d(LyLog.TAG, "创建Log.txt失败");
                return null;
            }
        }
    }

    /**
     * Parses "key=value" lines. A blank line or one with no '=' is skipped, and any exception,
     * including a missing file, turns the whole result into null rather than a partial map. For
     * "a=b=c", only "b" is stored, because split drops everything after the second part. A
     * repeated key keeps its last value.
     */
    public static HashMap<String, String> readFile(String filePath) {
        boolean PermissionState = PermissionChecker.getInstance().check(ContextUtil.getApplicationContext(), permission.WRITE_EXTERNAL_STORAGE);
        if (!PermissionState) {
            return null;
        }
        String read;
        HashMap<String, String> readData = new HashMap<String, String>();

        try (FileInputStream fis = new FileInputStream(filePath);
             BufferedReader br = new BufferedReader(new InputStreamReader(fis))) {

            while ((read = br.readLine()) != null) {
                String[] key = (read.split("="));
                if (key.length > 1) {
                    readData.put(key[0], key[1]);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return readData;
    }

    /**
     * Looks up the MediaStore DATA column for the uri through the current activity, and answers
     * uri.toString() when no cursor comes back.
     */
    public static String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA}; // 要查询的列
        Cursor cursor = ContextUtil.getCurrentActivity().managedQuery(uri, projection, null, null, null); // 执行查询

        if (cursor == null) {
            return uri.toString();
        }

        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Without moveToFirst the cursor sits before the first row, and getString would throw. An
        // empty cursor is answered like a missing one.
        if (!cursor.moveToFirst()) { // 移动指针到第一位，如果不调用这个函数会报错（not been called with moveToFirst）
            return uri.toString();
        }
        return cursor.getString(column_index);
    }

    /**
     * Deletes depth first, because the recursive call must empty a subdirectory before the
     * following delete can remove it. The result reports only whether the top file was deleted; a
     * plain file skips the loop and is deleted directly.
     */
    public static boolean deleteAllFile(File file) {
        if (file.isDirectory() && file.exists()) {
            for (File subFile : file.listFiles()) {
                if (subFile.isDirectory() && subFile.exists()) {
                    deleteAllFile(subFile);
                }
                subFile.delete();
            }
        }
        return file.delete();
    }

    /**
     * Tries delete up to three times and stops at the first success. A file that does not exist
     * counts as deleted at once, so the method returns true without an attempt.
     */
    public static boolean deleteFile(File file) {
        boolean isDelete = !file.exists();
        int topNum = 3;
        int times = 0;
        while (!isDelete && times < topNum) {
            times++;
            try {
                isDelete = file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isDelete;
    }

    /**
     * Makes up to three createNewFile attempts unless a regular file is already there. It returns
     * the same File whatever happened, so callers must check existence themselves.
     */
    public static File writeFile(File file) {
        boolean isCreate = false;
        if (file.exists() && file.isFile()) {
            isCreate = true;
        }
        int topNum = 3;
        int times = 0;
        while (!isCreate && times < topNum) {
            times++;
            try {
                isCreate = file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Synchronized so that concurrent first calls cannot each generate and store a different id.
     */
    public synchronized static String readUniqueId(Context context) {
        boolean isBackupFailed = false;
        String uuidValue = SharedPreferencesUtils.getString(UUID_SP_NAME);
        boolean isPermission = PermissionChecker.getInstance().check(context, permission.WRITE_EXTERNAL_STORAGE);
        // Preferences win, and the backup file is read only when they hold nothing.
        if (TextUtils.isEmpty(uuidValue)) {
            if (isPermission) {
                String backupUuidString = readString(UUID_FILE_NAME);
                if (!TextUtils.isEmpty(backupUuidString)) {
                    try {
                        uuidValue = Base64Coder.decodeAndUnCompress(backupUuidString, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A backup that fails to decode is marked here so that it gets rewritten
                        // below.
                        isBackupFailed = true;
                    }
                }
            }
            if (TextUtils.isEmpty(uuidValue)) {
                uuidValue = UUID.randomUUID().toString();
            }
            // Any id found or generated is saved back, so later calls return it straight from
            // preferences.
            SharedPreferencesUtils.setString(UUID_SP_NAME, uuidValue);
        }

        if (isPermission) {
            // Rewrites the backup when decoding failed or when the file is missing or empty, so a
            // deleted backup is restored from preferences.
            if (isBackupFailed || TextUtils.isEmpty(readString(UUID_FILE_NAME))) {
                writeDataToFile(Base64Coder.compressAndEncode(uuidValue, true), UUID_FILE_NAME);
            }
        }

        // Removes the dashes, so a random UUID of the form "xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx"
        // comes back as 32 characters.
        return uuidValue.replace("-", "");
    }

    /**
     * Overwrites the file under mRootDir with data, creating the file first if needed. It returns
     * true once the write succeeds, even if close then fails, and false if opening or writing
     * throws.
     */
    private static boolean writeDataToFile(String data, String path) {
        FileWriter fileWriter = null;
        File file = new File(mRootDir, path);
        if (!file.isFile() || !file.exists()) {
            writeFile(file);
        }
        try {
            fileWriter = new FileWriter(file);
            fileWriter.write(data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Reads the whole file under mRootDir into a buffer sized by the file's length and decodes it
     * as UTF-8; it returns null when no regular file exists. An empty file gives "", which callers
     * treat like a missing one through TextUtils.isEmpty.
     */
    private static String readString(String path) {
        File file = new File(mRootDir, path);
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        byte[] buffer = new byte[Long.valueOf(file.length()).intValue()];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            fis.read(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
