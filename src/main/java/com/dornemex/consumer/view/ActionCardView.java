/*
 * Abstract card base that stores an action listener and a hint listener and lets subclasses fire
 * them. It registers no click handling itself. A subclass wires its own views and calls
 * doActionClick or doHintClick, which pass this card to the listener, or do nothing when none is
 * set.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public abstract class ActionCardView extends CardView{

    private OnActionClickListener actionClickListener;

    private OnHintClickListener hintClickListener;

    public ActionCardView(Context context) {
        this(context, null);
    }

    public ActionCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnActionClickListener(OnActionClickListener listener){
        actionClickListener = listener;
    }

    public void setOnHintClickListener(OnHintClickListener listener){
        hintClickListener = listener;
    }

    /**
     * Protected, so only a subclass decides which touch counts as the action.
     */
    protected void doActionClick() {
        if(actionClickListener == null) return;
        actionClickListener.onActionClick(this);
    }

    protected void doHintClick(){
        if(hintClickListener == null) return;
        hintClickListener.onHintClick(this);
    }

    public interface OnActionClickListener{
        void onActionClick(ActionCardView v);
    }

    public interface OnHintClickListener{
        void onHintClick(ActionCardView v);
    }
}
