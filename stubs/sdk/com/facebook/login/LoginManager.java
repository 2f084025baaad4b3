// Stand-in for the Facebook SDK's LoginManager (facebook-core/-common/-login are stood in as a whole because their login needs Facebook's app or servers): a login ends as the login screen's result in the calling fragment's onActivityResult. The device has no Facebook account, so a login is cancelled, unless a test's own call (setDeviceAccount) gives it one; then the login succeeds with that account's token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

    private static final String EXTRA_TOKEN = "com.facebook.login.stand_in.token";
    private static final String EXTRA_GRANTED = "com.facebook.login.stand_in.granted";
    private static final String EXTRA_DECLINED = "com.facebook.login.stand_in.declined";

    private static volatile LoginManager instance;

    private static volatile String deviceAccountToken;
    private static volatile Set<String> deviceAccountDeclined = new HashSet<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Test hook: the Facebook account signed in on the device, by its access token, and the permissions it declines
     * when asked; null signs the device out.
     */
    public static void setDeviceAccount(String accessToken, String... declinedPermissions) {
        deviceAccountToken = accessToken;
        deviceAccountDeclined = new HashSet<>(Arrays.asList(declinedPermissions));
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                (resultCode, data) -> onActivityResult(resultCode, data, callback));
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        ((CallbackManagerImpl) callbackManager).unregisterCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    /** The login screen answers at once: the fragment gets its result on the main thread while it is still added. */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        // Publish permissions are not refused here, while the SDK throws a FacebookException for
        // them.
        logIn(permissions, (resultCode, data) -> {
            if (fragment.isAdded()) {
                fragment.onActivityResult(CallbackManagerImpl.LOGIN_REQUEST_CODE, resultCode, data);
            }
        });
    }

    /** As from a fragment; the activity's (protected) onActivityResult hears the result while it is not finishing. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions, (resultCode, data) -> {
            if (activity.isFinishing()) return;
            try {
                java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                result.setAccessible(true);
                result.invoke(activity, CallbackManagerImpl.LOGIN_REQUEST_CODE, resultCode, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private void logIn(Collection<String> permissions, java.util.function.BiConsumer<Integer, Intent> deliver) {
        String token = deviceAccountToken;
        Set<String> declined = new HashSet<>(deviceAccountDeclined);
        Intent data;
        int resultCode;
        if (token == null) {
            resultCode = Activity.RESULT_CANCELED;
            data = null;
        } else {
            Set<String> granted = new HashSet<>(permissions);
            granted.removeAll(declined);
            declined.retainAll(permissions);
            resultCode = Activity.RESULT_OK;
            data = new Intent()
                    .putExtra(EXTRA_TOKEN, token)
                    .putStringArrayListExtra(EXTRA_GRANTED, new ArrayList<>(granted))
                    .putStringArrayListExtra(EXTRA_DECLINED, new ArrayList<>(declined));
        }
        mainHandler.post(() -> deliver.accept(resultCode, data));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCancel();
            return true;
        }
        Set<String> granted = new HashSet<>(data.getStringArrayListExtra(EXTRA_GRANTED));
        Set<String> declined = new HashSet<>(data.getStringArrayListExtra(EXTRA_DECLINED));
        AccessToken accessToken = new AccessToken(data.getStringExtra(EXTRA_TOKEN), granted, declined);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken, granted));
        return true;
    }
}
