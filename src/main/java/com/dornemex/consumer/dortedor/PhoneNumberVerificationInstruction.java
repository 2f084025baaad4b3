/*
 * An instruction screen shown before phone verification. The confirm button opens the phone
 * verification screen with request code 999. When that screen returns, its result code is passed
 * back to this activity's caller and this activity finishes. The toolbar's navigation button
 * closes the screen without setting a result.
 */
package com.dornemex.consumer.dortedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.signup.PhoneVerificationActivity;
import com.dornemex.core.R;

public class PhoneNumberVerificationInstruction extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The slide-from-bottom enter animation is applied here, before the base activity's
        // creation runs.
        overridePendingTransition(com.dornemex.consumer.R.anim.slide_from_bottom, com.dornemex.consumer.R.anim.hold);
        super.onCreate(savedInstanceState);

        setContentView(com.dornemex.consumer.R.layout.activity_phone_number_verification_instruction);
        ButterKnife.bind(this);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private void onNavigationClick(View view) {
        finish();
    }

    @OnClick(com.dornemex.consumer.R.id.button_confirm)
    void confirm() {
        // The email comes from the inherited session's current user. Request code 999 is the value
        // that onActivityResult checks for.
        startActivityForResult(PhoneVerificationActivity.createIntent(
                this,
                0,
                session.getUser().getEmail(),
                false,
                "Dortedor Page"
        ), 999);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored, so the screen stays open for them.
        if (requestCode == 999){
            setResult(resultCode);
            finish();
        }
    }
}
