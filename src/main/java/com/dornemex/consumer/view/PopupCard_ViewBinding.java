/*
 * Wires the card's eight child views from its inflated layout and clears them again. The
 * one-argument constructor is used when the card is its own source. The two-argument constructor
 * looks up each required view by id and type and stores it in the matching field. unbind nulls all
 * eight fields, and can be called only once per binding.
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
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class PopupCard_ViewBinding implements Unbinder {
  private PopupCard target;

  @UiThread
  public PopupCard_ViewBinding(PopupCard target) {
    // The card inflates its layout into itself, so the card is also the view in which its children
    // are searched.
    this(target, target);
  }

  @UiThread
  public PopupCard_ViewBinding(PopupCard target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has another type. The message
    // names the field, and the whole bind stops at the first failure.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.subTitleTextView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subTitleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    target.descriptionImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'descriptionImage'", ImageView.class);
    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconImageView'", ImageView.class);
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.action, "field 'actionButton'", Button.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
    target.actionContainer = Utils.findRequiredViewAsType(source, R.id.action_container, "field 'actionContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PopupCard target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.subTitleTextView = null;
    target.descriptionTextView = null;
    target.descriptionImage = null;
    target.iconImageView = null;
    target.actionButton = null;
    target.contentContainer = null;
    target.actionContainer = null;
  }
}
