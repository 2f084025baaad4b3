/*
 * Receives item clicks and long clicks with view, data and extras.
 */
package com.dornemex.core.view;

import android.os.Bundle;
import android.view.View;

public interface OnViewHolderClickListener<T> {
    void onItemClick(View view, T data, Bundle extra);
    boolean onItemLongClick(View view, T data, Bundle extra);
}
