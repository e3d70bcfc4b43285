/*
 * Receives push messages and turns each one into a system notification that opens Splash_Screen
 * when tapped. onHandleIntent takes the "message" extra and the optional "image_url" extra from
 * the incoming intent and passes them to postNotification. postNotification builds a big-picture
 * notification after fetching the image synchronously, or a plain one when there is no image. The
 * nested AsyncTask and the static text helper build the same kinds of notifications by other
 * routes; the task downloads the image itself and posts from onPostExecute. Splash_Screen passes
 * SENDER_ID to GoogleCloudMessaging.register.
 */
package com.solvador.yatayat;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.bralatix.yatayat.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * IntentService runs onHandleIntent on one worker thread, one intent at a time. That is why the
 * blocking loadImageSync in postNotification can run here without stalling the UI.
 */
public class GcmIntentService extends IntentService {

    /**
     * Any exception here is caught and printed, so the message is dropped without stopping the
     * service. This includes the NullPointerException thrown when the intent carries no extras. A
     * missing or empty message produces no notification. A missing image_url defaults to "", which
     * postNotification treats as text-only.
     */
    @Override
    protected void onHandleIntent(Intent mintent) {

        try {
            mintent.getExtras();

            GoogleCloudMessaging gcm = GoogleCloudMessaging
                    .getInstance(this);
            String messageType = gcm.getMessageType(mintent);
            Log.i("Info", "null " + messageType);


            String message = mintent.getExtras().getString("message");
            String image_url = mintent.getExtras().getString("image_url", "");

            if (message != null && message.length() > 0) {
                postNotification(message, image_url, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Sender id passed to GoogleCloudMessaging.register in Splash_Screen.registerInBackground to
     * obtain this device's registration id.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static final String TAG = "Device registered: regId = ";
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_APP_VERSION = "appVersion";

    /**
     * IntentService requires a name, which it uses for the worker thread that runs onHandleIntent.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }

    // Shows the message as a plain text notification.
    private static void generateNotification(Context context, String message) {
        // The post time also serves as the notification id below, so each message gets its own
        // entry instead of replacing the last one. The (int) cast keeps only the low 32 bits of
        // the millisecond count.
        long when = System.currentTimeMillis();
        Intent notificationIntent = new Intent(context,
                Splash_Screen.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing Splash_Screen at the top of the task
        // instead of stacking a new instance.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        Uri sound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // BigTextStyle lets a long message expand beyond the single line of setContentText.
        // setAutoCancel removes the entry once it is tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message).setAutoCancel(true).setSound(sound)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify((int) when, mBuilder.build());
    }

    /**
     * Runs on the service's worker thread, so the synchronous image load is allowed to block. With
     * a non-empty imageurl, the bitmap is shown through BigPictureStyle with the message as
     * summary; otherwise a text notification is built. Both kinds share the title, tap action,
     * time and high priority. Any exception is caught and printed, so a failed load or build drops
     * only this notification.
     */
    private void postNotification(String message, String imageurl, Context mContext) {
        try {
            ImageLoader loader = ImageLoader.getInstance();

            NotificationManager mnotifymgr = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            Intent notificationIntent = new Intent(mContext,
                    Splash_Screen.class);

            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same request code and
            // intent, replacing its extras with this intent's.
            PendingIntent myPendingIntent = PendingIntent.getActivity(
                    mContext, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            String title = mContext.getResources().getString(
                    R.string.app_name);
            Notification notification;
            int icon = R.drawable.app_icon;
            long when = System.currentTimeMillis();

            if (!imageurl.equals("")) {
                Bitmap bitmap = loader.loadImageSync(imageurl);

                // The v7 builder is a subclass of the v4 builder, so it fits the v4-typed
                // variable.
                NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(this)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setContentIntent(myPendingIntent)
                        .setSmallIcon(icon)
                        .setWhen(when)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(
                                bitmap).setSummaryText(message));

                notification = mBuilder.build();
            } else {
                NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(this)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setContentIntent(myPendingIntent)
                        .setSmallIcon(icon)
                        .setWhen(when)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);
                notification = mBuilder.build();
            }

            // These bits are set on the finished Notification after build(). Tapping dismisses it,
            // and the default sound and vibration play.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            // Uses the same id scheme as generateNotification: the low 32 bits of the current
            // millisecond time.
            mnotifymgr.notify((int) when, notification);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inner, non-static task. It uses GcmIntentService.this for the system service, resources and
     * PendingIntent, while the constructor's context is used only for the Intent. The execute
     * parameters are ignored; the URL comes from the constructor.
     */
    public class generate_ImageNotification extends
            AsyncTask<String, Void, Bitmap> {

        private Context mContext;
        private String imageUrl, message;

        public generate_ImageNotification(Context context, String message,
                                          String imageUrl) {
            super();
            mContext = context;
            this.message = message;
            this.imageUrl = imageUrl;
        }

        /**
         * Runs off the main thread. Opens the URL, decodes the body into a Bitmap and returns it.
         * A malformed URL or an I/O error is printed and yields null, and BitmapFactory also
         * returns null when the body is not a decodable image. onPostExecute turns a null result
         * into a text-only notification.
         */
        @Override
        protected Bitmap doInBackground(String... params) {

            InputStream in;
            try {

                URL url = new URL(this.imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                in = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(in);

                return myBitmap;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;

        }

        /**
         * Runs on the main thread with the downloaded bitmap. Posts the same two notification
         * shapes as postNotification, chosen by whether the bitmap is null.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            NotificationManager mnotifymgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            Intent notificationIntent = new Intent(mContext,
                    Splash_Screen.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent myPendingIntent = PendingIntent.getActivity(
                    GcmIntentService.this, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            String title = getResources().getString(R.string.app_name);
            Notification notification;
            int icon = R.drawable.app_icon;
            long when = System.currentTimeMillis();

            if (result != null)// image notification
            {
                NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(
                        GcmIntentService.this)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setContentIntent(myPendingIntent)
                        .setSmallIcon(icon)
                        .setWhen(when)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(
                                result).setSummaryText(message));

                notification = mBuilder.build();
            } else {
                NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(
                        GcmIntentService.this)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setContentIntent(myPendingIntent)
                        .setSmallIcon(icon)
                        .setWhen(when)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);

                notification = mBuilder.build();
            }

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            mnotifymgr.notify((int) when, notification);

        }
    }
}
