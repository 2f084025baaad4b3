/*
 * Turns AppBarLayout offset callbacks into three states and reports only changes of state.
 * onOffsetChanged is final, so a subclass implements only onStateChanged.
 */
package com.dornemex.consumer.view;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener{

    private State currentState;

    public AppBarStateChangeListener(){
        // Starting at IDLE means a first offset of 0 reports EXPANDED, but a first mid-range
        // offset reports nothing.
        currentState = State.IDLE;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if(verticalOffset == 0){
            if(currentState != State.EXPANDED){
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            currentState = State.EXPANDED;
        }else if(Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()){
            if(currentState != State.COLLAPSED){
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            currentState = State.COLLAPSED;
        }else{
            if(currentState != State.IDLE){
                onStateChanged(appBarLayout, State.IDLE);
            }
            currentState = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    public enum State{
        EXPANDED,
        COLLAPSED,
        IDLE
    }
}
