/*
 * Binds the tag holder's single text view by id and clears it on unbind, which throws if called a
 * second time.
 */
package com.dornemex.consumer.ui.search.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodSearchTagHolder_ViewBinding implements Unbinder {
  private FoodSearchTagHolder target;

  @UiThread
  public FoodSearchTagHolder_ViewBinding(FoodSearchTagHolder target, View source) {
    this.target = target;

    // Throws if tag_textview is missing or is not a TextView, naming the field in the message.
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tag_textview, "field 'nameTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodSearchTagHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextView = null;
  }
}
