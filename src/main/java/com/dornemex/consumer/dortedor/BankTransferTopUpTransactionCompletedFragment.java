/*
 * Confirmation screen for a completed bank-transfer top-up. newInstance stores the Transaction in
 * the arguments, and onViewCreated reads it back to fill the id, the formatted amount, the
 * relative credit time and a fixed status message. An explanation line appears when the credited
 * amount differs from the amount the user entered. The done button closes the whole host activity.
 */
package com.dornemex.consumer.dortedor;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortedor.core.helpers.MoneyHelper;
import com.dortedor.core.models.Transaction;
import com.dornemex.consumer.R;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.Utils;

public class BankTransferTopUpTransactionCompletedFragment extends DortedorBaseFragment {

  @BindView(R.id.amount_textview)
  TextView amountTextView;

  @BindView(R.id.id_textview)
  TextView idTextView;

  @BindView(R.id.status_textview)
  TextView statusTextView;

  @BindView(R.id.process_on_textview)
  TextView processOnTextView;

  @BindView(R.id.explanation_textview)
  TextView explanationTextView;

  public static Fragment newInstance(Transaction transaction) {
    final Fragment fragment =
        new BankTransferTopUpTransactionCompletedFragment();

    final Bundle args = new Bundle();
    args.putParcelable("EXTRA_TRANSACTION", transaction);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  protected int getResLayout() {
    return R.layout.fragment_top_up_by_bank_transfer_completed;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Without arguments the views keep their layout defaults.
    if (getArguments() != null) {
      bindTransaction((Transaction) getArguments().getParcelable("EXTRA_TRANSACTION"));
    }

  }

  private void bindTransaction(Transaction transaction) {
    idTextView.setText(transaction.getId());
    amountTextView.setText(Utils.formatPrice(transaction.getCurrency(), transaction.getAmount()));
    processOnTextView.setText(DateUtils.getRelativeDateTimeString(getContext(), transaction.getCreditedAt()));
    statusTextView.setText(R.string.top_up_done_and_dusted);

    // getUserInputAmountCents must be non-null here. The explanation appears only when the entered
    // amount is nonzero and differs; for example, 10000 entered cents with 9850 credited cents
    // shows both amounts, entered first.
    if (transaction.getUserInputAmountCents().longValue() != 0 && transaction.getAmountCents() != transaction.getUserInputAmountCents().longValue() ) {
      explanationTextView.setVisibility(View.VISIBLE);
      String userInputAmountFormatted = Utils.formatPrice(transaction.getCurrency(), MoneyHelper.amountFromCents(transaction.getUserInputAmountCents().longValue()));
      String amountFormatted = Utils.formatPrice(transaction.getCurrency(), transaction.getAmount());
      // The string resource is parsed as HTML, so its markup renders as styled text.
      explanationTextView.setText(Html.fromHtml(getString(R.string.fast_top_up_alert,userInputAmountFormatted,amountFormatted)));
    } else {
      explanationTextView.setVisibility(View.GONE);
    }
  }

  @OnClick(R.id.done_button)
  void done() {
    // Finishes the activity rather than popping the fragment, ending the whole flow.
    getActivity().finish();
  }

}
