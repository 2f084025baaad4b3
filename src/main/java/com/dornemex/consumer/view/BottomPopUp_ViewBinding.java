/*
 * Connects a BottomPopUp to the views in its content layout. It assigns each view-typed field and
 * routes the two buttons' clicks to the dialog's click methods. The binding keeps the dialog and
 * the two button views until unbind releases them, and unbind may be called only once.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class BottomPopUp_ViewBinding implements Unbinder {
  private BottomPopUp target;

  private View negativeBtnView;

  private View positiveBtnView;

  /**
   * Looks up views in the dialog window's decor view. Content has to be set before this runs, or
   * the lookups fail.
   */
  @UiThread
  public BottomPopUp_ViewBinding(BottomPopUp target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BottomPopUp_ViewBinding(final BottomPopUp target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at once if the id is missing or the view has another type. This
    // is why both of BottomPopUp's layouts must declare every id.
    target.popUpDialog = Utils.findRequiredViewAsType(source, R.id.pop_up_dialog, "field 'popUpDialog'", ViewGroup.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.iconDescription = Utils.findRequiredViewAsType(source, R.id.icon_description, "field 'iconDescription'", ImageView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
    target.description2Container = Utils.findRequiredViewAsType(source, R.id.description2_container, "field 'description2Container'", ViewGroup.class);
    target.iconDescription2 = Utils.findRequiredViewAsType(source, R.id.icon_description2, "field 'iconDescription2'", ImageView.class);
    target.descriptionView2 = Utils.findRequiredViewAsType(source, R.id.description2, "field 'descriptionView2'", TextView.class);
    // Fetches the button as a plain View first, so the same reference can be cast into the field
    // and also kept for removing the click listener in unbind.
    view = Utils.findRequiredView(source, R.id.button_negative, "field 'negativeBtn' and method 'onClickNegativeBtn'");
    target.negativeBtn = Utils.castView(view, R.id.button_negative, "field 'negativeBtn'", Button.class);
    negativeBtnView = view;
    // ButterKnife's debouncing listener drops a repeated click that lands before the first one has
    // been handled, so a double tap does not dismiss and notify twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickNegativeBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_positive, "field 'positiveBtn' and method 'onClickPositiveBtn'");
    target.positiveBtn = Utils.castView(view, R.id.button_positive, "field 'positiveBtn'", Button.class);
    positiveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickPositiveBtn();
      }
    });
  }

  /**
   * A second call throws, because target is cleared on the first. Click listeners are detached so
   * the buttons stop holding references back to the dialog.
   */
  @Override
  @CallSuper
  public void unbind() {
    BottomPopUp target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.popUpDialog = null;
    target.titleView = null;
    target.iconDescription = null;
    target.descriptionView = null;
    target.description2Container = null;
    target.iconDescription2 = null;
    target.descriptionView2 = null;
    target.negativeBtn = null;
    target.positiveBtn = null;

    negativeBtnView.setOnClickListener(null);
    negativeBtnView = null;
    positiveBtnView.setOnClickListener(null);
    positiveBtnView = null;
  }
}
