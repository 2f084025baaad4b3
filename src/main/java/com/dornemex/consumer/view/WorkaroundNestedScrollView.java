/*
 * A NestedScrollView that, on each ACTION_DOWN it checks for interception, first calls
 * computeScroll so that any running scroll animation updates its position before the default
 * handling runs.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class WorkaroundNestedScrollView extends NestedScrollView{
    public WorkaroundNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent (MotionEvent ev){
        if(ev.getAction() == MotionEvent.ACTION_DOWN)
            computeScroll();

        return super.onInterceptTouchEvent(ev);
    }
}
