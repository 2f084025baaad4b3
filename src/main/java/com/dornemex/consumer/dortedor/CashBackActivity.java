/*
 * Screen that shows a CashBackFragment built from the currency and cash back info in its launch
 * intent. newIntent writes those extras under the keys that onCreate reads back.
 */
package com.dornemex.consumer.dortedor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dortedor.core.models.CashBackInfo;
import com.dornemex.consumer.ui.BaseActivity;

public class CashBackActivity extends BaseActivity {

    public static Intent newIntent(Context context, String currency, CashBackInfo cashBackInfo) {
        Intent intent = new Intent(context, CashBackActivity.class);
        intent.putExtra("EXTRA_CURRENCY", currency);
        intent.putExtra("EXTRA_CASH_BACK_INFO", cashBackInfo);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction().add(android.R.id.content,
                    CashBackFragment.newInstance(
                            getIntent().getStringExtra("EXTRA_CURRENCY"),
                            (CashBackInfo) getIntent().getParcelableExtra("EXTRA_CASH_BACK_INFO"))).commit();
        }
    }

}
