/*
 * Each frame, after the rows are drawn, onDrawOver takes the adapter position of the first
 * laid-out child and asks the listener for its section header. It then inflates that header as a
 * detached view, binds it and measures it at the list's width. It draws the header at the top of
 * the list, or shifted up when the row under its bottom edge is itself a header. The header view
 * is cached and reused, and only changing the layout resource makes a new one. stickyHeaderHeight
 * is written by every draw and read by the touch listener that the constructor registers, so the
 * touch area always matches the header of the latest frame.
 */
package com.dornemex.consumer.view;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the section header of the topmost visible row pinned at the top of the list. When the next
 * section's header reaches it, the pinned header is pushed up and out.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderInterface listener;
    /**
     * One view is reused for every frame and section; getHeaderView replaces it only when the
     * layout resource changes.
     */
    private View currentHeader;
    @LayoutRes
    private int currentHeaderLayout;
    /**
     * Height of the header drawn last; 0 while none is drawn.
     */
    private int stickyHeaderHeight;

    /**
     * Touches on the pinned header are kept from the row drawn below it.
     */
    public HeaderItemDecoration(@NonNull RecyclerView recyclerView, @NonNull StickyHeaderInterface listener) {
        this.listener = listener;
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Returning true makes this listener take the rest of the gesture, so rows under
                // the header never see it. The height comes from the latest onDrawOver: with a 48
                // px header, touches from the top down to y = 48 are taken.
                return e.getY() <= stickyHeaderHeight;
            }
        });
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        // Reset before any early return, so a frame that draws no header also leaves no touch area
        // from an earlier header.
        stickyHeaderHeight = 0;

        // Child 0 is the first laid-out view, used as the topmost visible row.
        View topChild = parent.getChildAt(0);
        if (topChild == null) {
            return;
        }
        int topChildPosition = parent.getChildAdapterPosition(topChild);
        // A child that is being removed or is not yet bound has no adapter position, and no header
        // is drawn that frame.
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return;
        }

        int headerPosition = listener.getHeaderPositionForItem(topChildPosition);
        if (headerPosition == -1) {
            return;
        }
        int headerLayout = listener.getHeaderLayout(headerPosition);
        if (headerLayout == 0) {
            return;
        }

        View header = getHeaderView(parent, headerLayout);
        listener.bindHeaderData(header, headerPosition);
        // Bound before measuring, so the height reflects the bound content.
        fixLayoutSize(parent, header);
        stickyHeaderHeight = header.getHeight();

        // The header is laid out at 0,0, so its bottom equals its height in list coordinates.
        View childInContact = getChildInContact(parent, header.getBottom());
        if (childInContact != null) {
            int contactPosition = parent.getChildAdapterPosition(childInContact);
            // Only a row that is itself a header pushes the pinned one; an ordinary row under its
            // edge leaves it in place.
            if (contactPosition != RecyclerView.NO_POSITION && listener.isHeader(contactPosition)) {
                moveHeader(canvas, header, childInContact);
                return;
            }
        }

        drawHeader(canvas, header);
    }

    private View getHeaderView(RecyclerView parent, @LayoutRes int headerLayout) {
        if (currentHeader == null || currentHeaderLayout != headerLayout) {
            // The parent is passed to resolve layout params, but the view is not attached: it
            // lives outside the hierarchy and is drawn by hand.
            currentHeader = LayoutInflater.from(parent.getContext()).inflate(headerLayout, parent, false);
            currentHeaderLayout = headerLayout;
        }
        return currentHeader;
    }

    private void drawHeader(Canvas canvas, View header) {
        header.draw(canvas);
    }

    private void moveHeader(Canvas canvas, View currentHeader, View nextHeader) {
        canvas.save();
        // With a 60 px header and the next header's top at 40, the shift is -20, so the pinned
        // header's bottom rests on the next header. save and restore keep the shift away from
        // later drawing.
        canvas.translate(0, nextHeader.getTop() - currentHeader.getHeight());
        currentHeader.draw(canvas);
        canvas.restore();
    }

    /**
     * The row whose bounds cover the y coordinate of the pinned header's bottom edge.
     */
    private View getChildInContact(RecyclerView parent, int contactPoint) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The top is inclusive and the bottom exclusive, so exactly one row matches a given
            // point; the first match in child order is returned.
            if (child.getBottom() > contactPoint && child.getTop() <= contactPoint) {
                return child;
            }
        }
        return null;
    }

    /**
     * The header is not part of the view hierarchy, so it is measured and laid out here at the
     * list's width.
     */
    private void fixLayoutSize(ViewGroup parent, View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        // UNSPECIFIED lets a wrap_content header take its natural height; getChildMeasureSpec
        // takes off the list's padding.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);
        // Laid out at the origin, so drawing on the untranslated canvas puts the header at the top
        // of the list.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    public interface StickyHeaderInterface {

        /**
         * Position of the header of the section the item belongs to, or -1 when it has none.
         */
        int getHeaderPositionForItem(int itemPosition);

        /**
         * Layout of the header at headerPosition; 0 means no header is drawn.
         */
        @LayoutRes
        int getHeaderLayout(int headerPosition);

        void bindHeaderData(View header, int headerPosition);

        /**
         * Asked about the row at the pinned header's bottom edge, to decide whether that row
         * pushes the header.
         */
        boolean isHeader(int itemPosition);
    }
}
