package com.norbelor.falcon.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.norbelor.falcon.LocalNotification.LocalNotifications;
import com.norbelor.falcon.R;
import com.norbelor.falcon.sio.Sio;
import com.norbelor.falcon.sio.SioFactory;

/**
 * Foreground service started and stopped with action "com.norbelor.service.FOREGROUND". It owns
 * the link to the interface: it makes the Bluetooth Sio the main one, starts it listening, keeps
 * the ongoing notification that LocalNotifications updates, and closes the Sio when destroyed.
 * NorbelorReceiver is declared in the manifest, so it is not registered here.
 */
public class NorbelorService extends Service {

	private static final String TAG = "NorbelorService";
	private static boolean serviceRunning = false;

	/**
	 * True from onCreate to onDestroy; callers check it before every start or stop.
	 */
	public static boolean checkRunningService() {
		return serviceRunning;
	}

	/**
	 * Runs on the main thread, where the Sio constructors create their Handlers.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		serviceRunning = true;

		SioFactory.getSharedInstance().setMainSio(SioFactory.SIO_TYPE.BT, this);
		SioFactory.getSharedInstance().getMainSio().start();

		// Same id, title, text and touch action as the posts of LocalNotifications, so its
		// later connection and flash updates replace this notification.
		LocalNotifications.sharedInstance();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setOngoing(true);
		builder.setContentTitle(getString(R.string.local_service_label));
		builder.setContentText(getString(R.string.bluetooth_disconnected));
		builder.setSmallIcon(R.drawable.gray_notific_icon);
		builder.setContentIntent(PendingIntent.getActivity(this, 0,
				new Intent(NorbelorReceiver.NOTIFICATON_TOUCH_INTENT), 0));
		startForeground(LocalNotifications.ONGOING_NOTIFICATION, builder.build());
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		serviceRunning = false;
		stopForeground(true);
		Sio sio = SioFactory.getSharedInstance().getMainSio();
		if (sio != null) {
			sio.close();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
