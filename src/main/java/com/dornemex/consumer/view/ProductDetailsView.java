/*
 * Fills a product summary: image, name, price, size, struck-through former price, a stock status
 * badge and a discount badge. setProduct reads everything from one Product and the current
 * session's service type. It loads the image with a fallback, and hides the former price when it
 * adds nothing. updateStatusView then decides whether the status badge shows, and that decides the
 * discount badge's top margin.
 */
package com.dornemex.consumer.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.util.ResourceUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.image.ImageHandlerV2;

public class ProductDetailsView extends RelativeLayout {

  @BindView(R.id.iv_product)
  ImageView imageView;

  @BindView(R.id.tv_product_name)
  TextView nameTextView;

  @BindView(R.id.tv_price)
  TextView priceTextView;

  @BindView(R.id.tv_quantity_for_price)
  TextView unitTextView;

  @BindView(R.id.tv_discount)
  TextView discountTextView;

  @BindView(R.id.normal_price)
  TextView normalPriceTextView;

  @BindView(R.id.tv_status)
  TextView statusTextView;

  public ProductDetailsView(Context context) {
    this(context, null);
  }

  public ProductDetailsView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ProductDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(context).inflate(R.layout.view_product_details, this);
    ButterKnife.bind(this);
    // The former price is always drawn struck through. The flag is ORed in so the existing paint
    // flags are kept.
    normalPriceTextView.setPaintFlags(normalPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
  }

  /**
   * @param activity used to load the product image into imageView
   */
  public void setProduct(Activity activity, Product product) {
    // set image
    int productImagePlaceholderResId = ResourceUtils.getProductImagePlaceHolderResId();
    // With a base name, the product-image loader runs first, and if it fails it falls back to
    // loading the full image URL with the placeholder. Without a base name, only the URL load with
    // the placeholder is used.
    if(!TextUtils.isEmpty(product.getImageUrlBasename())){
      ImageHandlerV2.getInstance().with(activity)
          .loadProductImage(product.getImageUrlBasename())
          .error(ImageHandlerV2.getInstance().with(activity).loadImage(product.getImageUrl(), productImagePlaceholderResId))
          .into(imageView);
    } else {
      ImageHandlerV2.getInstance().with(activity)
              .loadImage(product.getImageUrl(), productImagePlaceholderResId)
              .into(imageView);
    }
    // set product name
    nameTextView.setText(product.getDisplayTitle(Session.getInstance().getCurrentServiceType()));
    // set price
    priceTextView.setText(Utils.formatPrice(Float.valueOf(product.getPrice())));
    // set size
    unitTextView.setText(product.getSize());
    // set 'Was' price
    normalPriceTextView.setText(Utils.formatPrice(String.valueOf(product.getNormalPrice())));
    // The former price is hidden when it is 0 or matches the current price through Utils.equals.
    // For example, price 2.5 and normal price 2.5 hide it, while a normal price of 3.0 shows it
    // struck through. Its text is set in either case.
    if (product.getNormalPrice() == 0.0f || Utils.equals(product.getNormalPrice(), product.getPrice())) {
      normalPriceTextView.setVisibility(GONE);
    } else {
      normalPriceTextView.setVisibility(VISIBLE);
    }
    // set status
    updateStatusView(activity, statusTextView, product.getStatusEnum());
    // align the position of discount to the same height of status bar
    if (statusTextView.getVisibility() != VISIBLE) {
      ViewGroup.MarginLayoutParams statusParm = (ViewGroup.MarginLayoutParams) statusTextView.getLayoutParams();
      ViewGroup.MarginLayoutParams discountParm = (ViewGroup.MarginLayoutParams) discountTextView.getLayoutParams();
      discountParm.setMargins(discountParm.leftMargin, statusParm.topMargin, discountParm.rightMargin, discountParm.bottomMargin);
      discountTextView.setLayoutParams(discountParm);
    }
    // set discount
    discountTextView.setVisibility(product.hasDiscount() ? VISIBLE : GONE);
    // The discount text is filled in even when the badge is hidden, using the percentage as the
    // format argument.
    discountTextView.setText(activity.getString(R.string.label_product_discount, product.getDiscountPercentage()));
  }

  /**
   * Maps a stock status to the badge. Out of stock shows a red badge and likely out of stock shows
   * a dark yellow "low in stock" badge. Available, likely available and any other value hide it. A
   * null status would throw at the switch.
   */
  @SuppressWarnings("deprecation")
  private void updateStatusView(@NonNull Context context, @NonNull TextView statusTextView, @NonNull Product.Status status) {
    switch (status) {
      case OUT_OF_STOCK:
        statusTextView.setVisibility(VISIBLE);
        statusTextView.setText(context.getString(R.string.label_status_out_of_stock));
        statusTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.hb_red));
        break;
      case LIKELY_AVAILABLE:
      case AVAILABLE:
        statusTextView.setVisibility(GONE);
        break;
      case LIKELY_OUT_OF_STOCK:
        statusTextView.setVisibility(VISIBLE);
        statusTextView.setText(context.getString(R.string.label_status_low_in_stock));
        statusTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.hb_dark_yellow));
        break;
      default:
        statusTextView.setVisibility(GONE);
        break;
    }
  }
}
