/*
 * Builds a menu row by inflating its own layout, binding the child views, then filling the label,
 * icon, separator and a right chevron from XML attributes. Callers then toggle the second label,
 * the sub label and the chevron at runtime. Showing a sub label also removes the chevron.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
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

public class MenuItemView extends FrameLayout {
    @BindView(R.id.label) TextView labelTextView;
    @BindView(R.id.second_label) TextView secondLabelTextView;
    @BindView(R.id.sub_label) TextView subLabelTextView;
    @BindView(R.id.icon) ImageView iconImageView;
    @BindView(R.id.separator) View separator;

    public MenuItemView(Context context) {
        this(context, null);
    }

    public MenuItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Inflate and bind must run before attributes are read, because the bound text and image
        // views are written from them.
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_menu_item, this);
        ButterKnife.bind(this);

        // With null attrs, as from the one-argument constructor, the array yields defaults, so the
        // separator stays visible.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuItemView, defStyleAttr, 0);
        labelTextView.setText(UIUtils.getStringFromTypedArray(context, typedArray, 2));
        Drawable iconDrawable = typedArray.getDrawable(0);
        iconImageView.setImageDrawable(iconDrawable);
        // Every row starts with the chevron on the right of the label, whatever the attributes
        // say.
        labelTextView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(context, R.drawable.ic_chevron_right_dark),
                null
        );
        Boolean showSeparator = typedArray.getBoolean(1, true);
        separator.setVisibility(showSeparator ? View.VISIBLE : View.GONE);
        typedArray.recycle();
    }

    public void setLabelText(String labelText) {
        labelTextView.setText(labelText);
    }

    /**
     * This drops the label's right drawable, so the chevron comes back only through
     * showLabelArrow.
     */
    public void setSubLabel(String subLabelText) {
        hideLabelArrow();
        subLabelTextView.setVisibility(View.VISIBLE);
        subLabelTextView.setText(subLabelText);
    }

    public void hideSubLabel() {
        subLabelTextView.setVisibility(View.GONE);
    }

    public void setSecondLabel(String secondLabelText) {
        secondLabelTextView.setVisibility(View.VISIBLE);
        secondLabelTextView.setText(secondLabelText);
    }

    public void hideSecondLabel() {
        secondLabelTextView.setVisibility(View.GONE);
    }

    /**
     * All four compound drawables are reset, so any left drawable on the label is cleared while
     * the chevron goes back on the right.
     */
    public void showLabelArrow(Context context) {
        labelTextView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(context, R.drawable.ic_chevron_right_dark),
                null
        );
    }

    public void hideLabelArrow() {
        // getCompoundDrawables returns left, top, right and bottom. Only the left one is kept, so
        // the chevron and any top or bottom drawables are removed.
        Drawable[] labelDrawables = labelTextView.getCompoundDrawables();
        labelTextView.setCompoundDrawablesWithIntrinsicBounds(
                labelDrawables[0],
                null,
                null,
                null
        );
    }

    public void setSubLabelOnClick(OnClickListener onClickListener) {
        subLabelTextView.setOnClickListener(onClickListener);
    }
}
