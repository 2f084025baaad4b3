/*
 * Binds the loading indicator of PendingAccountVerificationFragment to its layout view by id with
 * ButterKnife, and unbind clears that field before releasing the base binding.
 */
package com.dornemex.consumer.dortedor;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class PendingAccountVerificationFragment_ViewBinding extends DortedorBaseFragment_ViewBinding {

    private PendingAccountVerificationFragment target;

    @UiThread
    public PendingAccountVerificationFragment_ViewBinding(PendingAccountVerificationFragment targetActivity, View source) {
        super(targetActivity, source);

        this.target = targetActivity;

        targetActivity.ballPulseIndicatorLoadingView = Utils.findRequiredViewAsType(source, R.id.avi, "field 'ballPulseIndicatorLoadingView'", BallPulseIndicatorLoadingView.class);
    }

    @Override
    public void unbind() {
        PendingAccountVerificationFragment target = this.target;
        // A second unbind call throws rather than clearing the field again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ballPulseIndicatorLoadingView = null;

        super.unbind();
    }
}
