/*
 * Shows a product's title, size text and tag chips in a product-details row. bind writes the title
 * for the session's current service type and the size. It then either hides the tag area or fills
 * it. Existing tag views are reused when their count matches the tags; otherwise they are rebuilt
 * from the tag layout. The annotated fields are filled by
 * ProductDetailsInfoViewHolder_ViewBinding.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.core.data.model.Product;
import com.wefika.flowlayout.FlowLayout;

public class ProductDetailsInfoViewHolder extends BaseRecyclerViewHolder<Product> {
    @BindView(R.id.tv_product_name)
    TextView nameTextView;
    @BindView(R.id.tv_quantity_for_price)
    TextView unitTextView;
    @BindView(R.id.tag_flowlayout)
    FlowLayout tagFlowLayout;
    /**
     * Pixel size used as the right and bottom margin of every tag view.
     */
    @BindDimen(R.dimen.small)
    int small;


    public ProductDetailsInfoViewHolder(ViewGroup parent) {
        super(R.layout.item_product_details_info, parent);
    }

    @Override
    public void bind(Product item) {
        Context context = getContext();
        // Without a context no tag views can be inflated, so binding is skipped and the row keeps
        // whatever it showed before.
        if (context == null) {
            return;
        }

        nameTextView.setText(item.getDisplayTitle(Session.getInstance().getCurrentServiceType()));
        unitTextView.setText(item.getSize());

        if (item.getTags() == null || item.getTags().length <= 0) {
          tagFlowLayout.setVisibility(View.GONE);
        } else {
          tagFlowLayout.setVisibility(View.VISIBLE);
          int childCount = tagFlowLayout.getChildCount();

          // Recycled rows with the same tag count only get new texts and no inflation, e.g. 3
          // children and 3 tags. The cast holds because this method adds only tag TextViews to the
          // layout.
          if (childCount == item.getTags().length) {
            for (int i = 0; i < childCount; i++) {
              TextView textView = (TextView) tagFlowLayout.getChildAt(i);
              textView.setText(item.getTags()[i].getTitle());
            }
          } else {
            // The counts differ, so every child is dropped and rebuilt; e.g. 2 existing children
            // and 4 tags give 4 fresh views.
            tagFlowLayout.removeAllViews();
            //add views here
            LayoutInflater inflater = LayoutInflater.from(context);
            // A single LayoutParams instance is shared by all tag views added in this pass.
            FlowLayout.LayoutParams
                layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, small, small);
            for (Product.Tag tag : item.getTags()) {
              // The parent argument only lets the tag layout's root attributes resolve; with
              // attachToRoot false the view is not attached there, and its params are replaced on
              // the next line.
              TextView textView = (TextView) inflater
                  .inflate(R.layout.item_product_detail_tag, (ViewGroup) itemView.getParent(), false);
              textView.setLayoutParams(layoutParams);
              textView.setText(tag.getTitle());
              tagFlowLayout.addView(textView);
            }
          }
        }
    }
}
