package com.solvitec.workingdom.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.issuesAndConversation.ChatSupportActivity;
import com.solvitec.workingdom.sharedPrefreces.HasUnReadNotificationSession;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;
import java.util.Random;

import org.json.JSONObject;

/**
 * Handles the device token and incoming messages: stores the token, shows a system notification
 * when a message has both data and a notification payload, and always sends a local broadcast.
 */
@SuppressWarnings("ALL")
public class MyFireBaseMessagingService extends FirebaseMessagingService {
    public int Id;
    public int chatId;
    private String eventSlug;
    private String followerSlug;
    private String imageUrlFromData;
    private String senderName;

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);

        // The token is kept under "TOKEN" in "FIRE_BASE_SESSION". apply() writes to disk
        // asynchronously.
        SharedPreferences session = getApplicationContext().getSharedPreferences("FIRE_BASE_SESSION", MODE_PRIVATE);
        SharedPreferences.Editor editor = session.edit();
        editor.putString("TOKEN", s);
        editor.apply();
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        if (remoteMessage.getData().size() > 0) {
            try {
                // Any failure in this block is only logged, so Id, chatId and the slug fields keep
                // whatever an earlier message set.
                JSONObject jsonObject = new JSONObject(remoteMessage.getData().toString());
                String jsonCategory = jsonObject.getString("category");

                // The category-specific fields are filled only when a notification payload is also
                // present.
                if (remoteMessage.getNotification() != null) {
                    if (Objects.equals(jsonCategory, "Issue")) {
                        Id = jsonObject.getInt("issue_id");
                    } else if (Objects.equals(jsonCategory, "Chat")) {
                        chatId = jsonObject.getInt("chat_id");

                    } else if (Objects.equals(jsonCategory, "Event")) {
                        eventSlug = jsonObject.getString("event_slug");
                        imageUrlFromData = remoteMessage.getData().get("image");

                    } else if (Objects.equals(jsonCategory, "Social")) {
                        followerSlug = remoteMessage.getData().get("slug");

                    } else if (Objects.equals(jsonCategory, "General") || Objects.equals(jsonCategory, "Promotional")) {
                        imageUrlFromData = remoteMessage.getData().get("image");
                    }

                }
            } catch (Exception e) {
                Log.e("TAG", "Exception: " + e.getMessage());
            }
            final String title;

            // Data-only messages carry no notification payload to display
            if (remoteMessage.getData().size() > 0 && remoteMessage.getNotification() != null) {
                // The slugs are read again straight from the data map, so they are set even if the
                // JSON step above threw.
                String category = remoteMessage.getData().get("category");
                if (Objects.equals(category, "Event")) {
                    eventSlug = remoteMessage.getData().get("event_slug");
                } else if (Objects.equals(category, "Social")) {
                    followerSlug = remoteMessage.getData().get("slug");

                }
                title = remoteMessage.getNotification().getTitle();
                String action_name = remoteMessage.getNotification().getClickAction();
                sendNotification(title, remoteMessage.getNotification().getBody(), action_name, remoteMessage.getData().get("image"));
            }
            // Runs for every message with data, whether or not a notification was shown.
            sendMessage();

        }
    }

    /**
     * Builds the tap intent from the click action. Only the issue action targets
     * ChatSupportActivity directly; the others are implicit intents on the action name. Extras
     * come from fields set in onMessageReceived just before this call.
     */
    private void sendNotification(String title, String message, String action_name, String imageUrl) {

        if (Objects.equals(action_name, "com.solvitec.workingdom_ISSUE_NOTIFICATION")) {

            Intent intent1 = new Intent(MyFireBaseMessagingService.this, ChatSupportActivity.class);
            intent1.putExtra("ISSUE_ID", this.Id);
            intent1.putExtra("SOURCE", "ISSUE_DETAILS_ACTIVITY");
            sendNotificationToChat(title, message, intent1, imageUrl);

        } else if (Objects.equals(action_name, "com.solvitec.workingdom_CHAT_NOTIFICATION")) {

            Intent intent = new Intent(action_name);
            intent.putExtra("SOURCE", "CHAT_ADAPTER");
            intent.putExtra("CHAT_ID", chatId);
            sendNotificationToChat(title, message, intent, imageUrl);

        } else if (Objects.equals(action_name, "com.solvitec.workingdom_ISSUE_CLOSED_NOTIFICATION")) {

            Intent intent = new Intent(action_name);
            sendNotificationToChat(title, message, intent, imageUrl);

        } else if (Objects.equals(action_name, "com.solvitec.workingdom_DELIVERY_NOTIFICATION")) {

            Intent intent = new Intent(action_name);
            sendNotificationToChat(title, message, intent, imageUrl);

        } else if (Objects.equals(action_name, "com.solvitec.workingdom_EVENT_NOTIFICATION")) {

            Intent intent = new Intent(action_name);
            intent.putExtra("SLUG", eventSlug);
            sendNotificationToChat(title, message, intent, imageUrl);

        } else if (Objects.equals(action_name, "com.solvitec.workingdom_SOCIAL_NOTIFICATION")) {

            Intent intent = new Intent(action_name);
            intent.putExtra("SOURCE", "MEM_PROFILE");
            intent.putExtra("SLUG", followerSlug);
            sendNotificationToChat(title, message, intent, imageUrl);

        } else {

            Intent intent1 = new Intent(action_name);
            sendNotificationToChat(title, message, intent1, imageUrl);
        }
    }

    private void sendNotificationToChat(String title, String message, Intent intent, String imageUrl) {

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means two notifications with the same action
        // share one PendingIntent, and the newest extras replace the older ones, because extras do
        // not count in Intent.filterEquals.
        // From Android 12 a PendingIntent must say whether it is mutable; this one is never changed.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification without a channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("NOTIFICATIONS", "Notifications", NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "NOTIFICATIONS");
        notificationBuilder.setSmallIcon(R.drawable.solvitec_transparent);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setLargeIcon(getCircleBitmap((BitmapFactory.decodeResource(getResources(), R.drawable.solvitec_transparent))));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setContentIntent(pendingIntent);
        // The image is downloaded on this thread before the notification is posted. If the
        // download fails, bigPicture receives null.
        if (imageUrl != null) {
            NotificationCompat.BigPictureStyle notificationStyle = new NotificationCompat.BigPictureStyle();
            notificationStyle.bigPicture(getBitmapFromUrl(imageUrl));
            notificationBuilder.setStyle(notificationStyle);
        }

        // The id is random, so new notifications normally stack rather than replace each other,
        // but two can collide.
        notificationManager.notify(getRandomNumber(), notificationBuilder.build());

    }

    /**
     * Crops to an oval the size of the input: an opaque oval is drawn, then SRC_IN keeps source
     * pixels only inside it. A non-square input gives an ellipse. The input is recycled and must
     * not be used afterwards.
     */
    private Bitmap getCircleBitmap(Bitmap bitmap) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawOval(rectF, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        bitmap.recycle();

        return output;
    }

    private int getRandomNumber() {
        Random number = new Random();
        // nextInt(989) gives 0..988, so the result is 11..999.
        int rand = number.nextInt(999 - 10) + 11;
        return rand;
    }

    /**
     * Returns null on any failure, including a bad URL, a network error or an undecodable stream.
     */
    public Bitmap getBitmapFromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Keeps the unread flag for the dashboard's bell, then tells only in-process receivers
     * registered for "UNREAD_NOTIFICATION".
     */
    private void sendMessage() {
        new HasUnReadNotificationSession(this).createSession(true);
        Intent intent = new Intent("UNREAD_NOTIFICATION");
        intent.putExtra("EXECUTE", "OKAY");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
