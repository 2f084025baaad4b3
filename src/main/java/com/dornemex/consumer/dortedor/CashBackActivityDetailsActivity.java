/*
 * Screen that shows CashBackActivityDetailsFragment, passing on the cash back activity object and
 * transaction id from its intent. The fragment uses the transaction id only when the object is
 * null.
 */
package com.dornemex.consumer.dortedor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.consumer.ui.BaseActivity;

public class CashBackActivityDetailsActivity extends BaseActivity {

    public static Intent newIntent(Context context, com.dortedor.core.models.CashBackActivity mCashBackActivity, String transactionId) {
        Intent intent = new Intent(context, CashBackActivityDetailsActivity.class);
        intent.putExtra("EXTRA_CASH_BACK_ACTIVITY", mCashBackActivity);
        intent.putExtra("EXTRA_TRANSACTION_ID", transactionId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skipped on recreation because the fragment manager restores the existing fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction().add(android.R.id.content,
                            CashBackActivityDetailsFragment.newInstance(
                                    (com.dortedor.core.models.CashBackActivity) getIntent().getParcelableExtra("EXTRA_CASH_BACK_ACTIVITY"),
                                    getIntent().getStringExtra("EXTRA_TRANSACTION_ID")
                            )
                    ).commit();
        }
    }
}
