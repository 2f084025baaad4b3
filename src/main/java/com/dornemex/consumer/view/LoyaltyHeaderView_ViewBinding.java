/*
 * Links LoyaltyHeaderView's twelve view fields to children found by id and clears them on unbind.
 * Containers are looked up as plain Views, while text fields are checked to be TextViews, so the
 * header's layout must supply each id with a matching widget type.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class LoyaltyHeaderView_ViewBinding implements Unbinder {
  private LoyaltyHeaderView target;

  @UiThread
  public LoyaltyHeaderView_ViewBinding(LoyaltyHeaderView target) {
    // Uses the header itself as the search root, matching the layout it inflates into itself.
    this(target, target);
  }

  @UiThread
  public LoyaltyHeaderView_ViewBinding(LoyaltyHeaderView target, View source) {
    this.target = target;

    // findRequiredView fails if the id is absent but accepts any view type, so these containers
    // can change widget class without any change here.
    target.coinCardView = Utils.findRequiredView(source, R.id.coin_card_layout, "field 'coinCardView'");
    target.beePointsView = Utils.findRequiredView(source, R.id.available_coins_layout, "field 'beePointsView'");
    target.amountBeePoints = Utils.findRequiredViewAsType(source, R.id.amount_beepoints, "field 'amountBeePoints'", TextView.class);
    target.textBeePoints = Utils.findRequiredViewAsType(source, R.id.text_beepoints, "field 'textBeePoints'", TextView.class);
    target.incomingBeePointsView = Utils.findRequiredView(source, R.id.incoming_coins_layout, "field 'incomingBeePointsView'");
    target.amountIncomingBeePoints = Utils.findRequiredViewAsType(source, R.id.amount_incoming_beepoints, "field 'amountIncomingBeePoints'", TextView.class);
    target.noBeePointsView = Utils.findRequiredView(source, R.id.no_coins_layout, "field 'noBeePointsView'");
    target.textNoCoins = Utils.findRequiredViewAsType(source, R.id.text_no_coins, "field 'textNoCoins'", TextView.class);
    // btnLoyalty is typed as TextView, so any widget that extends TextView, including a Button,
    // satisfies this lookup.
    target.btnLoyalty = Utils.findRequiredViewAsType(source, R.id.btn_action_loyalty, "field 'btnLoyalty'", TextView.class);
    target.btnHowTo = Utils.findRequiredView(source, R.id.loyalty_how_to, "field 'btnHowTo'");
    target.getTextFetchCoinsFailedTitle = Utils.findRequiredViewAsType(source, R.id.text_no_beepoints_fetched_title, "field 'getTextFetchCoinsFailedTitle'", TextView.class);
    target.textFetchCoinsFailed = Utils.findRequiredViewAsType(source, R.id.text_no_beepoints_fetched, "field 'textFetchCoinsFailed'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoyaltyHeaderView target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the header's fields are null, so its methods that touch views must not run
    // again on this instance.
    target.coinCardView = null;
    target.beePointsView = null;
    target.amountBeePoints = null;
    target.textBeePoints = null;
    target.incomingBeePointsView = null;
    target.amountIncomingBeePoints = null;
    target.noBeePointsView = null;
    target.textNoCoins = null;
    target.btnLoyalty = null;
    target.btnHowTo = null;
    target.getTextFetchCoinsFailedTitle = null;
    target.textFetchCoinsFailed = null;
  }
}
