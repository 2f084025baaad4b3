/*
 * Wraps a ZXing scanner view and turns its decoded text into RxJava streams. The built-in result
 * handler pushes every decoded string into a shared PublishSubject. listenTo exposes that subject,
 * filtered and delivered on the main thread. resume and pause start and stop the camera. The
 * resumed flag makes repeated calls harmless.
 */
package com.dornemex.consumer.scanner;

import android.content.Context;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.dornemex.core.log.LocalLogger;

import java.util.Collections;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class UniversalScanner {
    private final ZXingScannerView scannerView;
    /**
     * As a PublishSubject, it gives a subscriber only the results scanned after that subscriber
     * joins. Earlier scans are never replayed.
     */
    private final PublishSubject<Object> resultSubject;
    private final ZXingScannerView.ResultHandler resultHandler;
    /**
     * Guards resume and pause so that startCamera and stopCamera run once for each change of
     * state. Repeated calls in the same direction do nothing.
     */
    private boolean resumed;

    public UniversalScanner(Context context, ZXingScannerView zXingScannerView) {
        if (zXingScannerView != null) {
            scannerView = zXingScannerView;
        } else {
            scannerView = new ZXingScannerView(context);
        }
        // The handler reads resultSubject only when a scan arrives, and by then the constructor
        // has assigned it below.
        resultHandler = new ZXingScannerView.ResultHandler() {
            @Override
            public void handleResult(Result result) {
                LocalLogger.getInstance().logDebug("Barcode", result.getBarcodeFormat() + ", " + result.getText());
                resultSubject.onNext(result.getText());
            }
        };
        resultSubject = PublishSubject.create();
    }

    public UniversalScanner(Context context, boolean onlyQrCode) {
        scannerView = new ZXingScannerView(context);
        if (onlyQrCode) {
            // Without this call the view keeps its default set of barcode formats.
            scannerView.setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));
        }
        resultHandler = new ZXingScannerView.ResultHandler() {
            @Override
            public void handleResult(Result result) {
                LocalLogger.getInstance().logDebug("Barcode", result.getBarcodeFormat() + ", " + result.getText());
                resultSubject.onNext(result.getText());
            }
        };
        resultSubject = PublishSubject.create();
    }

    public ZXingScannerView getScannerView() {
        return scannerView;
    }

    /**
     * The handler passed in here receives the scans. Pass getResultHandler() so that results reach
     * the streams returned by listenTo.
     */
    public void resume(ZXingScannerView.ResultHandler resultHandler) {
        if (!resumed) {
            scannerView.setResultHandler(resultHandler);
            scannerView.startCamera();
        }
        resumed = true;
    }

    public ZXingScannerView.ResultHandler getResultHandler() {
        return resultHandler;
    }

    public void pause() {
        if (resumed) {
            scannerView.stopCameraPreview();
            scannerView.stopCamera();
        }
        resumed = false;
    }

    public Observable<String> listenToSumo() {
        return listenTo(Filters.SUMO);
    }

    public void resumeCameraPreview() {
        // Passes null as the handler.
        scannerView.resumeCameraPreview(null);
    }

    public void startScanning() {
        // Restarts the preview with the built-in handler, so new scans flow into resultSubject
        // again.
        scannerView.resumeCameraPreview(resultHandler);
    }

    public void stopScanning() {
        // Passes null instead of the built-in handler, so scans stop reaching resultSubject.
        scannerView.resumeCameraPreview(null);
    }

    public Observable<String> listenTo(Filter filter) {
        // Drops nulls, then any value that is not a String, then anything the filter rejects. The
        // subscription is made on the computation scheduler.
        return resultSubject
                .filter(UniversalScanner::isNotNull)
                .ofType(String.class)
                .filter(data -> applyFilter(filter, data))
                .subscribeOn(Schedulers.computation())
                // Deliver results on the main thread
                .observeOn(AndroidSchedulers.mainThread());
    }


    private static Boolean applyFilter(Filter filter, String data) {
        return filter.getFilter(data);
    }

    private static Boolean isNotNull(Object item) {
        return item != null;
    }


}
