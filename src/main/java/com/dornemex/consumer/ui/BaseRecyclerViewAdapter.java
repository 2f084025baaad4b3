/*
 * Base RecyclerView adapter that keeps its item list under a lock, attaches the adapter's click
 * listeners to each holder on every bind, and plays an optional entrance animation once per new
 * furthest position. Items change either through the direct mutators, which do not notify
 * RecyclerView so callers must, or through setItemsByDiffUtil. That path diffs a copy of the
 * current list against the new list on the schedulers chosen by
 * RxUtils.applyComputationMainSchedulers, then swaps the list and dispatches the updates.
 * Subclasses implement onBind for the per-position binding.
 */
package com.dornemex.consumer.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.AnimRes;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

/**
 * Base recycler view adapter.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    public static final int NONE = 0;

    public static final int INSERT = 1;

    public static final int REMOVE = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemStatus {
    }

    public interface OnClickListener {
        void onClick(int position);
    }

    public interface OnLongClickListener {
        boolean onLongClick(int position);
    }

    /**
     * Guards items; it is protected so subclasses can take the same lock for their own access to
     * the list.
     */
    protected final Object itemsLock = new Object();

    private OnClickListener onClickListener;

    private OnLongClickListener onLongClickListener;

    private List<T> items = new ArrayList<>();

    private Subscription subscription;
    /**
     * The highest position animated so far, where -1 means none, so position 0 animates first. It
     * is never reset, so rows that come back into view or are rebound after a new list do not
     * animate again.
     */
    private int lastAnimatedPosition = -1;

    /**
     * -1 means no animation is set.
     */
    private int animationResId = -1;


    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    /**
     * Final so subclasses cannot skip the listener wiring; listeners are set again on each bind
     * because holders are recycled between positions.
     */
    @Override
    public final void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        onBind(holder, position);
        holder.setOnClickListener(onClickListener);
        holder.setOnLongClickListener(onLongClickListener);
        animateItem(holder.itemView, position);
    }

    /**
     * Implement this method to bind the view from given position.
     *
     * @param holder   view holder
     * @param position position of the bind view
     */
    public abstract void onBind(BaseRecyclerViewHolder holder, int position);

    /**
     * Returns the live list, not a copy, and without taking itemsLock.
     */
    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        // The lock is reentrant, so getItem can call this while already holding it.
        synchronized (itemsLock) {
            return items.size();
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseRecyclerViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        //when the prev viewholder is off the screen, clear its anim
        holder.itemView.clearAnimation();
    }

    @Override
    public void onViewRecycled(BaseRecyclerViewHolder holder) {
        super.onViewRecycled(holder);
        // Lets holders free whatever they hold before reuse; the base holder does nothing.
        holder.releaseResources();
    }

    public T getItem(int position) {
        synchronized (itemsLock) {
            // Any out-of-range index returns null; for example, with 5 items, positions 5 and -1
            // both give null.
            return position >= 0 && position < getItemCount() ? items.get(position) : null;
        }
    }

    public void setItem(int position, T item) {
        synchronized (itemsLock) {
            // A position at or past the end is silently ignored, but a negative one reaches
            // ArrayList.set and throws IndexOutOfBoundsException.
            if (position < items.size()) {
                items.set(position, item);
            }
        }
    }

    public void setItems(List<T> items) {
        synchronized (itemsLock) {
            this.items.clear();
            // A null list just leaves the adapter empty; as with the other mutators, no notify is
            // sent.
            if (items != null)
                this.items.addAll(items);
        }
    }

    /**
     * Any pending diff is cancelled first, so an older result cannot overwrite a newer list. Null
     * then clears and refreshes at once.
     */
    protected void setItemsByDiffUtil(final List<T> newItems, BaseDiffCallback<T> baseDiffCallback) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (newItems == null) {
            clearItems();
            notifyDataSetChanged();
            return;
        }
        applyDiffAsync(newItems, baseDiffCallback);
    }

    private void applyDiffAsync(final List<T> newItems, final BaseDiffCallback<T> baseDiffCallback) {
        // The current items are copied now, so the diff compares against the list as it was at
        // this call. newItems is not copied until dispatch, so the caller must not change it in
        // the meantime.
        subscription = Observable.just(new ArrayList<>(items))
                .zipWith(Observable.just(newItems), (arrayList, list) -> calculateDiffResult(baseDiffCallback, arrayList, list))
                .compose(RxUtils.applyComputationMainSchedulers())
                .subscribe((result) -> dispatchDiffResult(newItems, result), BaseRecyclerViewAdapter::logDiffError);
    }

    private static <T> DiffUtil.DiffResult calculateDiffResult(BaseDiffCallback<T> baseDiffCallback,
                                                               ArrayList<T> prevList, List<T> newItems) {
        baseDiffCallback.setOldItems(prevList);
        baseDiffCallback.setNewItems(newItems);
        return DiffUtil.calculateDiff(baseDiffCallback);
    }

    private void dispatchDiffResult(final List<T> newItems, DiffUtil.DiffResult result) {
        // The list is swapped under the lock just before the updates are dispatched, so the counts
        // RecyclerView reads match the diff.
        synchronized (itemsLock) {
            items.clear();
            items.addAll(newItems);
        }
        result.dispatchUpdatesTo(this);
    }

    private static void logDiffError(Throwable e) {
        // On failure the error is only logged, and the list and the views stay as they were.
        LogUtils.e(BaseRecyclerViewAdapter.class.getSimpleName(), e);
    }

    /**
     * Like the other direct mutators below, this does not notify RecyclerView; the caller has to.
     */
    public void addItem(T item) {
        synchronized (itemsLock) {
            items.add(item);
        }
    }

    public void addItems(List<T> items) {
        synchronized (itemsLock) {
            // A null list throws NullPointerException from ArrayList.addAll.
            this.items.addAll(items);
        }
    }

    public void removeItem(int position) {
        synchronized (itemsLock) {
            // Throws IndexOutOfBoundsException for a position outside the list.
            items.remove(position);
        }
    }

    public void removeItem(T item) {
        synchronized (itemsLock) {
            // Removes only the first element that is equal by equals.
            items.remove(item);
        }
    }

    public void clearItems() {
        synchronized (itemsLock) {
            items.clear();
        }
    }

    public void setAnimation(@AnimRes int resId) {
        this.animationResId = resId;
    }

    private void animateItem(View view, int position) {
        if (view == null) {
            return;
        }
        // For example, after positions 0 to 4 are bound, scrolling back to 2 does not animate,
        // while the first bind of 5 does.
        if (position <= lastAnimatedPosition) {
            return;
        }
        // The marker advances even when no animation is set, so setting one later only affects
        // positions beyond it.
        lastAnimatedPosition = position;
        if (animationResId == -1) {
            // no animation set
            return;
        }
        final Animation animation = AnimationUtils.loadAnimation(view.getContext(), animationResId);
        view.startAnimation(animation);
    }

    /**
     * Returns the first position whose view type matches, or -1 if none does, scanning the whole
     * list in order.
     */
    public int getPosition(int viewType) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) == viewType) {
                return i;
            }
        }
        return -1;
    }
}
