/*
 * Placeholder page for screens with nothing to show: icon, title, subtitle, two action controls
 * and a slot for a custom bottom view. Views are bound in onFinishInflate, so the setters work
 * only after inflation. Each text setter also makes its view visible, and none hides it again,
 * while show and hide switch the whole page. Both action controls report through the same Listener
 * callback.
 */
package com.dornemex.consumer.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;

public class EmptyPage extends RelativeLayout {

    /**
     * Filled by ButterKnife.bind through EmptyPage_ViewBinding; null until onFinishInflate runs.
     */
    @BindView(R.id.icon) ImageView imageView;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.subtitle) TextView subtitle;
    @BindView(R.id.action) Button actionButton;
    @BindView(R.id.action2) TextView action2Button;
    @BindView(R.id.custom_bottom_view) FrameLayout customBottomView;

    private Listener listener;

    public EmptyPage(Context context) {
        super(context);
    }

    public EmptyPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public EmptyPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding waits until the XML children exist, since every bound view is one of them.
        ButterKnife.bind(this);
    }

    public void setImage(@DrawableRes int resource) {
        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), resource));
    }

    public void setTitle(@StringRes int resource) {
        title.setText(resource);
        title.setVisibility(VISIBLE);
        // A title also shrinks or grows the subtitle to font_medium; getDimension returns pixels,
        // hence the pixel unit.
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_medium));
    }

    public void setSubtitle(@StringRes int resource) {
        subtitle.setText(resource);
        subtitle.setVisibility(VISIBLE);
    }

    public void setSubtitle(String str) {
        subtitle.setText(str);
        subtitle.setVisibility(VISIBLE);
    }

    public void setActionButton(@StringRes int resource) {
        actionButton.setText(resource);
        actionButton.setVisibility(VISIBLE);
    }

    public void setAction2Button(@StringRes int resource) {
        action2Button.setText(resource);
        action2Button.setVisibility(VISIBLE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Replaces any previous custom view. The new view must not already have a parent, or addView
     * throws.
     */
    public void setCustomBottomView(View view) {
        customBottomView.removeAllViews();
        customBottomView.addView(view);
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Taps are ignored while no listener is set.
     */
    @OnClick(R.id.action)
    void actionClicked() {
        if (listener != null) {
            listener.onActionButtonClicked();
        }
    }

    /**
     * The secondary control fires the same callback as the main one, so the listener cannot tell
     * which was tapped.
     */
    @OnClick(R.id.action2)
    void action2Clicked() {
        if (listener != null) {
            listener.onActionButtonClicked();
        }
    }

    /**
     * Single callback shared by both action controls.
     */
    public interface Listener {
        void onActionButtonClicked();
    }
}
