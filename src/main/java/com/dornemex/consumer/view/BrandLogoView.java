/*
 * Rounded card that shows a brand's logo image, with the brand name as text until an image
 * arrives. initView inflates and binds the children, then applies an optional corner radius from
 * XML attributes and clears the card's background and elevation. setImage loads the logo. On
 * success it hides the name and fills the logo's background with the colour of the image's first
 * pixel. On failure the name stays shown.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dornemex.consumer.R;
import com.dornemex.consumer.util.ImageUtils;
import com.dornemex.core.image.ImageHandlerV2;

public class BrandLogoView extends CardView {

    /**
     * Starts from a dimension resource during binding. initView may then replace it with an XML
     * attribute value.
     */
    @BindDimen(R.dimen.xsmall)
    float cornerRadius;

    @BindColor(R.color.transparent)
    int transparentColor;

    @BindView(R.id.logo)
    ImageView logoImageView;

    @BindView(R.id.name)
    TextView nameTextView;

    @BindView(R.id.border_imageview)
    ImageView borderImageView;

    public BrandLogoView(Context context) {
        super(context);
        initView(null);
    }

    public BrandLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public BrandLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Binding runs before attributes are read, so a corner radius given in XML overrides the
     * default from the binding rather than being overwritten by it.
     */
    private void initView(AttributeSet attributeSet) {
        inflate(getContext(), R.layout.view_brand_logo, this);
        ButterKnife.bind(this);

        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.BrandLogoView);
            // first attribute of the BrandLogoView styleable is the corner radius
            cornerRadius = typedArray.getDimension(0, cornerRadius);
            typedArray.recycle();
        }

        // The card is made transparent with no elevation, so only its rounded clipping and the
        // child views can be seen.
        nameTextView.setVisibility(VISIBLE);
        setClipToPadding(false);
        setRadius(cornerRadius);
        setCardBackgroundColor(transparentColor);
        setCardElevation(0);
    }

    /**
     * Set brand image logo
     */
    public void setImage(@Nullable String url) {
        // The name is shown before any load starts. With an empty or null URL no load happens, so
        // the name remains the visible fallback.
        nameTextView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            ImageHandlerV2.getInstance().with(getContext())
                    .loadStoreLogo(url)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            return applyLogoBackground((Drawable) resource, model, target, dataSource, isFirstResource);
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            nameTextView.setVisibility(View.VISIBLE);
                            return false;
                        }

                        // The resource is assumed to be a Drawable, since onResourceReady casts it
                        // before calling here. If the first pixel cannot be read, white is passed
                        // as the fallback colour. Returning false lets Glide still draw the image
                        // into logoImageView.
                        public boolean applyLogoBackground(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            int color = ImageUtils.getFirstPixelColor(resource, Color.WHITE);
                            logoImageView.setBackgroundColor(color);
                            nameTextView.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(logoImageView);

        }
    }

    /**
     * Set brand name (used if no image)
     */
    public void setName(String name) {
        nameTextView.setText(name);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden border takes no layout space.
     */
    public void showImageBorder(boolean showBorder){
        borderImageView.setVisibility(showBorder? VISIBLE : GONE);
    }
}
