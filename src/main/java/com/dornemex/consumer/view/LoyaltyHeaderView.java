/*
 * Header of the loyalty screen that shows the user's confirmed and pending coins, or a failure
 * message when they could not be fetched. updateBeePoints and setFetchCoinsFailedHint switch
 * between those two layouts, and both set the hasTransaction flag that decides whether tapping the
 * coin balance opens history. Three internal click handlers pass taps on to listeners supplied
 * later through setters, so listeners can be set or changed at any time, and taps with no listener
 * set are ignored.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.loyalty.BeeCoins;

public class LoyaltyHeaderView extends RelativeLayout {

    @BindView(R.id.coin_card_layout)
    View coinCardView;
    @BindView(R.id.available_coins_layout)
    View beePointsView;
    @BindView(R.id.amount_beepoints)
    TextView amountBeePoints;
    @BindView(R.id.text_beepoints)
    TextView textBeePoints;
    @BindView(R.id.incoming_coins_layout)
    View incomingBeePointsView;
    @BindView(R.id.amount_incoming_beepoints)
    TextView amountIncomingBeePoints;

    @BindView(R.id.no_coins_layout)
    View noBeePointsView;
    @BindView(R.id.text_no_coins)
    TextView textNoCoins;

    @BindView(R.id.btn_action_loyalty)
    TextView btnLoyalty;

    @BindView(R.id.loyalty_how_to)
    View btnHowTo;

    @BindView(R.id.text_no_beepoints_fetched_title)
    TextView getTextFetchCoinsFailedTitle;
    @BindView(R.id.text_no_beepoints_fetched)
    TextView textFetchCoinsFailed;

    /**
     * Whether the last update reported transactions; it becomes false after a fetch failure and is
     * read on every tap on the balance.
     */
    private boolean hasTransaction;
    private ServiceType serviceType;

    private OnClickListener shopNowListener;
    private OnClickListener viewHistoryListener;
    private OnClickListener rewardHowToListener;

    public LoyaltyHeaderView(Context context) {
        this(context, null);
    }

    public LoyaltyHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoyaltyHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view and binds at once, so the fields can be used before the
        // constructor wires the click handlers.
        LayoutInflater.from(context).inflate(R.layout.view_loyalty_header, this);
        ButterKnife.bind(this);

        btnLoyalty.setOnClickListener(v -> onShopNowClicked(v));
        beePointsView.setOnClickListener(v -> onBeePointsClicked(v));
        btnHowTo.setOnClickListener(v -> onRewardHowToClicked(v));
    }

    private void onShopNowClicked(View v) {
        if (shopNowListener != null) {
            shopNowListener.onClick(v);
        }
    }

    private void onBeePointsClicked(View v) {
        // Taps on the balance do nothing when there is no transaction history, even if a listener
        // is set.
        if (hasTransaction && viewHistoryListener != null) {
            viewHistoryListener.onClick(v);
        }
    }

    private void onRewardHowToClicked(View v) {
        if (rewardHowToListener != null) {
            rewardHowToListener.onClick(v);
        }
    }

    /**
     * Expects a non-null BeeCoins. With transactions, it shows the confirmed balance and hides the
     * shop-now button; without them, it shows the no-coins panel and the shop-now button. The
     * pending row appears for any nonzero pending amount: 0 hides it, while 25 shows it. It also
     * hides the failure texts and brings back the card and the how-to link that a failure hid.
     */
    public void updateBeePoints(BeeCoins beeCoins) {
        hasTransaction = beeCoins.hasTransaction();
        coinCardView.setVisibility(VISIBLE);
        if (!hasTransaction) {
            beePointsView.setVisibility(View.GONE);
            noBeePointsView.setVisibility(View.VISIBLE);
        } else {
            beePointsView.setVisibility(View.VISIBLE);
            noBeePointsView.setVisibility(View.GONE);
            amountBeePoints.setText(Utils.formatCoins(beeCoins.getConfirmedCoins()));
        }

        incomingBeePointsView.setVisibility(beeCoins.getPendingCoins() != 0 ? View.VISIBLE : View.GONE);
        amountIncomingBeePoints.setText(Utils.formatCoins(beeCoins.getPendingCoins()));

        btnHowTo.setVisibility(VISIBLE);

        getTextFetchCoinsFailedTitle.setVisibility(GONE);
        textFetchCoinsFailed.setVisibility(GONE);
        updateActionButton(serviceType, hasTransaction);
    }

    public void setShopNowClickListener(OnClickListener onClickListener) {
        this.shopNowListener = onClickListener;
    }

    public void setViewHistoryClickListener(OnClickListener onClickListener) {
        this.viewHistoryListener = onClickListener;
    }

    public void setRewardHowToClickListener(OnClickListener onClickListener) {
        this.rewardHowToListener = onClickListener;
    }

    public void setType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Hides every coin panel and both buttons and shows only the failure texts; the next
     * updateBeePoints call reverses this.
     */
    public void setFetchCoinsFailedHint() {
        hasTransaction = false;
        coinCardView.setVisibility(GONE);
        beePointsView.setVisibility(GONE);
        incomingBeePointsView.setVisibility(GONE);
        noBeePointsView.setVisibility(GONE);
        btnLoyalty.setVisibility(GONE);
        btnHowTo.setVisibility(GONE);

        getTextFetchCoinsFailedTitle.setVisibility(VISIBLE);
        textFetchCoinsFailed.setVisibility(VISIBLE);
    }

    private void updateActionButton(ServiceType serviceType, boolean hasTransaction) {
        // Only stores the type; the button's visibility depends on hasTransaction alone.
        this.serviceType = serviceType;

        if (hasTransaction) {
            btnLoyalty.setVisibility(GONE);
        } else {
            btnLoyalty.setVisibility(VISIBLE);
        }
    }
}
