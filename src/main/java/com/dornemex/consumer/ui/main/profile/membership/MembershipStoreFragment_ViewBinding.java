/*
 * Fills the fragment's membershipBarTitle from resources. The deprecated constructor only takes
 * the context from a view and delegates to the other one. No views or listeners are held, so
 * unbind() has nothing to clear and can be called repeatedly.
 */
package com.dornemex.consumer.ui.main.profile.membership;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dornemex.consumer.R;

public class MembershipStoreFragment_ViewBinding implements Unbinder {
  @Deprecated
  @UiThread
  public MembershipStoreFragment_ViewBinding(MembershipStoreFragment target, View source) {
    this(target, source.getContext());
  }

  @UiThread
  public MembershipStoreFragment_ViewBinding(MembershipStoreFragment target, Context context) {
    Resources res = context.getResources();
    target.membershipBarTitle = res.getString(R.string.membership_bar_title);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
