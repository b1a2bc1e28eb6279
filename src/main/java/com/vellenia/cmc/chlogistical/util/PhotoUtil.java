/*
 * Builds JPEG file locations in the app's external pictures folder, decodes images scaled down to
 * fit a bounding box, writes bitmaps back out as JPEG, and finds the file path of an image
 * returned by a picker intent. The methods share no state, so they can be called in any order.
 */
package com.vellenia.cmc.chlogistical.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照、相册图片的临时文件、压缩与保存
 */
public class PhotoUtil {

    /**
     * 以固定名称创建临时图片文件，同名文件会被覆盖
     */
    public static File createTempImageFile(Context context, String name) {
        // getExternalFilesDir can return null when external storage is unavailable, and File then
        // resolves the name against the working directory.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name + ".jpg");
    }

    /**
     * 以当前时间命名，每次得到一个新的临时图片文件
     */
    public static File createOnlyTempImageFile(Context context) {
        // Millisecond timestamps keep names apart unless two calls land in the same millisecond,
        // in which case both calls get the same file.
        return createTempImageFile(context, "IMG_" + System.currentTimeMillis());
    }

    /**
     * Decodes with the smallest power-of-two sample size that fits the image within maxW by maxH.
     * Null when the file cannot be decoded.
     */
    public static Bitmap CompresPhoto(String path, int maxW, int maxH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: a 4000x3000 image with a 1000x1000 box goes 1→2→4, and at 4 the sizes are 1000
        // and 750, so the image decodes at about 1000x750. If the bounds pass fails, both sizes
        // are -1 and the loop stops at 1.
        while (options.outWidth / sampleSize > maxW || options.outHeight / sampleSize > maxH) {
            sampleSize *= 2;
        }
        // This flag must be cleared, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 把图片以JPEG保存到文件
     */
    public static void SaveBitmapFile(Bitmap bitmap, File file) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 keeps the most detail and produces the largest file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 相册返回的图片路径：file 地址直接取路径，content 地址从媒体库查询；取不到时返回null
     */
    public static String GetPhotoPath(Context context, Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        // A file URI already carries the path, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Other URIs are looked up in the media store's DATA column. A null cursor or an empty
        // result leaves path null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks the
                // DATA column.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 读取本地图片，读不到时返回null
     */
    public static Bitmap getLoacalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
