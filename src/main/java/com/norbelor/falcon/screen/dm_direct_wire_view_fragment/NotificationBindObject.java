package com.norbelor.falcon.screen.dm_direct_wire_view_fragment;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.webkit.JavascriptInterface;

import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;

/**
 * Provides bindings for notification creation from the WebView.
 */
public class NotificationBindObject
{
	private Context mContext;

	public NotificationBindObject(Context context)
	{
		mContext = context;
	}

	@JavascriptInterface
	public void showNotification(String message)
	{
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(mContext.getString(R.string.title_activity_dm_kit_configure_lock_start_view_controller))
				.setContentText(message)
				.setAutoCancel(true);

		Intent resultIntent = new Intent(mContext, DmMainMenuViewController.class);

		resultIntent.putExtra(DmDirectWireViewFragment.EXTRA_FROM_NOTIFICATION, true);

		// The stack builder object will contain an artificial back stack for the
		// started Activity.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(DmMainMenuViewController.class);

		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent
				= stackBuilder.getPendingIntent(
				0,
				PendingIntent.FLAG_UPDATE_CURRENT
		);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager =
				(NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(-1, mBuilder.build());
	}
}
