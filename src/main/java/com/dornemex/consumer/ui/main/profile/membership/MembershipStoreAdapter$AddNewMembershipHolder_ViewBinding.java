/*
 * Binds the button row of the membership list. It assigns the add button to membershipBtn and
 * loads the unlock and new-membership labels. It also routes clicks on the add button and on the
 * how-to view to the holder's methods. unbind() clears the button field and both listeners, and it
 * throws if called twice.
 */
package com.dornemex.consumer.ui.main.profile.membership;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class MembershipStoreAdapter$AddNewMembershipHolder_ViewBinding implements Unbinder {
  private MembershipStoreAdapter.AddNewMembershipHolder target;

  private View membershipView;
  private View howtoView;

  @UiThread
  public MembershipStoreAdapter$AddNewMembershipHolder_ViewBinding(final MembershipStoreAdapter.AddNewMembershipHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.add_member_ship, "field 'membershipBtn' and method 'addMembershipClick'");
    // castView checks that the found view really is a Button and names the field in the error if
    // it is not. The untyped view is also kept in membershipView so unbind() can remove its
    // listener.
    target.membershipBtn = Utils.castView(view, R.id.add_member_ship, "field 'membershipBtn'", Button.class);
    membershipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMembershipClick();
      }
    });
    // The how-to view gets only a click listener and no holder field, so the holder itself never
    // touches it.
    view = Utils.findRequiredView(source, R.id.membership_howto, "method 'howtoClick'");
    howtoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.howtoClick();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    target.membershipUnlockText = res.getString(R.string.membership_button_unlock);
    // Both labels are loaded up front so the holder's bind(data, locked) can switch between them
    // without a resource lookup each time.
    target.membershipNewText = res.getString(R.string.membership_button_new);
  }

  @Override
  @CallSuper
  public void unbind() {
    MembershipStoreAdapter.AddNewMembershipHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The two label strings are not views and are left set.
    target.membershipBtn = null;

    membershipView.setOnClickListener(null);
    membershipView = null;
    howtoView.setOnClickListener(null);
    howtoView = null;
  }
}
