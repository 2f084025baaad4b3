/*
 * A linear layout that shows one title line: once XML inflation finishes, ButterKnife binds the
 * title text view inside this layout, and setTitle then writes a string resource into it.
 */
package com.dornemex.consumer.view.pod.contactus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;

public class HeaderViewPod extends LinearLayout {


    @BindView(R.id.tv_title) TextView tvTitle;

    Context context;

    public HeaderViewPod(Context context) {
        super(context);
        this.context = context;

    }

    public HeaderViewPod(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HeaderViewPod(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
    }

    /**
     * Relies on the binding done in onFinishInflate; before that tvTitle is null and this call
     * throws a NullPointerException.
     */
    public void setTitle(int resourceId){
        this.tvTitle.setText(resourceId);
    }
}
