/*
 * Holds one RecyclerView row that shows a CreditAccount through a CouponView, with all formatting
 * left to CouponView.setCreditAccount.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.core.data.model.CreditAccount;

public class CouponRecyclerViewHolder extends BaseRecyclerViewHolder<CreditAccount> {

    @BindView(R.id.coupon_view)
    CouponView couponView;

    public CouponRecyclerViewHolder(ViewGroup parent) {
        super(R.layout.view_coupon, parent);
    }

    @Override
    public void bind(CreditAccount item) {
        couponView.setCreditAccount(item);
    }

    /**
     * The tag is set next to the listener, so a listener shared across rows can read it back with
     * getTag(); nothing happens when the view or its button is not bound.
     */
    public void setApplyButtonClickListener(View.OnClickListener listener, Object tag) {
        if (null != couponView && null != couponView.getCouponBtn()) {
            couponView.getCouponBtn().setTag(tag);
            couponView.getCouponBtn().setOnClickListener(listener);
        }
    }
}
