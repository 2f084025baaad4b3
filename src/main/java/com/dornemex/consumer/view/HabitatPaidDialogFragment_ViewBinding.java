/*
 * Connects HabitatPaidDialogFragment to its inflated layout. The constructor assigns the amount
 * and description text views and attaches a debouncing click listener to the positive button that
 * calls onClickOkayBtn. unbind clears these references and may run only once.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class HabitatPaidDialogFragment_ViewBinding implements Unbinder {
  private HabitatPaidDialogFragment target;

  /**
   * Kept so that unbind can detach the click listener from the button.
   */
  private View positiveButton;

  @UiThread
  public HabitatPaidDialogFragment_ViewBinding(final HabitatPaidDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amountTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    // A required lookup throws if the id is absent; the string names the member for the error
    // message.
    view = Utils.findRequiredView(source, R.id.button_positive, "method 'onClickOkayBtn'");
    positiveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickOkayBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HabitatPaidDialogFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amountTextView = null;
    target.descriptionTextView = null;

    positiveButton.setOnClickListener(null);
    positiveButton = null;
  }
}
