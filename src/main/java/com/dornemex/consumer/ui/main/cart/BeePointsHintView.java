/*
 * A RelativeLayout that inflates its own hint layout, shows a points count as HTML-styled text,
 * and hands clicks on its learn-more child to a listener set from outside. The two shorter
 * constructors chain to the three-argument one, so inflation and view binding run once however the
 * view is built.
 */
package com.dornemex.consumer.ui.main.cart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.util.HtmlUtils;
import com.dornemex.consumer.util.Utils;

public class BeePointsHintView extends RelativeLayout {

    private OnClickListener learnMoreListener;

    @BindView(R.id.bee_points_hint_text) TextView beePointsHint;

    public BeePointsHintView(Context context) {
        this(context, null);
    }

    public BeePointsHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeePointsHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as parent attaches the layout's views as children, and binding then
        // fills beePointsHint from them.
        ButterKnife.bind(this, inflater.inflate(R.layout.view_bee_points_hint, this));
    }

    public void setBeePoint(int beePoints) {
        beePointsHint.setText(HtmlUtils.fromHtml(getContext().getString(R.string.cart_title_bee_point_hint,
                Utils.formatCoins(beePoints))));
    }

    @OnClick(R.id.bee_point_learn_more)
    public void learnMoreClick(View view) {
        // With no listener set, the click is dropped.
        if (learnMoreListener != null) {
            learnMoreListener.onClick(view);
        }
    }

    public void setLearnMoreOnClickListener(OnClickListener learnMoreListener) {
        this.learnMoreListener = learnMoreListener;
    }
}
