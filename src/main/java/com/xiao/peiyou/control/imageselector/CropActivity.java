/*
 * Loads an image from a file path or content URI, scaled down by powers of two to fit the given
 * bounds, shows it, and saves it on demand. startForResult packs the source, the combined output
 * path, the bounds and an opaque extra string. onCreate decodes once into the bitmap field, and
 * save compresses that same bitmap to the output path before finishing with RESULT_OK.
 */
package com.xiao.peiyou.control.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.util.ToastUtils;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.activity.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows a picked picture and, on "完成", writes it as a JPEG to outDir/outName, no larger than
 * maxWidth x maxHeight (-1 for no limit), and returns that file as "return_path" with the
 * caller's "extra_info".
 */
public class CropActivity extends BaseActivity {
    /**
     * Request code the caller matches in onActivityResult.
     */
    public static final int REQUEST_CROP = 1003;

    public Bitmap bitmap;

    public static void startForResult(Activity activity, String srcPath, String outDir, String outName, int maxWidth, int maxHeight, String extra) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra("src_path", srcPath);
        intent.putExtra("out_path", new File(outDir, outName).getPath());
        intent.putExtra("max_width", maxWidth);
        intent.putExtra("max_height", maxHeight);
        intent.putExtra("extra_info", extra);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_crop;
    }

    @Override
    public String getPageTag() {
        return "CropActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        bitmap = decode(intent.getStringExtra("src_path"), intent.getIntExtra("max_width", -1), intent.getIntExtra("max_height", -1));
        // An unreadable or undecodable source ends the screen with a toast and no result set.
        if (bitmap == null) {
            ToastUtils.showToast(this, R.string.pick_image_error, null, 0, 1);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_imageview)).setImageBitmap(bitmap);
        findViewById(R.id.title_back_layout).setOnClickListener(v -> finish());
        findViewById(R.id.title_next_text).setOnClickListener(this::save);
    }

    public void save(View view) {
        String outPath = getIntent().getStringExtra("out_path");
        File out = new File(outPath);
        // Creates any missing directories of outDir before writing.
        out.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(out)) {
            // JPEG at quality 90, written from the bitmap that is on screen.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            // On a write error the screen stays open and no result is set.
            ToastUtils.showToast(this, R.string.pick_image_error, null, 0, 1);
            return;
        }
        Intent data = new Intent();
        data.putExtra("return_path", outPath);
        data.putExtra("extra_info", getIntent().getStringExtra("extra_info"));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The picture, halved until it fits the limits. An album pick is a content:// URI, read
     * through the content resolver; a camera shot is a file path.
     */
    Bitmap decode(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = open(path)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
        int sample = 1;
        // Doubles the sample until both sides fit; e.g. 4000x3000 with limits 1080x1920 goes 1, 2,
        // 4, giving 1000x750. A limit of -1 or 0 skips that side, and a source whose size could
        // not be read leaves outWidth and outHeight at -1, so the loop does not run.
        while ((maxWidth > 0 && options.outWidth / sample > maxWidth) || (maxHeight > 0 && options.outHeight / sample > maxHeight)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // The stream is opened again because the first pass consumed it.
        try (InputStream in = open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    private InputStream open(String path) throws IOException {
        // Any other string is taken as a file path.
        if (path.startsWith("content://")) {
            return getContentResolver().openInputStream(Uri.parse(path));
        }
        return new FileInputStream(path);
    }
}
