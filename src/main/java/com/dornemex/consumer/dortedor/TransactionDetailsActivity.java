/*
 * Full-screen host for the details of a single transaction. newInstance packs the Parcelable
 * transaction into an intent. onCreate reads it back and adds the fragment that
 * TransactionNavigator picks for the transaction's type. Each time the screen resumes, an
 * analytics event is recorded.
 */
package com.dornemex.consumer.dortedor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dortedor.core.models.Transaction;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.dortedor.transactions.TransactionNavigator;
import com.dornemex.consumer.ui.BaseActivity;

public class TransactionDetailsActivity extends BaseActivity {

    public static Intent newInstance(Context context, Transaction transaction) {
        Intent intent = new Intent(context, TransactionDetailsActivity.class);
        intent.putExtra("EXTRA_TRANSACTION", transaction);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plays the slide-from-bottom animation while the previous screen holds still.
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);

        // After recreation the fragment manager restores the fragment it already had, so adding it
        // again here would stack a second copy on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, getTransactionDetailsFragment(getIntent().<Transaction>getParcelableExtra("EXTRA_TRANSACTION")))
                    .commit();
        }
    }

    public Fragment getTransactionDetailsFragment(Transaction transaction) {
        // Only the type, id and title go to the navigator, which chooses the details fragment by
        // type.
        return TransactionNavigator.getTransactionDetailsFragment(transaction.getType(), transaction.getId(), transaction.getTitle());
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHandler.getInstance().trackOpenTransactionDetailScreen();
    }
}
