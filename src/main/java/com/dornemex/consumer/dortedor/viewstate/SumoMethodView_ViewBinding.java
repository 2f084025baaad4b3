/*
 * Fills SumoMethodView's fields and its cashback string from a source view, and routes the two
 * top-up buttons to topUpWithAmount and topUp through debouncing click listeners.
 * ButterKnife.bind(this) in onFinishInflate leads here with the view as both target and source.
 * unbind nulls the fields and detaches both listeners, and a second call throws.
 */
package com.dornemex.consumer.dortedor.viewstate;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public final class SumoMethodView_ViewBinding implements Unbinder {
  private SumoMethodView target;

  /**
   * Both buttons are kept here so unbind can still detach their listeners after the target's
   * fields are nulled.
   */
  private View primaryTopUpButtonView;
  private View secondaryTopUpButtonView;

  @UiThread
  public SumoMethodView_ViewBinding(SumoMethodView target) {
    this(target, target);
  }

  @UiThread
  public SumoMethodView_ViewBinding(final SumoMethodView target, View source) {
    this.target = target;

    View view;
    target.balanceView = Utils.findRequiredView(source, R.id.balance_view, "field 'balanceView'");
    // The description names both the field and the click method, and appears in the exception if
    // the id is missing.
    view = Utils.findRequiredView(source, R.id.primary_top_up_button, "field 'primaryTopUpButton' and method 'topUpWithAmount'");
    target.primaryTopUpButton = Utils.castView(view, R.id.primary_top_up_button, "field 'primaryTopUpButton'", Button.class);
    primaryTopUpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topUpWithAmount();
      }
    });
    view = Utils.findRequiredView(source, R.id.secondary_top_up_button, "field 'secondaryTopUpButton' and method 'topUp'");
    target.secondaryTopUpButton = Utils.castView(view, R.id.secondary_top_up_button, "field 'secondaryTopUpButton'", Button.class);
    secondaryTopUpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topUp();
      }
    });
    target.balanceTitleTextView = Utils.findRequiredViewAsType(source, R.id.balance_title_textview, "field 'balanceTitleTextView'", TextView.class);
    target.balanceTextView = Utils.findRequiredViewAsType(source, R.id.balance_textview, "field 'balanceTextView'", TextView.class);
    target.cashbackInfoTextView = Utils.findRequiredViewAsType(source, R.id.cashback_info_textview, "field 'cashbackInfoTextView'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // Resolved once from the source's context; bindData formats this string with the cashback
    // percentage.
    target.cashbackInfoString = res.getString(R.string.sumo_method_cashback);

  }

  @Override
  public void unbind() {
    SumoMethodView target = this.target;
    // Clearing target first makes any repeated unbind fail fast with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.balanceView = null;
    target.primaryTopUpButton = null;
    target.secondaryTopUpButton = null;
    target.balanceTitleTextView = null;
    target.balanceTextView = null;
    target.cashbackInfoTextView = null;

    primaryTopUpButtonView.setOnClickListener(null);
    primaryTopUpButtonView = null;
    secondaryTopUpButtonView.setOnClickListener(null);
    secondaryTopUpButtonView = null;


  }
}
