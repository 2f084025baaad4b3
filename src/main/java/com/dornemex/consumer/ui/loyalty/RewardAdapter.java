/*
 * Shows loyalty rewards in a RecyclerView, each row with a sized tile image, partner name, title,
 * validity days and a points progress bar. The image size is computed once in the constructor and
 * passed to every new holder, while the current points are read from the listener each time a row
 * binds.
 */
package com.dornemex.consumer.ui.loyalty;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.util.UIUtils;
import com.dornemex.consumer.view.LoyaltyProgressBar;
import com.dornemex.core.data.model.loyalty.Reward;
import com.dornemex.core.image.ImageHandlerV2;
import com.dornemex.core.utils.ScreenUtil;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class RewardAdapter extends BaseRecyclerViewAdapter<Reward> {
    private Set<String> rewardIds = Collections.emptySet();
    private int itemWidth;
    private int itemHeight;

    private OnSetupPointsProgressListener setupPointsProgressListener;

    public RewardAdapter(Context context, List<Reward> rewards) {
        setItems(rewards);
        // Example: a 1080-pixel screen with a 40-pixel gap gives width 520, and height (int)(520 ×
        // 0.479…) = 249, truncated toward zero.
        itemWidth = (ScreenUtil.screenWidth - UIUtils.getDimenPixelHeight(context, R.dimen.loyalty_reward_total_gap)) / 2;
        itemHeight = (int) (itemWidth * 0.47904191616766467);
    }

    @Override public void onBind(BaseRecyclerViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;
        Reward reward = getItem(position);
        // The listener is read on every bind, so setSetupPointsProgressListener must be called
        // before any row binds.
        int currentPoints = setupPointsProgressListener.getCurrentPoints();
        h.bindRewardDetails(reward, rewardIds, currentPoints);
    }

    @Override public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, itemWidth, itemHeight);
    }

    public interface OnSetupPointsProgressListener {
        int getCurrentPoints();
    }

    static class ViewHolder extends BaseRecyclerViewHolder {
        @BindView(R.id.avatar) ImageView avatar;
        @BindView(R.id.loyalty_rewards_store) TextView storeName;
        @BindView(R.id.loyalty_rewards_title) TextView title;
        @BindView(R.id.loyalty_rewards_date) TextView date;
        @BindView(R.id.loyalty_rewards_progress) LoyaltyProgressBar progressBar;

        @Override public void bind(Object object) {
            // This generic path binds with zero points and no ids, so the progress bar starts
            // empty.
            bindReward((Reward) object);
        }

        public ViewHolder(ViewGroup parent, int width, int height) {
            super(R.layout.view_reward, parent);
            // The avatar is read right after super, so it must already be bound by then; the image
            // is resized to the adapter's computed size.
            ViewGroup.LayoutParams layoutParams = avatar.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
        }

        public void bindReward(Reward reward) {
            bindRewardDetails(reward, Collections.emptySet(), 0);
        }

        public void bindRewardDetails(Reward reward, Set<String> rewardIds, int currentPoints) {
            // Without a context nothing is bound and the row keeps whatever it showed before.
            if (getContext() == null) {
                return;
            }
            ImageHandlerV2.getInstance()
                    .with(getContext())
                    .load(reward.getTileImageUrl())
                    .placeholder(R.drawable.merchant_logo_card)
                    .into(avatar);
            // The store name is set only when the reward has a partner.
            if (reward.getPartner() != null) {
                storeName.setText(reward.getPartner().getName());
            }
            title.setText(reward.getTitle());
            date.setText(getContext().getString(R.string.valid_for, reward.getDaysValidFor()));
            // Maximum is set before current points so the achieved state reflects this reward's
            // target.
            progressBar.setMaxPoints(reward.getBeePoints());
            progressBar.setCurrentPoints(currentPoints);
            // The tag holds the Boolean achieved state for this row.
            itemView.setTag(progressBar.isAchieve());
        }
    }

    public void setSetupPointsProgressListener(OnSetupPointsProgressListener setupPointsProgressListener) {
        this.setupPointsProgressListener = setupPointsProgressListener;
    }
}
