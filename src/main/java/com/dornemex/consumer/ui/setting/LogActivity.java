/*
 * Shows the local log for the category named in the intent as plain text in a scroll view, with
 * buttons to jump to the top or bottom. getBundleData reads the category before the log is read in
 * onCreate. The view scrolls to the bottom each time the window gains focus, so the newest entries
 * are in view on arrival.
 */
package com.dornemex.consumer.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.core.log.LocalLogger;

public class LogActivity extends BaseActivity {
    private static final String TAG = "LogActivity";
    @BindView(R.id.scrollview) ScrollView scrollView;
    @BindView(R.id.view_log) TextView textViewLog;

    /**
     * Null when the intent carries no "category" extra; it is passed unchanged to
     * LocalLogger.read.
     */
    private String category;

    public static Intent newIntent(@NonNull Context context, String category) {
        Intent intent = new Intent(context, LogActivity.class);
        intent.putExtra("category", category);
        return intent;
    }

    @Override
    public void getBundleData() {
        category = getIntent().getStringExtra("category");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // no window background
        getWindow().setBackgroundDrawable(null);

        setContentView(R.layout.activity_log);
        ButterKnife.bind(this);
        getToolbarView().showUpButton();
        // Must run before the read below, otherwise category is still unset.
        getBundleData();

        textViewLog.setText(LocalLogger.getInstance().read(category));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Posting runs the scroll on a later turn of the main thread's queue rather than
            // inside the focus callback.
            textViewLog.post(() -> scrollToBottomDeferred());
        }
    }

    private void scrollToBottomDeferred() {
        scrollToBottom();
    }

    @OnClick(R.id.btn_scroll_to_top)
    public void onClickBtnScrollToTop() {
        scrollToTop();
    }

    @OnClick(R.id.btn_scroll_to_bottom)
    public void onClickBtnScrollToBottom() {
        scrollToBottom();
    }

    private void scrollToTop() {
        // Scrolls back to the very start of the log.
        scrollView.scrollTo(0, 0);
    }

    private void scrollToBottom() {
        // fullScroll with FOCUS_DOWN moves to the bottom of the scroll view's content.
        scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
