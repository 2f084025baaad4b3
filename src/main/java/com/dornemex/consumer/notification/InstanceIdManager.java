package com.dornemex.consumer.notification;

import android.content.Context;
import android.text.TextUtils;

import com.appboy.Appboy;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.dornemex.core.utils.LogUtils;

import rx.Observable;
import rx.Subscriber;

/**
 * onTokenRefresh runs when FCM issues a new token, and the new token is forwarded to Appboy.
 */
public class InstanceIdManager extends FirebaseInstanceIdService {

	private static final String logTag = "InstanceIdManager";

	@Override
	public void onTokenRefresh() {
		sendTokens(this);
	}

	// Called once the FCM token has been received.
	private static void onTokenReceived(Context context, String token) {
		registerAppboyToken(context, token);
	}

	/**
	 * Fetches the FCM token from {@link FirebaseInstanceId} and registers it with Appboy.
	 *
	 * @param context
	 */
	public static void sendTokens(final Context context) {
		getFcmToken().subscribe(token -> InstanceIdManager.onTokenReceived(context, token));
	}

	/**
	 * Emits the current FCM token from {@link FirebaseInstanceId}.
	 *
	 * @return The FCM token
	 */
	public static Observable<String> getFcmToken() {
		// The token is read again on every subscription. No scheduler is set, so the read runs on
		// the subscribing thread.
		return Observable.create(subscriber -> InstanceIdManager.emitFcmToken(subscriber));
	}

	private static void emitFcmToken(Subscriber<? super String> subscriber) {
		// getToken can return null before a token has been issued. The null is still emitted and
		// is filtered out in registerAppboyToken.
		String token = FirebaseInstanceId.getInstance().getToken();
		subscriber.onNext(token);
		subscriber.onCompleted();
	}

	private static void registerAppboyToken(Context context, String token) {
		LogUtils.d(logTag, "FCM token: " + token);
		// Null or empty tokens are not registered.
		if (!TextUtils.isEmpty(token)) {
			Appboy.getInstance(context.getApplicationContext()).registerAppboyPushMessages(token);
		}
	}

}
