/*
 * Lets the caller get one image as a local file, either from the system camera or from the
 * gallery. The camera writes straight into a cache file; for the gallery, the returned content is
 * copied into that same file. The target file is created once in onCreate and kept across
 * recreation through the saved state, so the result handler still knows where the image is. On
 * success the caller gets the absolute path, or FileUtils' compressed path, under the "data"
 * extra. On cancel, a failed copy or an empty file, the activity finishes with no result set.
 */
package net.dortelio.colorgril.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import net.dortelio.colorgril.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选一张图片：用系统的相机或相册，把图片存成本地文件，结果的"data"为它的路径
 */
public class ImageSelectActivity extends Activity {

    /**
     * Any value other than SOURCE_CAMERA opens the gallery; a launching intent without this extra
     * opens the camera.
     */
    public static final String EXTRA_SOURCE = "source";
    /**
     * When true in the launching intent, the path returned is the one from
     * FileUtils.getCompressedImageFileUrl instead of the raw file.
     */
    public static final String EXTRA_COMPRESS = "compress";
    public static final int SOURCE_CAMERA = 0;
    private static final int REQUEST_PICK = 1;

    /**
     * Target file, shared by onCreate, onSaveInstanceState and onActivityResult; it holds the
     * image only after the camera or copy has written it.
     */
    private File mFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved path is restored and no second camera or gallery screen is
        // started; the pending result still arrives in onActivityResult.
        if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
            mFile = new File(savedInstanceState.getString("file"));
            return;
        }
        // External cache is used when available, otherwise internal cache; the timestamp in the
        // name gives each pick its own file.
        mFile = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                "pick_" + System.currentTimeMillis() + ".jpg");
        Intent intent;
        if (getIntent().getIntExtra(EXTRA_SOURCE, SOURCE_CAMERA) == SOURCE_CAMERA) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("file", mFile.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 相册返回的是图片的Uri，复制成本地文件；相机已写入mFile
            if (data != null && data.getData() != null && !Uri.fromFile(mFile).equals(data.getData())) {
                copy(data.getData());
            }
            // The length check rejects a capture the camera never wrote and an empty copy, so no
            // path to an empty file is returned.
            if (mFile.exists() && mFile.length() > 0) {
                String path = mFile.getAbsolutePath();
                if (getIntent().getBooleanExtra(EXTRA_COMPRESS, false)) {
                    path = FileUtils.getCompressedImageFileUrl(path);
                }
                setResult(RESULT_OK, new Intent().putExtra("data", path));
            }
        }
        // Runs in every case, so the activity never stays on screen after the picker returns.
        finish();
    }

    private void copy(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(mFile)) {
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, and a zero read also ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // Removing the partial file makes the exists() check in onActivityResult fail, so no
            // result path is set.
            mFile.delete();
        }
    }
}
