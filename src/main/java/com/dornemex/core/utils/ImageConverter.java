package com.dornemex.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compress bitmap off the UI thread.
 */
public class ImageConverter extends AsyncTask<Void, Void, Boolean> {
    public static final int DEFAULT_QUALITY = 90;

    private File source;
    private File destination;
    private OnImageConverterCompleteListener listener;
    private int width = 0;
    private int height = 0;
    private int quality = DEFAULT_QUALITY;
    private boolean aggressive = false;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

    public ImageConverter() {
    }

    public ImageConverter(File source, File destination) {
        this.source = source;
        this.destination = destination;
    }

    public void setSource(File source) {
        this.source = source;
    }

    public void setDestination(File destination) {
        this.destination = destination;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Bitmap bitmap;

        boolean isFailed = true;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so the sample size can be chosen before the
        // full bitmap is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(this.source.getAbsolutePath(), options);
        options.inSampleSize = calculateInSampleSize(options, width, height, aggressive);
        options.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeFile(this.source.getAbsolutePath(), options);
        FileOutputStream out = null;
        if (bitmap != null) {
            try {
                // Reuses an existing regular file or creates a new one. If the path is a
                // directory, nothing is written and the task reports failure.
                if ((destination.exists() && destination.isFile()) || destination.createNewFile()) {
                    out = new FileOutputStream(destination);
                    isFailed = !bitmap.compress(format, quality, out);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The bitmap is recycled in finally so its memory is released on both success and
                // IO error.
                bitmap.recycle();
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isFailed;
    }

    @Override
    protected void onPostExecute(Boolean isFailed) {
        super.onPostExecute(isFailed);
        if (listener != null) {
            if (isFailed) {
                listener.onImageConverterFailed(new RuntimeException("Image compression failed."));
            }
            else {
                listener.onImageConverterSuccess(destination);
            }
        }
    }

    /**
     * Returns 1 when neither side is requested (both <= 0) or when the image already fits.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, boolean flexible) {
        if (reqWidth <= 0 && reqHeight <= 0) {
            return 1;
        }

        int rawHeight = options.outHeight;
        int rawWidth = options.outWidth;
        int resultHeight = reqWidth;
        int resultWidth = reqHeight;

        // pair the requested sides with the raw sides by orientation
        if (rawHeight <= rawWidth || reqHeight >= reqWidth) {
            resultHeight = reqHeight;
            resultWidth = reqWidth;
        }

        if (rawHeight <= resultHeight && rawWidth <= resultWidth) {
            return 1;
        }

        // With only a width requested, scaling follows width. With both requested, the side with
        // the larger ratio is used, or the smaller ratio when flexible. If only a height is
        // requested, the height is used directly.
        if (resultWidth > 0) {
            if (resultHeight <= 0) {
                rawHeight = rawWidth;
                resultHeight = resultWidth;
            }
            else if (rawHeight / (float) resultHeight > rawWidth / (float) resultWidth) {
                // For example, with raw 4000x3000 and required 1000x1000, the ratios are 4 and 3.
                // Flexible mode keeps height (4), otherwise width (3) is used.
                rawHeight = flexible ? rawHeight : rawWidth;
                resultHeight = flexible ? resultHeight : resultWidth;
            }
            else {
                rawHeight = flexible ? rawWidth : rawHeight;
                resultHeight = flexible ? resultWidth : resultHeight;
            }
        }

        return calculatePowerOfTwo(rawHeight, resultHeight);
    }

    /**
     * Doubles the scale while half the size is still above the target. For example, raw 4000 and
     * required 1000: half goes 2000, 1000, so the scale is 2. This keeps the decoded side at or
     * above the target.
     */
    private int calculatePowerOfTwo(int rawSize, int requiredSize) {
        int scale;
        scale = 1;
        int half = rawSize >> 1;
        // calculate the Suitable Sampling
        while (half > requiredSize) {
            half >>= 1;
            scale <<= 1;
        }
        return scale;
    }

    /**
     * The the listener when the Process is finished
     * @param listener Plesse refer the {@link com.dornemex.core.utils.ImageConverter.OnImageConverterCompleteListener}
     */
    public void setListener(OnImageConverterCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Get the quality of the converted image
     * @return int
     */
    public int getQuality() {
        return quality;
    }

    /**
     * Set the quality of the converted image
     *
     * @param quality the compression quality
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * Get the result mode. In the some cases, we want to get more effect image, not get more specific size
     * @return boolean
     */
    public boolean isAggressive() {
        return aggressive;
    }

    /**
     * Set the result mode. In the some cases, we want to get more effect image, not get more specific size
     * @param aggressive
     */
    public void setAggressive(boolean aggressive) {
        this.aggressive = aggressive;
    }

    /**
     * Get the destination compress format. Please refers the {@link android.graphics.Bitmap.CompressFormat}
     * @return android.graphics.Bitmap.CompressFormat
     */
    public Bitmap.CompressFormat getFormat() {
        return format;
    }

    /**
     * Set the destination compress format. Please refers the {@link android.graphics.Bitmap.CompressFormat}
     * @param format
     */
    public void setFormat(Bitmap.CompressFormat format) {
        this.format = format;
    }

    /**
     * Set the destination compress Width
     * @param width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Set the destination compress Height
     * @param height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }
    public int getHeight() {
        return height;
    }
    public interface OnImageConverterCompleteListener {
        /**
         * When the image converter is fail, this method will be called.
         * @param e
         */
        void onImageConverterFailed(Exception e);

        /**
         * When the image converter is success, this method will be called.
         * @param destination is the result compress image file
         */
        void onImageConverterSuccess(File destination);
    }
}
