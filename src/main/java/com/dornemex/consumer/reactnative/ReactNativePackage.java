/*
 * Gives React Native this app's native modules and its single view manager. React Native calls
 * each factory with the application context, and each call builds new module and manager objects.
 */
package com.dornemex.consumer.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Create NativeModules to working with JS
 */
public class ReactNativePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        final List<NativeModule> nativeModules = new ArrayList<>();
        // Every module gets the same ReactApplicationContext, which links it to the running React
        // instance.
        nativeModules.add(new BaseNativeModule(reactContext));
        nativeModules.add(new DynamicTimeslotNativeModule(reactContext));
        nativeModules.add(new ModalNativeModule(reactContext));
        nativeModules.add(new ForceUpgradeNativeModule(reactContext));
        nativeModules.add(new NativeInfoHelper(reactContext));
        nativeModules.add(new OrderHistoryNativeModule(reactContext));
        nativeModules.add(new OrderDetailNativeModule(reactContext));
        nativeModules.add(new MainNativeModule(reactContext));
        return nativeModules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        final List<ViewManager> viewManagers = new ArrayList<>();
        // RNToolbarViewManager is the only view manager here, so "AndroidToolbarView" is the only
        // custom native view this package makes available.
        viewManagers.add(new RNToolbarViewManager());
        return viewManagers;
    }
}
