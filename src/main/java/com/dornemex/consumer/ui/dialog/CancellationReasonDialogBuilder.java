/*
 * Second step of order cancellation. The user picks one of several radio reasons or types their
 * own, then submits or skips. Both buttons call the cancel listener, so skipping still cancels the
 * order, just with an empty reason. Submit stays disabled from show() until a reason option is
 * clicked. onRadioButtonClicked records the chosen label and enables it, and the positive handler
 * reads the typed text when "other" is checked. The step-two screen event is tracked in the
 * constructor.
 */
package com.dornemex.consumer.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.DialogBuilder;
import com.dornemex.consumer.ui.main.orders.OrderFulfillmentDetailsFragment;
import com.dornemex.consumer.util.ResourceUtils;

public class CancellationReasonDialogBuilder extends DialogBuilder {

  private OrderFulfillmentDetailsFragment.OrderCancelListener cancelListener;
  /**
   * Holds the label of the last non-"other" option clicked. It stays empty until then.
   */
  private String selectedReason = "";
  /**
   * Null until show(), so any setSubmitEnabled call before that does nothing.
   */
  private Button submitButton;

  @BindView(R.id.rb_reason1) TextView cancelReasonOption1;
  @BindView(R.id.rb_other_reason) RadioButton otherReasonBtn;
  @BindView(R.id.reason) EditText reasonEditText;

  public CancellationReasonDialogBuilder(final Context context,
                                         String cancelSource,
                                         final String orderId,
                                         final String cancelReasonCode,
                                         final String orderDetail,
                                         OrderFulfillmentDetailsFragment.OrderCancelListener cancelListener) {
    super(context);

    View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_cancellation_reason,
        null, false);

    setView(view);

    ButterKnife.bind(this, view);

    // Only the first option gets its text from code, from reason index 0. The other options keep
    // their text from the layout.
    cancelReasonOption1.setText(ResourceUtils.getCancelReasonStrings(getContext(), 0));

    // The button handlers read cancelListener only when clicked, so assigning it after this call
    // still works.
    configureButtons(context, cancelSource, orderId, cancelReasonCode, orderDetail);

    this.cancelListener = cancelListener;

    trackReasonScreen(cancelSource, orderId);
  }

  private void configureButtons(final Context context,
                                final String cancelSource,
                                final String orderId,
                                final String cancelReasonCode,
                                final String orderDetail) {
    int color = ContextCompat.getColor(context, R.color.shamrock_03);
    setPositiveColor(color);
    setNegativeColor(color);

    setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // If "other" is checked, the typed text replaces the earlier choice. Otherwise the last
        // clicked option's label is used. For example, tapping "Too slow" and then "other" and
        // typing nothing submits "".
        if (otherReasonBtn.isChecked()) {
          selectedReason = reasonEditText.getText().toString();
        }

        if (cancelListener != null) {
          cancelListener.cancelOrder(orderId, selectedReason);
        }
        dialog.dismiss();

        AnalyticsHandler.getInstance().trackConfirmOrderCancellationSubmit(
            cancelSource,
            orderId,
            cancelReasonCode,
            orderDetail,
            Session.getInstance().getCurrentServiceType(),
            Session.getInstance().getCurrentCountryCode(),
            selectedReason);
      }
    });

    setNegativeButton(R.string.cancellation_skip, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (cancelListener != null) {
          // Skip still cancels the order, passing an empty reason.
          cancelListener.cancelOrder(orderId, "");
        }
        dialog.dismiss();
        AnalyticsHandler.getInstance().trackConfirmOrderCancellationDismiss(
            cancelSource,
            orderId,
            cancelReasonCode,
            orderDetail,
            Session.getInstance().getCurrentServiceType(),
            Session.getInstance().getCurrentCountryCode());
      }
    });
  }

  private void trackReasonScreen(String cancelSource, String orderId) {
    AnalyticsHandler.getInstance().trackScreenOrderCancellationStep2(
        Session.getInstance().getCurrentServiceType(),
        Session.getInstance().getCurrentCountryCode(),
        cancelSource,
        orderId);
  }

  @OnClick({R.id.rb_reason1, R.id.rb_reason2, R.id.rb_reason3, R.id.rb_other_reason})
  public void onRadioButtonClicked(View view) {
    //if other selected, show edit text box
    if (view.getId() != R.id.rb_other_reason) {
      // Picking any listed option hides the text box and takes that option's label. The cast
      // assumes every clicked view is a RadioButton.
      reasonEditText.setVisibility(View.GONE);
      selectedReason = ((RadioButton) view).getText().toString();
    } else {
      reasonEditText.setVisibility(View.VISIBLE);
    }
    // Any option click enables submit, including "other" with an empty text box.
    setSubmitEnabled(true);
  }

  @Override
  public AlertDialog show() {
    AlertDialog dialog = super.show();
    // The dialog's buttons exist only after super.show(), so the button is fetched here and not in
    // the constructor.
    submitButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    setSubmitEnabled(false);
    return dialog;
  }

  private void setSubmitEnabled(boolean enable) {
    if (submitButton == null) {
      return;
    }
    submitButton.setEnabled(enable);

    // A disabled button is shown grey, and an enabled one in the accent colour.
    submitButton.setTextColor(ContextCompat.getColor(
        getContext(),
        enable ? R.color.shamrock_03 : R.color.grey));
  }
}
