/*
 * Wires the dashboard fragment's layout into its fields and click handlers, on top of the base
 * fragment binding. The constructor looks up each view in the inflated source and stores the ones
 * the fragment declares as fields. It also attaches debounced click listeners that call the
 * matching fragment method; views that only carry a handler are kept solely in this class's
 * reference fields. unbind reverses this: it nulls the fragment's fields, removes each listener,
 * then lets the base binding clear its own state.
 */
package com.dornemex.consumer.dortedor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;

public class NewSumoDashboardFragment_ViewBinding extends DortedorBaseFragment_ViewBinding {
  private NewSumoDashboardFragment target;

  /**
   * Each reference keeps a clicked view reachable after binding so unbind can detach its listener,
   * including views the fragment never stores itself.
   */
  private View cashbackViewRef;
  private View myQrCodeViewRef;
  private View paymentQrCodeViewRef;
  private View sumoDialogViewRef;
  private View p2pViewRef;
  private View giftingViewRef;
  private View withdrawalViewRef;
  private View helpImageViewRef;
  private View scanViewRef;
  private View allTransactionViewRef;
  private View topUpButtonRef;
  private View doneButtonRef;

  @UiThread
  public NewSumoDashboardFragment_ViewBinding(final NewSumoDashboardFragment target, View source) {
    // The base binding runs first, so base fields are set before any handler below can reach the
    // fragment.
    super(target, source);

    this.target = target;

    // One scratch variable is reused for every view that needs both a field and a listener, or
    // only a listener.
    View view;
    target.balanceTextView = Utils.findRequiredViewAsType(source, R.id.balance_textview, "field 'balanceTextView'", TextView.class);
    target.cashbackTextView = Utils.findRequiredViewAsType(source, R.id.cashback_textview, "field 'cashbackTextView'", TextView.class);
    target.cashbackInfoTextView = Utils.findRequiredViewAsType(source, R.id.cashback_info_textview, "field 'cashbackInfoTextView'", TextView.class);
    target.cashbackAmountTextView = Utils.findRequiredViewAsType(source, R.id.cashback_amount_textview, "field 'cashbackAmountTextView'", TextView.class);
    // The quoted description appears only in the exception Butter Knife throws when the layout
    // lacks this id, so a missing view fails at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.cashback_view, "field 'cashbackView' and method 'navigateToCashback'");
    target.cashbackView = view;
    cashbackViewRef = view;
    // DebouncingOnClickListener ignores a rapid repeat tap, so a quick double tap calls
    // navigateToCashback once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToCashback();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_qr_code_view, "field 'myQrCodeView' and method 'myQrCode'");
    target.myQrCodeView = view;
    myQrCodeViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myQrCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.payment_qr_code_view, "field 'paymentQrCodeView' and method 'showPaymentQrCode'");
    target.paymentQrCodeView = view;
    paymentQrCodeViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPaymentQrCode();
      }
    });
    // The successful top-up overlay and the done button further down both call
    // hideSuccessfulTopUpView, so tapping either one dismisses the overlay.
    view = Utils.findRequiredView(source, R.id.successful_top_up_view, "field 'sumoDialogView' and method 'hideSuccessfulTopUpView'");
    target.sumoDialogView = view;
    sumoDialogViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideSuccessfulTopUpView();
      }
    });
    view = Utils.findRequiredView(source, R.id.transfer_view, "field 'p2pView' and method 'transfer'");
    target.p2pView = view;
    p2pViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.transfer();
      }
    });
    view = Utils.findRequiredView(source, R.id.gifting_view, "field 'giftingView' and method 'gifting'");
    target.giftingView = view;
    giftingViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gifting();
      }
    });
    view = Utils.findRequiredView(source, R.id.withdraw_view, "field 'withdrawalView' and method 'withdraw'");
    target.withdrawalView = view;
    withdrawalViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.withdraw();
      }
    });
    // These are plain lookups with no listener; the fragment only reads or updates these views.
    target.unacceptedTransferRecyclerView = Utils.findRequiredViewAsType(source, R.id.unaccepted_transfer_recyclerview, "field 'unacceptedTransferRecyclerView'", RecyclerView.class);
    target.unacceptedTransferView = Utils.findRequiredView(source, R.id.unaccepted_transfer_view, "field 'unacceptedTransferView'");
    target.numberOfPackagesTextView = Utils.findRequiredViewAsType(source, R.id.number_of_packages_textview, "field 'numberOfPackagesTextView'", TextView.class);
    // The type check uses the app's own AdvanceSwipeRefreshLayout, so the layout must declare that
    // class for this id.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", AdvanceSwipeRefreshLayout.class);
    target.dialogTitleTextView = Utils.findRequiredViewAsType(source, R.id.dialog_title_textview, "field 'dialogTitleTextView'", TextView.class);
    target.dialogContentTextView = Utils.findRequiredViewAsType(source, R.id.dialog_content_textview, "field 'dialogContentTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.help_imageview, "field 'helpImageView' and method 'showHelpPopupMenu'");
    // The raw view is looked up first so the listener can be attached to it, then cast separately
    // to ImageView for the fragment's typed field.
    target.helpImageView = Utils.castView(view, R.id.help_imageview, "field 'helpImageView'", ImageView.class);
    helpImageViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHelpPopupMenu();
      }
    });
    // Scan, all transactions, top-up and done only trigger methods; the fragment holds no field
    // for them, so the reference fields are the only way unbind can reach them.
    view = Utils.findRequiredView(source, R.id.scan_view, "method 'scan'");
    scanViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scan();
      }
    });
    view = Utils.findRequiredView(source, R.id.all_transaction_view, "method 'viewAllTransaction'");
    allTransactionViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewAllTransaction();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_up_button, "method 'topUp'");
    topUpButtonRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.done_button, "method 'hideSuccessfulTopUpView'");
    doneButtonRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideSuccessfulTopUpView();
      }
    });
  }

  @Override
  public void unbind() {
    NewSumoDashboardFragment target = this.target;
    // A second unbind fails here because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what marks this binding as spent for the check above.
    this.target = null;

    target.balanceTextView = null;
    target.cashbackTextView = null;
    target.cashbackInfoTextView = null;
    target.cashbackAmountTextView = null;
    target.cashbackView = null;
    target.myQrCodeView = null;
    target.paymentQrCodeView = null;
    target.sumoDialogView = null;
    target.p2pView = null;
    target.giftingView = null;
    target.withdrawalView = null;
    target.unacceptedTransferRecyclerView = null;
    target.unacceptedTransferView = null;
    target.numberOfPackagesTextView = null;
    target.swipeRefreshLayout = null;
    target.dialogTitleTextView = null;
    target.dialogContentTextView = null;
    target.helpImageView = null;

    // Listeners are removed so the views no longer hold inner classes that reference the fragment
    // after it is unbound.
    cashbackViewRef.setOnClickListener(null);
    cashbackViewRef = null;
    myQrCodeViewRef.setOnClickListener(null);
    myQrCodeViewRef = null;
    paymentQrCodeViewRef.setOnClickListener(null);
    paymentQrCodeViewRef = null;
    sumoDialogViewRef.setOnClickListener(null);
    sumoDialogViewRef = null;
    p2pViewRef.setOnClickListener(null);
    p2pViewRef = null;
    giftingViewRef.setOnClickListener(null);
    giftingViewRef = null;
    withdrawalViewRef.setOnClickListener(null);
    withdrawalViewRef = null;
    helpImageViewRef.setOnClickListener(null);
    helpImageViewRef = null;
    scanViewRef.setOnClickListener(null);
    scanViewRef = null;
    allTransactionViewRef.setOnClickListener(null);
    allTransactionViewRef = null;
    topUpButtonRef.setOnClickListener(null);
    topUpButtonRef = null;
    doneButtonRef.setOnClickListener(null);
    doneButtonRef = null;

    // The base binding is cleared last, the reverse of the constructor, where it was bound first.
    super.unbind();
  }
}
