/*
 * Posts one notification built from an intent's string extras, and cancels such notifications by
 * tag. The "from" extra becomes the notification tag while the id is always NOTIFY_ID. A new
 * notification with the same tag therefore replaces the earlier one, and cancleAllNotify removes
 * only the three tags declared here.
 */
package org.cocos2dx.javascript;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.ljoy.chatbot.R;

public class NotifyUtil {
	/**
	 * Combined with a tag, this id identifies each posted notification.
	 */
	public final static int NOTIFY_ID = 666;
	public final static String DEFAULT = "default";
	public final static String ROAM = "roam";
	public final static String PUB = "pub";
	
	public static void sendNotify(Context c, Intent intent) {
		NotificationManager nm =  (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
		String text = intent.getStringExtra("content");
		if(text==null)
		{
			text = "";
		}
		String from = intent.getStringExtra("from");
		// A missing "from" uses the DEFAULT tag, so untagged sends replace one another.
		if(from==null)
		{
			from = DEFAULT;
		}
		String title = intent.getStringExtra("title");
		if(title==null){
			title = "";
		}
		String ticker = intent.getStringExtra("ticker");
		if(ticker==null){
			ticker = "";
		}
		Intent mintent = new Intent(c, AppActivity.class);
		// Tapping opens AppActivity; with FLAG_UPDATE_CURRENT and request code 1, the same
		// PendingIntent is reused and updated.
		PendingIntent pintent = PendingIntent.getActivity(c, 1, mintent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder = new Notification.Builder(c);  
		builder.setContentTitle(title);  
		builder.setContentText(text);  
		builder.setTicker(ticker);
		builder.setAutoCancel(true);
		builder.setLargeIcon(BitmapFactory.decodeResource(c.getResources(), R.mipmap.ic_launcher));
		builder.setSmallIcon(com.ltgames.android.star.R.drawable.android_push);
		builder.setWhen(System.currentTimeMillis());
		
		builder.setContentIntent(pintent); // 设置绑定intent
		Notification noti = builder.getNotification();
		// For example, from "pub" posts under tag "pub" with id 666, replacing the previous "pub"
		// notification.
		nm.notify(from, NOTIFY_ID,noti);
	}
	
	public static void cancleAllNotify(Context c)
	{
		NotificationManager nm =  (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(DEFAULT, NOTIFY_ID);	
		nm.cancel(PUB, NOTIFY_ID);	
		nm.cancel(ROAM, NOTIFY_ID);	
	}
}
