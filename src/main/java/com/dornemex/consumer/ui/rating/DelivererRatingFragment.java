/*
 * Shows the rating screen for an order's deliverer, with the shopper's smaller avatar and rating
 * beside it when a shopper is known. newInstance packs both bees and the submit flag into the
 * fragment arguments under the keys RatingFragment defines, and initArguments reads them back into
 * the inherited fields. onViewCreated binds the views, fills the profile images and then passes
 * the submit button, title and rating bar to the shared RatingFragment setup. Ratings from this
 * screen are tagged Role.DELIVERER.
 */
package com.dornemex.consumer.ui.rating;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.SimpleRatingBar;
import com.dornemex.core.data.enums.Role;
import com.dornemex.core.data.model.Bee;
import com.dornemex.core.image.ImageHandlerV2;

public class DelivererRatingFragment extends RatingFragment {

    /**
     * Smaller avatar and rating bar for the shopper; the deliverer layout must contain both ids,
     * since their binding is required.
     */
    @BindView(R.id.sub_profile_image)
    ImageView subProfileImageView;
    @BindView(R.id.sub_rating_bar)
    SimpleRatingBar subSimpleRatingBar;

    public DelivererRatingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static DelivererRatingFragment newInstance(Bee beeShoppe, Bee beeDeliverer, boolean showSubmit) {
        DelivererRatingFragment fragment = new DelivererRatingFragment();
        Bundle args = new Bundle();
        args.putParcelable(BEE_SHOPPER, beeShoppe);
        args.putParcelable(BEE_DELIVERER, beeDeliverer);
        args.putBoolean(SHOW_SUBMIT, showSubmit);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_deliverer_rating, container, false);
    }

    @Override
    public void initArguments() {
        Bundle args = getArguments();
        // Either bee is null if null was passed to newInstance; a null shopper is handled in
        // setupShopperProfile, but deliverer is dereferenced in onViewCreated, so it must be
        // non-null.
        shopper = args.getParcelable(BEE_SHOPPER);
        deliverer = args.getParcelable(BEE_DELIVERER);
        showSubmit = args.getBoolean(SHOW_SUBMIT);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before any setup call, because every setup method reads the bound view
        // fields.
        ButterKnife.bind(this, view);

        setupShopperProfile();
        // profileImageView here is the inherited optional field, filled by the base binding from
        // the bee_profile_image id.
        ImageHandlerV2
                .getInstance()
                .with(getContext())
                .loadImage(deliverer.getImageUrl(), R.drawable.driver_avatar)
                .circle(getContext())
                .into(profileImageView);

        setupSubmitButton(showSubmit);
        setupRatingTitle(getString(R.string.food_rate_deliver_message, deliverer.getName()));
        setupRatingBar(Role.DELIVERER);
    }

    private void setupShopperProfile() {
        // With no shopper, both smaller views become INVISIBLE rather than GONE, so they still
        // hold their space in the layout.
        if (shopper == null) {
            subProfileImageView.setVisibility(View.INVISIBLE);
            subSimpleRatingBar.setVisibility(View.INVISIBLE);
        } else {
            ImageHandlerV2
                    .getInstance()
                    .with(getContext())
                    .loadImage(shopper.getImageUrl(), R.drawable.shopper_avatar)
                    .circle(getContext())
                    .into(subProfileImageView);
            subSimpleRatingBar.setRating(shopper.getRating());
        }

    }
}
