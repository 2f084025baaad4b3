/*
 * Extends the Material TextInputLayout so that it swaps between two background drawables as focus
 * comes and goes, and can optionally shift its margins by a fixed pixel offset. initAttributes
 * reads both drawables and the margin flag from XML and binds marginOffset. drawableStateChanged
 * then calls updateBackground on each drawable-state change once both drawables exist.
 * setDefaultDrawable and setSelectedDrawable load a drawable from a resource and reapply the
 * background at once.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.dornemex.consumer.R;

public class RectangleTextInputLayout extends TextInputLayout {

    private Drawable defaultBackground;
    private Drawable selectedBackground;
    /**
     * When false, the layout params are never touched.
     */
    private boolean adjustsMargin;
    /**
     * Re-entrancy guard so updateBackground is not started again while drawableStateChanged is
     * already running it.
     */
    private boolean updatingBackground;

    /**
     * R.dimen.one_dip in pixels, filled by ButterKnife.bind.
     */
    @BindDimen(R.dimen.one_dip)
    int marginOffset;

    /*************
     * Constructors
     *************/

    public RectangleTextInputLayout(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public RectangleTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public RectangleTextInputLayout(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        initAttributes(context, attrs, defStyleAttrs);
    }


    /*********
     * Methods
     *********/

    private void initAttributes(@NonNull Context context,
                                @Nullable AttributeSet attrs,
                                int defStyleAttrs) {
        // Binding happens before the attrs check, so marginOffset is set even for views created in
        // code.
        ButterKnife.bind(this);

        // Without attributes both drawables stay null, so focus changes do nothing until the
        // drawable setters are called.
        if (attrs == null) return;

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RectangleTextInputLayout,
                defStyleAttrs,
                0);

        // Read by position in the styleable array: 2 is the focused drawable, 0 the default
        // drawable, and 1 the margin flag, which defaults to false.
        selectedBackground = typedArray.getDrawable(2);
        defaultBackground = typedArray.getDrawable(0);
        adjustsMargin = typedArray.getBoolean(1, false);

        typedArray.recycle();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        // Skips until both drawables are present.
        if (updatingBackground || selectedBackground == null || defaultBackground == null) return;

        updatingBackground = true;
        updateBackground();
        updatingBackground = false;
    }

    /**
     * Linear scan; an empty state array gives false.
     */
    private static boolean containsState(int[] states, int stateToFind) {
        for (int aState : states) {
            if (aState == stateToFind) {
                return true;
            }
        }
        return false;
    }

    private void updateBackground() {
        boolean showFocus = containsState(getDrawableState(), android.R.attr.state_focused);
        setMarginOffset(showFocus);

        if (showFocus) {
            setBackground(selectedBackground);
        } else {
            setBackground(defaultBackground);
        }
    }

    public void setDefaultDrawable(@DrawableRes int drawable) {
        defaultBackground = ContextCompat.getDrawable(getContext(), drawable);
        updateBackground();
    }

    public void setSelectedDrawable(@DrawableRes int drawable) {
        selectedBackground = ContextCompat.getDrawable(getContext(), drawable);
        updateBackground();
    }

    private void setMarginOffset(boolean focus) {
        // Example with a 3 px offset: when focused the bottom margin is 3, otherwise the top
        // margin is -3. Each call installs new MATCH_PARENT by WRAP_CONTENT LinearLayout params,
        // replacing any earlier size and margins.
        if (adjustsMargin) {
            if (focus) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(0, 0, 0, marginOffset);
                setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(0, 0 - marginOffset, 0, 0);
                setLayoutParams(params);
            }
        }
    }
}
