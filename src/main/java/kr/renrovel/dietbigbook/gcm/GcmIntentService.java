/*
 * Turns an incoming GCM push into one status-bar notification that opens DetailView, and sets the
 * app badge count. onHandleIntent acts only on regular messages, skips them when the stored
 * push_yn value is "N" or push_type is missing, and passes the extras to sendNotification.
 * sendNotification builds a text-style notification, or a picture-style one when an image URL is
 * given, in which case it blocks this worker until an ImageLoader callback has run. The
 * notification manager is kept in a field so that those callbacks can post through it. Each return
 * path of onHandleIntent calls GcmBroadcastReceiver.completeWakefulIntent.
 */
package kr.renrovel.dietbigbook.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.concurrent.CountDownLatch;

import kr.co.lorvotec.common.CommonUtil;
import kr.co.lorvotec.common.util.SharePrefUtil;
import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.view.DetailView;

public class GcmIntentService extends IntentService {

    /**
     * Used both as the notify id and as the PendingIntent request code, so each new push replaces
     * the notification already shown.
     */
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;

    public static final String TAG = "GCM Demo";

    /**
     * Assigned on each sendNotification call and read later by the anonymous image-loading
     * callbacks.
     */
    private NotificationManager mNotificationManager;


    /**
     * IntentService uses this name for the worker thread that runs onHandleIntent.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type; only regular messages
             * are handled, send errors and deleted messages are ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
            {
            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
            {
            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
            {

                // A stored value of exactly "N" suppresses both the notification and the badge.
                // Any other value goes on.
                if(SharePrefUtil.getValue(this, "push_yn").equals("N")) {
                    GcmBroadcastReceiver.completeWakefulIntent(intent);
                    return;
                }

                // Every field below is read from the push extras by key, and any of them may be
                // null.
                String push_type = intent.getStringExtra("push_type");
                String InfoId = intent.getStringExtra("info_id");
                String contType = intent.getStringExtra("content_type");

                String strTitle = intent.getStringExtra("subject");
                String strMsg = intent.getStringExtra("content");

                String strImgUrl = intent.getStringExtra("imgurl");

                String badge_count = intent.getStringExtra("badge_count");


                // Without push_type there is no way to choose a target screen, so nothing is
                // posted and the badge is left unchanged.
                if(push_type == null){
                    GcmBroadcastReceiver.completeWakefulIntent(intent);
                    return;
                }

                // With an image URL this call returns only after the image callback has run.
                sendNotification(push_type , InfoId , contType , strTitle ,strMsg, strImgUrl );
                // The badge is set even when sendNotification posted nothing for an unknown
                // push_type. For example, "3" sets the badge to 3, while "abc" fails to parse and
                // is ignored.
                if(badge_count != null && !badge_count.isEmpty()) {

                    try {
                        CommonUtil.setBadge(getApplicationContext(), Integer.valueOf(badge_count));

                    }
                    catch(NumberFormatException e){
                    }
                }
            }
        }

        // Runs after all work, including any wait for the image, so that the wake lock is held
        // until the notification is posted.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String push_type, String info_id , String content_type , String subject, String content , String imgurl ) {
        // Stored in the field rather than a local so the anonymous listener below can reach it.
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);


        Intent contIntent = null;


        // "content" and "comment" build identical intents. Both carry InfoId, ContentType and
        // push_yn "Y" to DetailView.
        if(push_type.equals("content")){
            contIntent = new Intent(this, DetailView.class);
            contIntent.putExtra("InfoId", info_id);
            contIntent.putExtra("ContentType", content_type);
            contIntent.putExtra("push_yn", "Y");
        }
         else if(push_type.equals("comment")) {
            contIntent = new Intent(this, DetailView.class);
            contIntent.putExtra("InfoId", info_id);
            contIntent.putExtra("ContentType", content_type);

            contIntent.putExtra("push_yn", "Y");
        }

        // Any other push type has nothing to open, so nothing is posted.
        if(contIntent == null){
            return;
        }

        // Since the request code and target class are the same for every push, FLAG_UPDATE_CURRENT
        // overwrites the extras of the existing PendingIntent with this push's values.
        PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, contIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);



        // With no image, the title is always the app name, the collapsed text is content, and the
        // expanded text is subject.
        if(TextUtils.isEmpty(imgurl)){

            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_app);


            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(getNotificationIcon())
                            .setColor(getResources().getColor(R.color.main_header_color))
                            .setLargeIcon(largeIcon)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(subject))
                            .setContentText(content);
            mBuilder.setAutoCancel(true);
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

            mBuilder.setContentIntent(contentIntent);

            Notification mNotification = mBuilder.build();
            // The vibrate and sound defaults are OR-ed into any defaults that build() already set,
            // so none are lost.
            mNotification.defaults = mNotification.defaults | Notification.DEFAULT_VIBRATE;
            mNotification.defaults = mNotification.defaults | Notification.DEFAULT_SOUND;

            mNotificationManager.notify(NOTIFICATION_ID, mNotification);

        } else {

            // The image loader is configured from the application context before every image load.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
            ImageLoader.getInstance().init(config);

            // loadImage returns right away. The notification is posted from one of these callbacks,
            // and this worker waits for it, so the wake lock is released only after the post.
            final CountDownLatch done = new CountDownLatch(1);
            ImageLoader.getInstance().loadImage(imgurl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed download falls back to the same text-style notification used when
                    // no URL is given, so a notification is still posted.
                    super.onLoadingFailed(imageUri, view, failReason);

                    Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_app);
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(GcmIntentService.this)
                                    .setSmallIcon(getNotificationIcon())
                                    .setColor(getResources().getColor(R.color.main_header_color))
                                    .setLargeIcon(largeIcon)
                                    .setContentTitle(getResources().getString(R.string.app_name))
                                    .setStyle(new NotificationCompat.BigTextStyle()
                                            .bigText(subject))
                                    .setContentText(content);
                    mBuilder.setAutoCancel(true);
                    mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

                    mBuilder.setContentIntent(contentIntent);

                    Notification mNotification = mBuilder.build();
                    mNotification.defaults = mNotification.defaults | Notification.DEFAULT_VIBRATE;
                    mNotification.defaults = mNotification.defaults | Notification.DEFAULT_SOUND;
                    mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                    // This releases the worker blocked in await below.
                    done.countDown();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // The large icon stays the app icon. The downloaded bitmap appears only in the
                    // expanded picture, with content as its summary.
                    Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_app);

                    NotificationCompat.BigPictureStyle bs = new NotificationCompat.BigPictureStyle();
                    bs.setBigContentTitle(getResources().getString(R.string.app_name));
                    bs.setSummaryText(content);
                    bs.bigPicture(loadedImage);


                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(GcmIntentService.this)
                                    .setSmallIcon(getNotificationIcon())
                                    .setColor(getResources().getColor(R.color.main_header_color))
                                    .setLargeIcon(largeIcon)
                                    .setContentTitle(getResources().getString(R.string.app_name))
                                    .setStyle(bs)
                                    .setContentText(content);
                    mBuilder.setAutoCancel(true);
                    mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

                    mBuilder.setContentIntent(contentIntent);
                    Notification mNotification = mBuilder.build();
                    mNotification.defaults = mNotification.defaults | Notification.DEFAULT_VIBRATE;
                    mNotification.defaults = mNotification.defaults | Notification.DEFAULT_SOUND;
                    mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                    done.countDown();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    // A cancelled load posts nothing but still releases the latch so that the
                    // worker does not wait forever.
                    done.countDown();
                }

            });
            try {
                // Blocks until one callback counts down. An interrupt ends the wait quietly, so
                // the method returns with or without a posted notification.
                done.await();
            } catch (InterruptedException e) {
            }

        }
    }

    /**
     * Both branches return R.drawable.ic_push, so the result is the same on every API level.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_push : R.drawable.ic_push;
    }



}
