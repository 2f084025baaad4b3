/*
 * Fills SumoBannerView's view fields and cached strings from a source view, and wires the top-up
 * button to target.topUp through a debouncing click listener. unbind clears those fields and the
 * listener, and it can run once per binding.
 */
package com.dornemex.consumer.dortedor.viewstate;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public final class SumoBannerView_ViewBinding implements Unbinder {
  private SumoBannerView target;

  private View topUpButtonView;

  @UiThread
  public SumoBannerView_ViewBinding(SumoBannerView target) {
    this(target, target);
  }

  @UiThread
  public SumoBannerView_ViewBinding(final SumoBannerView target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, so the layout
    // must contain all of these ids.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.secondaryTextView = Utils.findRequiredViewAsType(source, R.id.secondary_textview, "field 'secondaryTextView'", TextView.class);
    target.primaryTextView = Utils.findRequiredViewAsType(source, R.id.primary_textview, "field 'primaryTextView'", TextView.class);
    target.explanationTextView = Utils.findRequiredViewAsType(source, R.id.explanation_textview, "field 'explanationTextView'", TextView.class);
    target.topupTextView = Utils.findRequiredViewAsType(source, R.id.topup_textview, "field 'topupTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.top_up_button, "field 'topUpButton' and method 'topUp'");
    target.topUpButton = Utils.castView(view, R.id.top_up_button, "field 'topUpButton'", Button.class);
    // The button is also held here so unbind can detach its click listener after the target's
    // field has been nulled.
    topUpButtonView = view;
    // The debouncing listener filters rapid repeat clicks before calling topUp.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topUp();
      }
    });
    target.autoDebitView = Utils.findRequiredView(source, R.id.auto_debit_view, "field 'autoDebitView'");
    target.autoDebitTextView = Utils.findRequiredViewAsType(source, R.id.auto_debit_textview, "field 'autoDebitTextView'", TextView.class);
    target.dashView = Utils.findRequiredView(source, R.id.dash_view, "field 'dashView'");

    // The strings are resolved once, at bind time, from the source's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.percentageOfCashback = res.getString(R.string.percentage_of_cashback);
    target.percentageOfCashbackQuestion = res.getString(R.string.percentage_of_cashback_question);
    target.autoDebitInfo = res.getString(R.string.auto_debit_info);

  }

  @Override
  public void unbind() {
    SumoBannerView target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.secondaryTextView = null;
    target.primaryTextView = null;
    target.explanationTextView = null;
    target.topupTextView = null;
    target.topUpButton = null;
    target.autoDebitView = null;
    target.autoDebitTextView = null;
    target.dashView = null;

    // Detaching the listener stops a later click from calling into a banner whose bindings are
    // cleared.
    topUpButtonView.setOnClickListener(null);
    topUpButtonView = null;


  }
}
