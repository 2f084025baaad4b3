/*
 * Contract for screens that can show and hide a loading indicator.
 */
package com.dornemex.consumer.ui;

public interface BaseView {

    void showLoadingView();

    void dismissLoadingView();

}
