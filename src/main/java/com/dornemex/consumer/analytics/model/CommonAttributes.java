/*
 * Keeps one shared set of analytics attributes for the whole process: OS version and name, app
 * version, device type, tracking version, advertising ID and the source of the current link. init
 * must run once before the getters are read, because every value except the source and the
 * timestamp stays null until then. The advertising ID is fetched asynchronously, so it can still
 * be null for a while after init returns. Link handlers such as ApplinkHandler write the source
 * through setSource.
 */
package com.dornemex.consumer.analytics.model;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.dornemex.consumer.R;
import com.dornemex.consumer.app.BaseLinkHandler;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Action1;

public class CommonAttributes {

    private static CommonAttributes instance;
    private final static String logTag = CommonAttributes.class.getSimpleName();

    private String advertisingId;
    private BaseLinkHandler.Source source;

    // lazy initialization on demand
    public static CommonAttributes getInstance() {
        if (instance == null) {
            // synchronized to avoid two threads to create instance at the same time
            synchronized (CommonAttributes.class) {
                if (instance == null) {
                    instance = new CommonAttributes();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that every caller shares the single object returned by getInstance.
     */
    private CommonAttributes() {

    }

    /**
     * Call #init once to support getAdvertisingId and resolve other attributes before you can use getters
     */
    public void init(@NonNull Context context) {
        osVersion = Build.VERSION.RELEASE;
        osName = "Android";
        appVersion = "3.5.0";
        // Reads a boolean resource, so the result depends on the device configuration the given
        // context resolves.
        deviceType = resolveDeviceType(context);
        trackingVersion = "3.1";

        // Only starts the lookup; init returns before the ID is stored.
        loadAdvertisingId(context);
    }

    private String resolveDeviceType(Context context) {
        final boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            return "Tablet";
        } else {
            return "Mobile";
        }
    }

    private void loadAdvertisingId(Context context) {

        Observable.fromCallable(new Callable<String>() {
            // runs on a background thread; failures arrive as exceptions
            @Override
            public String call() throws Exception {
                final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                return adInfo.getId();
            }
        }).compose(RxUtils.<String>applyIoMainSchedulers())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String adId) {
                        // Until this callback runs, getAdvertisingId returns null. If the lookup
                        // fails, only the error message is logged and the field keeps its previous
                        // value.
                        advertisingId = adId;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        LogUtils.e(logTag, t.getMessage());
                    }
                });
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setSource(BaseLinkHandler.Source source){
        this.source = source;
    }

    public BaseLinkHandler.Source getSource() {
        return source;
    }

    private String osVersion;
    private String osName;
    private String appVersion;
    private String deviceType;

    // UNIX epoch time, UTC, in seconds
    public long getTimestamp() {
        // Integer division truncates rather than rounds, so 12,999 ms gives 12 seconds. The value
        // is recomputed on every call and is not fixed at init.
        return System.currentTimeMillis() / 1000;
    }

    private String trackingVersion;

    public String getOsVersion() {
        return osVersion;
    }

    public String getOsName() {
        return osName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getTrackingVersion() {
        return trackingVersion;
    }

}
