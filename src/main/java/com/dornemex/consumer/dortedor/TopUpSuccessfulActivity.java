/*
 * Shows a top-up success screen whose text embeds the new balance, formatted with its currency;
 * both values come from the extras that newInstance sets. Tapping the whole view or the done
 * button closes it, and each resume records an analytics event.
 */
package com.dornemex.consumer.dortedor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.util.HtmlUtils;
import com.dornemex.consumer.util.Utils;

public class TopUpSuccessfulActivity extends AppCompatActivity {

  @BindView(R.id.dialog_title_textview) TextView dialogTitleTextView;
  @BindView(R.id.dialog_content_textview) TextView dialogContentTextView;

  private static final String EXTRA_CURRENCY = "EXTRA_CURRENCY";
  private static final String EXTRA_NEW_BALANCE = "EXTRA_NEW_BALANCE";

  public static Intent newInstance(Context context, double newBalance, String currency) {
    Intent topUpFlowActivity = new Intent(context, TopUpSuccessfulActivity.class);
    topUpFlowActivity.putExtra(EXTRA_CURRENCY, currency);
    topUpFlowActivity.putExtra(EXTRA_NEW_BALANCE, newBalance);
    return topUpFlowActivity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_top_up_successful);
    ButterKnife.bind(this);

    Intent startupIntent = getIntent();
    if (startupIntent != null) {
      String currency = startupIntent.getStringExtra(EXTRA_CURRENCY);
      // A missing balance extra reads as 0.
      double newBalance = startupIntent.getDoubleExtra(EXTRA_NEW_BALANCE, 0);

      dialogTitleTextView.setText(R.string.sumo_top_up_successful_message);
      // The string resource is filled with the formatted price and then parsed as HTML, so the
      // resource may contain markup.
      dialogContentTextView.setText(
          HtmlUtils.fromHtml(getString(R.string.sumo_top_up_successful_dialog_content,
              Utils.formatPrice(currency, Double.valueOf(newBalance)))));
    }
  }

  /**
   * Both ids lead to this one handler, so a tap anywhere on the success view closes the screen.
   */
  @OnClick({R.id.successful_top_up_view, R.id.done_button}) public void onClick() {
    this.finish();
  }

  @Override public void onResume() {
    super.onResume();

    // Tracked in onResume rather than onCreate, so returning to the screen records it again.
    AnalyticsHandler.getInstance().trackOpenTopUpSuccessfulScreen();
  }
}
