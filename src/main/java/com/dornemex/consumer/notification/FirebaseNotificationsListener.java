/*
 * Firebase messaging service that registers a notification channel when it is created, then routes
 * each incoming message. A message with a non-empty data map is handled only as data. Otherwise, a
 * notification payload is shown directly with its title and body. Data flagged with "_ab" set to
 * true is only logged. Other data is read as a JSON string under the "data" key: its alert is
 * shown as a notification, and a non-empty order number is also posted on the EventBus as an
 * OrderMessageEvent.
 */
package com.dornemex.consumer.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dornemex.consumer.R;
import com.dornemex.consumer.model.OrderMessageEvent;
import com.dornemex.consumer.util.NotificationUtils;
import com.dornemex.core.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseNotificationsListener extends FirebaseMessagingService {

	private static final String logTag = "FirebaseNotificationsListener";


	@Override
	public void onCreate() {
		super.onCreate();
		// The channel is created on each service start, before any message is handled. On Android,
		// creating a channel that already exists with the same id does not duplicate it.
		createNotificationChannel();
	}

	private void createNotificationChannel() {
		// The NotificationChannel API exists only from API 26, so older devices skip channel setup
		// entirely.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}

		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		// Arguments are the channel id, the user-visible channel name and the default importance.
		NotificationChannel notificationChannel = new NotificationChannel("com.dornemex.consumer",
		        "acmegrocer",
		        NotificationManager.IMPORTANCE_DEFAULT);
		notificationChannel.enableLights(true);
		notificationChannel.setLightColor(ContextCompat.getColor(this, R.color.hb_yellow));
		notificationChannel.setShowBadge(true);

		notificationManager.createNotificationChannel(notificationChannel);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {
		super.onMessageReceived(message);

		// When a message carries both a data map and a notification payload, the data branch wins
		// and the notification payload is never shown.
		if(message.getData() != null && !message.getData().isEmpty()) {
			LogUtils.d(logTag, "Received data: " + message.getData());
			handleDataMessage(message.getData());

		} else if (message.getNotification() != null) {
			LogUtils.d(logTag, "Received notification" + message.getNotification());
			handleNotificationMessage(message.getNotification());
		}
	}

	private void handleDataMessage(@NonNull Map<String, String> data) {
		if(data.isEmpty()) {
			return;
		}

		// Appboy-flagged data is only logged here and produces no notification or event.
		if(isAppboyMessage(data)) {
			LogUtils.d(logTag, "Data from appboy: " + data);
		} else if(isParseMessage(data)) {
			LogUtils.d(logTag, "Handling data from parse: " + data);
			// The payload is expected to hold a JSON string under "data", for example
			// {"alert":"Ready","action":"x","order_number":"42"}. Without that key, nothing is
			// shown or posted.
			if (data.get("data") != null) {
				try {
					JSONObject jsonObject = new JSONObject(data.get("data"));
					String alert = jsonObject.optString("alert");
					// optString returns "" for a missing key, so a payload without order_number
					// yields an empty string, and no event is posted.
					String orderNumber = jsonObject.optString("order_number");

					if (alert != null) {
						String action = jsonObject.optString("action");
						NotificationUtils.showNotification(getApplicationContext(), null, alert, action, false);
					}

					if(!TextUtils.isEmpty(orderNumber)) {
						// Subscribers receive the order number as a string together with the alert
						// text.
						EventBus.getDefault().post(new OrderMessageEvent(orderNumber, alert));
					}
				} catch (JSONException e) {
						// Malformed JSON is only logged, so neither a notification nor an event
						// results.
						LogUtils.e(logTag, "Push notifications: " + data, e);
				}
			}
		} else {
			LogUtils.d(logTag, "Handling data from fcm: " + data);
			String alert = data.get("alert");
			if (alert != null) {
				NotificationUtils.showNotification(getApplicationContext(), null, alert, null, false);
			}
		}
	}

	private void handleNotificationMessage(@NonNull RemoteMessage.Notification notification) {
		// Unlike data messages, a notification payload supplies a title, and it passes no action.
		NotificationUtils.showNotification(getApplicationContext(), notification.getTitle(), notification.getBody(), null, false);
	}

	private boolean isAppboyMessage(Map<String, String>  data) {
		boolean isAppboyMessage = false;
		String appboyMessageIndex = data.get("_ab");
		if(appboyMessageIndex != null) {
			// Only "true", ignoring case, counts as true. A value such as "1" or "yes" yields
			// false, the same as a missing key.
			isAppboyMessage = Boolean.parseBoolean(appboyMessageIndex);
		}

		return isAppboyMessage;
	}

	private boolean isParseMessage(Map<String, String>  data) {
		return true;
	}
}
