/*
 * Draws the header above a section: an optional red asterisk, the title, and a smaller grey hint
 * about how many items to pick. The hint wording is chosen from the set's required and max counts
 * through AddOnUtils, then formatted from a string resource by buildCountText. A separate require
 * label is shown only when the item has a set and asks for it.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.util.AddOnUtils;
import com.dornemex.core.data.model.AdditionalSet;

public class FoodProductSectionTitleViewHolder extends BaseRecyclerViewHolder<FoodProductDetailsAdapter.SectionTitleItem> {

    @BindView(R.id.section_title_textview)
    TextView sectionTitleTextView;

    @BindView(R.id.require_textview)
    TextView requireTextView;

    @BindColor(R.color.red)
    int lightRed;

    @BindColor(R.color.grey_dark)
    int ashGrey;

    @BindDimen(R.dimen.font_large)
    int large;

    @BindDimen(R.dimen.font_medium)
    int medium;

    /**
     * Medium over large font size, used to shrink the count hint.
     */
    private final float sizeRatio;

    public FoodProductSectionTitleViewHolder(ViewGroup parent) {
        super(R.layout.item_food_product_section_title, parent);
        sizeRatio = (float) medium / large;
    }

    @Override
    public void bind(FoodProductDetailsAdapter.SectionTitleItem item) {
        final AdditionalSet additionalSet = item.getAdditionalSet();

        // A section without an AdditionalSet never shows the require label, whatever
        // isNeedShowRequired returns.
        requireTextView.setVisibility(null != additionalSet && item.isNeedShowRequired() ? View.VISIBLE : View.GONE);

        // All three parts start empty so the concat below still works for sections with no set,
        // which show only the title.
        SpannableString isRequired = new SpannableString("");
        SpannableString addOnTitle = new SpannableString(item.getTitle());
        SpannableString requireText = new SpannableString("");

        if (null != additionalSet) {
            // add * to require add on set title
            if (additionalSet.getRequiredCount() > 0) {
                isRequired = new SpannableString("*");
                isRequired.setSpan(new ForegroundColorSpan(lightRed), 0, isRequired.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The cases are checked in this order and the first match wins. Pick-N shows the max
            // count, pick-one or at-most-N show the max count as an at-most hint, and the at-least
            // cases show the required count. A set matching none gets no hint.
            if (AddOnUtils.isCasePickN(additionalSet.getRequiredCount(), additionalSet.getMaxCount())) {
                requireText = maxCountText(additionalSet.getMaxCount());
            } else if (AddOnUtils.isCasePickOne(additionalSet.getRequiredCount(), additionalSet.getMaxCount()) ||
                    AddOnUtils.isCasePickAtMostN(additionalSet.getRequiredCount(), additionalSet.getMaxCount())) {
                requireText = atMostCountText(additionalSet.getMaxCount());
            } else if (AddOnUtils.isCasePickAtLeastN(additionalSet.getRequiredCount(), additionalSet.getMaxCount())
                || AddOnUtils.isCasePickAtLeastNAndUnlimited(additionalSet.getRequiredCount(), additionalSet.getMaxCount())) {
                requireText = atLeastCountText(additionalSet.getRequiredCount());
            }
        }
        sectionTitleTextView.setText(TextUtils.concat(isRequired, addOnTitle, requireText));
    }

    private SpannableString maxCountText(int count) {
        return buildCountText(R.string.food_add_on_require_count, count);
    }

    private SpannableString atLeastCountText(int count) {
        return buildCountText(R.string.food_add_on_require_count_at_least, count);
    }

    private SpannableString atMostCountText(int count) {
        return buildCountText(R.string.food_add_on_require_count_at_most, count);
    }

    /**
     * Returns an empty string when there is no context. Otherwise it prefixes two spaces to
     * separate the hint from the title, puts count into the resource's format, and shrinks and
     * greys the whole hint.
     */
    private SpannableString buildCountText(@StringRes int stringRes, int count) {
        if (getContext() == null) {
            return new SpannableString("");
        }

        SpannableString requireText = new SpannableString("  " + String.format(getContext().getString(stringRes), count));
        requireText.setSpan(new RelativeSizeSpan(sizeRatio), 0, requireText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        requireText.setSpan(new ForegroundColorSpan(ashGrey), 0, requireText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return requireText;
    }
}
