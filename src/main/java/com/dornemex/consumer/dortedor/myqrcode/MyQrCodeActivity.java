/*
 * Hosts MyQrCodeFragment across the whole content view and opens with a slide-from-right
 * animation.
 */
package com.dornemex.consumer.dortedor.myqrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;

public class MyQrCodeActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_from_right, R.anim.hold);

        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, MyQrCodeFragment.newInstance())
                    .commit();
        }
    }

    public static Intent newInstance(Context context) {
        return new Intent(context, MyQrCodeActivity.class);
    }
}
