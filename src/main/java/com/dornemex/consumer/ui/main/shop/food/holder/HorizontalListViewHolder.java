/*
 * Base row that holds a horizontal RecyclerView; a subclass must supply its adapter through
 * getAdapter. A SparseIntArray passed in from outside maps this row's outer adapter position to a
 * horizontal scroll offset. The scroll listener writes that offset on every scroll-state change,
 * and bind posts a restore that scrolls back to it after new items are set. Scroll activity is
 * also forwarded to the optional HorizontalListViewListener.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.banner.HorizontalListViewListener;

import java.util.List;

public abstract class HorizontalListViewHolder<T> extends BaseRecyclerViewHolder<List<T>> {


    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    /**
     * Offsets are keyed by outer adapter position, so a recycled holder restores the offset of its
     * new position. A position with no saved entry reads as 0.
     */
    private SparseIntArray scrollPositions;
    private HorizontalListViewListener listener;

    public HorizontalListViewHolder(@NonNull ViewGroup parent, SparseIntArray scrollPositions, HorizontalListViewListener listener) {
        super(R.layout.item_horizontal_list,parent);
        this.scrollPositions = scrollPositions;
        this.listener = listener;

        Context context = itemView.getContext();
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            // The first item gets a large left inset and the last item a large right inset; all
            // other edges get xsmall. With three items, the middle one gets xsmall on both sides.
            // With one item, both sides are large.
            final int largeOffset = context.getResources().getDimensionPixelOffset(R.dimen.large);
            final int smallOffset = context.getResources().getDimensionPixelOffset(R.dimen.xsmall);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getAdapter() == null || view == null) return;
                int position = parent.getChildAdapterPosition(view);
                outRect.left = (position == 0) ? largeOffset : smallOffset;
                outRect.right = (position == parent.getAdapter().getItemCount() - 1) ? largeOffset : smallOffset;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state other than idle, whether dragging or settling, counts as scrolling.
                boolean scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                if (listener != null) {
                    listener.onShopListScrolling(scrolling);
                }
                int fixedScrollX = recyclerView.computeHorizontalScrollOffset();
                // The offset is saved on every state change, including the final idle one, so the
                // resting position is what gets stored.
                HorizontalListViewHolder.this.scrollPositions.put(HorizontalListViewHolder.this.getAdapterPosition(), fixedScrollX);
            }

        });
        // getAdapter runs inside this constructor, before any subclass constructor body. An
        // override therefore cannot rely on subclass fields that are set later, and it must return
        // the same adapter every time because setItems calls it again.
        recyclerView.setAdapter(getAdapter());
    }
    
    @Override
    public void bind(List<T> items) {
        // A null or empty list hides the whole row but leaves the adapter's previous items in
        // place.
        if (items == null || items.isEmpty()) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            setItems(items);
            // The restore is posted so it runs after the new items are laid out, when the scroll
            // offset reflects them.
            scheduleScrollRestore();
        }
    }

    protected void setItems(List<T> items) {
        getAdapter().setItems(items);
        getAdapter().notifyDataSetChanged();
    }

    private void scheduleScrollRestore() {
        recyclerView.post(this::restoreScrollPosition);
    }

    private void restoreScrollPosition() {
        int savedScrollOffset = scrollPositions.get(getAdapterPosition(), 0);
        int currentScrollXOffset = recyclerView.computeHorizontalScrollOffset();
        // This scrolls by the difference. For example, saved 300 and current 0 gives
        // scrollBy(300), and saved 0 and current 120 gives scrollBy(-120).
        recyclerView.scrollBy(savedScrollOffset - currentScrollXOffset, 0);
    }

    /**
     * This default always throws, and the constructor calls it, so every subclass must override
     * it.
     */
    protected BaseRecyclerViewAdapter<T> getAdapter() {
        throw new RuntimeException("getAdapter method need to be overridden.");
    }

    protected HorizontalListViewListener getListener() {
        return listener;
    }
}
