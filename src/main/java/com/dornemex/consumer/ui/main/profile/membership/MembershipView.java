/*
 * Callbacks the membership presenter uses to show its built rows and server error messages.
 */
package com.dornemex.consumer.ui.main.profile.membership;

import com.dornemex.consumer.ui.BaseView;

import java.util.List;

public interface MembershipView extends BaseView {

  void setAdapterItems(List<MembershipStoreAdapter.MembershipListItem> items);

  void showServerError(String message);
}
