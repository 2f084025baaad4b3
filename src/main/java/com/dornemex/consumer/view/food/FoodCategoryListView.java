/*
 * RecyclerView that shows categories in a vertical list, highlights the selected one, and slides
 * in from the top or out to the top. setCategories supplies the items and the selection; a tap
 * updates the selection, redraws every row and notifies the Listener. Showing scrolls to the given
 * category's row and plays the slide-in animation, whose start makes the list visible. Hiding
 * plays the slide-out animation, whose end sets the list to GONE.
 */
package com.dornemex.consumer.view.food;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.view.CategoryFilterViewHolder;
import com.dornemex.core.data.model.Category;

import java.util.ArrayList;

public class FoodCategoryListView extends RecyclerView {
    /**
     * Used only to look up row positions for show and toggleDisplay; while it is null, every
     * lookup gives 0.
     */
    private ArrayList<Category> categories;
    /**
     * Compared by id, ignoring case, in onBind to decide whether each row is highlighted; null
     * means no row is highlighted.
     */
    private Category selectedCategory;
    private Listener listener;

    private final CategoryAdapter adapter;

    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    public FoodCategoryListView(Context context) {
        this(context, null);
    }

    public FoodCategoryListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoodCategoryListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        setLayoutManager(layoutManager);

        adapter = new CategoryAdapter();
        adapter.setOnClickListener(new BaseRecyclerViewAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Without a listener a tap changes nothing, not even the selection.
                if (listener == null) return;

                Category category = (Category) adapter.getItem(position);
                if (category == null) return;

                selectedCategory = category;
                // Redraws all rows, so the old highlight is cleared and the new one is drawn.
                adapter.notifyDataSetChanged();
                listener.onItemClickListener(category);
            }
        });

        setAdapter(adapter);

        // Both animations are built once here and reused by every show and hide.
        setupAnimations(context);
    }

    public void setCategories(@NonNull ArrayList<Category> categories,
                              @NonNull Category selectedCategory) {
        this.categories = categories;
        // The selection is not checked against the list; if no category has its id, no row is
        // highlighted.
        this.selectedCategory = selectedCategory;
        adapter.setItems(categories);
        adapter.notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    class CategoryAdapter extends BaseRecyclerViewAdapter {
        private CategoryAdapter() {}

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCategoryViewHolder(parent, viewType);
        }

        @Override
        public void onBind(BaseRecyclerViewHolder holder, int position) {
            // A row is highlighted when its id matches the selection's id ignoring case, so
            // "PIZZA" matches "pizza". The outer view's current selection is read at bind time.
            Category category = (Category) getItem(position);

            ((CategoryFilterViewHolder) holder).bind(category, selectedCategory != null &&
                    selectedCategory.getId().equalsIgnoreCase(category.getId()));
        }

        public BaseRecyclerViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
            return new CategoryFilterViewHolder(parent);
        }
    }

    /**
     * If the list is visible, it hides and returns true. Otherwise it shows at the category's
     * position and returns false only when there are no items.
     */
    public boolean toggleDisplay(Category category) {
        int index = indexOfCategory(category);

        if (isDisplayed()) {
            hide();
            return true;
        }

        return showAtPosition(index);
    }

    /**
     * @return true if show with animation, otherwise false(no animation)
     */
    public boolean show(Category category) {
        // A category not in the list maps to index 0, the first row.
        int index = indexOfCategory(category);
        return showAtPosition(index);
    }

    /**
     * @return true if show with animation, otherwise false(no animation)
     */
    private boolean showAtPosition(int position) {
        // With no items, nothing scrolls or animates and the visibility stays as it was.
        if (adapter.getItemCount() == 0) return false;

        scrollToPosition(position);
        // Plays even when the list is already visible, which restarts the slide-in.
        startAnimation(slideInAnimation);
        return true;
    }

    public void hide() {
        // Visibility becomes GONE only when the slide-out ends, so a second hide during the
        // animation restarts it.
        if (isDisplayed()) {
            startAnimation(slideOutAnimation);
        }
    }

    public boolean isDisplayed() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Clears the selection and the adapter items; show then has no rows and returns false until
     * setCategories runs again.
     */
    public void clearItems() {
        selectedCategory = null;
        adapter.clearItems();
        adapter.notifyDataSetChanged();
    }

    //region Animation
    private void setupAnimations(Context context) {
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_from_top);
        // setDuration overrides any duration set in the loaded resource with the platform's short
        // animation time; the same applies to the slide-out.
        slideInAnimation.setDuration(
                getResources().getInteger(android.R.integer.config_shortAnimTime));
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility is set at the start, so a GONE list appears as it slides in.
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_to_top);
        slideOutAnimation.setDuration(
                getResources().getInteger(android.R.integer.config_shortAnimTime));
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Set at the end so the list stays on screen while it slides out; clearAnimation
                // then detaches the finished animation from the view.
                setVisibility(View.GONE);
                clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
    }
    //endregion


    //region Utils
    private int indexOfCategory(@NonNull Category category) {
        // indexOf matches with equals and returns -1 for a missing category, which is clamped to
        // 0; for example, a list of 3 without the category gives 0.
        return categories != null ? Math.max(categories.indexOf(category), 0): 0;
    }
    //endregion


    public interface Listener {
        void onItemClickListener(Category category);
    }
}
