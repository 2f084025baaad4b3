/*
 * Generated binding for the removable address holder, built on top of the parent binding.
 * Construction runs the parent's lookups first and then binds the three swipe-related fields.
 * Unbind clears those fields and then hands off to the parent.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.dornemex.consumer.R;

public class AddressRemovableRecyclerViewHolder_ViewBinding extends AddressRecyclerViewHolder_ViewBinding {
  /**
   * A separate reference is needed because the parent's target field is private; both refer to the
   * same holder.
   */
  private AddressRemovableRecyclerViewHolder target;

  @UiThread
  public AddressRemovableRecyclerViewHolder_ViewBinding(AddressRemovableRecyclerViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipeLayout'", SwipeLayout.class);
    target.removeIconContainer = Utils.findRequiredView(source, R.id.removeIconContainer, "field 'removeIconContainer'");
    target.removeIcon = Utils.findRequiredViewAsType(source, R.id.removeIcon, "field 'removeIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    AddressRemovableRecyclerViewHolder target = this.target;
    // On a repeated unbind this check fires before the parent's own check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeLayout = null;
    target.removeIconContainer = null;
    target.removeIcon = null;

    // Called last, so the parent clears its seven fields and its own target reference after this
    // class's fields.
    super.unbind();
  }
}
