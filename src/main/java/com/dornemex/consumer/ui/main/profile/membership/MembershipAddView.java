/*
 * Callbacks MembershipAddPresenter uses to drive the add/edit screen: result display, the
 * server-error alert and the list of selectable programs.
 */
package com.dornemex.consumer.ui.main.profile.membership;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.core.data.model.MembershipProgram;

import java.util.List;

public interface MembershipAddView extends BaseView {

    void showSuccessResult();

    void showErrorResult(String msg);

    void showServerError();

    void setAdapterItems(List<MembershipProgram> membershipPrograms);
}
