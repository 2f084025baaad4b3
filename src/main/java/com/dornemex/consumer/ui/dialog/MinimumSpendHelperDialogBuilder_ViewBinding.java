/*
 * Wires MinimumSpendHelperDialogBuilder's four views from the inflated minimum-spend layout and
 * loads its four template and label strings from the source view's resources. Every view is
 * required and type-checked, so a layout missing one fails at bind time.
 */
package com.dornemex.consumer.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class MinimumSpendHelperDialogBuilder_ViewBinding implements Unbinder {
    private MinimumSpendHelperDialogBuilder target;

    @UiThread
    public MinimumSpendHelperDialogBuilder_ViewBinding(MinimumSpendHelperDialogBuilder target,
                                                       View source) {
        this.target = target;

        target.minSpendExtraFee =
                Utils.findRequiredViewAsType(source, R.id.minimum_spend_extra_fee, "field 'minSpendExtraFee'", TextView.class);
        // The container id comes from com.dortedor.core.R, matching the @BindView on the field.
        target.container = Utils.findRequiredViewAsType(source, com.dortedor.core.R.id.container, "field 'container'", LinearLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.dialog_fees_scrollview, "field 'scrollView'", ScrollView.class);
        target.dialogFeesDescription =
                Utils.findRequiredViewAsType(source, R.id.dialog_fees_description, "field 'dialogFeesDescription'", TextView.class);

        // Strings are resolved once from the view's context, so setContent can do its {price} and
        // {brand} replacements on plain fields.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.groceriesMinSpendNotMetTooltip = res.getString(R.string.groceries_min_spend_not_met_tooltip);
        target.foodMinSpendNotMetTooltip = res.getString(R.string.food_min_spend_not_met_tooltip);
        target.storeNameMinSpend = res.getString(R.string.store_name_min_spend);
        target.freeText = res.getString(R.string.label_free);
    }

    /**
     * Only the view fields are cleared; the strings stay on the builder. A second call throws
     * because target is already null.
     */
    @Override
    @CallSuper
    public void unbind() {
        MinimumSpendHelperDialogBuilder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.minSpendExtraFee = null;
        target.container = null;
        target.scrollView = null;
        target.dialogFeesDescription = null;
    }
}
