/*
 * Connects a ProductNutritionViewHolder to its row view. It finds the content text, the nutrition
 * section and the table layout by id, and reads the serving size label from resources. unbind
 * nulls the three views and its target, and throws if repeated; the label string stays on the
 * holder.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class ProductNutritionViewHolder_ViewBinding implements Unbinder {
  private ProductNutritionViewHolder target;

  @UiThread
  public ProductNutritionViewHolder_ViewBinding(ProductNutritionViewHolder target, View source) {
    this.target = target;

    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentTextView'", TextView.class);
    // The nutrition section is found as a plain View with no type check, since the holder only
    // changes its visibility.
    target.nutritionView = Utils.findRequiredView(source, R.id.nutrition, "field 'nutritionView'");
    target.tableLayout = Utils.findRequiredViewAsType(source, R.id.nutrition_table_layout, "field 'tableLayout'", TableLayout.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // Read once per binding from the resources of the view's context.
    target.servingSize = res.getString(R.string.serving_size);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductNutritionViewHolder target = this.target;
    // A cleared target means the binding was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTextView = null;
    target.nutritionView = null;
    target.tableLayout = null;
  }
}
