/*
 * Debug screen with two entries. One opens Chuck's recorded API traffic in its own activity, and
 * the other opens LogActivity on the "All" log category. It draws no window background and shows
 * an up button under a debug title.
 */
package com.dornemex.consumer.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;
import com.readystatesoftware.chuck.Chuck;

public class DebugActivity extends BaseActivity {
    private static final String TAG = "DebugActivity";

    public static Intent newIntent(@NonNull Context context) {
        return new Intent(context, DebugActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // no window background
        getWindow().setBackgroundDrawable(null);

        setContentView(R.layout.activity_debug);
        ButterKnife.bind(this);

        getToolbarView().setToolbarTitle(R.string.debug, true);
        getToolbarView().showUpButton();
    }

    @OnClick(R.id.api_logs)
    void onApiLogsClick() {
        // Chuck supplies the intent for its own inspector screen, so this activity only starts it.
        Intent intent = Chuck.getLaunchIntent(this);
        startActivity(intent);
    }

    @OnClick(R.id.logs)
    void onLogsClick() {
        // "All" is passed as the category that LogActivity hands to LocalLogger.read.
        Intent intent = LogActivity.newIntent(this, "All");
        startActivity(intent);
    }
}
