/*
 * Connects TermsAndConditionsFragment to its layout. The constructor looks up the web view, the
 * button row and the done button by id into the fragment's fields. It also attaches click
 * listeners that call closeTnC, cancel and agree. The clicked views are kept so unbind can remove
 * their listeners, null the fragment fields and then call the parent binding's unbind. A second
 * unbind throws, because the first one clears target.
 */
package com.dornemex.consumer.dortedor;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.WebPageView;

public class TermsAndConditionsFragment_ViewBinding extends DortedorBaseFragment_ViewBinding {
  private TermsAndConditionsFragment target;

  private View tncDoneButtonView;
  private View cancelButtonView;
  private View agreeButtonView;

  @UiThread
  public TermsAndConditionsFragment_ViewBinding(final TermsAndConditionsFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.webPageView = Utils.findRequiredViewAsType(source, R.id.terms_n_condition, "field 'webPageView'", WebPageView.class);
    target.layoutCancelAgreeButtons = Utils.findRequiredViewAsType(source, R.id.layout_cancel_agree_buttons, "field 'layoutCancelAgreeButtons'", LinearLayout.class);
    // The done button is looked up once and serves both as the bound field and as the click source
    // for closeTnC.
    view = Utils.findRequiredView(source, R.id.t_n_c_done_button, "field 'tncDoneButton' and method 'closeTnC'");
    target.tncDoneButton = Utils.castView(view, R.id.t_n_c_done_button, "field 'tncDoneButton'", Button.class);
    tncDoneButtonView = view;
    // The debouncing listener drops repeat clicks that come close together, so a quick double tap
    // finishes the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeTnC();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'cancel'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.agree_button, "method 'agree'");
    agreeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.agree();
      }
    });
  }

  @Override
  public void unbind() {
    TermsAndConditionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so that a second unbind call fails the null check above.
    this.target = null;

    target.webPageView = null;
    target.layoutCancelAgreeButtons = null;
    target.tncDoneButton = null;

    tncDoneButtonView.setOnClickListener(null);
    tncDoneButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    agreeButtonView.setOnClickListener(null);
    agreeButtonView = null;

    // The parent's unbind runs last, after this class has released its own fields and listeners.
    super.unbind();
  }
}
