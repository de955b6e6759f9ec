/*
 * Handles Firebase Cloud Messaging callbacks for incoming messages and refreshed tokens. A data
 * message is parsed with Gson from the JSON in its "NotificationMessage" entry. Some ids also
 * record state in the "selrotro" shared preferences. The message is then posted to the EventBus,
 * and a system notification is shown only while the app is not in the foreground. A
 * notification-only message is wrapped in a NotificationMessage, posted when its popup flag is
 * set, and always shown. New tokens are stored in the same preferences file.
 */
package com.selrotro.selrotro.data.remote.fcm

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.media.RingtoneManager
import android.text.Html
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.ui.theme.Logger
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.model.dataclasses.NotificationMessage
import com.selrotro.selrotro.data.model.dataclasses.NotificationReceivedEvent
import com.selrotro.selrotro.features.App
import events.EventBus

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Check if the app is in background
     *
     * @return boolean
     */
    private fun isAppInBackground(): Boolean {
        // True whenever App.isInForeground() reports false.
        return !App.isInForeground()
    }

    /**
     * Show notification to the user
     *
     * @param notificationMessage
     * @param notificationType
     */
    private fun showNotification(
        notificationMessage: NotificationMessage,
        notificationType: String
    ) {
        Logger.i(TAG, "sendNotification() called with: NotificationMessage = [" + notificationMessage + "], notificationType = [" + notificationType + "]")
        // The launch intent for this app's own package gets the message back as JSON plus its
        // type. The activity it opens can rebuild what was tapped.
        val intent = application.applicationContext.packageManager.getLaunchIntentForPackage(
            application.applicationContext.packageName
        )
        intent?.putExtra("NotificationMessage", Gson().toJson(notificationMessage))
        intent?.putExtra("type", notificationType)
        // FLAG_CANCEL_CURRENT with the fixed request code 0 replaces any earlier pending intent,
        // so a tap delivers the extras of the latest notification. FLAG_IMMUTABLE keeps the extras
        // from being changed by whoever fires it.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val channelId = this.getString(R.string.notification_channel_id)
        val defaultSoundUri =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(notificationMessage.title)
            .setContentText(notificationMessage.body)
            .setColor(ContextCompat.getColor(this, R.color.notification_color))
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setSound(defaultSoundUri)
            .setStyle(NotificationCompat.BigTextStyle())
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // With the fixed id 0, each new notification replaces the one already shown instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build())
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger.v(TAG, "From: " + remoteMessage.from)

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Logger.v(TAG, "Message data payload: " + remoteMessage.data)
            val gson = Gson()
            // If the "NotificationMessage" key is missing, toString() yields the text "null". Gson
            // parses that to null, and the elvis operator then leaves without posting or showing
            // anything.
            val notificationMessage: NotificationMessage = gson.fromJson(
                remoteMessage.data["NotificationMessage"].toString(),
                NotificationMessage::class.java
            ) ?: return
            // A missing "type" entry becomes the literal string "null".
            val notificationType = remoteMessage.data["type"].toString()
            // Id "7" stores the body as plain text. Ids "6" and "1001" record a geofence change.
            // Any other id writes nothing and goes straight to posting.
            when (notificationMessage.id) {
                "7" -> {
                    // Compact HTML mode turns the markup into plain text, so the stored string
                    // holds no tags.
                    val htmlText = Html.fromHtml(
                        notificationMessage.body,
                        Html.FROM_HTML_MODE_COMPACT
                    ).toString()
                    Logger.d("we received the sendNotification = $htmlText")
                    val pref =
                        getSharedPreferences("selrotro", Context.MODE_PRIVATE)
                    pref.edit().putString("notificationHtmlString", htmlText).apply()
                }
                "6", "1001" -> {
                    println(
                        "samtest geofence notification received. setting geofence flag to ${notificationMessage.alarmStatus == "1"}"
                    )
                    val pref =
                        getSharedPreferences("selrotro", Context.MODE_PRIVATE)
                    // The three values go into one editor, so apply writes them together.
                    // geofenceStatusChanged is set to true on every such message. geofenceEvent is
                    // true only when alarmStatus is exactly "1", for example "0" stores false. The
                    // serial is taken from the title field.
                    pref.edit()
                        .putBoolean(
                            "geofenceEvent",
                            notificationMessage.alarmStatus == "1"
                        )
                        .putBoolean("geofenceStatusChanged", true)
                        .putString("geofenceSerial", notificationMessage.title)
                        .apply()
                }
            }
            // A sendNotification event will be posted to the event bus to all the subscribed components inside the app
            EventBus.post(
                NotificationReceivedEvent(
                    notificationMessage,
                    notificationType
                )
            )

            // Will display the notification in the notification bar if app is in background
            if (isAppInBackground()) {
                // In the foreground nothing is shown here, and only EventBus subscribers see the
                // message.
                showNotification(notificationMessage, notificationType)
            }
        } else if (remoteMessage.notification != null) {
            // No data payload: the message is built from the notification payload
            val notificationMessage = NotificationMessage(
                "0",
                remoteMessage.notification?.title ?: "",
                remoteMessage.notification?.body ?: "",
                true,
                0,
                null,
                ""
            )
            // Posting depends on the popup flag. The notification below is shown either way.
            if (notificationMessage.popup) {
                EventBus.post(
                    NotificationReceivedEvent(
                        notificationMessage,
                        "message"
                    )
                )
            }
            // Unlike a data message, this one is shown even while the app is in the foreground.
            showNotification(notificationMessage, "message")
        }
    }

    override fun onNewToken(token: String) {
        Logger.i(TAG, "Refreshed token received")

        // The token is only stored here and not sent anywhere.
        sendRegistrationToken(token)
    }

    /**
     * Keeps the token where the main screen reads it when it registers the token for each robot.
     *
     * @param token The new token.
     */
    private fun sendRegistrationToken(token: String) {
        Logger.i(TAG, "sendRegistrationTokenToServer()")
        // apply writes asynchronously, and each new token overwrites the previous one under
        // "notificationToken".
        getSharedPreferences("selrotro", Context.MODE_PRIVATE).edit().putString("notificationToken", token).apply()
    }

    companion object {
        private const val TAG = "MyFirebaseMsgService"
    }
}
