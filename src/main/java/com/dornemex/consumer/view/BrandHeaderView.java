/*
 * Brand header banner that shows a brand's name, image, info text and pricing tag over a coloured
 * background. setBrand stores the brand and colours the header. setBrandImage loads the picture,
 * keeping a placeholder shown until the image is ready. If setBrand ran before the load fails, the
 * failure callback reapplies that brand's colour. setInfo, setPriceTagVisible and enableBrandInfo
 * each adjust a single child view.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dornemex.consumer.R;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.image.ImageHandlerV2;
import com.dornemex.core.utils.UIUtils;

public class BrandHeaderView extends FrameLayout {

    @BindView(R.id.brand_image)
    ImageView brandImage;

    @BindView(R.id.brand_no_image_bg)
    View noImageBg;

    @BindView(R.id.brand_name)
    TextView brandNameTextView;

    @BindView(R.id.brand_info)
    TextView brandInfoTextView;

    @BindView(R.id.price_tag)
    PricingTagView pricingTagView;

    /**
     * Stays null until setBrand gets a non-null brand. It is read later by the image failure
     * callback.
     */
    @Nullable
    Brand brand;

    public BrandHeaderView(Context context) {
        this(context, null);
    }

    public BrandHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view itself, then binds. The header starts yellow with a name
     * that cannot be clicked until enableBrandInfo is called.
     */
    public BrandHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_brand_header, this);
        ButterKnife.bind(this);
        setBackgroundColor(ContextCompat.getColor(context, R.color.hb_yellow));
        brandNameTextView.setClickable(false);
    }

    /**
     * A null brand is ignored and keeps the earlier brand and colours. The brand's colour string
     * goes to UIUtils.parseHexColor with hb_yellow as the resource argument.
     */
    public void setBrand(Brand brand) {
        if (brand == null)
            return;
        this.brand = brand;
        setBackgroundColor(UIUtils.parseHexColor(getContext(), brand.getBrandColor(), R.color.hb_yellow));
        brandNameTextView.setVisibility(VISIBLE);
        brandNameTextView.setText(brand.getName());
        pricingTagView.bindBrand(brand);
    }

    /**
     * An empty or null URL starts no load and leaves the views unchanged. Otherwise the
     * placeholder is shown while the image loads.
     */
    public void setBrandImage(String url) {
        if (TextUtils.isEmpty(url))
            return;
        noImageBg.setVisibility(VISIBLE);
        ImageHandlerV2.getInstance().with(getContext())
                .loadImage(url)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        noImageBg.setVisibility(VISIBLE);
                        if (brand != null) {
                            setBackgroundColor(UIUtils.parseHexColor(getContext(), brand.getBrandColor(), R.color.hb_yellow));
                        }
                        // Returning false lets Glide carry on with its normal failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // The placeholder is hidden only once an image has actually arrived.
                        // Returning false lets Glide still put the image into brandImage.
                        noImageBg.setVisibility(GONE);
                        return false;
                    }
                })
                .into(brandImage);
    }

    /**
     * Null becomes an empty string, so the HTML parsing always gets text. The info view is always
     * made visible, but when the text is empty its background turns transparent, so only non-empty
     * info shows the dark band.
     */
    public void setInfo(String info) {
        if (info == null)
            info = "";
        brandInfoTextView.setVisibility(VISIBLE);
        brandInfoTextView.setText(Html.fromHtml(info));
        if (TextUtils.isEmpty(info)) {
            brandInfoTextView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            brandInfoTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_with_45_alpha));
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the tag keeps its space in the layout when hidden.
     */
    public void setPriceTagVisible(boolean isShown) {
        pricingTagView.setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
    }

    public void enableBrandInfo() {
        brandNameTextView.setClickable(true);
    }

}
