/*
 * Defines the category and level strings the loggers share, and the two-method contract that
 * LocalLogger and RemoteLogger implement. The Category and Level annotations limit which of these
 * constants a caller may pass.
 */
package com.dornemex.core.log;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ILogger {

    /**
     * SOURCE retention means these value sets are checked only by tooling at build time; at
     * runtime any string is accepted.
     */
    @StringDef({CATEGORY_ALL, CATEGORY_CAMERA, CATEGORY_QRCODE, CATEGORY_BARCODE, CATEGORY_CAUGHT_EXCEPTION, CATEGORY_PAYMENT, CATEGORY_INVALID_DATA,
            CATEGORY_PHANTOM_DRIVER, CATEGORY_FIREBASE, CATEGORY_PUSHY})
    @Retention(RetentionPolicy.SOURCE)
    @interface Category {}

    @StringDef({LEVEL_ERROR, LEVEL_DEBUG})
    @Retention(RetentionPolicy.SOURCE)
    @interface Level {}

    String LEVEL_ERROR = "Error";
    String LEVEL_DEBUG = "Debug";
    String CATEGORY_ALL = "All";
    String CATEGORY_CAMERA = "Camera";
    String CATEGORY_QRCODE = "QRCode";
    String CATEGORY_BARCODE = "Barcode";
    String CATEGORY_CAUGHT_EXCEPTION = "caught_exception";
    String CATEGORY_PAYMENT = "payment";
    String CATEGORY_INVALID_DATA = "invalid_data";
    String CATEGORY_PHANTOM_DRIVER = "phantom_driver";
    String CATEGORY_FIREBASE = "firebase";
    String CATEGORY_PUSHY = "pushy";

    void logDebug(@Category String category, String message);

    void logError(@Category String category, String message);

}
