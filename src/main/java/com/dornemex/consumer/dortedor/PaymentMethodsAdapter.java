/*
 * Shows the user's saved payment cards in a list that always ends with an add-new-card row, and
 * tracks one selected card. getItemCount adds one slot past the stored cards and getItemViewType
 * gives that last slot its own view type. onBind then skips that slot, so only real cards reach
 * PaymentMethodViewHolder. The selection is an index into the card list: setChecked redraws the
 * rows so only the selected card shows its border, and updateSelectedIndex shifts the index when a
 * card is removed.
 */
package com.dornemex.consumer.dortedor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortedor.core.models.UnityPaymentDevice;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;

public class PaymentMethodsAdapter extends BaseRecyclerViewAdapter<UnityPaymentDevice> {
  private DeviceRemoveListener deviceRemoveListener;
  /**
   * View type 0 is the add-card row and 1 is a card row; getItemViewType returns only these two
   * values.
   */
  private int addNewCardViewType = 0;
  private int cardViewType = 1;
  /**
   * -1 means no card is selected.
   */
  private int selectedIndex = -1;

  @Override
  public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (addNewCardViewType == viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_new_card, parent, false);
      return new AddCardViewHolder(view);
    } else {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_method_card, parent, false);
      return new PaymentMethodViewHolder(view);
    }
  }

  @Override
  public void onBind(BaseRecyclerViewHolder holder, int position) {
    // The position equal to the card count is the add-card row, which has nothing to bind.
    if (position == getItems().size()) return;

    PaymentMethodViewHolder viewHolder = (PaymentMethodViewHolder) holder;

    UnityPaymentDevice model = getItem(position);
    viewHolder.bindDevice(model);
    // Rebinding every row after setChecked is what moves the border, since only the row whose
    // position matches the index shows it.
    viewHolder.borderImageView.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
  }

  public void setChecked(int index) {
    this.selectedIndex = index;
    notifyDataSetChanged();
  }

  public boolean isChecked() {
    return selectedIndex != -1;
  }

  /**
   * Looks up the removed card's position, so it has to run while the card is still in the list.
   * For cards [A, B, C] with C selected at 2, removing A at 0 moves the selection to 1, and
   * removing C itself moves it to 0. It does not redraw the list.
   */
  public void updateSelectedIndex(UnityPaymentDevice model) {
    if (selectedIndex == -1) return;

    int index = getItems().indexOf(model);
    if (selectedIndex > index) {
      selectedIndex--;
    } else if (selectedIndex == index) {
      // A count of 2 or less means one card plus the add-card row, so removing the selected card
      // leaves no card to select.
      if (getItemCount() <= 2) {
        selectedIndex = -1;   // empty list
      } else {
        selectedIndex = 0;
      }
    }
  }

  @Nullable
  public UnityPaymentDevice getSelectedPaymentDeviceItem() {
    return isChecked() ? getItem(selectedIndex) : null;
  }

  @Override
  public int getItemCount() {
    return super.getItemCount() + 1;  // to include `add-new-card` button
  }

  @Override
  public int getItemViewType(int position) {
    // With no cards the count is 1, so position 0 is the add-card row.
    if (position == getItemCount() - 1) return addNewCardViewType;
    else return cardViewType;
  }

  public void setOnDeviceRemoveClickedListener(DeviceRemoveListener listener) {
    deviceRemoveListener = listener;
  }

  private View.OnClickListener removeClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (deviceRemoveListener != null) {
        // The tapped card comes from the button's tag, which bindDevice refreshes on every bind,
        // so a recycled row reports the card it currently shows.
        UnityPaymentDevice paymentDevice = (UnityPaymentDevice) view.getTag();
        deviceRemoveListener.onDeviceRemoveClicked(paymentDevice);
      }
    }
  };

  class PaymentMethodViewHolder extends BaseRecyclerViewHolder {
    @BindView(R.id.title_textview)
    TextView titleTextView;

    @BindView(R.id.expiry_date_textview)
    TextView expiryDateTextView;

    @BindView(R.id.brand_imageview)
    ImageView brandImageView;

    @BindView(R.id.border_imageview)
    ImageView borderImageView;

    @BindView(R.id.btn_remove)
    ImageButton removeBtn;

    public PaymentMethodViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(Object object) {
      bindDevice((UnityPaymentDevice) object);
    }

    public void bindDevice(UnityPaymentDevice model) {
      titleTextView.setText(TopUpUtils.maskCreditCard(model.getIssuerIdentificationNumber(), model.getAccountMask()));
      String deviceName = model.getDeviceTypeName();
      // Brand names are matched ignoring case; any other name keeps the generic card image.
      int resource = R.drawable.sumo_card_none;
      if (deviceName.equalsIgnoreCase("visa")) {
        resource = R.drawable.sumo_card_visa;
      } else if (deviceName.equalsIgnoreCase("mastercard")) {
        resource = R.drawable.sumo_card_master;
      } else if (deviceName.equalsIgnoreCase("amex")) {
        resource = R.drawable.sumo_card_amex;
      }
      brandImageView.setImageResource(resource);
      expiryDateTextView.setText(model.getExpiration());

      removeBtn.setTag(model);
      removeBtn.setOnClickListener(removeClickListener);
    }
  }

  class AddCardViewHolder extends BaseRecyclerViewHolder {
    public AddCardViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void bind(Object object) {
    }
  }

  interface DeviceRemoveListener {
    void onDeviceRemoveClicked(UnityPaymentDevice paymentDevice);
  }
}
