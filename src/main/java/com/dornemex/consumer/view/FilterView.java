/*
 * Base for drop-down filter lists. It inflates a container holding a RecyclerView backed by
 * FilterListAdapter and slides the list in and out. Tapping a row stores its id as the adapter's
 * selection, rebinds every row and passes the row's payload to the Listener. show and hide call
 * setFilterEnable so subclasses can reflect the open state elsewhere. The RecyclerView's
 * visibility is the open state that toggleDisplay switches.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;

import java.util.List;

public abstract class FilterView<T> extends FrameLayout {
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * Set through setProductListFilterView; subclasses must check it for null.
     */
    protected ProductListFilterView productListFilterView;

    @BindView(R.id.filter_list_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.filter_list_container)
    ViewGroup container;
    protected FilterListAdapter<T> adapter;
    /**
     * While this is null, taps do nothing, not even move the selection.
     */
    private Listener<T> listener;
    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflation must come first so bind can find the recycler view and container among the new
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_filter_list, this);
        ButterKnife.bind(this);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new FilterListAdapter<>();
        adapter.setOnClickListener(new BaseRecyclerViewAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // The selection is updated only when someone is listening.
                if (listener == null) {
                    return;
                }

                FilterItem<T> filterItem = adapter.getItem(position);
                if (filterItem == null) {
                    return;
                }
                // The full rebind repaints both the previously selected row and the new one.
                adapter.setSelectedItemId( filterItem.getId());
                adapter.notifyDataSetChanged();
                listener.onItemClickListener(filterItem.department);
            }
        });
        recyclerView.setAdapter(adapter);

        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_from_top);
        // The anim resources' own durations are replaced by the platform short animation time.
        slideInAnimation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The list is GONE while closed, so it is shown as the slide begins.
                recyclerView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_to_top);
        slideOutAnimation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The container is hidden only after the slide-out ends, so the list stays visible
                // while it moves.
                recyclerView.setVisibility(GONE);
                container.setVisibility(GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The list stays VISIBLE until the slide-out ends, so a toggle during that time starts another
     * hide.
     */
    public boolean isDisplayed() {
        return recyclerView.getVisibility() == VISIBLE;
    }

    /**
     * Returns 0 when itemId is empty or there are no items; otherwise it returns indexOfItemId's
     * result.
     */
    protected int getDisplayPosition(@NonNull String itemId){
        int fitItemIndex;
        if (TextUtils.isEmpty(itemId) || adapter.getItems() == null) {
            fitItemIndex =  0;
        }else{
            fitItemIndex = indexOfItemId(itemId);
            fitItemIndex = Math.max(fitItemIndex , 0);
        }
        return fitItemIndex;
    }


    /**
     * Returns the index of the first id matching ignoring case, or the item count when none
     * matches; with ids [a, b, c], "B" gives 1 and "z" gives 3.
     */
    private int indexOfItemId(String itemId){
        int index = 0;
        for(; index < adapter.getItems().size(); index++){
            if (adapter.getItems().get(index).getId().equalsIgnoreCase(itemId)){
                break;
            }
        }
        return index;
    }

    /**
     * Opens at the selected row and animates when closing.
     */
    public boolean toggleDisplay() {
        return toggleDisplay(getDisplayPosition(adapter.getSelectedItemId()), true);
    }

    /**
     * Returns true only when the list ends up shown, and false after hiding or when show refuses
     * an empty list.
     */
    public boolean toggleDisplay(int position, boolean animation){
        if (isDisplayed()){
            hide(animation);
            return false;
        }else{
            return show(position);
        }
    }

    public boolean show(int position) {
        // An empty list neither opens nor calls setFilterEnable.
        if (adapter.getItemCount() == 0) {
            return false;
        }
        setFilterEnable(true);
        container.setVisibility(VISIBLE);
        recyclerView.scrollToPosition(position);
        recyclerView.startAnimation(slideInAnimation);
        return true;
    }

    public void hide() {
        hide(true);
    }

    public void hide(boolean animation) {

        // Without animation both views disappear at once.
        if (animation) {
            recyclerView.startAnimation(slideOutAnimation);
        } else {
            recyclerView.setVisibility(GONE);
            container.setVisibility(GONE);
        }
        // Runs at once even when animating, before the list finishes sliding out.
        setFilterEnable(false);
    }

    public void setFilterItemList(List<FilterItem<T>> itemList){
        adapter.setItems(itemList);
        adapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged(){
        adapter.notifyDataSetChanged();
    }

    protected abstract void setFilterEnable(boolean enable);

    public void setListener(Listener<T> listener) {
        this.listener = listener;
    }


    /**
     * Row data: the id drives selection matching, the name is displayed and the payload goes to
     * the Listener. It is a non-static inner class, so instances are created from within a
     * FilterView.
     */
    class FilterItem<T> {

        private final String id;
        private final String name;
        private final boolean virtualSaleDepartment;
        private final T department;
        private final boolean virtualHomeDepartment;

        /**
         * This form sets virtualHomeDepartment to false.
         */
        public FilterItem(String id, String name, boolean virtual, T department) {
            this(id, name, virtual, false, department);
        }

        public FilterItem(String id, String name, boolean virtual, boolean virtualHomeDepartment, T t) {
            this.id = id;
            this.name = name;
            this.virtualSaleDepartment = virtual;
            this.department = t;
            this.virtualHomeDepartment = virtualHomeDepartment;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The selection is cleared with the items, so the next bind adopts the first row.
     */
    public void clearItems() {
        adapter.setSelectedItemId(null);
        adapter.clearItems();
        adapter.notifyDataSetChanged();
    }

    public void setProductListFilterView(ProductListFilterView productListFilterView) {
        this.productListFilterView = productListFilterView;
    }

    public  interface Listener<T> {
         void onItemClickListener(T t);
    }

   /**
    * Tracks the selection by id rather than position, so it survives replacing the items while
    * that id is still present.
    */
   public class FilterListAdapter<T> extends BaseRecyclerViewAdapter<FilterItem<T>> {
       private String selectedItemId;

        @Override
        public void onBind(BaseRecyclerViewHolder baseRecyclerViewHolder, final int position) {
            FilterItem<T> filterItem = getItem(position);
            FilterListItemViewHolder filterListItemViewHolder = (FilterListItemViewHolder) baseRecyclerViewHolder;
            // With no selection, the first bind adopts row 0's id, so the first row shows as
            // selected.
            if (TextUtils.isEmpty(selectedItemId)) {
                selectedItemId = getItem(0).getId();
            }
            // A row is selected when its id matches ignoring case, and virtualHomeDepartment is
            // passed as the row's enabled flag.
            filterListItemViewHolder.bind(filterItem, selectedItemId != null && selectedItemId.equalsIgnoreCase(filterItem.getId()), filterItem.virtualHomeDepartment);
        }

        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new FilterListItemViewHolder(viewGroup);
        }

        public String getSelectedItemId(){
            return selectedItemId;
        }

        public void setSelectedItemId(String selectedItemId){
            this.selectedItemId = selectedItemId;
        }
    }
}
