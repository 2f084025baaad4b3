// Stand-in for React Native's ReactInstanceManagerBuilder (react-native 0.61, whose JNI runtime cannot load off Android): collects the settings and packages of the instance manager.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManagerBuilder {

    private final List<ReactPackage> packages = new ArrayList<>();
    private Application application;
    private String jsBundleAssetUrl;
    private String jsMainModulePath;
    private String jsBundleFile;
    private boolean useDeveloperSupport;
    private LifecycleState initialLifecycleState;

    public ReactInstanceManagerBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    public ReactInstanceManagerBuilder setBundleAssetName(String bundleAssetName) {
        this.jsBundleAssetUrl = bundleAssetName == null ? null : "assets://" + bundleAssetName;
        return this;
    }

    public ReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) {
        this.jsMainModulePath = jsMainModulePath;
        return this;
    }

    public ReactInstanceManagerBuilder addPackages(List<ReactPackage> reactPackages) {
        packages.addAll(reactPackages);
        return this;
    }

    /** A bundle file given here (e.g. by CodePush) takes the place of the asset bundle. */
    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        this.jsBundleFile = jsBundleFile;
        return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        this.useDeveloperSupport = useDeveloperSupport;
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState initialLifecycleState) {
        this.initialLifecycleState = initialLifecycleState;
        return this;
    }

    /**
     * Unlike React Native's builder, which throws when no application is set or when developer
     * support is off and no bundle file or asset is given, this stub builds from whatever was set,
     * nulls included.
     */
    public ReactInstanceManager build() {
        String bundle = jsBundleFile != null ? jsBundleFile : jsBundleAssetUrl;
        return new ReactInstanceManager(application, bundle, jsMainModulePath, packages, useDeveloperSupport, initialLifecycleState);
    }
}
