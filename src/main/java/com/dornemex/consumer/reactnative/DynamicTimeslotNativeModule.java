/*
 * Bridge module the DynamicTimeslotView JS uses to pass the chosen slot, the earliest available
 * start time and peak-fee visibility to ChooseRNTimeslotActivity. The earliest start time is kept
 * on the module instance between calls and sent with the next selection for analytics. Selection
 * and peak-fee calls do nothing unless the current activity is a ChooseRNTimeslotActivity. The
 * loading and error methods are re-declared with @ReactMethod so JS can reach them under this
 * module's name.
 */
package com.dornemex.consumer.reactnative;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.JsonSyntaxException;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.core.data.model.Day;
import com.dornemex.core.data.model.Time;
import com.dornemex.core.utils.json.JsonUtils;

public class DynamicTimeslotNativeModule extends BaseNativeModule {

    private static final String MODULE_NAME = "DynamicTimeslotNativeModule";
    private static final String SELECTED_DAY = "Day";
    private static final String SELECTED_TIME = "Time";
    private static final String IS_ASAP_CELL = "isAsapCell";

    /**
     * Starts empty and keeps the last value formatted by DateUtils.getAnalyticsFormatTime until JS
     * sends another.
     */
    private String earliestAvailableStartTime = "";

    public DynamicTimeslotNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);

        this.reactContext = reactContext;
    }

    @ReactMethod
    public void setEarliestAvailableStartTime(String startTime) {
        this.earliestAvailableStartTime = DateUtils.getAnalyticsFormatTime(startTime);
    }

    @ReactMethod
    public void setSelectedTimeslot(ReadableMap selectedTimeslot) {
        // Day and Time arrive as JSON strings, not nested maps. Input that raises
        // JsonSyntaxException is parsed to null instead of throwing.
        Day day = getDayfromJsonString(selectedTimeslot.getString(SELECTED_DAY));
        Time time = getTimefromJsonString(selectedTimeslot.getString(SELECTED_TIME));
        boolean isAsapCell = selectedTimeslot.getBoolean(IS_ASAP_CELL);

        ChooseRNTimeslotActivity activity = getChooseRNTimeslotActivity();
        if (activity != null) {
            // Only forwarded while the timeslot screen is in front. A selection arriving after it
            // has closed is dropped.
            activity.chooseTimeslot(day, time, isAsapCell, this.earliestAvailableStartTime);
        }
    }

    @ReactMethod
    public void setPeakFeeShown(boolean isShown) {
        ChooseRNTimeslotActivity activity = getChooseRNTimeslotActivity();
        if (activity != null) {
            activity.setPeakFeeShown(isShown);
        }
    }

    private static Day getDayfromJsonString(String jsonString) {
        try {
            return JsonUtils.getInstance().fromJson(jsonString, Day.class);
        } catch (JsonSyntaxException ignored) {
            return null;
        }
    }

    private static Time getTimefromJsonString(String jsonString) {
        try {
            return JsonUtils.getInstance().fromJson(jsonString, Time.class);
        } catch (JsonSyntaxException ignored) {
            return null;
        }
    }

    /**
     * Returns null when no activity is current or when another screen is in front.
     */
    private ChooseRNTimeslotActivity getChooseRNTimeslotActivity() {
        Activity activity = getCurrentActivity();
        if (activity != null && activity instanceof ChooseRNTimeslotActivity) {
            return (ChooseRNTimeslotActivity) activity;
        }
        return null;
    }

    @ReactMethod
    @Override
    public void showLoadingView() {
        super.showLoadingView();
    }

    @ReactMethod
    @Override
    public void dismissLoadingView() {
        super.dismissLoadingView();
    }

    @ReactMethod
    @Override
    public void showErrorDialog(ReadableMap errorMapData) {
        super.showErrorDialog(errorMapData);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

}
