/*
 * Hosts the payment in the activity's content area. onCreate passes the scanned code from the
 * intent to the amount fragment. Two navigateToDoneScreen overloads, one taking an SPG2Response
 * and one a TransferResponse, each with the payee name, build the receipt fragment and swap it in.
 */
package com.dornemex.consumer.dortedor.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dortedor.core.models.responses.QrCodeParticipant;
import com.dortedor.core.models.responses.QrCodeResponse;
import com.dortedor.core.models.responses.SPG2Response;
import com.dortedor.core.models.responses.TransferResponse;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;

/**
 * Pays the party of a scanned code: the amount screen first, then the receipt, which replaces it
 * so that back does not pay again.
 */
public class TransferFlowActivity extends BaseActivity {

    private static final String EXTRA_QR_CODE = "EXTRA_QR_CODE";

    public static Intent getIntent(Context context, QrCodeResponse<QrCodeParticipant> qrCodeResponse) {
        Intent intent = new Intent(context, TransferFlowActivity.class);
        intent.putExtra(EXTRA_QR_CODE, qrCodeResponse);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_right, R.anim.hold);

        // On recreation the fragment manager already restores the shown fragment, so only the
        // first start adds the amount screen.
        if (savedInstanceState == null) {
            QrCodeResponse<QrCodeParticipant> qrCodeResponse = getIntent().getParcelableExtra(EXTRA_QR_CODE);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, TransferAmountFragment.newInstance(qrCodeResponse))
                    .commit();
        }
    }

    public void navigateToDoneScreen(SPG2Response spg2Response, String name) {
        showDoneScreen(SuccessfulTransferFragment.newInstance(spg2Response, name));
    }

    public void navigateToDoneScreen(TransferResponse transferResponse, String name) {
        showDoneScreen(SuccessfulTransferFragment.newInstance(transferResponse, name));
    }

    private void showDoneScreen(Fragment fragment) {
        // No back stack entry is added, so back from the receipt leaves the activity instead of
        // returning to the amount screen; for the same reason only enter and exit animations are
        // set.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                .replace(android.R.id.content, fragment)
                .commit();
    }
}
