/*
 * An EditText that consumes every back key before the input method sees it, so back never closes
 * the soft keyboard, and that reports each release of the key to an optional listener.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * view that intercepts the key back action and doesn't hide the keyboard when it's tapped
 */
public class NonHidingKeyboardEditText extends AppCompatEditText {

    private OnBackListener backListener;

    public NonHidingKeyboardEditText(Context context) {
        super(context);
    }

    public NonHidingKeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonHidingKeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Both down and up events are consumed, but the listener fires once per press, on
            // ACTION_UP. With no listener the back key is simply swallowed.
            if (backListener != null && event.getAction() == KeyEvent.ACTION_UP) {
                backListener.onBack();
            }
            return true;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }

    public void setOnBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }

    public interface OnBackListener {
        void onBack();
    }
}
