/*
 * Wraps one android.hardware.Camera, opened by the constructor, together with a preview
 * SurfaceView that shares it. Once the caller places the preview in a layout, its surface
 * callbacks rotate the display 90 degrees and start the preview. takePicture hands JPEG bytes to a
 * callback. cropImageByMaskView turns those bytes upright and cuts them to the band under a mask
 * view, and saveImageToFile writes the bitmap to the external cache directory. releaseCamera ends
 * the session, and nothing here opens the camera again.
 */
package com.dornemex.consumer.dortedor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dornemex.core.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CameraService {

    private static final String TAG = "CameraService";

    /**
     * Set only by the constructor and set to null by releaseCamera; the preview keeps its own
     * reference to the same Camera.
     */
    private Camera camera;
    private final CameraPreview preview;

    public CameraService(Context context) {
        // openCamera returns null when the camera cannot be opened; then the preview and
        // takePicture do nothing, and the other methods below that touch camera throw.
        camera = openCamera();
        preview = new CameraPreview(context, camera);
    }

    /**
     * Clearing the preview callback and removing the holder callback comes first, so later surface
     * changes stop reaching this camera. Then the preview is stopped and the camera released, and
     * the null field makes a second call do nothing.
     */
    public void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            preview.holder.removeCallback(preview);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public View getCameraReview() {
        return preview;
    }

    /**
     * Shutter and raw callbacks are null, so only the compressed JPEG bytes reach callback.
     */
    public void takePicture(Camera.PictureCallback callback) {
        if (camera == null) return;
        camera.takePicture(null, null, callback);
    }

    /**
     * The camera stops its preview after a picture is taken, so this restarts it.
     */
    public void startCamera() {
        camera.startPreview();
    }

    public Bitmap cropImageByMaskView(byte[] imageData, View previewView, View maskView) {
        // Width and height are swapped because the 90 degree rotation turns one into the other.
        // For a 1920 x 1080 picture the source region is 1920 by 1080 and the rotated bitmap is
        // 1080 wide and 1920 tall. createBitmap throws if the decoded image is smaller than this
        // region.
        int pictureHeight = camera.getParameters().getPictureSize().width;
        int pictureWidth = camera.getParameters().getPictureSize().height;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap unRotatedBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);

        Matrix mtx = new Matrix();
        mtx.postRotate(90);
        Bitmap originalBitmap = Bitmap.createBitmap(unRotatedBitmap, 0, 0, pictureHeight, pictureWidth, mtx, true);
        // The rotation produced a new bitmap, so the decoded one is recycled at once to free its
        // pixels before the crop allocates more.
        unRotatedBitmap.recycle();

        // Calculate the setting area.
        int[] maskViewScreenPos = new int[2];
        maskView.getLocationInWindow(maskViewScreenPos);
        int[] previewViewScreenPos = new int[2];
        previewView.getLocationInWindow(previewViewScreenPos);

        // Holds the crop height in bitmap pixels: the mask's share of the preview height times the
        // bitmap height.
        double widthRatio = (maskView.getMeasuredHeight() * 1.0) / (previewView.getMeasuredHeight() * 1.0);
        widthRatio *= originalBitmap.getHeight();

        int targetWidth = originalBitmap.getWidth();
        // Top edge of the crop, which always spans the full width. With the preview 1600 tall at
        // window y 100, a mask 400 tall at y 500 and a bitmap 1920 tall, the top is 400 / 1600 *
        // 1920 = 480 and the height is also 480, so rows 480 to 959 are kept. If the mask reaches
        // past the preview's bottom, createBitmap throws.
        int targetHeight = (int) (((maskViewScreenPos[1] - previewViewScreenPos[1]) * 1.0 / (previewView.getMeasuredHeight() * 1.0)) * originalBitmap.getHeight());
        Bitmap cropBitmap = Bitmap.createBitmap(originalBitmap, 0, targetHeight, targetWidth, (int) widthRatio, new Matrix(), true);
        originalBitmap.recycle();
        return cropBitmap;
    }

    public File saveImageToFile(Context context, Bitmap bitmap, String fileName) {
        File pictureFile = getOutputFile(context, fileName);
        if (pictureFile == null) {
            return null;
        }

        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            return pictureFile;
        } catch (FileNotFoundException e) {
            LogUtils.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            LogUtils.d(TAG, "Error accessing file: " + e.getMessage());
        }
        return null;
    }

    /**
     * Create a File for saving an image
     */
    private File getOutputFile(Context context, String fileName) {
        File mediaStorageDir = context.getExternalCacheDir();

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm", Locale.getDefault()).format(new Date());
        // The name is fileName, then day, month, year, an underscore, hour and minute, then .jpeg.
        // The stamp stops at minutes, so two saves with the same fileName in one minute get the
        // same path and the second overwrites the first.
        String mImageName = fileName.concat(timeStamp).concat(".jpeg");

        return new File(mediaStorageDir.getPath() + File.separator + mImageName);
    }

    private Camera openCamera() {
        Camera c = null;
        // Camera.open returns the first back-facing camera or null if there is none. Any
        // exception, such as the camera being in use, is logged and leaves c null.
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * Inner SurfaceView that drives the preview from surface callbacks, using the Camera passed
     * in, which may be null.
     */
    class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

        // SurfaceHolder
        private SurfaceHolder holder;
        // Our Camera.
        private Camera camera;

        @SuppressWarnings("deprecation")
        public CameraPreview(Context context, Camera camera) {
            super(context);

            this.camera = camera;

            // Install a SurfaceHolder.Callback so we get notified when the
            // underlying surface is created and destroyed.
            this.holder = getHolder();
            this.holder.addCallback(this);
            // Push buffers are needed for camera previews only on old platform versions and are
            // ignored on newer ones, which is why the deprecation warning is suppressed.
            this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        public void surfaceCreated(SurfaceHolder holder) {
            // The Surface has been created, now tell the camera where to draw the preview.
            if (camera == null) {
                // The camera could not be opened, so there is no preview to show.
                return;
            }
            try {
                // reconnect re-acquires the camera lock and throws IOException on failure, which
                // skips the rest of this block. The 90 degrees match the rotation
                // cropImageByMaskView applies to the picture.
                camera.reconnect();
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                LogUtils.e(TAG, "Error setting camera preview: " + e.getMessage());
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {

        }

        public void surfaceChanged(SurfaceHolder holder, int format, int w,
                                   int h) {
            // The preview has to be stopped before setPreviewDisplay is called again. Each step
            // only logs its failure, so a failed stop still lets the restart run.
            if (this.holder.getSurface() == null) {
                // preview surface does not exist
                return;
            }

            // stop preview before making changes
            try {
                camera.stopPreview();
            } catch (Exception e) {
                LogUtils.d(TAG, "Error stop camera preview: " + e.getMessage());
            }

            // restart preview on the holder
            try {
                camera.setPreviewDisplay(this.holder);
                camera.startPreview();
            } catch (Exception e) {
                LogUtils.d(TAG, "Error starting camera preview: " + e.getMessage());
            }
        }

    }
}
