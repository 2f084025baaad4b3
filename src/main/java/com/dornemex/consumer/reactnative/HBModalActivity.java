/*
 * Shows the React Native "HBModal" component in its own activity, passing it a collection status,
 * the session's access token and a list of order numbers. The order numbers arrive as a JSON array
 * string extra and are decoded into a String array property. The shared React instance manager
 * receives this activity's resume, pause, destroy and back events. ModalNativeModule finishes the
 * activity when JS asks to dismiss.
 */
package com.dornemex.consumer.reactnative;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.google.gson.reflect.TypeToken;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.core.utils.Utils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.List;
import java.util.Locale;

public class HBModalActivity extends BaseActivity implements DefaultHardwareBackBtnHandler {

    public static final String EXTRA_COLLECTION_STATUS = "EXTRA_COLLECTION_STATUS";
    public static final String EXTRA_ORDER_NUMBERS = "EXTRA_ORDER_NUMBERS";

    private ReactInstanceManager mReactInstanceManager;
    private ReactRootView mReactRootView;

    /**
     * Both stay null when the intent or the matching extra is missing.
     */
    private String collectionStatus, orderNumbers;

    public static Intent createIntent(Context context, String collectionStatus, String orderNumbers) {
        Intent intent = new Intent(context, HBModalActivity.class);
        intent.putExtra(EXTRA_COLLECTION_STATUS, collectionStatus);
        intent.putExtra(EXTRA_ORDER_NUMBERS, orderNumbers);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initReactView, which copies these fields into the initial properties.
        getBundleData();

        initReactView();
        setContentView(mReactRootView);
    }

    @Override
    public void getBundleData() {
        if (getIntent() == null) {
            return;
        }
        collectionStatus = getIntent().getStringExtra(EXTRA_COLLECTION_STATUS);
        orderNumbers = getIntent().getStringExtra(EXTRA_ORDER_NUMBERS);
    }

    private void initReactView() {
        // Relies on HBReactInstanceManager.init having already built the shared manager.
        mReactInstanceManager = HBReactInstanceManager.getInstance().getReactInstanceManager();
        Bundle initialProperties = new Bundle();
        initialProperties.putBoolean("isVisible", true);
        initialProperties.putString("collectionStatus", collectionStatus);
        initialProperties.putString("habitatAccessToken", session.getHabitatAccessToken());
        initialProperties.putString("buildType", "production");
        initialProperties.putString("locale", Utils.toLanguageTag(Locale.getDefault()));

        // orderNumbers is read as a JSON array of strings; for example ["A1","B2"] becomes the
        // array {"A1","B2"}. When the decoded list is null, the orderNumbers property is left out.
        List<String> orderNumbersArray = JsonUtils.getInstance().fromJson(orderNumbers, new TypeToken<List<String>>(){}.getType());
        if (orderNumbersArray != null) {
            // Bundle takes a String[] rather than a List, so the list is copied into an array of
            // matching size.
            initialProperties.putStringArray("orderNumbers", orderNumbersArray.toArray(new String[orderNumbersArray.size()]));
        }
        mReactRootView = new ReactRootView(this);
        // The component name must match the one the JS bundle registers.
        mReactRootView.startReactApplication(mReactInstanceManager, "HBModal", initialProperties);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the React Native developer options when a manager exists. Other keys
        // use default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            // Registering this activity as the back handler lets React Native fall back to
            // invokeDefaultOnBackPressed.
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    public void onPause() {
        // Here the manager is told about pause before super.onPause runs, and in onDestroy about
        // destroy before super.onDestroy.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
        super.onPause();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
        if (mReactRootView != null) {
            // Unmounts only this root view. The shared manager stays alive for other React
            // screens.
            mReactRootView.unmountReactApplication();
        }
        super.onDestroy();
    }
}
