/*
 * Wires a TextSelectableViewHolder to its views and resources. The constructor looks up the two
 * views by id inside the given source and resolves the two colours and two drawables from the
 * source's context, and unbind drops the view references.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class TextSelectableViewHolder_ViewBinding implements Unbinder {
  private TextSelectableViewHolder target;

  @UiThread
  public TextSelectableViewHolder_ViewBinding(TextSelectableViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, when the id is missing from
    // the source.
    target.selectedImageView = Utils.findRequiredViewAsType(source, R.id.selected_icon, "field 'selectedImageView'", ImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.department_name, "field 'nameTextView'", TextView.class);
    Context context = source.getContext();
    target.shamrock03Color = ContextCompat.getColor(context, R.color.shamrock_03);
    target.beeBlackColor = ContextCompat.getColor(context, R.color.black);
    target.icHome = ContextCompat.getDrawable(context, R.drawable.ic_home_orange);
    target.icTick = ContextCompat.getDrawable(context, R.drawable.ic_tick_orange);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextSelectableViewHolder target = this.target;
    // A second unbind throws. Colours and drawables stay in place because only view references are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectedImageView = null;
    target.nameTextView = null;
  }
}
