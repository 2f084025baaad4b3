/*
 * Shows a card with a title, subtitle, description, icon, description image and one action button,
 * all inflated from one layout into this frame. The setContent overloads are the main entry point.
 * They call clear, apply one of the PopupCardStyler colour sets, then set each text part and show
 * only the parts that are non-empty. The single-part setters instead show their view
 * unconditionally. show slides the card in with an animation, and the view tag carries a
 * caller-chosen int that identifies what the card is showing.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.util.AnimationUtil;
import com.dornemex.core.image.ImageHandlerV2;

/**
 * Popup card widget
 */

public class PopupCard extends FrameLayout {

  /**
   * Returns null rather than a card when no context is given, so callers must check the result.
   */
  public static PopupCard newInstance(Context context) {
    if (context == null)
      return null;
    return new PopupCard(context);
  }

  @BindView(R.id.title)
  TextView titleTextView;
  @BindView(R.id.subtitle)
  TextView subTitleTextView;
  @BindView(R.id.description)
  TextView descriptionTextView;
  @BindView(R.id.image)
  ImageView descriptionImage;
  @BindView(R.id.icon)
  ImageView iconImageView;
  @BindView(R.id.action)
  Button actionButton;
  @BindView(R.id.content_container)
  ViewGroup contentContainer;
  @BindView(R.id.action_container)
  ViewGroup actionContainer;

  /**
   * Tallest height this card has been laid out with so far. It starts at 0 and only grows, in
   * onSizeChanged.
   */
  private int largestHeight;

  public PopupCard(Context context) {
    this(context, null);
  }

