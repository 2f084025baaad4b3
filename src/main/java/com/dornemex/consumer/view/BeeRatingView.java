/*
 * Two-stage rating widget for a bee's order. init() fills the main layout with name, role icon,
 * store, delivery slot and avatars, and records where the sub rating bar sits before hiding it.
 * When the user picks a main rating, the value is copied to the sub bar and an animation shrinks
 * and moves the main avatar and bar while fading the text. At its end the main layout is hidden,
 * the sub layout shown and the listener told the main rating; later sub bar changes go straight to
 * onSubRatingChanged. init() must run before the user rates, since it installs both bar listeners.
 */
package com.dornemex.consumer.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.model.BeeRatingInfo;
import com.dornemex.consumer.util.OrderFulfillmentUtils;
import com.dornemex.core.data.enums.Role;
import com.dornemex.core.data.model.Bee;
import com.dornemex.core.image.ImageHandlerV2;

import java.util.concurrent.TimeUnit;

/**
 * Component for bee rating which holds main and sub bee rating with animation in between.
 */

public class BeeRatingView extends LinearLayout {
    @BindView(R.id.main_rating_layout)
    ViewGroup mainRatingView;
    @BindView(R.id.sub_rating_layout)
    View subRatingView;
    @BindView(R.id.profile_name)
    TextView profileName;
    @BindView(R.id.store_name)
    TextView storeName;
    @BindView(R.id.order_date)
    TextView orderDate;
    @BindView(R.id.main_profile_image)
    ImageView mainProfileImage;
    @BindView(R.id.sub_profile_image)
    ImageView subProfileImage;
    @BindView(R.id.role_image)
    ImageView roleIcon;
    @BindView(R.id.main_rating_bar)
    SimpleRatingBar mainRatingBar;
    @BindView(R.id.sub_rating_bar)
    SimpleRatingBar subRatingBar;

    /**
     * Static, so the sub bar geometry is shared by every instance; each value is taken from the
     * first layout that sees it at zero and kept afterwards.
     */
    private static float subRatingWidth;
    private static float subRatingHeight;
    private static float subRatingX;
    private static float subRatingY;

    /**
     * 300 ms for the whole transition.
     */
    private static final long animationDuration = TimeUnit.MILLISECONDS.toMillis(300);

    /**
     * Set by init(); may be null, in which case rating changes are not reported.
     */
    private Listener listener;

    /**
     * Interface to notify client about rating changes.
     */
    public interface Listener {
        void onMainRatingChanged(BeeRatingView beeRatingView, int rating);

        void onSubRatingChanged(BeeRatingView beeRatingView, int rating);
    }

    public BeeRatingView(Context context) {
        this(context, null);
    }

    public BeeRatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeeRatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.view_bee_rating, this);
        ButterKnife.bind(this, view);
    }

    public void init(@NonNull BeeRatingInfo parameterObject, final Listener listener) {
        this.listener = listener;

        Bee bee = parameterObject.getBee();

        String slot = OrderFulfillmentUtils.getDeliveryTimeSlotText(getContext(),
                parameterObject.getDeliveryTimeslot());
        int defaultImageResId;
        // The bee's role is an int compared with the Role ordinal; any other value gets driver
        // images.
        if (bee.getRole() == Role.SHOPPER.ordinal()) {
            defaultImageResId = R.drawable.shopper_avatar;
        } else {
            defaultImageResId = R.drawable.driver_avatar;
        }

        profileName.setText(bee.getName());
        roleIcon.setImageResource(bee.getRole() == Role.SHOPPER.ordinal() ? R.drawable.indicator_shopper : R.drawable.indicator_driver);
        storeName.setText(parameterObject.getBrandName());
        orderDate.setText(slot);

        // Both avatars load the same url, so the sub layout already shows the picture when it
        // appears.
        ImageHandlerV2.getInstance()
                .with(getContext())
                .loadImage(bee.getImageUrl(), defaultImageResId)
                .circle(getContext())
                .into(mainProfileImage);

        ImageHandlerV2.getInstance()
                .with(getContext())
                .loadImage(bee.getImageUrl(), defaultImageResId)
                .circle(getContext())
                .into(subProfileImage);

        mainRatingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                // Copying the rating first lets the animation end report the chosen value from
                // subRatingBar.
                subRatingBar.setRating(rating);

                animateRatingTransition();
            }
        });

        subRatingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                if (listener != null) {
                    listener.onSubRatingChanged(BeeRatingView.this, (int) rating);
                }
            }
        });

        // The sub bar's size and position exist only after layout, so they are read in the first
        // global layout pass. The listener removes itself so this runs once, and only then is the
        // sub layout hidden, because a GONE view is not laid out.
        subRatingBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                subRatingBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                subRatingWidth = subRatingWidth == 0f ? subRatingBar.getWidth() : subRatingWidth;
                subRatingHeight = subRatingHeight == 0f ? subRatingBar.getHeight() : subRatingHeight;
                subRatingX = subRatingX == 0f ? subRatingBar.getX() : subRatingX;
                subRatingY = subRatingY == 0f ? subRatingBar.getY() : subRatingY;

                subRatingView.setVisibility(GONE);
            }
        });
    }

    /**
     * Animate the main rating layout to sub rating layout.
     */
    private void animateRatingTransition() {
        // Scale factors that make the main bar match the sub bar, e.g. a 600 px wide main bar and
        // a 300 px sub bar give scaleX 0.5; they rely on the sub geometry captured in init().
        float scaleX = subRatingWidth / mainRatingBar.getWidth();
        float scaleY = subRatingHeight / mainRatingBar.getHeight();

        mainProfileImage.setPivotX(0.5f);
        mainProfileImage.setPivotY(0.5f);
        mainRatingBar.setPivotX(0.5f);
        mainRatingBar.setPivotY(0.5f);

        AnimatorSet set = new AnimatorSet();
        // The avatar moves by minus its own position, toward the parent's top-left corner, and
        // halves in size; the bar moves to the recorded sub bar position; the texts and role icon
        // fade out.
        set.playTogether(ObjectAnimator.ofFloat(mainProfileImage, "translationX", 0f, 0f - mainProfileImage.getX()),
                ObjectAnimator.ofFloat(mainProfileImage, "translationY", 0f, 0f - mainProfileImage.getY()),
                ObjectAnimator.ofFloat(mainRatingBar, "translationX", 0f, subRatingX - mainRatingBar.getX()),
                ObjectAnimator.ofFloat(mainRatingBar, "translationY", 0f, subRatingY - mainRatingBar.getY()),
                ObjectAnimator.ofFloat(mainProfileImage, "scaleX", 1.0f, 0.5f),
                ObjectAnimator.ofFloat(mainProfileImage, "scaleY", 1.0f, 0.5f),
                ObjectAnimator.ofFloat(mainRatingBar, "scaleX", 1.0f, scaleX),
                ObjectAnimator.ofFloat(mainRatingBar, "scaleY", 1.0f, scaleY),
                ObjectAnimator.ofFloat(roleIcon, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(profileName, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(storeName, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(orderDate, "alpha", 1.0f, 0.0f));
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The moved main views are made transparent before the sub layout is shown, then
                // the listener gets the rating as an int before the main layout is removed.
                mainProfileImage.setAlpha(0.0f);
                mainRatingBar.setAlpha(0.0f);
                subRatingView.setVisibility(VISIBLE);

                if (listener != null) {
                    listener.onMainRatingChanged(BeeRatingView.this, (int) subRatingBar.getRating());
                }

                mainRatingView.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // All animators in the set run for the same duration.
        set.setDuration(animationDuration).start();
    }
}
