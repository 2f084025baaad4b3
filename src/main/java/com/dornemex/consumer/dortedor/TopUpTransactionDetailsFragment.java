/*
 * Loads one transaction by the id in the fragment arguments. It then fills four text views with
 * the id, the formatted amount, the relative creation date, and the payment device's type name and
 * account mask. A loading dialog on the hosting BaseActivity stays up from the request until the
 * success or error callback dismisses it. The subscription is added to the inherited
 * subscriptionList, and the done button finishes the activity.
 */
package com.dornemex.consumer.dortedor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortedor.core.models.Transaction;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.utils.LogUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TopUpTransactionDetailsFragment extends DortedorBaseFragment {

  /**
   * An instance field rather than a static one, so a subclass logs under its own simple name.
   */
  private final String logTag = getClass().getSimpleName();

  @BindView(R.id.id_textview) TextView idTextView;
  @BindView(R.id.amount_textview) TextView amountTextView;
  @BindView(R.id.date_textview) TextView dateTextView;
  @BindView(R.id.pay_with) TextView payWithTextView;

  public static Fragment newInstance(String transactionId) {
    TopUpTransactionDetailsFragment topUpTransactionDetailsFragment
        = new TopUpTransactionDetailsFragment();
    Bundle args = new Bundle();
    // This literal key must match the one read in onViewCreated.
    args.putString("EXTRA_TRANSACTION_ID", transactionId);
    topUpTransactionDetailsFragment.setArguments(args);
    return topUpTransactionDetailsFragment;
  }

  @Override protected int getResLayout() {
    return R.layout.fragment_top_up_transaction_details;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Bundle arguments = getArguments();
    // Without arguments, no request is made and no dialog is shown, so the views keep what the
    // layout gives them.
    if (arguments != null) {
      ((BaseActivity) getActivity()).showLoadingDialog();
      // subscribeOn runs the fetch on the io scheduler, and observeOn delivers the result on the
      // main thread, where the views can be changed.
      Subscription subscription = ApplicationEx.getInstance().getNetworkService().getDortedorWrapper()
          .fetchTransactionAsync(arguments.getString("EXTRA_TRANSACTION_ID"))
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<Transaction>() {
            @SuppressWarnings("unused")
            void onTransactionLoaded(Transaction transaction) {
              // The views are filled before the dialog is dismissed.
              showTransaction(transaction);
              ((BaseActivity) getActivity()).dismissLoadingDialog();
            }

            @Override public void call(Transaction transaction) {
              onTransactionLoaded(transaction);
            }
          }, new Action1<Throwable>() {
            @SuppressWarnings("unused")
            void onTransactionError(Throwable throwable) {
              LogUtils.e(logTag, throwable.getMessage());
              // The error path checks for an activity before dismissing the dialog, and it logs
              // only the message, not the throwable.
              if (getActivity() != null) {
                ((BaseActivity) getActivity()).dismissLoadingDialog();
              }
            }

            @Override public void call(Throwable throwable) {
              onTransactionError(throwable);
            }
          });
      // Kept in the inherited subscriptionList along with the base fragment's other subscriptions.
      subscriptionList.add(subscription);
    }
  }

  private void showTransaction(Transaction transaction) {
    idTextView.setText(transaction.getId());
    // The amount is boxed into a Double for formatPrice.
    amountTextView.setText(Utils.formatPrice(transaction.getCurrency(), Double.valueOf(transaction.getAmount())));
    String formattedDate = DateUtils.getRelativeDateTimeString(getContext(), transaction.getCreatedAt());
    dateTextView.setText(formattedDate);
    // Shows the device type name followed by the account mask in parentheses; getPaymentDevice
    // must not return null here.
    payWithTextView.setText(String.format("%s (%s)",
        transaction.getPaymentDevice().getDeviceTypeName(),
        transaction.getPaymentDevice().getAccountMask()));
  }

  @OnClick(R.id.done_button) void done() {
    getActivity().finish();
  }
}
