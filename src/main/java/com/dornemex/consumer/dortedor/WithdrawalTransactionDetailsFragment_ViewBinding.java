/*
 * Ties the withdrawal details fragment's fields to views by id and connects three buttons to its
 * click handlers. The superclass constructor binds the base fields first. Unbinding clears every
 * field, removes each click listener and then calls super. Each button view is kept in a field
 * here, so unbind can remove its listener after the fragment's references have been dropped.
 */
package com.dornemex.consumer.dortedor;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class WithdrawalTransactionDetailsFragment_ViewBinding extends DortedorBaseFragment_ViewBinding {
  private WithdrawalTransactionDetailsFragment target;

  /**
   * The fragment's own references are cleared on unbind, so these fields keep hold of the
   * clickable views until their listeners are removed.
   */
  private View doneButtonView;

  private View backToDashboardButtonView;

  private View retryButtonView;

  @UiThread
  public WithdrawalTransactionDetailsFragment_ViewBinding(final WithdrawalTransactionDetailsFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.idTextView = Utils.findRequiredViewAsType(source, R.id.id_textview, "field 'idTextView'", TextView.class);
    target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textview, "field 'amountTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date_textview, "field 'dateTextView'", TextView.class);
    target.bankNameTextView = Utils.findRequiredViewAsType(source, R.id.bank_name_textview, "field 'bankNameTextView'", TextView.class);
    target.accountNumberTextView = Utils.findRequiredViewAsType(source, R.id.account_number_textview, "field 'accountNumberTextView'", TextView.class);
    target.statusMessageTextView = Utils.findRequiredViewAsType(source, R.id.status_message_textview, "field 'statusMessageTextView'", TextView.class);
    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.status_textview, "field 'statusTextView'", TextView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name_textview, "field 'nameTextView'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.dornemex.core.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.failedMessageView = Utils.findRequiredView(source, R.id.failed_message_view, "field 'failedMessageView'");
    target.failedActionsView = Utils.findRequiredView(source, R.id.failed_actions_view, "field 'failedActionsView'");
    // The done button is both a field and a click target, so it is found once, then cast to Button
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.done_button, "field 'doneButton' and method 'done'");
    target.doneButton = Utils.castView(view, R.id.done_button, "field 'doneButton'", Button.class);
    doneButtonView = view;
    // ButterKnife's debouncing listener ignores further clicks that arrive in quick succession, so
    // a double tap does not call done twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done();
      }
    });
    // The back-to-dashboard button has no field; it only runs the same done handler as the done
    // button.
    view = Utils.findRequiredView(source, R.id.back_to_dashboard_button, "method 'done'");
    backToDashboardButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done();
      }
    });
    // Retry also has only a listener, which calls retry so the screen closes with an OK result.
    view = Utils.findRequiredView(source, R.id.retry_button, "method 'retry'");
    retryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
  }

  @Override
  public void unbind() {
    WithdrawalTransactionDetailsFragment target = this.target;
    // A second unbind throws before any listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTextView = null;
    target.amountTextView = null;
    target.dateTextView = null;
    target.bankNameTextView = null;
    target.accountNumberTextView = null;
    target.statusMessageTextView = null;
    target.statusTextView = null;
    target.nameTextView = null;
    target.toolbar = null;
    target.failedMessageView = null;
    target.failedActionsView = null;
    target.doneButton = null;

    // Removing the listeners drops the last references from the views to the fragment through the
    // anonymous click classes.
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
    backToDashboardButtonView.setOnClickListener(null);
    backToDashboardButtonView = null;
    retryButtonView.setOnClickListener(null);
    retryButtonView = null;

    // The base bindings are cleared last, after this class has released its own.
    super.unbind();
  }
}
