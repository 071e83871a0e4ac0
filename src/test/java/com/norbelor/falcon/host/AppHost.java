package com.norbelor.falcon.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ListFragment;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.first_login.DmCountrySelectionViewController;
import com.norbelor.falcon.screen.first_login.DmFirstLoginViewController;
import com.norbelor.falcon.screen.first_login.DmLegalViewController;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Plays Android's part for the app under Robolectric, for the start and the tests: starts the
 * replacement web service, starts the app from its launcher intent, runs the main looper and the
 * clock, starts the services and opens the activities the app asks for, and connects the
 * Bluetooth interface stand-in once the app listens, and again a second after the app had it drop
 * the link, as a real module takes a moment to come back.
 */
public class AppHost {
	private static final long STEP_MS = 50;
	private static final long RETURN_MS = 1000;

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private boolean deviceWanted;
	private long droppedAt = -1;
	/** The intents the app handed to other apps (e-mail, browser, ...), in order. */
	public final List<Intent> outside = new ArrayList<>();
	/** The Bluetooth interface stand-in, once the app listened and it connected. */
	public device.InterfaceModule module;

	/** Starts the stand-ins and the app from the manifest's launcher activity. */
	public static AppHost launch() {
		webservice.StubWebService.start();
		device.InterfaceModule.enableBluetooth();
		AppHost host = new AppHost();
		host.open(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()));
		return host;
	}

	/** The activity in front, or null once the app has none. */
	public Activity current() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
	}

	/** Recreates the activity in front with its saved state, as a rotation does, and returns it. */
	public Activity recreate() {
		return activities.get(activities.size() - 1).recreate().get();
	}

	/** Runs the app for the given time of its clock. */
	public void run(long millis) {
		for (long t = 0; t < millis; t += STEP_MS) {
			step();
		}
	}

	/** Runs the app until the activity in front is of the given class; fails after maxMillis. */
	public <T extends Activity> T runUntil(Class<T> screen, long maxMillis) {
		for (long t = 0; t < maxMillis; t += STEP_MS) {
			if (screen.isInstance(current())) {
				return screen.cast(current());
			}
			step();
		}
		throw new AssertionError("The app did not reach " + screen.getSimpleName() + "; it shows " + describe());
	}

	/**
	 * Follows a first run as a user: Agree, United States, then on the login screen Skip this time,
	 * or a login when a user name is given. Returns the main menu once it is in front.
	 */
	public DmMainMenuViewController firstRun(String user, String password) {
		runUntil(DmLegalViewController.class, 10000).findViewById(R.id.btn_agree).performClick();
		runUntil(DmCountrySelectionViewController.class, 10000).findViewById(R.id.btn_US).performClick();
		DmFirstLoginViewController login = runUntil(DmFirstLoginViewController.class, 10000);
		if (user == null) {
			login.findViewById(R.id.btn_skipThisTime).performClick();
		} else {
			((TextView) login.findViewById(R.id.editText_user_name)).setText(user);
			((TextView) login.findViewById(R.id.editText_password)).setText(password);
			login.findViewById(R.id.btn_first_login).performClick();
		}
		return runUntil(DmMainMenuViewController.class, 10000);
	}

	/** The Home list of the main menu in front. */
	public ListView homeList() {
		return ((ListFragment) current().getFragmentManager().findFragmentById(R.id.realtabcontent)).getListView();
	}

	private void step() {
		ShadowLooper.idleMainLooper(STEP_MS, TimeUnit.MILLISECONDS);
		try {
			Thread.sleep(2); // lets the app's own threads (network, Bluetooth) answer
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idle();
		ShadowApplication shadowApp = shadowOf(app);
		Intent intent;
		while ((intent = shadowApp.getNextStoppedService()) != null) {
			ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
			if (service != null) {
				service.destroy();
			}
		}
		while ((intent = shadowApp.getNextStartedService()) != null) {
			startService(intent);
		}
		while ((intent = shadowApp.getNextStartedActivity()) != null) {
			open(intent);
		}
		if (deviceWanted && module != null && module.dropped() && droppedAt < 0) {
			droppedAt = SystemClock.uptimeMillis();
		}
		if (deviceWanted && (module == null || droppedAt >= 0 && SystemClock.uptimeMillis() - droppedAt >= RETURN_MS)) {
			try {
				module = module == null ? device.InterfaceModule.connect() : module.reconnect();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			droppedAt = -1;
		}
		for (int i = activities.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = activities.get(i);
			if (controller.get().isFinishing()) {
				activities.remove(i);
				destroy(controller);
				if (i == activities.size() && i > 0) {
					activities.get(i - 1).restart().resume();
				}
			}
		}
	}

	private void startService(Intent intent) {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> service = services.get(name);
		if (service == null) {
			service = Robolectric.buildService(classOf(name, Service.class), intent).create();
			services.put(name, service);
			deviceWanted |= name.equals(com.norbelor.falcon.service.NorbelorService.class.getName());
		}
		service.withIntent(intent).startCommand(0, services.size());
	}

	private void open(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
				System.out.println("OUTSIDE THE APP (not opened): " + intent);
				outside.add(intent);
				return;
			}
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
			intent.setComponent(component);
		}
		if (reuse(intent)) {
			return;
		}
		if (!activities.isEmpty() && current().isResumed()) {
			activities.get(activities.size() - 1).pause();
		}
		ActivityController<? extends Activity> controller =
				Robolectric.buildActivity(classOf(component.getClassName(), Activity.class), intent).setup();
		for (ActivityController<? extends Activity> below : activities) {
			if (!below.get().isFinishing()) {
				below.stop();
			}
		}
		activities.add(controller);
	}

	/**
	 * Honours the flags the app sets for an activity already in the stack, as Android does:
	 * CLEAR_TOP destroys the activities above it, and it too unless SINGLE_TOP keeps it;
	 * REORDER_TO_FRONT brings it to the front. Returns true when the kept activity is in front.
	 */
	private boolean reuse(Intent intent) {
		int flags = intent.getFlags();
		int at = activities.size() - 1;
		while (at >= 0 && !activities.get(at).get().getComponentName().equals(intent.getComponent())) {
			at--;
		}
		if (at < 0 || (flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) == 0) {
			return false;
		}
		ActivityController<? extends Activity> kept = activities.remove(at);
		boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
		while (clearTop && activities.size() > at) {
			destroy(activities.remove(activities.size() - 1));
		}
		if (clearTop && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
			destroy(kept);
			return false;
		}
		if (current() != null && current().isResumed()) {
			activities.get(activities.size() - 1).pause().stop();
		}
		activities.add(kept);
		if (!kept.get().isResumed()) {
			kept.restart().resume();
		}
		return true;
	}

	private static void destroy(ActivityController<? extends Activity> controller) {
		controller.get().finish();
		if (controller.get().isResumed()) {
			controller.pause();
		}
		controller.stop().destroy();
	}

	private static <T> Class<? extends T> classOf(String name, Class<T> type) {
		try {
			return Class.forName(name).asSubclass(type);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen in front: its class name and the texts a user sees on it. */
	public String describe() {
		Activity activity = current();
		if (activity == null) {
			return "(no screen)";
		}
		StringBuilder texts = new StringBuilder(activity.getClass().getSimpleName());
		if (activity.getTitle() != null) {
			texts.append(" [").append(activity.getTitle()).append(']');
		}
		collectTexts(activity.getWindow().getDecorView(), texts);
		return texts.toString();
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Draws the screen in front into target/screens/NAME.png. */
	public File screenshot(String name) throws IOException {
		View root = current().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Lets the platform TabHost and TabSpec run (registered in robolectric.properties): Robolectric's
	 * own shadow piles the tab indicators into the TabHost itself and never selects a tab.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