  public PopupCard(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PopupCard(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The layout is inflated into this view before binding because ButterKnife.bind looks up the
    // bound fields among this view's children.
    LayoutInflater.from(context).inflate(R.layout.view_popup_card, this);
    ButterKnife.bind(this);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (h > largestHeight)
      largestHeight = h;
  }

  public void setContentColor(int color) {
    titleTextView.setTextColor(color);
    subTitleTextView.setTextColor(color);
    descriptionTextView.setTextColor(color);
  }

  public void setContentBackgroundColor(int color) {
    contentContainer.setBackgroundColor(color);
  }

  public void setActionColor(int color) {
    actionButton.setTextColor(color);
  }

  public void setActionBackgroundColor(int color) {
    actionContainer.setBackgroundColor(color);
  }

  /**
   * Each text setter also makes its view visible, even when the text is empty. setContent instead
   * hides empty parts.
   */
  public void setTitle(CharSequence title) {
    titleTextView.setText(title);
    titleTextView.setVisibility(VISIBLE);
  }

  public void setTitle(@StringRes int title) {
    titleTextView.setText(title);
    titleTextView.setVisibility(VISIBLE);
  }

  public void setDescription(CharSequence description) {
    descriptionTextView.setText(description);
    descriptionTextView.setVisibility(VISIBLE);
  }

  public void setDescription(@StringRes int description) {
    descriptionTextView.setText(description);
    descriptionTextView.setVisibility(VISIBLE);
  }

  public void setIcon(@DrawableRes int icon) {
    iconImageView.setImageResource(icon);
    iconImageView.setVisibility(VISIBLE);
  }

  /**
   * The image is handed to ImageHandlerV2 for loading, and the view is made visible straight away.
   * Neither clearContent nor clear hides it again.
   */
  public void setDescriptionImage(String imageUrl) {
    ImageHandlerV2.getInstance().with(getContext())
      .loadImage(imageUrl)
      .into(descriptionImage);
    descriptionImage.setVisibility(VISIBLE);
  }

  public void setAction(CharSequence action) {
    actionButton.setText(action);
    actionContainer.setVisibility(VISIBLE);
  }

  public void setAction(@StringRes int action) {
    actionButton.setText(action);
    actionContainer.setVisibility(VISIBLE);
  }

  public void setActionClickListener(View.OnClickListener actionListener) {
    actionButton.setOnClickListener(actionListener);
  }

  /**
   * Resets only the title, subtitle, description and icon. The description image, colours and
   * action stay as they are.
   */
  public void clearContent() {
    titleTextView.setText("");
    titleTextView.setVisibility(GONE);
    subTitleTextView.setText("");
    subTitleTextView.setVisibility(GONE);
    descriptionTextView.setText("");
    descriptionTextView.setVisibility(GONE);
    iconImageView.setImageBitmap(null);
    iconImageView.setVisibility(GONE);
  }

  /**
   * Hides and empties the action too, but keeps any click listener that was set on the button.
   */
  public void clear() {
    clearContent();
    actionContainer.setVisibility(GONE);
    actionButton.setText("");
  }

  /**
   * Values for the style argument of setContent. STYLE_DEFAULT, like any other unknown value,
   * applies no colours.
   */
  public static final int STYLE_DEFAULT = 0;
  public static final int STYLE_NEUTRAL = 1;
  public static final int STYLE_NEGATIVE = 2;
  public static final int STYLE_POSITIVE = 3;

  /**
   * @param tag             Value stored as the view tag
   * @param title           Title string resource id
   * @param description     Description string resource id
   * @param action          Action string resource id
   * @param style           One of the STYLE_ constants
   */
  public void setContent(int tag, @StringRes int title, @StringRes int description, @StringRes int action, int style) {
    setContent(tag, title, description, action, 0, style);
  }

  /**
   * A resource id of 0 or less is treated as absent and becomes null, which setContent then hides.
   * For example, title = R.string.x with description = 0 and action = 0 gives a card with only a
   * title. The subtitle is always null on this path, and nothing happens without a context.
   */
  public void setContent(int tag, @StringRes int title, @StringRes int description, @StringRes int action, @DrawableRes int icon, int style) {
    Context context = getContext();
    if (context == null)
      return;
    String safeTitle = title > 0 ? context.getString(title) : null;
    String safeDescription = description > 0 ? context.getString(description) : null;
    String safeAction = action > 0 ? context.getString(action) : null;
    setContent(tag, safeTitle, null, safeDescription, safeAction, icon, style);
  }

  public void setContent(int tag, String title, String subTitle, String description, String action, int style) {
    setContent(tag, title, subTitle, description, action, 0, style);
  }

  public void setContent(int tag, String title, String subTitle, String description, String action, @DrawableRes int icon, int style) {
    // Clearing first hides the icon and every text part. An icon id of 0 (the default of the
    // shorter overload) leaves the icon hidden rather than showing a previous one.
    clear();
    // Positive, negative and neutral change the colors. Unknown styles keep whatever colors were
    // applied last.
    switch (style) {
      case STYLE_POSITIVE:
        PopupCardStyler.setPositiveStyle(this);
        break;
      case STYLE_NEGATIVE:
        PopupCardStyler.setNegativeStyle(this);
        break;
      case STYLE_NEUTRAL:
        PopupCardStyler.setNeutralStyle(this);
        break;
      default:
    }
    if (icon > 0) {
      iconImageView.setImageResource(icon);
      iconImageView.setVisibility(VISIBLE);
    }
    // TextUtils.isEmpty treats both null and "" as empty, so each part is shown only when it has
    // text.
    titleTextView.setText(title);
    titleTextView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    subTitleTextView.setText(subTitle);
    subTitleTextView.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    descriptionTextView.setText(description);
    descriptionTextView.setVisibility(TextUtils.isEmpty(description) ? GONE : VISIBLE);
    actionButton.setText(action);
    actionContainer.setVisibility(TextUtils.isEmpty(action) ? GONE : VISIBLE);
    // The int is boxed and stored as the view tag, so a caller can read it back later to tell
    // which content is on screen.
    setTag(tag);
  }

  public void show() {
    AnimationUtil.slideInFromBottomBasedOnView(this);
  }

}
