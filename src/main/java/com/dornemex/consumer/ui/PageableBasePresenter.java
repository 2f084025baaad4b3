/*
 * Extends BasePresenter with one abstract refresh(start) hook that presenters of paged lists must
 * implement.
 */
package com.dornemex.consumer.ui;

public abstract class PageableBasePresenter extends BasePresenter {
    public abstract void refresh(int start);
}
