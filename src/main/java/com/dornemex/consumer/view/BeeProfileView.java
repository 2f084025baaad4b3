package com.dornemex.consumer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRatingBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.core.data.enums.Role;
import com.dornemex.core.image.ImageHandlerV2;

/**
 * Compound view showing a bee's name, role indicator, avatar and either a rating bar or a rate
 * button. The constructor inflates view_bee_profile into this layout and binds the fields with
 * ButterKnife, so the setters can be called as soon as the view exists. Clicks on the rate button
 * are forwarded to the RateBeeListener set through setListener.
 */
public class BeeProfileView extends LinearLayout {

    private RateBeeListener rateBeeListener;
    @BindView(R.id.bee_name)
    TextView beeNameText;
    @BindView(R.id.bee_role_name)
    TextView beeRoleNameText;
    @BindView(R.id.bee_role_image)
    ImageView beeRoleImage;
    @BindView(R.id.bee_profile_image)
    ImageView beeProfileImage;
    @BindView(R.id.rating_bar)
    AppCompatRatingBar ratingBar;
    @BindView(R.id.rate_button)
    View rateButton;


    public BeeProfileView(Context context) {
        this(context, null);
    }

    public BeeProfileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeeProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View layout = LayoutInflater.from(context).inflate(R.layout.view_bee_profile, this);
        ButterKnife.bind(this, layout);
        // In the layout editor preview, shows a fixed shopper avatar and indicator so the view has
        // content.
        if (this.isInEditMode()) {
            beeProfileImage.setImageResource(R.drawable.shopper_avatar);
            setShopperIndicatorImage();
        }
    }

    public void setBeeNameText(CharSequence name) {
        beeNameText.setText(name);

    }

    public void setBeeRoleNameText(CharSequence roleName) {
        // Always makes the role label visible along with setting its text.
        beeRoleNameText.setVisibility(VISIBLE);
        beeRoleNameText.setText(roleName);
    }

    public void setShopperIndicatorImage() {
        setIndicatorImageResId(R.drawable.indicator_shopper);
    }

    public void setDriverIndicatorImage() {
        setIndicatorImageResId(R.drawable.indicator_driver);
    }

    public void setIndicatorImageResId(@DrawableRes int resId) {
        beeRoleImage.setBackgroundResource(resId);
    }

    public void setBeeRole(final Role role) {
        // Any role other than SHOPPER, null included, gets the driver indicator.
        if (role == Role.SHOPPER) {
            setShopperIndicatorImage();
        } else {
            setDriverIndicatorImage();
        }
    }

    public void setRating(float rating) {
        // A rating of zero or less changes nothing, leaving the rate button and rating bar as they
        // were; a positive rating replaces the button with the bar.
        if (rating > 0) {
            rateButton.setVisibility(GONE);
            ratingBar.setVisibility(VISIBLE);
            ratingBar.setRating(rating);
        }
    }

    public int getRating() {
        // Truncates toward zero, so 3.5 stars reads as 3.
        return (int) ratingBar.getRating();
    }


    public void setBeeProfileImage(@NonNull String url, @DrawableRes int defaultImageResId) {
        // Loads the url into the avatar cropped to a circle, passing defaultImageResId to the
        // loader alongside it.
        ImageHandlerV2.getInstance()
                .with(getContext())
                .loadImage(url, defaultImageResId)
                .circle(getContext())
                .into(beeProfileImage);
    }

    public void showRateButton() {
        rateButton.setVisibility(VISIBLE);

    }

    public void hideRateButton() {
        rateButton.setVisibility(GONE);

    }

    @OnClick(R.id.rate_button)
    public void onRateButtonClick() {
        // Without a listener the click is ignored.
        if (rateBeeListener != null) {
            rateBeeListener.onRateBeeClick();
        }
    }

    public RateBeeListener getListener() {
        return rateBeeListener;
    }

    public void setListener(RateBeeListener listener) {
        this.rateBeeListener = listener;
    }

    public interface RateBeeListener {

        void onRateBeeClick();

    }
}
