/*
 * Shows the result of submitting ratings, making either the success layout or the error layout
 * visible from a flag passed in its arguments. It reuses RatingFragment's bindings, so the close
 * control and host callbacks still work, but it never calls the setup methods. OrderRatingActivity
 * reads the flag through getRatingSuccess to avoid stacking a second error screen.
 */
package com.dornemex.consumer.ui.rating;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;

public class RatingResultFragment extends RatingFragment {

    @BindView(R.id.success_layout)
    View successLayout;
    @BindView(R.id.error_layout)
    View errorLayout;

    private boolean ratingSuccess;

    public RatingResultFragment() {

    }

    public static RatingResultFragment newInstance(boolean ratingSuccess) {
        Bundle bundle = new Bundle();
        // The key string must match the one read in initArguments.
        bundle.putBoolean("ratingSuccess",
                ratingSuccess);
        RatingResultFragment ratingResultFragment = new RatingResultFragment();
        ratingResultFragment.setArguments(bundle);
        return ratingResultFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_rating_result, container, false);
    }

    @Override
    public void initArguments() {
        Bundle args = getArguments();
        ratingSuccess = args.getBoolean("ratingSuccess");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Only the matching layout is set VISIBLE; the other keeps the visibility its layout gives
        // it.
        if (ratingSuccess) {
            successLayout.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    public boolean getRatingSuccess() {
        return ratingSuccess;
    }
}
