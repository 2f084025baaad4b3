/*
 * Shows the rating screen for a food order's shopper bee, headed by the restaurant banner and the
 * restaurant name in the title. The brand slug and name travel through the fragment arguments
 * beside the shopper and the submit flag. The slug selects the banner image and the name fills the
 * title string. Ratings from this screen are tagged Role.SHOPPER.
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
import com.dornemex.core.data.enums.Role;
import com.dornemex.core.data.model.Bee;
import com.dornemex.core.image.ImageHandlerV2;

public class FoodMerchantRatingFragment extends RatingFragment {

    @BindView(R.id.brand_image)
    ImageView brandImageView;
    /**
     * This field hides the inherited profileImageView of the same name. This class's binding fills
     * this field while the base binding fills the parent's, so code typed as RatingFragment sees
     * the other field.
     */
    @BindView(R.id.bee_profile_image)
    ImageView profileImageView;

    private String brandName, brandSlug;

    public FoodMerchantRatingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static FoodMerchantRatingFragment newInstance(Bee beeShoppe, String brandSlug, String brandName, boolean showSubmit) {
        FoodMerchantRatingFragment fragment = new FoodMerchantRatingFragment();
        Bundle args = new Bundle();
        args.putParcelable(BEE_SHOPPER, beeShoppe);
        args.putString(BRAND_SLUG, brandSlug);
        args.putString(BRAND_NAME, brandName);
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

        return inflater.inflate(R.layout.fragment_food_merchant_rating, container, false);
    }

    @Override
    public void initArguments() {
        Bundle args = getArguments();
        // shopper is dereferenced in onViewCreated without a check, so callers must pass a
        // non-null bee.
        shopper = args.getParcelable(BEE_SHOPPER);
        brandSlug = args.getString(BRAND_SLUG);
        brandName = args.getString(BRAND_NAME);
        showSubmit = args.getBoolean(SHOW_SUBMIT);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // The banner is looked up by brand slug, with a placeholder drawable as fallback.
        ImageHandlerV2
                .getInstance()
                .with(getContext())
                .loadStoreBanner(brandSlug, R.drawable.placeholder)
                .into(brandImageView);
        ImageHandlerV2
                .getInstance()
                .with(getContext())
                .loadImage(shopper.getImageUrl(), R.drawable.shopper_avatar)
                .circle(getContext())
                .into(profileImageView);

        setupSubmitButton(showSubmit);
        // The brand name from the arguments is formatted into the title string.
        setupRatingTitle(getString(R.string.food_rate_restaurant_message, brandName));
        setupRatingBar(Role.SHOPPER);
    }
}
