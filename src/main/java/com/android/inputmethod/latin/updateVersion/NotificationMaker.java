/*
 * Posts one auto-cancelling notification that opens the keyboard's Play Store page when tapped.
 * showNotification picks the large icon and defaults the title to the IME name. buildNotification
 * then builds the notification, adding a sound only when a ring URI is given. The result replaces
 * any earlier notification under id 0. Any exception along the way is swallowed, so a failure
 * posts nothing and tells the caller nothing.
 */
package com.android.inputmethod.latin.updateVersion;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class NotificationMaker {

    String TAG = "NotificationMaker";
    private Context context = null;


    public NotificationMaker(Context _context){
        context = _context;
    }


    public void showNotification(String largeIconURL,String title,String text,String ringURI){
        try{
            Bitmap tBitmap;
            if(largeIconURL==null){
                // The cast expects a bitmap drawable; any other drawable type throws, and the
                // catch below then drops the notification.
                tBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_launcher_keyboard)).getBitmap();
            }else{
                // The string goes to loadBitmap, which reads it as a local file path, not a URL.
                tBitmap = loadBitmap(largeIconURL);
            }
            NotificationManager tNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String uriData = "https://play.google.com/store/apps/details?id=teclado.go.keyboard.flash.keyboard.kika.keyboard";
            Uri uri = Uri.parse(uriData);
            Intent tNotifyIntent = new Intent(Intent.ACTION_VIEW, uri);
            tNotifyIntent.putExtra("LocalPush", true);
            tNotifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means each call reuses the same
            // PendingIntent and refreshes its extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, tNotifyIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Notification tNotification;
            if (title == null)
                title = context.getString(R.string.english_ime_name);
            Uri ringURL= null;
            // ImeUpdateCheck passes "default", which parses to a non-null Uri. That sends the
            // notification down the setSound branch and skips the DEFAULT_SOUND flag below.
            if(ringURI !=null)ringURL = Uri.parse(ringURI);
            tNotification = buildNotification(context, pendingIntent, title, text,
                    R.drawable.ic_launcher_keyboard, tBitmap, ringURL);

            tNotification.flags = tNotification.flags | Notification.FLAG_AUTO_CANCEL;
            if(ringURI==null)tNotification.defaults = tNotification.defaults | Notification.DEFAULT_SOUND;

            // Cancelling and re-posting under the fixed id 0 keeps at most one of these
            // notifications on screen.
            tNotificationManager.cancel(0);
            tNotificationManager.notify(0, tNotification);
        }catch (Exception e){

        }
    }

    public static Bitmap loadBitmap(String picUrl){
        Bitmap bitmap=null;
        try {
            // BitmapFactory.decodeFile returns null for a missing or unreadable file, and the
            // notification then shows no large icon.
            bitmap  = BitmapFactory.decodeFile(picUrl);

        }catch (Exception e){

        }
        return bitmap;
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected static Notification buildNotification(Context context, PendingIntent pendingIntent, String title, String text, int iconResId, Bitmap bitmap, Uri defalutRingtoneUri) {
        Notification notification;
        // The two builder chains differ only in setSound, which is added when a ringtone Uri is
        // present.
        if(defalutRingtoneUri==null){
            notification = new Notification.Builder(context)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(iconResId)
                    .setLargeIcon(bitmap)
                    .build();
        }else {
            notification = new Notification.Builder(context)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(iconResId)
                    .setLargeIcon(bitmap)
                    .setSound(defalutRingtoneUri)
                    .build();
        }
        return notification;
    }

}
