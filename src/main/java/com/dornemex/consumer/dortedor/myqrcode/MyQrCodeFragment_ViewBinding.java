/*
 * Binds MyQrCodeFragment to its layout by setting the image view field and routing help-icon
 * clicks to help(); unbind undoes both.
 */
package com.dornemex.consumer.dortedor.myqrcode;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.DortedorBaseFragment_ViewBinding;
import com.dornemex.consumer.view.SquareImageView;

public class MyQrCodeFragment_ViewBinding extends DortedorBaseFragment_ViewBinding {
  private MyQrCodeFragment target;

  private View helpView;

  @UiThread
  public MyQrCodeFragment_ViewBinding(final MyQrCodeFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // These required lookups throw if the id is missing from the layout, and the message names the
    // field or method.
    target.myQrCodeSquareImageView = Utils.findRequiredViewAsType(source, R.id.my_qr_code_imageview, "field 'myQrCodeSquareImageView'", SquareImageView.class);
    view = Utils.findRequiredView(source, R.id.help_imageview, "method 'help'");
    helpView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a double tap
    // does not fire help() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.help();
      }
    });
  }

  @Override
  public void unbind() {
    MyQrCodeFragment target = this.target;
    // target is cleared first, so a second unbind fails here instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myQrCodeSquareImageView = null;

    helpView.setOnClickListener(null);
    helpView = null;

    super.unbind();
  }
}
