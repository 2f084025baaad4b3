/*
 * Builds an intent that carries one Transaction parcel. On first creation it hands that parcel
 * from the intent to BankTransferTopUpTransactionCompletedFragment, which fills the whole content
 * area. Both newIntent overloads produce the same intent.
 */
package com.dornemex.consumer.dortedor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dortedor.core.models.Account;
import com.dortedor.core.models.Transaction;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;

/**
 * Shows a bank-transfer top-up: the amount credited, its id, status and when it was processed.
 */
public class BankTransferTopUpTransactionDetailsActivity extends BaseActivity {

    private static final String EXTRA_TRANSACTION = "EXTRA_TRANSACTION";

    public static Intent newIntent(Context context, Transaction transaction) {
        Intent intent = new Intent(context, BankTransferTopUpTransactionDetailsActivity.class);
        intent.putExtra(EXTRA_TRANSACTION, transaction);
        return intent;
    }

    /**
     * From the transaction list; the screen shows the transaction alone, whatever the account.
     */
    public static Intent newIntent(Context context, Transaction transaction, Account account) {
        return newIntent(context, transaction);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen slides up from the bottom while the previous one stays in place.
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);

        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content,
                            BankTransferTopUpTransactionCompletedFragment.newInstance(getIntent().getParcelableExtra(EXTRA_TRANSACTION)))
                    .commit();
        }
    }
}
