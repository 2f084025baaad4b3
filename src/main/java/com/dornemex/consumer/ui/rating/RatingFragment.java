/*
 * Base for the rating screens. It holds the argument keys, the shared views and the bees, and
 * wires the submit button, title, rating bar and close control to the hosting activity when that
 * activity implements RatingView. Subclasses inflate their own layouts, bind the views, then call
 * the setup methods. The optional views let a layout omit a title or rating bar, and each setup
 * method returns early when its view is absent. Host callbacks are dropped once the fragment is
 * detached.
 */
package com.dornemex.consumer.ui.rating;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.view.SimpleRatingBar;
import com.dornemex.core.data.enums.Role;
import com.dornemex.core.data.model.Bee;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

import unnamed.RatingView;

public abstract class RatingFragment extends BaseFragment {
    protected final static String BEE_SHOPPER = "beeShopper";
    protected final static String BEE_DELIVERER = "beeDeliverer";
    protected final static String BRAND_SLUG = "brandSlug";
    protected final static String BRAND_NAME = "brandName";
    protected final static String SHOW_SUBMIT = "showSubmit";

    /**
     * This equals 300 ms; with throttleFirst, taps at 0, 100 and 350 ms produce submits only at 0
     * and 350.
     */
    private final static long clickThrottleMs = TimeUnit.MILLISECONDS.toMillis(300);

    @Nullable
    @BindView(R.id.bee_profile_image)
    ImageView profileImageView;
    @Nullable
    @BindView(R.id.rating_bar)
    SimpleRatingBar simpleRatingBar;
    @Nullable
    @BindView(R.id.rating_title)
    TextView ratingTitle;
    @BindView(R.id.submit_button)
    Button submitButton;

    Bee deliverer, shopper;
    boolean showSubmit;

    RatingView listener;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement RatingView leaves listener null, so every callback
        // becomes a no-op.
        if(context instanceof RatingView) {
            listener = (RatingView) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    protected void setupSubmitButton(boolean showSubmit) {
        if(submitButton == null) return;
        // GONE removes the button from the layout entirely when submit is not to be shown.
        submitButton.setVisibility(showSubmit ? View.VISIBLE : View.GONE);
        RxView.clicks(submitButton)
                .throttleFirst(clickThrottleMs, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(this::onSubmitClicked);
    }

    private void onSubmitClicked(Void p) {
        sendResult();
    }

    protected void setupRatingTitle(CharSequence title) {
        if(ratingTitle == null) return;
        ratingTitle.setText(title);
    }

    protected void setupRatingBar(Role role) {
        if(simpleRatingBar == null) return;
        // Each click on the bar reports the bar's current rating under the role fixed when this
        // setup ran.
        simpleRatingBar.setOnClickListener((v) -> onRatingBarClicked(role, v));
    }

    private void onRatingBarClicked(Role role, View v) {
        if(listener == null) return;
        listener.onRatingResult(role, simpleRatingBar.getRating());
    }

    @OnClick(R.id.navigation_up)
    void onClickClose() {
        if(listener == null) return;
        listener.navigateUp();
    }

    void sendResult() {
        if(listener == null) return;
        listener.sendRatingResult();
    }

    /**
     * submitButton is dereferenced directly, so this needs the view to be bound.
     */
    void setSubmitEnabled(boolean submitEnabled) {
        submitButton.setEnabled(submitEnabled);
    }
}
