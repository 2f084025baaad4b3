/*
 * Shows a product's summary and two HTML sections. setProduct passes the product to the nested
 * ProductDetailsView, then loads the description and info HTML into their own WebPageViews. Each
 * section falls back to a localized placeholder string when its HTML is blank.
 */
package com.dornemex.consumer.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.core.data.model.Product;

public class ProductDetailsInfoView extends FrameLayout {

  @BindView(R.id.product_details)
  ProductDetailsView productDetailsView;
  @BindView(R.id.description)
  WebPageView descriptionWebView;
  @BindView(R.id.info)
  WebPageView infoWebView;

  public ProductDetailsInfoView(Context context) {
    this(context, null);
  }

  public ProductDetailsInfoView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ProductDetailsInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(context).inflate(R.layout.view_product_details_info, this);
    // Binding runs after inflation so the three fields find their views among the children just
    // added.
    ButterKnife.bind(this);
  }

  public void setProduct(@NonNull final Activity activity, @NonNull Product product) {
    productDetailsView.setProduct(activity, product);
    String descriptionHTML = product.getDescriptionHtml();
    // isEmpty covers null and "", and the trimmed-length check also catches whitespace-only HTML.
    // For example, "  \n" has trimmed length 0, so the placeholder is loaded instead.
    if (TextUtils.isEmpty(descriptionHTML) || TextUtils.getTrimmedLength(descriptionHTML) <= 0)
      descriptionWebView.loadHtml(getContext().getString(R.string.no_product_description), true);
    else
      descriptionWebView.loadHtml(descriptionHTML, true);
    String infoHTML = product.getInfoHtml();
    if (TextUtils.isEmpty(infoHTML) || TextUtils.getTrimmedLength(infoHTML) <= 0)
      infoWebView.loadHtml(getContext().getString(R.string.no_product_info), true);
    else
      infoWebView.loadHtml(infoHTML, true);
  }
}
