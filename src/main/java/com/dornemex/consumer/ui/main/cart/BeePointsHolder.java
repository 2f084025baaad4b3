/*
 * Shows a points hint row in the cart list, hidden when the count is zero, and reports a
 * learn-more request to the listener given at construction, both from a click on the whole hint
 * view and from its inner learn-more child.
 */
package com.dornemex.consumer.ui.main.cart;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;

public class BeePointsHolder extends BaseRecyclerViewHolder<CartTabItemBeePoints> {

    @BindView(R.id.bee_points_hint) BeePointsHintView beePointsHintView;

    private LearnMoreListener listener;

    public BeePointsHolder(ViewGroup parent, LearnMoreListener listener) {
        super(R.layout.view_bee_point_hint_holder, parent);
        this.listener = listener;
        // beePointsHintView is used right after super returns, so the views must already be bound
        // by then.
        beePointsHintView.setLearnMoreOnClickListener(view -> onLearnMoreClick());
    }

    @Override
    public void bind(CartTabItemBeePoints item) {
        beePointsHintView.setVisibility(item.getBeePoints() == 0 ? View.GONE : View.VISIBLE);
        beePointsHintView.setBeePoint(item.getBeePoints());
    }

    /**
     * Bound to the whole hint view, and set as the inner learn-more child's handler too.
     */
    @OnClick(R.id.bee_points_hint)
    void onLearnMoreClick() {
        this.listener.onLearnMoreClick();
    }

    public interface LearnMoreListener {
        void onLearnMoreClick();
    }
}
