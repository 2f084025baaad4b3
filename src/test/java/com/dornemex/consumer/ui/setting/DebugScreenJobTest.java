/*
 * A Robolectric job test of the debug screen. It first passes a QR result through
 * UniversalScanner's result handler, so the app has logged a scan. It then opens the debug screen,
 * checks that the API logs button starts Chuck's HTTP inspector, and that the logs button opens a
 * screen whose log text holds the scan entry.
 */
package com.dornemex.consumer.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.R;
import com.dornemex.consumer.scanner.UniversalScanner;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.dornemex.consumer.AccountFixture.click;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The debug screen opens the HTTP inspector and the local log, which holds what the app logged (a scanned code). */
public class DebugScreenJobTest extends AppTestCase {

    @Test
    public void logsShowWhatTheAppLogged() {
        Context app = RuntimeEnvironment.getApplication();
        // The scan has to be logged before the debug screen opens, so that the log screen has an
        // entry to show.
        new UniversalScanner(app, true).getResultHandler().handleResult(new Result("marketapp://groceries", null, null, BarcodeFormat.QR_CODE));
        DebugActivity debug = launch(DebugActivity.class, DebugActivity.newIntent(app));

        click(debug.findViewById(R.id.api_logs));
        // getNextStartedActivity removes this start from the queue, so the follow below picks up
        // the log screen and not the inspector.
        assertTrue(shadowOf(debug).getNextStartedActivity().getComponent().getClassName().startsWith("com.readystatesoftware.chuck"));

        click(debug.findViewById(R.id.logs));
        Activity log = follow(debug);
        String text = ((TextView) log.findViewById(R.id.view_log)).getText().toString();
        // The log line carries the "[Barcode]" tag followed by the format and the scanned text.
        assertTrue(text, text.contains("[Barcode]") && text.contains("QR_CODE, marketapp://groceries"));
    }
}
