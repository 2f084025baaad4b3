/*
 * Binds one membership card row. It assigns four text views for name, code, status and date, and
 * loads the invalid and expired status labels. Clicks on the edit and delete views go to
 * cardEditClick and cardDeleteClick through debouncing listeners. unbind() nulls the four text
 * fields and removes both listeners, and a second call throws.
 */
package com.dornemex.consumer.ui.main.profile.membership;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class MembershipStoreAdapter$MembershipViewHolder_ViewBinding implements Unbinder {
  private MembershipStoreAdapter.MembershipViewHolder target;

  private View cardEditView;
  private View cardDeleteView;

  @UiThread
  public MembershipStoreAdapter$MembershipViewHolder_ViewBinding(final MembershipStoreAdapter.MembershipViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is missing from item_membership
    // or the view is not a TextView.
    target.cardNameView = Utils.findRequiredViewAsType(source, R.id.card_name, "field 'cardNameView'", TextView.class);
    target.cardCodeView = Utils.findRequiredViewAsType(source, R.id.card_code, "field 'cardCodeView'", TextView.class);
    target.cardStatusView = Utils.findRequiredViewAsType(source, R.id.card_status, "field 'cardStatusView'", TextView.class);
    target.cardDate = Utils.findRequiredViewAsType(source, R.id.card_date, "field 'cardDate'", TextView.class);
    // Edit and delete have no holder fields. Their views are held here only so unbind() can detach
    // the listeners.
    view = Utils.findRequiredView(source, R.id.card_edit, "method 'cardEditClick'");
    cardEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cardEditClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.card_delete, "method 'cardDeleteClick'");
    cardDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cardDeleteClick();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // The status labels are read once per binding. The holder picks between them on each bind,
    // depending on whether the card is expired or inactive.
    target.statusMembershipInvalid = res.getString(R.string.membership_invalid);
    target.statusMembershipExpired = res.getString(R.string.membership_expired);
  }

  @Override
  @CallSuper
  public void unbind() {
    MembershipStoreAdapter.MembershipViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are nulled. The two status strings stay on the holder.
    target.cardNameView = null;
    target.cardCodeView = null;
    target.cardStatusView = null;
    target.cardDate = null;

    cardEditView.setOnClickListener(null);
    cardEditView = null;
    cardDeleteView.setOnClickListener(null);
    cardDeleteView = null;
  }
}
