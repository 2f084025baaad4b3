/*
 * A RelativeLayout state view that shows a stored balance and top-up buttons for checkout.
 * bindData chooses between three states: no account, a zero balance, or a real balance that is
 * either enough or low. Both buttons open TopUpFlowActivity with the order total from the last
 * bound state, and the primary button also passes the account. Each constructor inflates the
 * layout into this view, and Butter Knife fills the fields in onFinishInflate.
 */
package com.dornemex.consumer.dortedor.viewstate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortedor.core.helpers.MoneyHelper;
import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.TopUpFlowActivity;
import com.dornemex.consumer.util.Utils;

public final class SumoMethodView extends RelativeLayout implements SumoStateView {

  @BindView(R.id.balance_view)
  View balanceView;
  @BindView(R.id.primary_top_up_button)
  Button primaryTopUpButton;
  @BindView(R.id.secondary_top_up_button)
  Button secondaryTopUpButton;
  @BindView(R.id.balance_title_textview)
  TextView balanceTitleTextView;
  @BindView(R.id.balance_textview)
  TextView balanceTextView;
  @BindView(R.id.cashback_info_textview)
  TextView cashbackInfoTextView;

  @BindString(R.string.sumo_method_cashback)
  String cashbackInfoString;

  /**
   * Null until bindData runs; both click handlers ignore clicks until then.
   */
  private SumoViewStateData viewState;

  public SumoMethodView(Context context) {
    super(context);

    inflateLayout();
  }

  public SumoMethodView(Context context, AttributeSet attrs) {
    super(context, attrs);

    inflateLayout();
  }

  public SumoMethodView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    inflateLayout();
  }


  /**
   * {@inheritDoc}
   */
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.bind(this);
  }


  /**
   * Passes the account along with the order total. It is only shown for a low balance when no
   * payment device is present.
   */
  @OnClick(R.id.primary_top_up_button)
  void topUpWithAmount() {
    if (viewState == null) {
      return;
    }
    getContext().startActivity(
        TopUpFlowActivity.newInstance(getContext(), viewState.getAccount(), viewState.getOrderTotalInCents()));
  }

  @OnClick(R.id.secondary_top_up_button)
  void topUp() {
    // A click before bindData has no order total to pass on, so it is ignored.
    if (viewState == null) {
      return;
    }
    getContext().startActivity(
        TopUpFlowActivity.newInstance(getContext(), viewState.getOrderTotalInCents()));
  }

  private void inflateLayout() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // attachToRoot is true, so the layout's children become children of this view and are found by
    // ButterKnife.bind.
    inflater.inflate(R.layout.view_sumo_method, this, true);
  }

  /**
   * Nothing to clean up in this state.
   */
  @Override
  public void finish() {

  }

  @Override
  public void loading() {
    setVisibility(VISIBLE);
  }

  @Override
  public void bindData(@NonNull SumoViewStateData viewStateData, boolean shouldUserChecked) {
    setVisibility(VISIBLE);
    this.viewState = viewStateData;

    // A percentage string of exactly "0" hides the cashback line. Any other value, for example
    // "5", is formatted into cashbackInfoString.
    if (!viewStateData.getCashback().getPercentageString().equalsIgnoreCase("0")) {
      cashbackInfoTextView.setText(
          String.format(cashbackInfoString, String.valueOf(viewStateData.getCashback().getPercentageString())));
      cashbackInfoTextView.setVisibility(VISIBLE);
    } else {
      cashbackInfoTextView.setVisibility(GONE);
    }

    // Without an account there is no balance to show, so only the secondary top-up is offered.
    if (viewStateData.getAccount() == null) {
      showSecondaryTopUp();
      return;
    }

    // For a zero balance the balance row is hidden. If a payment device exists, the secondary
    // button is hidden too, so no top-up button is shown.
    if (MoneyHelper.isZero(viewStateData.getAccount().getBalance())) {
      showSecondaryTopUp();

      if (viewStateData.getPaymentDevice() != null) {
        secondaryTopUpButton.setVisibility(GONE);
      }
      return;
    }

    balanceView.setVisibility(VISIBLE);
    // The secondary button is hidden here, leaving only the primary one, which the check below may
    // show.
    secondaryTopUpButton.setVisibility(GONE);

    // The colours are reset to black on every bind because an earlier low-balance bind may have
    // left them red.
    balanceTitleTextView.setTextColor(getResources().getColor(R.color.black));
    balanceTextView.setTextColor(getResources().getColor(R.color.black));

    balanceTitleTextView.setText(R.string.balance);
    balanceTextView.setText(Utils.formatPrice(viewStateData.getAccount().getCurrency(),
        Double.valueOf(viewStateData.getAccount().getBalance())));

    // The low-balance branch is taken when MoneyHelper.isLessThan holds for the balance in cents
    // against the order total, and always when the order total is 0.
    if (MoneyHelper.isLessThan(MoneyHelper.amountInCents(viewStateData.getAccount().getBalance()),
        viewStateData.getOrderTotalInCents()) || viewStateData.getOrderTotalInCents() == 0) {
      balanceTitleTextView.setText(R.string.low_balance);
      balanceTitleTextView.setTextColor(getResources().getColor(R.color.red));
      balanceTextView.setTextColor(getResources().getColor(R.color.red));
      // With a payment device present, no top-up button is shown even for a low balance.
      if (viewStateData.getPaymentDevice() != null) {
        primaryTopUpButton.setVisibility(GONE);
      } else {
        primaryTopUpButton.setVisibility(VISIBLE);
      }
    } else {
      primaryTopUpButton.setVisibility(GONE);
    }
  }

  @Override
  public void error() {
    // An error hides the whole view instead of showing a partial state.
    setVisibility(GONE);
  }

  /**
   * Shows the view and leaves the secondary button as the only visible control, hiding the balance
   * row.
   */
  private void showSecondaryTopUp() {
    setVisibility(VISIBLE);
    balanceView.setVisibility(GONE);
    primaryTopUpButton.setVisibility(GONE);
    secondaryTopUpButton.setVisibility(VISIBLE);
  }
}
