/*
 * Redemption history row for dining vouchers: bind fills in the restaurant name, first address
 * line, voucher type and a localized redeemed date from a DiningVoucherRedemption. Only items of
 * type 0 are handled, and those are treated as UsedInfoItem.
 */
package com.dornemex.consumer.view.food;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodVoucherHistoryAdapter;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.core.data.model.DiningVoucherRedemption;

public class FoodVoucherRedemptionHolder extends BaseRecyclerViewHolder<FoodVoucherHistoryAdapter.Item> {
    @BindView(R.id.restaurant_name)
    TextView restaurantName;
    @BindView(R.id.text_voucher_address)
    TextView voucherAddress;
    @BindView(R.id.voucher_type)
    TextView voucherType;
    @BindView(R.id.redeem_date)
    TextView redeemDate;

    public FoodVoucherRedemptionHolder(ViewGroup parent) {
        super(R.layout.item_food_voucher_redemption, parent);
    }

    @Override
    public void bind(FoodVoucherHistoryAdapter.Item data) {
        // Other item types leave the row untouched, so a recycled row keeps its previous text.
        if (data.getType() != 0) {
            return;
        }

        // Every type 0 item must be a UsedInfoItem, or this cast throws. Its address and dining
        // voucher must also be non-null.
        DiningVoucherRedemption diningVoucherRedemption = ((FoodVoucherHistoryAdapter.UsedInfoItem) data).getVoucherRedemption();

        restaurantName.setText(diningVoucherRedemption.getBrandName());
        voucherAddress.setText(diningVoucherRedemption.getAddress().getAddress1());
        voucherType.setText(diningVoucherRedemption.getDiningVoucher().getVoucherType());

        // The redeemed date is formatted with its year in the session's current language and then
        // inserted into the used_voucher_date template.
        String purchaseDate = getContext().getString(
                R.string.used_voucher_date,
                DateUtils.getDateWithYearTimezone(diningVoucherRedemption.getRedeemedDate(), Session.getInstance().getCurrentLanguage()));
        redeemDate.setText(purchaseDate);
    }

}
