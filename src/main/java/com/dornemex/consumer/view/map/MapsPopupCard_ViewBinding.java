/*
 * Fills the seven view fields of a MapsPopupCard from its inflated layout, and unbind sets them
 * back to null. Each lookup throws when the id is absent or the view has the wrong type, so a
 * layout missing any of these ids fails at bind time. No click handlers are attached here; the
 * card's buttons get listeners only through its setters.
 */
package com.dornemex.consumer.view.map;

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

public class MapsPopupCard_ViewBinding implements Unbinder {
  private MapsPopupCard target;

  @UiThread
  public MapsPopupCard_ViewBinding(MapsPopupCard target) {
    // Uses the card itself as the source, matching ButterKnife.bind(this) in MapsPopupCard, so the
    // ids are searched among the card's own descendants.
    this(target, target);
  }

  @UiThread
  public MapsPopupCard_ViewBinding(MapsPopupCard target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    target.descriptionImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'descriptionImage'", ImageView.class);
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.action, "field 'actionButton'", Button.class);
    target.subActionButton = Utils.findRequiredViewAsType(source, R.id.sub_action, "field 'subActionButton'", Button.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapsPopupCard target = this.target;
    // A second unbind throws because the first one cleared target; after unbind, any card setter
    // that touches these fields would hit null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.descriptionTextView = null;
    target.descriptionImage = null;
    target.actionButton = null;
    target.subActionButton = null;
    target.contentContainer = null;
    target.cardView = null;
  }
}
