/*
 * A vertical LinearLayout that shows loyalty points progress: a progress bar with a hint text or,
 * once the points reach the maximum, a completion message in their place. Construction reads two
 * styled attributes, inflates the child layout, binds its views and may resize the bar or move the
 * hint text. setMaxPoints and setCurrentPoints each push their value into the bar and rerun
 * updateProgress, so the shown state reflects both values in either call order.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.util.HtmlUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.utils.ScreenUtil;

public class LoyaltyProgressBar extends LinearLayout {

    @BindView(R.id.loyalty_rewards_complete)
    TextView completeProgressView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.progress_bar_text)
    TextView progressBarText;
    @BindColor(R.color.loyalty_progress_text_color)
    int proressCurrentTextColor;

    private int maxPoints;
    private int currentPoints;
    private boolean achieved;
    /**
     * Fraction of ScreenUtil.screenWidth given to the progress bar; 1 keeps the width from the
     * inflated layout.
     */
    private float widthRatio;
    private int textPlacement;

    public LoyaltyProgressBar(Context context) {
        this(context, null);
    }

    public LoyaltyProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoyaltyProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyAttributes(context, attrs);
    }

    private void applyAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray arr =
                context.obtainStyledAttributes(
                        attrs, R.styleable.LoyaltyProgressBar);
        // index 1: width ratio of the progress bar relative to the screen width
        widthRatio = arr.getFloat(1, 1f);

        // index 0: text placement, 1 moves the text below the progress bar
        textPlacement = arr.getInt(0, 0);

        // The TypedArray is released once both values are read, before any view work.
        arr.recycle();

        LayoutInflater.from(getContext()).inflate(R.layout.loyalty_reward_progress, this);
        // Binding must follow the inflate, because the views are looked up by id among the
        // children just added; until then the bound fields are null.
        ButterKnife.bind(this);
        setOrientation(VERTICAL);

        if(widthRatio != 1f){
            LayoutParams progressLayoutParams = (LayoutParams) progressBar.getLayoutParams();
            // For example, a ratio of 0.5 with a screen width of 1080 gives 540; the params object
            // is changed in place before the first layout pass.
            progressLayoutParams.width = (int)(ScreenUtil.screenWidth * widthRatio);

        }

        if(textPlacement == 1){
            // A view can have only one parent, so it is detached first or addView would throw;
            // appending it last puts it at the bottom of this vertical layout.
            if(progressBarText.getParent() != null){
                ((ViewGroup)progressBarText.getParent()).removeView(progressBarText);
            }
            addView(progressBarText);
        }
    }

    public void setMaxPoints(int maxPoints) {
        this.maxPoints = maxPoints;
        progressBar.setMax(maxPoints);
        updateProgress();
    }

    public void setCurrentPoints(int currentPoints) {
        this.currentPoints = currentPoints;
        progressBar.setProgress(currentPoints);
        updateProgress();
    }

    /**
     * Reaching or passing the maximum counts as achieved, e.g. 500 or 520 of 500; then only the
     * completion text, showing the maximum, stays visible.
     */
    private void updateProgress() {
        achieved = currentPoints >= maxPoints;
        if (achieved) {
            completeProgressView.setVisibility(VISIBLE);
            completeProgressView.setText(getResources()
                    .getString(R.string.loyalty_coins,
                            Utils.formatCoins(maxPoints)));
            progressBar.setVisibility(GONE);
            progressBarText.setVisibility(GONE);
        } else {
            completeProgressView.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
            progressBarText.setVisibility(VISIBLE);

            // Above zero, the hint is parsed as HTML with the color int passed as a decimal
            // string; zero or negative points use the plain variant. E.g. 200 of 500 gives the
            // colored hint with both numbers from Utils.formatCoins.
            if (currentPoints > 0) {
                progressBarText.setText(HtmlUtils.fromHtml(getResources()
                        .getString(R.string.loyalty_rewards_progress_hint,
                                String.valueOf(proressCurrentTextColor),
                                Utils.formatCoins(currentPoints),
                                Utils.formatCoins(maxPoints))));
            } else {
                progressBarText.setText(getResources()
                        .getString(R.string.loyalty_rewards_progress_hint_without_color,
                                Utils.formatCoins(currentPoints),
                                Utils.formatCoins(maxPoints)));
            }
        }
    }

    /**
     * False until a setter has run, since only updateProgress writes the flag.
     */
    public boolean isAchieve() {
        return achieved;
    }

}
