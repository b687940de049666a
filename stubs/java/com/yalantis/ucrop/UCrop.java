// Stand-in for uCrop (com.yalantis.ucrop), here because no registry serves the library; it crops without a screen.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * UCrop.of(source, destination)...start(context, fragment, requestCode) crops with no crop screen:
 * on a background thread it centre-crops the source image to the aspect ratio (if one was set),
 * scales it down to the max result size (if set), writes it to the destination Uri and hands the
 * result to fragment.onActivityResult on the main thread, as the crop screen's result would
 * arrive: RESULT_OK with the output Uri and size, or RESULT_ERROR with the error.
 */
public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_OUTPUT_CROP_ASPECT_RATIO = "com.yalantis.ucrop.CropAspectRatio";
    public static final String EXTRA_OUTPUT_IMAGE_WIDTH = "com.yalantis.ucrop.ImageWidth";
    public static final String EXTRA_OUTPUT_IMAGE_HEIGHT = "com.yalantis.ucrop.ImageHeight";
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    private final Uri mSource;
    private final Uri mDestination;
    private Options mOptions = new Options();

    private UCrop(Uri source, Uri destination) {
        mSource = source;
        mDestination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        mOptions.withAspectRatio(x, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        mOptions.withMaxResultSize(width, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        mOptions = options;
        return this;
    }

    public void start(Context context, Fragment fragment) {
        start(context, fragment, REQUEST_CROP);
    }

    public void start(Context context, Fragment fragment, int requestCode) {
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        Handler main = new Handler(Looper.getMainLooper());
        Options o = mOptions;
        new Thread(() -> {
            Intent data = new Intent();
            int resultCode;
            try {
                int[] size = crop(resolver, o);
                data.putExtra(EXTRA_OUTPUT_URI, mDestination)
                        .putExtra(EXTRA_OUTPUT_IMAGE_WIDTH, size[0])
                        .putExtra(EXTRA_OUTPUT_IMAGE_HEIGHT, size[1])
                        .putExtra(EXTRA_OUTPUT_CROP_ASPECT_RATIO, size[0] / (float) size[1]);
                resultCode = Activity.RESULT_OK;
            } catch (Exception e) {
                data.putExtra(EXTRA_ERROR, e);
                resultCode = RESULT_ERROR;
            }
            int code = resultCode;
            main.post(() -> {
                if (fragment.isAdded()) fragment.onActivityResult(requestCode, code, data);
            });
        }, "ucrop").start();
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /** Decodes, crops and scales the source, writes the destination; returns {width, height}. */
    private int[] crop(ContentResolver resolver, Options o) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(resolver, mSource)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("not an image: " + mSource);
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (o.mMaxWidth > 0 && o.mMaxHeight > 0 && bounds.outWidth / (decode.inSampleSize * 2) >= o.mMaxWidth
                && bounds.outHeight / (decode.inSampleSize * 2) >= o.mMaxHeight) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = open(resolver, mSource)) {
            bitmap = BitmapFactory.decodeStream(in, null, decode);
        }
        if (bitmap == null) throw new IOException("cannot decode " + mSource);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int left = 0;
        int top = 0;
        if (o.mAspectX > 0 && o.mAspectY > 0) {
            float ratio = o.mAspectX / o.mAspectY;
            if (w / (float) h > ratio) {
                int cw = Math.max(1, Math.round(h * ratio));
                left = (w - cw) / 2;
                w = cw;
            } else {
                int ch = Math.max(1, Math.round(w / ratio));
                top = (h - ch) / 2;
                h = ch;
            }
        }
        float scale = 1f;
        if (o.mMaxWidth > 0 && o.mMaxHeight > 0) {
            scale = Math.min(1f, Math.min(o.mMaxWidth / (float) w, o.mMaxHeight / (float) h));
        }
        int outW = Math.max(1, Math.round(w * scale));
        int outH = Math.max(1, Math.round(h * scale));
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, w, h);
        Bitmap result = (outW == w && outH == h) ? cropped : Bitmap.createScaledBitmap(cropped, outW, outH, true);
        try (OutputStream out = "file".equals(mDestination.getScheme())
                ? new FileOutputStream(mDestination.getPath()) : resolver.openOutputStream(mDestination)) {
            if (out == null) throw new IOException("cannot write " + mDestination);
            result.compress(o.mFormat, o.mQuality, out);
        }
        return new int[]{outW, outH};
    }

    private static InputStream open(ContentResolver resolver, Uri uri) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) throw new IOException("cannot read " + uri);
        return in;
    }

    /** Crop settings: aspect ratio, largest result size, output format and quality. */
    public static class Options {
        float mAspectX;
        float mAspectY;
        int mMaxWidth;
        int mMaxHeight;
        Bitmap.CompressFormat mFormat = Bitmap.CompressFormat.JPEG;
        int mQuality = 90;

        public void withAspectRatio(float x, float y) {
            mAspectX = x;
            mAspectY = y;
        }

        public void withMaxResultSize(int width, int height) {
            mMaxWidth = width;
            mMaxHeight = height;
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            mFormat = format;
        }

        public void setCompressionQuality(int quality) {
            mQuality = quality;
        }
    }
}
