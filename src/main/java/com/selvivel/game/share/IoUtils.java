/*
 * Static file helpers rooted at one folder on external storage, which is created lazily and then
 * cached. Bitmaps are encoded as JPEG and written there, with an optional toast and gallery scan.
 * The other methods read or write whole files as bytes or text. Most failures are swallowed: reads
 * return null, writes return false or nothing, and exceptions are at most printed.
 */
package com.selvivel.game.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.selvivel.game.base.Core;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {
    public static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    public static final int CONTINUE_LOADING_PERCENTAGE = 75;

    /**
     * Set by the first call that finds storage mounted, then kept; while storage is unmounted it
     * stays null, and each call shows the error toast again.
     */
    private static File appExternalDir;

    private static String DirName = "豆豆游戏";// sdcard/豆豆游戏

    public static final String ERROR_MEDIA_NO_MOUNTED = "SD卡未准备好!";

    private static final String SAVE_IMAGE_SUCCESSED = "保存成功";

    private static void initIfNeeded(Context context) {
        if (appExternalDir == null) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                appExternalDir = new File(Environment.getExternalStorageDirectory(), DirName);
                if (!appExternalDir.exists()) {
                    appExternalDir.mkdirs();
                }
            } else {
                Toast.makeText(context, ERROR_MEDIA_NO_MOUNTED, Toast.LENGTH_SHORT).show();
            }
        }
    }
    public static String getQuanQuanDirPath(){
        initIfNeeded(Core.getInstance().getApplicationContext());
        // Returns null while storage is not mounted, so callers must check for it.
        return appExternalDir==null?null: appExternalDir.getAbsolutePath();
    }

    /**
     * @param context
     * @param bitmap  使用系统时间在全圈圈文件夹下存储
     * @return
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        // Names the file from the current time in milliseconds and saves it with the default toast
        // and a gallery scan.
        return saveBitmap(context, bitmap, System.currentTimeMillis() + ".jpg");
    }

    /**
     * A null message here still shows the default toast; only an empty string keeps it silent.
     */
    public static boolean cacheBitmap(Context context, Bitmap bitmap, String name) {
        return saveBitmap(context, bitmap, name, null, false);
    }

    public static boolean cacheBitmap(Context context, Bitmap bitmap, String name, String msg) {
        return saveBitmap(context, bitmap, name, msg, false);
    }

    public static boolean saveBitmap(Context context, Bitmap bitmap, String name) {
        return saveBitmap(context, bitmap, name, null, true);
    }

    public static boolean saveBitmap(Context context, Bitmap bitmap, String name, String msg) {
        return saveBitmap(context, bitmap, name, msg, true);
    }

    /**
     * @param context
     * @param bitmap
     * @param name
     * @param msg     如果为null会使用默认提示信息
     * @param show    是否在相册中显示该图片
     * @return
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String name, String msg, boolean show) {
        // Returns false without a toast for a null context or bitmap. A null name becomes the time
        // in milliseconds plus .jpg, a null msg becomes the default text, and an empty msg shows
        // no toast.
        if (context == null || bitmap == null) return false;
        if (name == null) {
            name = System.currentTimeMillis() + ".jpg";
        }
        if (msg == null) msg = SAVE_IMAGE_SUCCESSED;
        initIfNeeded(context);
        if (appExternalDir != null) {
            File imgFile = new File(appExternalDir, name);
            // The name may contain folders, as in share_tmp/123.png, so missing parents are
            // created first; an existing file of that name is overwritten.
            if (!imgFile.getParentFile().exists()) {
                imgFile.getParentFile().mkdirs();
            }
            // A failed write shows no toast and returns false.
            if (!writeFileSdcardFile(imgFile, bitmap)) return false;
            if (!TextUtils.isEmpty(msg)) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            if (show)
                //在相册中显示该图片
                scanPhotos(imgFile, context);
            return true;
        }
        return false;
    }

    /**
     * 在相册中显示图片
     *
     * @param imgFile
     * @param context
     */
    public static void scanPhotos(File imgFile, Context context) {
        // Asks the media scanner to index this single file so that gallery apps list it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(imgFile);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * 读取文件，返回一个String字符串
     *
     * @param file
     */
    public static String readFileSdcardFile(File file) {
        // Bytes are decoded once at the end, so a character split across two reads stays whole.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        InputStream in = null;
        // If the file is missing, in stays null; the close in finally then throws, the catch
        // swallows it, and the method returns null.
        try {
            in = new FileInputStream(file);
            for (int n; (n = in.read(b)) != -1; ) {
                out.write(b, 0, n);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty file and a failed read both give null; the text is decoded with the platform
        // default charset.
        return out.size() == 0 ? null : out.toString();
    }

    /**
     * 读取文件，返回一个字节数组
     *
     * @param file
     * @return
     */
    public static byte[] readBytesFromFile(File file) {
        byte[] buffer = new byte[4096];
        InputStream in = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream(4096);
        try {
            in = new FileInputStream(file);
            for (int n; (n = in.read(buffer)) != -1; ) {
                os.write(buffer, 0, n);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty file returns null, just as a failure does, so the two cannot be told apart.
        return os.size() == 0 ? null : os.toByteArray();
    }

    /**
     * 写字节到文件
     *
     * @param bytes
     * @param file
     * @return 是否写入成功
     */
    public static boolean writeBytesToFile(byte[] bytes, File file) {
        // Any failure, including a missing folder, returns false with no log.
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            out.write(bytes);
            // The flush pushes buffered bytes to the file before true is returned; close still
            // runs in finally.
            out.flush();
            return true;
        } catch (Exception e) {
        } finally {
            try {
                out.close();
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 写文件到SDCARD中
     *
     * @param file
     * @param str
     */
    public static void writeFileSdcardFile(File file, String str) {
        // A null string leaves the file untouched; otherwise the file is replaced with the
        // string's default-charset bytes, and errors are only printed.
        if (str != null) {
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(str.getBytes());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * do not recycle the bitmap.
     *
     * @param file
     * @return 是否写入成功
     */
    public static boolean writeFileSdcardFile(File file, Bitmap bitmap) {
        if (bitmap != null) {
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(bitmap2bytes(bitmap));
                // true is returned before close runs in finally, so a failing close still reports
                // success.
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static byte[] bitmap2bytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is always encoded as JPEG at quality 100, whatever the file name's extension,
        // and the whole encoding is held in memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }
}
