/*
 * Shows a bottom sheet dialog with two radio buttons, reports the chosen one to a Listener and
 * then closes itself. The constructor sets the layout, binds the views and attaches
 * checkedChangeListener. The setters return this so that texts, the default choice and
 * outside-dismiss can be chained. setDefaultCheck goes through RadioGroup.check, which fires the
 * same change listener, so calling it after setListener reports a choice and dismisses; calling it
 * before only checks the button.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;

public class RadioButtonBottomPopUp extends HBBottomSheetDialog {
    /**
     * Indices accepted by setDefaultCheck, not view ids.
     */
    public static final int RADIO_BUTTON_1 = 0;
    public static final int RADIO_BUTTON_2 = 1;

    @BindView(R.id.radio_button1)
    RadioButton radioButton1;
    @BindView(R.id.radio_button2)
    RadioButton radioButton2;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;

    private Listener listener;

    public RadioButtonBottomPopUp(Context context) {
        super(context);
        // Field initializers run after super() and before this call, so checkedChangeListener is
        // already assigned when initView attaches it.
        initView();
    }

    private void initView() {
        setContentView(R.layout.view_bottom_pop_up_radio);
        ButterKnife.bind(this);

        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
    }

    public RadioButtonBottomPopUp setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public RadioButtonBottomPopUp setOnClickOutsideDismiss(boolean outsideDismiss) {
        this.clickOutsideDismissDialog = outsideDismiss;
        return this;
    }

    public RadioButtonBottomPopUp setDefaultCheck(int radioIndex) {
        radioGroup.check(radioButtonIdForIndex(radioIndex));
        return this;
    }

    @IdRes
    private int radioButtonIdForIndex(int radioIndex){
        int id;
        // 0 maps to radio_button1, 1 to radio_button2, and any other index, such as 2, throws
        // IllegalArgumentException.
        switch (radioIndex){
            case RADIO_BUTTON_1:
                id = R.id.radio_button1;
                break;
            case RADIO_BUTTON_2:
                id = R.id.radio_button2;
                break;
            default:
                throw new IllegalArgumentException("Wrong radio button state");

        }
        return id;
    }

    public RadioButtonBottomPopUp setRadioButton1Text(int resId) {
        radioButton1.setText(resId);
        return this;
    }

    public RadioButtonBottomPopUp setRadioButton1Text(String text) {
        radioButton1.setText(text);
        return this;
    }

    public RadioButtonBottomPopUp setRadioButton2Text(int resId) {
        radioButton2.setText(resId);
        return this;
    }

    public RadioButtonBottomPopUp setRadioButton2Text(String text) {
        radioButton2.setText(text);
        return this;
    }

    private final RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // Returning early also skips dismiss(), so without a listener the dialog stays open
            // after a change.
            if (listener == null) {
                return;
            }
            switch (checkedId) {
                case R.id.radio_button1:
                    listener.onClickRadioButton1();
                    break;
                case R.id.radio_button2:
                    listener.onClickRadioButton2();
                    break;
            }
            // Runs for every reported change, including a checkedId that matches neither button.
            dismiss();
        }
    };

    public interface Listener {
        void onClickRadioButton1();

        void onClickRadioButton2();
    }
}
