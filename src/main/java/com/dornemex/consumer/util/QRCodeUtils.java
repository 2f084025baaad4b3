/*
 * Renders a string as a square QR code bitmap with the app's logo drawn over its centre, delivered
 * through an rx Observable. fetchQRCode wraps generateQRCodeBitmap in
 * HBObservable.createDefaultObservable. The generator then reports either one bitmap followed by
 * completion, or a single error.
 */
package com.dornemex.consumer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.core.data.utils.HBObservable;

import java.util.HashMap;
import java.util.Map;

import net.glxn.qrgen.android.MatrixToImageWriter;

import rx.Emitter;
import rx.Observable;

public class QRCodeUtils {

    /**
     * size is used as both the width and the height of the encoded matrix.
     */
    public static Observable<Bitmap> fetchQRCode(String data, int size) {
        return HBObservable.createDefaultObservable(emitter -> {
            generateQRCodeBitmap(data, size, emitter);
        });
    }

    private static void generateQRCodeBitmap(String data, int size, Emitter<Bitmap> emitter) {
        QRCodeWriter writer = new QRCodeWriter();
        BitMatrix bitMatrix = null;
        // Level H is the highest QR error-correction level, recovering roughly 30 percent of
        // damaged codewords, which is what lets the centre logo hide modules.
        Map<EncodeHintType, ErrorCorrectionLevel> hintMap = new HashMap<>();
        //This is the key to let QRCode display logo at the center.
        hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        try {
            bitMatrix = writer.encode(data, BarcodeFormat.QR_CODE, size, size, hintMap);
        } catch (WriterException e) {
            // An encoding failure ends the stream with the error, and the return keeps onNext from
            // being called afterwards.
            emitter.onError(e);
            return;
        }

        Bitmap bitmapQRCode = MatrixToImageWriter.toBitmap(bitMatrix);
        // A bitmap created from a width, height and config is mutable, so the QR image is copied
        // onto it before the logo is drawn.
        Bitmap bitmap = Bitmap.createBitmap(bitmapQRCode.getWidth(), bitmapQRCode.getHeight(), bitmapQRCode.getConfig());
        Canvas canvas = new Canvas(bitmap);
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        canvas.drawBitmap(bitmapQRCode, new Matrix(), null);
        // Uses the application singleton's context, so callers need not pass one in.
        Context appContext = ApplicationEx.getInstance().getApplicationContext();
        Bitmap logoBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.bee_face);
        // The logo is drawn at its decoded size, centred by halving the leftover space. For a
        // 300-pixel code and a 60-pixel logo, the offset is (300 - 60) / 2 = 120 on each axis.
        canvas.drawBitmap(logoBitmap, (canvasWidth - logoBitmap.getWidth()) / 2, (canvasHeight - logoBitmap.getHeight()) / 2, null);
        emitter.onNext(bitmap);
        emitter.onCompleted();
    }
}
