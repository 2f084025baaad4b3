/*
 * Shows the receipt once a transfer has gone through. Both factory methods store their response
 * under the same argument key, along with the recipient's name. onViewCreated then checks the
 * stored object's runtime type to choose a bind method. Both bind paths fill in the transaction
 * number, the formatted amount and the name, but only the TransferResponse path can show the
 * cashback line and its note. The done button finishes the host activity with RESULT_OK, and every
 * resume logs a receipt-screen analytics event.
 */
package com.dornemex.consumer.dortedor.transfer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortedor.core.helpers.MoneyHelper;
import com.dortedor.core.models.responses.SPG2Response;
import com.dortedor.core.models.responses.TransferResponse;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.dortedor.DortedorBaseFragment;
import com.dornemex.consumer.util.Utils;

public class SuccessfulTransferFragment extends DortedorBaseFragment {

    @BindView(R.id.name_textview)
    TextView nameTextView;
    @BindView(R.id.transaction_no_textview)
    TextView transactionNoTextView;
    @BindView(R.id.amount_textview)
    TextView amountTextView;
    @BindView(R.id.cashback_textview)
    TextView cashbackTextView;
    @BindView(R.id.note_textview)
    TextView noteTextView;
    @BindView(R.id.cashback_view)
    View cashbackView;
    @BindView(R.id.space_view)
    View spaceView;

    /**
     * Both factories use the key "EXTRA_TRANSFER_RESPONSE" for different types, so onViewCreated
     * must tell them apart with instanceof rather than by key.
     */
    public static Fragment newInstance(TransferResponse transferResponse, String name) {
        Fragment fragment = new SuccessfulTransferFragment();
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_TRANSFER_RESPONSE", transferResponse);
        args.putString("EXTRA_NAME", name);
        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment newInstance(SPG2Response sPG2Response, String name) {
        Fragment fragment = new SuccessfulTransferFragment();
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_TRANSFER_RESPONSE", sPG2Response);
        args.putString("EXTRA_NAME", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getResLayout() {
        return R.layout.fragment_successful_transfer;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null value, or a Parcelable of any other type, matches neither branch, so none of the
        // views is filled.
        Parcelable data = getArguments().getParcelable("EXTRA_TRANSFER_RESPONSE");
        if (data instanceof TransferResponse) {
            bindTransferResponse((TransferResponse) data);
        } else if (data instanceof SPG2Response) {
            bindSpg2Response((SPG2Response) data);
        }
    }

    /**
     * This path has no cashback, so all four cashback-related views are hidden and the receipt
     * shows only number, amount and name.
     */
    private void bindSpg2Response(SPG2Response target) {
        transactionNoTextView.setText(target.getId());
        // The response holds the amount in cents, so MoneyHelper converts it to a money amount
        // before it is formatted with the response's own currency.
        amountTextView.setText(Utils.formatPrice(target.getCurrency(), MoneyHelper.amountFromCents(target.getAmountCents())));
        nameTextView.setText(getArguments().getString("EXTRA_NAME"));
        cashbackTextView.setVisibility(View.GONE);
        noteTextView.setVisibility(View.GONE);
        cashbackView.setVisibility(View.GONE);
        spaceView.setVisibility(View.GONE);
    }

    private void bindTransferResponse(TransferResponse target) {
        transactionNoTextView.setText(target.getId());
        amountTextView.setText(Utils.formatPrice(target.getCurrency(), MoneyHelper.amountFromCents(target.getAmountCents())));
        nameTextView.setText(getArguments().getString("EXTRA_NAME"));
        // Whether cashback is null is the only thing that decides which receipt layout the user
        // sees.
        if (target.getCashback() == null) {
            cashbackTextView.setVisibility(View.GONE);
            noteTextView.setVisibility(View.GONE);
            cashbackView.setVisibility(View.GONE);
            spaceView.setVisibility(View.GONE);
        } else {
            // This branch sets visibility only on the text and the note, so cashbackView and
            // spaceView keep whatever visibility the layout gives them.
            cashbackTextView.setVisibility(View.VISIBLE);
            noteTextView.setVisibility(View.VISIBLE);
            cashbackTextView.setText(getString(R.string.cashback_earned,
                    Utils.formatPrice(target.getCashback().getCurrency(),
                            MoneyHelper.amountFromCents(target.getCashback().getAmountCents()))));
        }
    }

    @OnClick(R.id.done_button)
    void done() {
        // The host activity reports RESULT_OK to whatever started it for a result, and is then
        // closed.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so returning to the receipt from another screen logs the
        // event again.
        AnalyticsHandler.getInstance().trackOpenSPGReceiptScreen();
    }
}
