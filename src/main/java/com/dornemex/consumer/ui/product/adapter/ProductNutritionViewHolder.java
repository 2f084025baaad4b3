/*
 * Renders a product's nutrition data in a details row. String entries of the nutritional info map
 * become two-column table rows. An entry keyed Attributes instead joins the serving size line in a
 * text block. bind clears the table each time, shows the table section only when it added at least
 * one row, and builds the text from the size and the attributes. NutritionTableRow is the row type
 * and creates its own two styled text views.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.core.data.model.Product;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProductNutritionViewHolder extends BaseRecyclerViewHolder<Product> {

    @BindView(R.id.content)
    TextView contentTextView;

    @BindView(R.id.nutrition)
    View nutritionView;

    @BindView(R.id.nutrition_table_layout)
    TableLayout tableLayout;

    /**
     * Label placed before the product size in the text block.
     */
    @BindString(R.string.serving_size)
    String servingSize;

    public ProductNutritionViewHolder(ViewGroup parent) {
        super(R.layout.item_product_details_nutrition, parent);
    }

    @Override
    public void bind(Product data) {
        // Reset first, so rows from an earlier bind never pile up in a recycled row.
        tableLayout.removeAllViews();
        nutritionView.setVisibility(View.GONE);
        String attributes = null;
        LinkedHashMap<String, Object> nutritionInfo = data.getNutritionalInfo();

        // Values that are not strings are skipped entirely, and rows follow the map's insertion
        // order because it is a LinkedHashMap.
        if (nutritionInfo != null && !data.getNutritionalInfo().isEmpty()) {
            // Without a context no rows are built, so the table stays empty and hidden, but the
            // text block is still filled.
            if (getContext() != null) {
                // the "Attributes" entry goes into the content text, the others into the table
                for (Map.Entry<String, Object> objectEntry : data.getNutritionalInfo().entrySet()) {
                    if (objectEntry.getValue() instanceof String) {
                        // The key match is exact and case-sensitive.
                        if ("Attributes".equals(objectEntry.getKey())) {
                            attributes = (String) objectEntry.getValue();
                        } else {
                            NutritionTableRow tableRow = new NutritionTableRow(getContext());
                            tableRow.titleView.setText(objectEntry.getKey());
                            tableRow.valueView.setText((String) objectEntry.getValue());
                            tableLayout.addView(tableRow);
                        }
                    }
                }
            }
        }
        // Visibility follows the rows actually added; e.g. a map holding only Attributes keeps the
        // section hidden.
        nutritionView.setVisibility(tableLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        StringBuilder builder = new StringBuilder();

        if (!TextUtils.isEmpty(data.getSize())) {
            builder.append(servingSize).append(": ").append(data.getSize());
        }
        if (!TextUtils.isEmpty(attributes)) {
            // A newline is added only when a size line came first. E.g. size "100 g" and
            // attributes "Vegan" give the serving label, ": 100 g", a newline and "Vegan".
            // Attributes alone appear with no leading newline.
            builder.append(builder.length() > 0 ? "\n" : "").append(attributes);
        }
        // Set even when empty, which clears text left from a previous bind.
        contentTextView.setText(builder.toString());

    }

    /**
     * A table row with a title on the left and a value aligned right, built in code rather than
     * inflated.
     */
    static final class NutritionTableRow extends TableRow {

        TextView titleView;
        TextView valueView;

        public NutritionTableRow(Context context) {
            super(context);
            init(context);
        }

        public NutritionTableRow(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        /**
         * Called from both constructors, so a row made either way has its two text views.
         */
        void init(Context context) {
            titleView = new TextView(context);
            styleTextView(titleView);
            addView(titleView);

            valueView = new TextView(context);
            styleTextView(valueView);
            // The value view is added before its gravity is set on the next line. That cast works
            // because styleTextView gave it TableRow layout params.
            addView(valueView);
            ((LayoutParams) valueView.getLayoutParams()).gravity = Gravity.RIGHT;
        }

        private void styleTextView(TextView textView) {
            // setTextAppearance(int) exists only from API 23 (M); older versions use the overload
            // that takes a context.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                textView.setTextAppearance(textView.getContext(), R.style.TextView_App_Primary);
            } else {
                textView.setTextAppearance (R.style.TextView_App_Primary);
            }

            Resources res = textView.getContext().getResources();
            // getDimensionPixelOffset truncates to whole pixels; the result is the top and bottom
            // padding.
            int small = res.getDimensionPixelOffset(R.dimen.small);

            textView.setPadding(0, small, 0, small);
            // These are TableRow layout params, which the gravity cast in init depends on.
            textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
