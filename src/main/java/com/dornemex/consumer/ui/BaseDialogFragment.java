package com.dornemex.consumer.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base for the app's dialog fragments: binds the ButterKnife views of the subclass once its view
 * is created and releases them with the view.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Set for each new view and released with it, since the fragment can outlive its view.
     */
    private Unbinder unbinder;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        // Null when no view was bound or it was already released, so a second call is harmless.
        if (unbinder != null) {
            // Released before the superclass tears the view down, so the subclass's bound fields
            // stop pointing at it.
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    /**
     * True while the dialog is added to a live activity and not being removed.
     */
    public boolean isSafe() {
        return BaseFragment.isSafe(this);
    }
}
