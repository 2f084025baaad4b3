/*
 * Draws a map pin in one of three looks set by the status field: circle with dot, circle with
 * spinner, or a confirm label. Each look is made by setting the visibility of four child views.
 * Each show method returns at once if the pin already has that status. Leaving the confirm look
 * first collapses the label and swaps the views only when that animation ends. Taps reach the
 * listener only while the confirm look is showing.
 */
package com.dornemex.consumer.view.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntDef;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.util.AnimationUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MapsPinView extends LinearLayout {
    // 1 = default, 2 = loading, 3 = confirm
    @IntDef({1, 2, 3})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PinStatus {}

    public interface PinClickListener {
        void onPinClick();
    }

    @BindView(R.id.map_pin_circle) ImageView pinCircle;
    @BindView(R.id.map_pin_dot) ImageView pinDot;
    @BindView(R.id.map_pin_progress) ProgressBar progressBar;
    @BindView(R.id.map_pin_confirm) TextView pinConfirm;

    /**
     * Starts at 1, so a first showDefaultView call returns without touching any view, while the
     * other two show methods do their work on first use.
     */
    @PinStatus private int status = 1;

    /**
     * Stays null until setListener is called; onPinClick checks for null, so taps before then are
     * dropped.
     */
    private PinClickListener clickListener;

    public MapsPinView(Context context) {
        this(context, null);
    }

    public MapsPinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapsPinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout's children under the pin, so ButterKnife
        // can bind the four fields and the click handler against it; the fields are null before
        // this line.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.view_maps_pin, this));
    }

    public void showDefaultView() {
        if (status == 1) {
            return;
        }

        // From the confirm look the label collapses first, and the other views change only in
        // onAnimationEnd, so during the animation the label is still visible while status already
        // reads 1.
        if (status == 3) {
            AnimationUtil.animateCollapseToCenterHorizontal(getContext(), pinConfirm,
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            pinCircle.setVisibility(VISIBLE);
                            pinDot.setVisibility(VISIBLE);
                            progressBar.setVisibility(GONE);
                            pinConfirm.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
        }
        else {
            pinCircle.setVisibility(VISIBLE);
            pinDot.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            pinConfirm.setVisibility(GONE);
        }

        // Set at once rather than in the callback, so a repeat call during the collapse returns
        // early and isLoading reports the new state immediately.
        status = 1;
    }

    public void showLoadingView() {
        if (status == 2) {
            return;
        }

        // Same collapse-then-swap order as showDefaultView, ending with circle and spinner visible
        // and the dot hidden.
        if (status == 3) {
            AnimationUtil.animateCollapseToCenterHorizontal(getContext(), pinConfirm,
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            pinCircle.setVisibility(VISIBLE);
                            pinDot.setVisibility(GONE);
                            progressBar.setVisibility(VISIBLE);
                            pinConfirm.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
        }
        else {
            pinCircle.setVisibility(VISIBLE);
            pinDot.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
            pinConfirm.setVisibility(GONE);
        }

        status = 2;
    }

    public void showConfirmView() {
        if (status == 3) {
            return;
        }

        // The other three views are hidden first so the label expands on its own; nothing needs
        // collapsing before this look.
        pinCircle.setVisibility(GONE);
        pinDot.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        pinConfirm.setVisibility(VISIBLE);

        AnimationUtil.animateExpandFromCenterHorizontal(getContext(), pinConfirm, null);
        status = 3;
    }

    @OnClick(R.id.map_view_layout)
    public void onPinClick() {
        // In the default and loading looks taps are ignored, so the listener acts only on a
        // confirmed pin.
        if (status != 3) return;
        if (clickListener != null) clickListener.onPinClick();
    }

    public boolean isLoading() {
        return status == 2;
    }

    public void setListener(PinClickListener listener) {
        this.clickListener = listener;
    }
}
