/*
 * An ImageView that can tint its drawable and scale it to fit width, height or the larger of the
 * two through an image matrix, optionally pinning it to the bottom edge. The constructor reads the
 * three attributes. setFrame rebuilds the matrix each time the bounds are set, before passing the
 * bounds on to ImageView.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dornemex.consumer.R;

public class AdvanceImageView extends ImageView {

    /**
     * Holds one of the SCALE_TYPE constants. -1 means the matrix is never changed and the normal
     * scale type applies.
     */
    private int scaleMode;

    private boolean alignBottom;

    public AdvanceImageView(Context context) {
        this(context, null);
    }

    public AdvanceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AdvanceImageView);
        // styleable indices: 0 = align bottom, 1 = color filter, 2 = scale type
        scaleMode = ta.getInt(2, -1);
        alignBottom = ta.getBoolean(0, false);
        // -1 marks an absent color, so a color whose packed value is -1 is also treated as unset.
        int colorFilter = ta.getColor(1, -1);
        ta.recycle();

        if(colorFilter != -1){
            setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
        }

        if(scaleMode != -1){
            // ImageView uses a custom image matrix only in MATRIX scale type, so this switch is
            // what lets setFrame's matrix take effect.
            setScaleType(ScaleType.MATRIX);
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if(getDrawable() != null && scaleMode != -1){
            float viewWidth = (float)(r - l);
            float viewHeight = (float)(b - t);
            float drawableWidth = (float)getDrawable().getIntrinsicWidth();
            float drawableHeight = (float)getDrawable().getIntrinsicHeight();

            Matrix matrix = getImageMatrix();
            float scale = 1;
            switch (scaleMode){
                // Example: a 300x200 view with a 100x100 drawable. Fit width gives a scale of 3,
                // fit height gives 2, and fit max picks 3. Any other mode keeps a scale of 1.
                case SCALE_TYPE_FIT_WIDTH:
                    scale = viewWidth/drawableWidth;
                    break;
                case SCALE_TYPE_FIT_HEIGHT:
                    scale = viewHeight/drawableHeight;
                    break;
                case SCALE_TYPE_FIT_MAX:
                    scale = Math.max(viewWidth/drawableWidth, viewHeight/drawableHeight);
                    break;
            }
            matrix.setScale(scale, scale, 0, 0);
            // Centred horizontally: at a scale of 2 the x offset is (300-200)/2 = 50. With
            // alignBottom the y offset is 200-300 = -100 at a scale of 3, so the top overflows and
            // the bottom edges line up.
            matrix.postTranslate((viewWidth - drawableWidth*scale)/2, alignBottom ? viewHeight - drawableHeight*scale : 0);
            setImageMatrix(matrix);
            return super.setFrame(l, t, r, b);
        }
        return super.setFrame(l, t, r, b);
    }

    public static final int SCALE_TYPE_FIT_WIDTH = 0;
    public static final int SCALE_TYPE_FIT_HEIGHT = 1;
    public static final int SCALE_TYPE_FIT_MAX = 2;
    public static final int SCALE_TYPE_NONE = -1;
}
