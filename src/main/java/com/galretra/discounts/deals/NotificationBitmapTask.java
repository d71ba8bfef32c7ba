package com.galretra.discounts.deals;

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
import android.widget.RemoteViews;

import com.parse.ParseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Builds and posts a notification after trying to download its picture. doInBackground fetches
 * imageUrl and decodes it into a Bitmap, giving null on any failure. onPostExecute then takes one
 * of two paths. With a bitmap, it fills a custom RemoteViews layout and sets it as the expanded
 * view of the notification passed in. Without one, it builds a new text-only notification. In both
 * paths type chooses where a tap leads, the chosen intent is reported to ParseAnalytics, and the
 * result is posted under notificationId.
 */
class NotificationBitmapTask
extends AsyncTask {
    
    /**
     * Source of the picture. downloadBitmap reads this field rather than the strings passed to
     * execute.
     */
    final String imageUrl;
    final Context context;
    final NotificationManager manager;
    final Notification notification;
    /**
     * Chooses the tap target. 0 opens SplashScreen, 1 views link, 2 opens a store listing, 3 opens
     * SplashScreen with campId, and 4 opens SplashScreen with link as deepLinkUrl. Any other value
     * leaves the intent null and sets no contentIntent.
     */
    final int type;
    final String title;
    final String link;
    final String origin;
    final String destination;
    final String campId;
    /**
     * Passed to NotificationManager.notify, so a later notification with the same id replaces this
     * one. It is also the PendingIntent request code for types 3 and 4.
     */
    final int notificationId;
    final MyCustomReceiver receiver;

    
     NotificationBitmapTask(MyCustomReceiver myCustomReceiver, String imageUrl, int type, Context context, String title, Notification notification, String link, String origin, String destination, String campId, NotificationManager manager, int notificationId) {
        this.receiver = myCustomReceiver;
        this.imageUrl = imageUrl;
        this.type = type;
        this.context = context;
        this.title = title;
        this.notification = notification;
        this.link = link;
        
        this.origin = origin;
        this.destination = destination;
        this.campId = campId;
        this.manager = manager;
        this.notificationId = notificationId;
    }

    /**
     * Reads the URL through URL.getContent and decodes the stream. A malformed URL or an IO error
     * prints the stack trace and returns null. A stream BitmapFactory cannot decode also gives
     * null, and showNotification treats that as having no image.
     */
    protected Bitmap downloadBitmap(String ... urls) {
        try {
            URL url = new URL(this.imageUrl);
            Bitmap bitmap = BitmapFactory.decodeStream((InputStream)url.getContent());
            return bitmap;
        }
        catch (MalformedURLException malformedURLException) {
            malformedURLException.printStackTrace();
            return null;
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
        }
        return null;
    }

    protected void showNotification(Bitmap bitmap) {
        // The base AsyncTask.onPostExecute is empty, so this call has no effect on what follows.
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            Intent intent = null;
            RemoteViews remoteViews = null;
            // Each case sets the title and the image, via setImageBitmap, on a RemoteViews layout.
            // That layout becomes bigContentView below, so it only shows when the notification is
            // expanded.
            switch (this.type) {
                case 2: {
                    // Type 2 uses a layout with origin and destination fields. Tapping the origin
                    // text opens the store listing and tapping the destination text opens
                    // SplashScreen. No contentIntent is set here, so a tap elsewhere keeps
                    // whatever the caller put on the notification.
                    remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.notif_boarding_pass);
                    remoteViews.setTextViewText(R.id.origin_text_view, this.origin);
                    remoteViews.setTextViewText(R.id.destination_text_view, this.destination);
                    remoteViews.setTextViewText(R.id.title, this.title);
                    remoteViews.setBitmap(R.id.imageView, "setImageBitmap", bitmap);
                    Uri.parse("http://www.deals.example/");
                    Uri storeUri = (Build.MANUFACTURER.equalsIgnoreCase("amazon")) ? Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.mojo.theapp") : Uri.parse("market://details?id=" + this.context.getPackageName());
                    intent = new Intent("android.intent.action.VIEW", storeUri);
                    remoteViews.setOnClickPendingIntent(R.id.origin_text_view, PendingIntent.getActivity(this.context, 0, intent, 0));
                    Intent intent2 = new Intent(this.context, SplashScreen.class);
                    remoteViews.setOnClickPendingIntent(R.id.destination_text_view, PendingIntent.getActivity(this.context, 0, intent2, 0));
                    break;
                }
                case 4: {
                    remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.notif_normal_case);
                    remoteViews.setBitmap(R.id.imageView, "setImageBitmap", bitmap);
                    remoteViews.setTextViewText(R.id.title, this.title);
                    intent = new Intent(this.context, SplashScreen.class);
                    intent.putExtra("deepLinkUrl", this.link);
                    // 134217728 is PendingIntent.FLAG_UPDATE_CURRENT. The notification id is the
                    // request code, so each notification delivers its own deepLinkUrl.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this.context, this.notificationId, intent, 134217728);
                    this.notification.contentIntent = pendingIntent;
                    break;
                }
                case 1: {
                    remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.notif_normal_case);
                    remoteViews.setBitmap(R.id.imageView, "setImageBitmap", bitmap);
                    remoteViews.setTextViewText(R.id.title, this.title);
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(this.link));
                    // Request code 0 is enough here: the link is the intent's data URI, and
                    // PendingIntent matching compares data, so each link gets its own
                    // PendingIntent.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, 0);
                    this.notification.contentIntent = pendingIntent;
                    break;
                }
                case 0: {
                    remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.notif_normal_case);
                    remoteViews.setBitmap(R.id.imageView, "setImageBitmap", bitmap);
                    remoteViews.setTextViewText(R.id.title, this.title);
                    intent = new Intent(this.context, SplashScreen.class);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, 0);
                    this.notification.contentIntent = pendingIntent;
                    break;
                }
                case 3: {
                    remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.notif_normal_case);
                    remoteViews.setBitmap(R.id.imageView, "setImageBitmap", bitmap);
                    remoteViews.setTextViewText(R.id.title, this.title);
                    intent = new Intent(this.context, SplashScreen.class);
                    intent.putExtra("campId", this.campId);
                    // Same request-code scheme as type 4, so each notification's campId extra
                    // reaches SplashScreen.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this.context, this.notificationId, intent, 134217728);
                    this.notification.contentIntent = pendingIntent;
                    break;
                }
            }
            // The intent chosen by the switch is reported to Parse Analytics before the
            // notification is posted.
            ParseAnalytics.trackAppOpenedInBackground(intent);
            // 16 is Notification.FLAG_AUTO_CANCEL, so a tap removes the notification. The
            // assignment replaces any flags the passed-in notification already had.
            this.notification.flags = 16;
            // Only the expanded view is replaced; the collapsed content set up by the caller stays
            // as it was.
            this.notification.bigContentView = remoteViews;
            this.manager.notify(this.notificationId, this.notification);
        } else {
            // With no image, a new notification is built instead of the one passed in. It uses the
            // app name as title and the title text as body and expanded text. It vibrates after a
            // 500 ms delay for 500 ms and plays the default notification sound (ringtone type 2).
            Notification notification2;
            // Notification.color exists only from API 21, so the accent color is set only on this
            // branch, which also uses a different small icon.
            if (Build.VERSION.SDK_INT >= 21) {
                notification2 = new Notification.Builder(this.context).setContentTitle(this.context.getString(R.string.app_name)).setContentText(this.title).setSmallIcon(R.drawable.ic_launcher_design).setVibrate(new long[]{500, 500}).setSound(RingtoneManager.getDefaultUri(2)).setStyle(new Notification.BigTextStyle().bigText(this.title)).setAutoCancel(true).build();
                notification2.color = this.context.getResources().getColor(R.color.dark_blue);
            } else {
                notification2 = new Notification.Builder(this.context).setContentTitle(this.context.getString(R.string.app_name)).setContentText(this.title).setSmallIcon(R.drawable.app_icon).setVibrate(new long[]{500, 500}).setSound(RingtoneManager.getDefaultUri(2)).setStyle(new Notification.BigTextStyle().bigText(this.title)).setAutoCancel(true).build();
            }
            Intent intent = null;
            // These are the same tap targets as the image path. Type 2, having no custom layout to
            // carry separate click areas, puts the store listing in contentIntent.
            switch (this.type) {
                case 2: {
                    Uri.parse("http://www.deals.example/");
                    Uri storeUri = (Build.MANUFACTURER.equalsIgnoreCase("amazon")) ? Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.mojo.theapp") : Uri.parse("market://details?id=" + this.context.getPackageName());
                    intent = new Intent("android.intent.action.VIEW", storeUri);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, 0);
                    notification2.contentIntent = pendingIntent;
                    break;
                }
                case 1: {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(this.link));
                    PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, 0);
                    notification2.contentIntent = pendingIntent;
                    break;
                }
                case 0: {
                    intent = new Intent(this.context, SplashScreen.class);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, 0);
                    notification2.contentIntent = pendingIntent;
                    break;
                }
                case 3: {
                    intent = new Intent(this.context, SplashScreen.class);
                    intent.putExtra("campId", this.campId);
                    // FLAG_UPDATE_CURRENT again, under this notification's own request code.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this.context, this.notificationId, intent, 134217728);
                    notification2.contentIntent = pendingIntent;
                    break;
                }
                case 4: {
                    intent = new Intent(this.context, SplashScreen.class);
                    intent.putExtra("deepLinkUrl", this.link);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this.context, this.notificationId, intent, 134217728);
                    notification2.contentIntent = pendingIntent;
                    break;
                }
            }
            ParseAnalytics.trackAppOpenedInBackground(intent);
            // The builder's flags are overwritten with auto-cancel alone, which setAutoCancel had
            // already requested.
            notification2.flags = 16;
            this.manager.notify(this.notificationId, notification2);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast requires execute to be called with a String[].
        return this.downloadBitmap((String[])params);
    }

    /**
     * Runs on the main thread, so the notification is built and posted there, after the download
     * finished on a worker thread.
     */
    @Override
    protected void onPostExecute(Object result) {
        this.showNotification((Bitmap)result);
    }

}
