/*
 * Binds a cart footer row to a points count: zero hides the hint, any other count shows it, and
 * the text is rebuilt from a string resource holding the formatted count, parsed as HTML.
 */
package com.dornemex.consumer.ui.main.cart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.util.HtmlUtils;
import com.dornemex.consumer.util.Utils;

public class BeePointsFooterHolder extends BaseRecyclerViewHolder<CartTabItemBeePoints> {

    @BindView(R.id.bee_point_footer_hint) TextView beePointHint;

    public BeePointsFooterHolder(ViewGroup parent) {
        super(R.layout.view_bee_point_footer_holder, parent);
    }

    @Override
    public void bind(CartTabItemBeePoints itemBeePoints) {
        Context context = getContext();
        // Nothing is updated without a context, as the string resource can't be resolved.
        if (context == null) {
            return;
        }

        beePointHint.setVisibility(itemBeePoints.getBeePoints() == 0 ? View.GONE : View.VISIBLE);
        beePointHint.setText(HtmlUtils.fromHtml(context.getString(R.string.cart_title_bee_point_footer_hint,
                Utils.formatCoins(itemBeePoints.getBeePoints()))));
    }
}
