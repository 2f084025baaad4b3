/*
 * Hosts SumoScannerFragment over the whole window, adding it only on first creation because the
 * fragment manager restores it afterwards; the slide-in transition is requested before
 * super.onCreate.
 */
package com.dornemex.consumer.dortedor;

import android.os.Bundle;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;

public class SumoScannerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    SumoScannerFragment.newInstance()).commit();
        }
    }
}
