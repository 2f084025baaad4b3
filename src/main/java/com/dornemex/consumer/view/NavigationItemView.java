/*
 * Renders a navigation row whose container takes clicks, with an icon, a label, an optional right
 * arrow and separator, and an enabled or disabled look. The click listener is held in a field so
 * that disabling can detach it from the container and enabling can reattach it. XML attributes set
 * the initial state through the same public setters used at runtime.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.core.utils.UIUtils;

public class NavigationItemView extends FrameLayout {
    /**
     * Kept so that setEnable(true) can restore the listener after setEnable(false) removed it. It
     * is null until setOnClickListener runs.
     */
    private OnClickListener clickListener;

    @BindView(com.dortedor.core.R.id.container)
    ViewGroup container;
    @BindView(R.id.icon)
    ImageView iconImageView;
    @BindView(R.id.label)
    TextView labelTextView;
    @BindView(R.id.click_area)
    View clickArea;
    @BindView(R.id.overlay)
    View overlay;
    @BindView(R.id.arrow)
    View arrow;
    @BindView(R.id.line)
    View line;

    public NavigationItemView(@NonNull Context context) {
        this(context, null);
    }

    public NavigationItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_navigation_item, this);

        ButterKnife.bind(this);
        // Only attrs and the theme supply values here, because the constructor's defStyleAttr is
        // not passed on. Enabled, arrow and separator default to true when unset.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NavigationItemView, 0, 0);
        try {
            labelTextView.setText(UIUtils.getStringFromTypedArray(context, typedArray, 4));
            iconImageView.setImageResource(typedArray.getResourceId(1, 0));
            setEnable(typedArray.getBoolean(0, true));
            setShowRightArrow(typedArray.getBoolean(2, true));
            setShowSeparator(typedArray.getBoolean(3, true));
        } finally {
            // Recycles the array even if a setter throws.
            typedArray.recycle();
        }
    }

    public void setIcon(int resId) {
        this.iconImageView.setImageResource(resId);
    }

    public void setLabel(int stringId) {
        labelTextView.setText(stringId);
    }

    public void setLabel(String label) {
        labelTextView.setText(label);
    }

    /**
     * The listener is attached to the container, not to this view itself, and is stored for later
     * calls to setEnable.
     */
    @Override public void setOnClickListener(@Nullable final OnClickListener l) {
        clickListener = l;
        container.setOnClickListener(clickListener);
    }

    /**
     * Disabling shows the overlay, hides the click area, detaches the listener and paints the
     * background with the disabled color. Enabling reverses each step using the stored listener.
     */
    public void setEnable(boolean enable) {
        if (enable) {
            overlay.setVisibility(View.GONE);
            clickArea.setVisibility(View.VISIBLE);
            container.setOnClickListener(clickListener);
            container.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            overlay.setVisibility(View.VISIBLE);
            clickArea.setVisibility(View.GONE);
            container.setOnClickListener(null);
            container.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.disabled));
        }
    }

    public void setShowRightArrow(boolean isShowRightArrow) {
        if (isShowRightArrow) {
            arrow.setVisibility(VISIBLE);
        } else {
            arrow.setVisibility(GONE);
        }
    }

    public void setShowSeparator(boolean isShowSeparator) {
        if (isShowSeparator) {
            line.setVisibility(VISIBLE);
        } else {
            line.setVisibility(GONE);
        }
    }
}
