/*
 * A row of three suggested-amount tiles that acts as a single-choice group. When inflated from
 * XML, each tile takes its values from the amountTiers row at its position in the bound list. A
 * click checks the clicked tile, unchecks the others, remembers it and notifies the listener. The
 * getters read the remembered tile and return 0 or false when none is selected. clearSelected
 * unchecks it without notifying the listener.
 */
package com.dornemex.consumer.dortedor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.Action;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Setter;
import butterknife.ViewCollections;

import com.dornemex.consumer.R;

import java.util.List;

public class SuggestedAmountsView extends LinearLayout {

    public interface Listener {
        void onSelected();
    }

    /**
     * Each row is {amount, free credits}, given to setValues in that order. The row index is the
     * tile's position in views, so the second tile gets 10000 and 1000.
     */
    private static final int[][] amountTiers = {{5000, 500}, {10000, 1000}, {15000, 1500}};

    /**
     * The list order follows the id order given here, which fixes which amountTiers row each tile
     * uses.
     */
    @BindViews({R.id.suggested_amount_1_view, R.id.suggested_amount_2_view, R.id.suggested_amount_3_view})
    List<SuggestedAmountView> views;

    /**
     * Used by toggle to uncheck every tile; the index argument is ignored.
     */
    private static final Setter<SuggestedAmountView, Boolean> CHECKED_SETTER = SuggestedAmountsView::applyChecked;
    private static final Action<SuggestedAmountView> SETUP_ACTION = SuggestedAmountsView::applyAmount;

    /**
     * null means no tile is selected; toggle and clearSelected keep this and the checked state in
     * step.
     */
    private SuggestedAmountView selectedView;
    private Listener listener;

    public SuggestedAmountsView(Context context) {
        this(context, null);
    }

    public SuggestedAmountsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggestedAmountsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating and binding here fills views before onFinishInflate needs it.
        inflate(context, R.layout.view_suggested_amounts, this);
        ButterKnife.bind(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs when this view is inflated from XML. If it is only constructed in code, the tiles
        // keep their unset values.
        ViewCollections.run(views, SETUP_ACTION);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void clearSelected() {
        // Nothing is selected, so there is nothing to uncheck.
        if (selectedView == null) {
            return;
        }
        selectedView.setChecked(false);
        selectedView = null;
    }

    @OnClick({R.id.suggested_amount_1_view, R.id.suggested_amount_2_view, R.id.suggested_amount_3_view})
    void toggle(SuggestedAmountView view) {
        // Clicking the selected tile again keeps it checked and does not notify the listener a
        // second time.
        if (selectedView != null && selectedView.getId() == view.getId()) {
            return;
        }
        // All tiles are unchecked before the clicked one is checked, so at most one stays checked.
        ViewCollections.set(views, CHECKED_SETTER, false);
        selectedView = view;
        selectedView.setChecked(true);
        if (listener != null) {
            listener.onSelected();
        }
    }

    private static void applyChecked(SuggestedAmountView view, Boolean value, int index) {
        view.setChecked(value);
    }

    /**
     * index is the tile's position in views and selects the matching amountTiers row. The currency
     * symbol is always "$".
     */
    private static void applyAmount(SuggestedAmountView view, int index) {
        view.setValues("$", amountTiers[index][0], amountTiers[index][1]);
    }

    public long getAmount() {
        // Returns 0 when nothing is selected, the same value as an unset tile.
        if (selectedView == null) return 0L;
        return selectedView.getAmountInCents();
    }

    public boolean isChecked() {
        return selectedView != null;
    }

    /**
     * Free credits of the selected tile, or 0 when none is selected.
     */
    public int getExtra() {
        if (selectedView == null) return 0;
        return selectedView.getFreeCredits();
    }
}
