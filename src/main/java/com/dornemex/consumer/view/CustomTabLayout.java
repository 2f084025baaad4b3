/*
 * A TabLayout that, after every layout pass, walks each tab's direct children and sets one
 * semibold font asset on every AppCompatTextView it finds. The typeface is read from assets on
 * first use and cached in a field, so later layout passes reuse it instead of loading it again.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {
    private Typeface typeface;

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Child 0 is treated as the strip that holds one ViewGroup per tab, and each tab's
        // children are scanned one level deep; both casts throw if the hierarchy has another
        // shape.
        ViewGroup vg = (ViewGroup) this.getChildAt(0);
        int tabs = vg.getChildCount();
        for (int j = 0; j < tabs; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof AppCompatTextView) {
                    if (typeface == null) {
                        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/ProximaNova-Semibold.otf");
                    }
                    ((TextView) tabViewChild).setTypeface(typeface);
                }
            }
        }
    }
}
