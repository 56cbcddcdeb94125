/*
 * Shrinks a local image for upload. getCompressedImageBitmap reads only the image bounds, picks a
 * power-of-two sample size that brings the image near the target size, then decodes it.
 * getCompressedImageFileUrl writes that bitmap as a quality-80 JPEG to a new file in the app
 * cache, named with the current time in milliseconds. If decoding or writing fails, the original
 * path is returned.
 */
package net.dortelio.colorgril.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import net.dortelio.colorgril.BeautyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class FileUtils {

    /**
     * 默认的最大宽高
     */
    private static final int MAX_WIDTH = 720, MAX_HEIGHT = 1280;

    /**
     * 把图片压缩成jpg存到缓存目录，返回新文件的路径；压缩失败时返回原路径
     */
    public static String getCompressedImageFileUrl(String path) {
        Bitmap bitmap = getCompressedImageBitmap(path, 0, 0);
        if (bitmap == null) {
            return path;
        }
        File file = new File(BeautyApplication.getInstance().getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return path;
        }
        return file.getAbsolutePath();
    }

    /**
     * 按宽高缩小读取图片，宽高为0时用默认值
     */
    public static Bitmap getCompressedImageBitmap(String path, int width, int height) {
        width = width <= 0 ? MAX_WIDTH : width;
        height = height <= 0 ? MAX_HEIGHT : height;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while the next halving would still be at least the target in either
        // dimension. With a 4000x3000 image and 720x1280: 2000 ≥ 720 gives 2, and 1000 ≥ 720 gives
        // 4. Then 500 and 375 are both below target, so the decode is 1000x750. If the bounds
        // can't be read, the sizes are not positive, the loop never runs, and the second decode
        // returns null.
        while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
