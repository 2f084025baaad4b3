/*
 * A tab made of a label with an icon drawn above it and an indicator view that can be shown or
 * hidden. The constructor inflates the tab layout, binds the views and default colors, and then
 * applies any XML attributes. setTextActiveState colors the label with the activated color or the
 * deactivated one. setActivatedColor changes only the color used on later calls.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;

public class TabView extends FrameLayout {

    private static final String TAG = TabView.class.getSimpleName();

    @BindView(R.id.label)TextView labelTextView;
    /**
     * Shown or hidden by showIndicate and hideIndicate; its start state comes from the tab layout.
     */
    @BindView(R.id.indicate_view)View indiateView;

    /**
     * Both defaults come from resources at bind time, and activatedColor may then be replaced by
     * XML or setActivatedColor.
     */
    @BindColor(R.color.black)int activatedColor;
    @BindColor(R.color.grey_dark)int deactivatedColor;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.tab, this, true);
        ButterKnife.bind(this);

        // Attributes are applied after binding, since they write to labelTextView and override the
        // bound activatedColor.
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Without XML attributes the tab keeps the bound colors and its label and icon stay empty.
        if (attrs == null) return;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabView, defStyle, 0);

        // Indexes into R.styleable.TabView: 0 icon, 1 label, 2 activated color
        activatedColor = ta.getColor(2, activatedColor);

        labelTextView.setText(ta.getString(1));
        // A missing icon attribute gives a null drawable, which clears the top compound drawable.
        setIcon(ta.getDrawable(0));

        // The TypedArray is recycled only after all three values have been read.
        ta.recycle();
    }

    public void setLabel(@StringRes int label) {
        labelTextView.setText(label);
    }

    public void setLabel(String label) {
        labelTextView.setText(label);
    }

    public void setIcon(@DrawableRes int icon) {
        // The icon goes in the top slot, above the label text. Passing 0 for the other sides
        // leaves them empty.
        labelTextView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
    }

    public void setIcon(Drawable drawable) {
        labelTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    public void showIndicate(){
        indiateView.setVisibility(View.VISIBLE);
    }

    public void hideIndicate(){
        indiateView.setVisibility(View.GONE);
    }

    /**
     * Only the text color changes; the icon and indicator are left as they are.
     */
    public void setTextActiveState(boolean isActivate) {
            if (isActivate) {
                labelTextView.setTextColor(activatedColor);
            } else {
                labelTextView.setTextColor(deactivatedColor);
            }
    }

    /**
     * Does not recolor the label at once. The new color shows on the next
     * setTextActiveState(true).
     */
    public void setActivatedColor(@ColorInt int color) {
        activatedColor = color;
    }

}
