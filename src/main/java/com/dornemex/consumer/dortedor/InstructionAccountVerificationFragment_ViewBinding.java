/*
 * Connects the take-a-photo button of InstructionAccountVerificationFragment to its
 * openCaptureScreen method through a debounced click listener. The superclass binding handles the
 * fields inherited from the base fragment. unbind clears this class's listener and then hands off
 * to the superclass teardown.
 */
package com.dornemex.consumer.dortedor;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class InstructionAccountVerificationFragment_ViewBinding extends DortedorBaseFragment_ViewBinding {
  private InstructionAccountVerificationFragment target;

  private View takePhotoButtonView;

  @UiThread
  public InstructionAccountVerificationFragment_ViewBinding(final InstructionAccountVerificationFragment target, View source) {
    // The base-class views are bound first, before this class adds its own listener.
    super(target, source);

    this.target = target;

    View view;
    // Only a method is bound, not a field, so the view reference exists just to clear the listener
    // in unbind.
    view = Utils.findRequiredView(source, R.id.take_a_photo_button, "method 'openCaptureScreen'");
    takePhotoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCaptureScreen();
      }
    });
  }

  @Override
  public void unbind() {
    // This checks this class's own target field, which is separate from the superclass's, so a
    // repeated unbind throws here before super.unbind runs.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    takePhotoButtonView.setOnClickListener(null);
    takePhotoButtonView = null;

    // Called last, so the superclass runs its own once-only check and clears the inherited fields.
    super.unbind();
  }
}
