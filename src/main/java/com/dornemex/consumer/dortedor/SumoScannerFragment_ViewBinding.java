/*
 * Binds SumoScannerFragment's scanner container and help button on top of the bindings made by
 * DortedorBaseFragment_ViewBinding, and undoes both in unbind.
 */
package com.dornemex.consumer.dortedor;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class SumoScannerFragment_ViewBinding extends DortedorBaseFragment_ViewBinding {
  private SumoScannerFragment target;

  private View helpView;

  @UiThread
  public SumoScannerFragment_ViewBinding(final SumoScannerFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.scannerContainerFrameLayout = Utils.findRequiredViewAsType(source, R.id.scanner_container, "field 'scannerContainerFrameLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.help_imageview, "method 'help'");
    helpView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the first one has been
    // handled, so a double tap does not open help twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.help();
      }
    });
  }

  @Override
  public void unbind() {
    SumoScannerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scannerContainerFrameLayout = null;

    // The click listener is detached before the view reference is dropped and before the
    // superclass clears its own bindings.
    helpView.setOnClickListener(null);
    helpView = null;

    super.unbind();
  }
}
