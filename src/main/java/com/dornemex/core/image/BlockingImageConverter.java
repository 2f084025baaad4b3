/*
 * Synchronously decodes an image file, downsamples it by a power of two toward the requested width
 * and height, and re-encodes it into the destination file using the chosen format and quality.
 * compress decodes twice: the first pass reads only the bounds so calculateSampleSize can pick
 * inSampleSize, and the second decodes the pixels. The source and destination must be set before
 * compress is called. IO errors are printed rather than thrown, and the destination File is
 * returned even when nothing was written.
 */
package com.dornemex.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BlockingImageConverter {

    public static final int DEFAULT_QUALITY = 90;
    private File source;
    private File destination;
    /**
     * A value of 0 means no target; when both width and height are at most 0, the image is decoded
     * at full size.
     */
    private int width = 0;
    private int height = 0;
    private int quality = DEFAULT_QUALITY;
    private boolean aggressive = false;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;


    public BlockingImageConverter() {

    }

    public BlockingImageConverter(File input, File output) {
        this.source = input;
        this.destination = output;
    }

    public void setSource(File source) {
        this.source = source;
    }

    public void setDestination(File destination) {
        this.destination = destination;
    }

    public File compress() {
        Bitmap bitmap = null;

        BitmapFactory.Options ops = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels.
        ops.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(source.getAbsolutePath(), ops);
        ops.inSampleSize = calculateSampleSize(ops, width, height, aggressive);
        ops.inJustDecodeBounds = false;

        // If decoding fails, bitmap is null, the file is left untouched, and the destination is
        // still returned.
        bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), ops);
        if (bitmap != null) {
            FileOutputStream fos = null;
            try {
                // Writes only when the destination is an existing regular file or can be newly
                // created; a directory path gets no output.
                if ((destination.exists() && destination.isFile()) || destination.createNewFile()) {
                    fos = new FileOutputStream(destination);
                    bitmap.compress(format, quality, fos);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Recycling in finally frees the pixel memory whether or not compression
                // succeeded.
                bitmap.recycle();
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return destination;
    }

    private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, boolean aggressive) {
        if (reqWidth <= 0 && reqHeight <= 0) {
            return 1;
        }
        // olw receives the source outHeight and olh the outWidth; the comparisons below use them
        // as named.
        int olw = options.outHeight;
        int olh = options.outWidth;

        // Swaps the requested pair whenever either test holds. For example, olw 3000, olh 4000,
        // reqWidth 800 and reqHeight 600 become reqWidth 600 and reqHeight 800.
        if (olw <= olh || reqWidth <= reqHeight) {
            int temp = reqWidth;
            reqWidth = reqHeight;
            reqHeight = temp;
        }

        // By default the sample size is derived from the olw / reqWidth pair.
        int neededW = olw;
        int neededH = reqWidth;
        int neededS = 1;

        if (olw > reqWidth || olh > reqHeight) {
            if (reqHeight > 0) {
                // With only a height requested, the olh / reqHeight pair is used instead.
                if (reqWidth <= 0) {
                    neededW = olh;
                    neededH = reqHeight;
                } else {
                    // The non-aggressive mode keeps the pair with the smaller ratio, which yields
                    // a larger decoded image. The aggressive mode keeps the larger ratio and
                    // shrinks the image more.
                    float wr = ((float) olw) / reqWidth;
                    float hr = ((float) olh) / reqHeight;
                    //Choose between aggressive or non agressive resizing
                    if (wr > hr) {
                        if (!aggressive) {
                            neededW = olh;
                            neededH = reqHeight;
                        }
                    } else {
                        if (aggressive) {
                            neededW = olh;
                            neededH = reqHeight;
                        }
                    }
                }
            }
            //Resize to use inSampleSize optimization
            neededS = powOf2For(neededW, neededH);
        }
        return neededS;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public boolean isAggressive() {
        return aggressive;
    }

    public void setAggressive(boolean aggressive) {
        this.aggressive = aggressive;
    }

    public Bitmap.CompressFormat getFormat() {
        return format;
    }

    public void setFormat(Bitmap.CompressFormat format) {
        this.format = format;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Doubles p while half of higher / p still exceeds bottom. For example, higher 4000 and bottom
     * 1000 first give v = 2000 > 1000, so p becomes 2 and v becomes 1000, and the loop stops with
     * p = 2.
     */
    private int powOf2For(int higher, int bottom) {
        int p = 1;
        int v = higher >> 1;
        while (v > bottom) {
            p <<= 1;
            v >>= 1;
        }
        return p;
    }

}
