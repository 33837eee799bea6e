package it.zalledor.free2move;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.data.MapDataCache;
import app.map.AppState;
import app.map.BaseMapActivity;
import app.map.HomeActivity;
import app.map.task.service.IdFilter;
import app.map.task.service.QueryParam;
import app.usernotification.LineSelectionFragment;
import app.usernotification.UserNotificationDialog;
import it.zalledor.free2move.business.stoppoint.Line;
import it.zalledor.temporealeataf.R;
import server.DataServer;

/**
 * The host's part for tests and the start command: the stand-in data server on the port that the registry URL names,
 * the launcher activity that the manifest names, and each activity the app starts, built as Android would build it.
 */
public class AppChain implements AutoCloseable {
	public final Application app = RuntimeEnvironment.getApplication();
	public final DataServer server;
	/** The splash screen of the last home() walk. */
	public Activity splash;
	/**
	 * The app's AsyncTasks, one at a time as on a device, on a thread of this chain's own: a task that one test leaves
	 * running neither delays the next test's tasks nor ends in it.
	 */
	final ExecutorService tasks = Executors.newSingleThreadExecutor(task -> {
		Thread thread = new Thread(task, "AsyncTask of AppChain");
		thread.setDaemon(true);
		return thread;
	});
	/** The threads that were there before this chain; close() waits for the app's threads started since. */
	final Set<Thread> before = Thread.getAllStackTraces().keySet();

	public AppChain() throws IOException {
		this(new File(DataServer.DATA_DIR));
	}

	public AppChain(File dataDir) throws IOException {
		// a new process: the app's singletons start empty
		AppState.instance = null;
		MapDataCache.instance = null;
		BaseMapActivity.enabledPageCount = 0;
		HomeActivity.alertDialog = null;
		IdFilter.allowedIds = new int[] {};
		UserNotificationDialog.minQuestionValue = 0;
		UserNotificationDialog.lastServiceId = 0;
		UserNotificationDialog.cachedQuestions = null;
		UserNotificationDialog.cachedAnswers = new QueryParam[0];
		LineSelectionFragment.lines = new ArrayList<Line>();
		LineSelectionFragment.selectedPosition = 0;
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		server = new DataServer(dataDir, app.getString(R.string.parameters__authentication_password));
		server.start(Uri.parse(app.getString(R.string.parameters__registry_url)).getPort());
	}

	/** Starts the activity that the manifest names as launcher. */
	public Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
		return start(main.setClassName(app, info.activityInfo.name));
	}

	/** Builds, starts and resumes the activity an intent names. */
	public Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Called with each screen that the startup chain shows (an activity's window or a dialog's). */
	public interface Screens {
		void shown(View root, Activity owner) throws Exception;
	}

	/** A first run as a user makes it: terms accepted, the splash's go-on link, city number cityIndex; gives Home. */
	public Activity home(int cityIndex) throws Exception {
		return home(cityIndex, (root, owner) -> {
		});
	}

	public Activity home(int cityIndex, Screens screens) throws Exception {
		Activity screen = launch();
		View confirm = screen.findViewById(R.id.term_of_use__confirm_btn);
		if (!screen.isFinishing() && confirm != null) {
			screens.shown(screen.getWindow().getDecorView(), screen);
			screen.findViewById(R.id.term_of_use__accept).performClick();
			confirm.performClick();
		}
		splash = next(5000);
		View goOn = splash.findViewById(R.id.splash_screen__go_on);
		waitFor(() -> goOn.getVisibility() == View.VISIBLE, 20000);
		screens.shown(splash.getWindow().getDecorView(), splash);
		goOn.performClick();
		Dialog cities = ShadowDialog.getLatestDialog();
		if (cities != null && cities.isShowing()) {
			screens.shown(cities.getWindow().getDecorView(), splash);
			ListView list = ((androidx.appcompat.app.AlertDialog) cities).getListView();
			list.performItemClick(list.getChildAt(cityIndex), cityIndex, cityIndex);
		}
		return next(5000);
	}

	/**
	 * Runs the main looper until the app starts one of its own activities, then starts it; null when none came within
	 * millis. Intents for other apps (the TTS data check, a browser) on the way are passed over.
	 */
	public Activity next(long millis) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null && started[0].getComponent() != null,
				millis);
		return started[0] == null ? null : start(started[0]);
	}

	/**
	 * Home's voice command (menu item 9) with a speech recogniser on the device that hears the phrase; gives the screen
	 * Home opens for it, or null when it opens none.
	 */
	public Activity say(Activity home, String phrase) {
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new android.content.pm.ActivityInfo();
		recognizer.activityInfo.packageName = "speech.app";
		recognizer.activityInfo.name = "speech.app.Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		shadowOf(home).clickMenuItem(9);
		ShadowActivity.IntentForResult asked;
		while (!RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals((asked = shadowOf(home).getNextStartedActivityForResult()).intent.getAction()))
			;
		shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(java.util.Arrays.asList(phrase))));
		return next(2000);
	}

	/** What the screen's speech engine says once it is ready; null when the screen made none. */
	public String said(BaseMapActivity screen) {
		if (!waitFor(() -> screen.textToSpeech != null, 10000))
			return null;
		ShadowTextToSpeech tts = shadowOf(screen.textToSpeech);
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return tts.getLastSpokenText();
	}

	/**
	 * A home-screen widget of the provider, its row stored as the configuration screen stores it, then updated as a tap
	 * on it does (the update intent delivered to the provider it names); gives the widget id.
	 */
	public int widget(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout, String poiId, String name,
			int type, com.google.android.gms.maps.model.LatLng place) throws Exception {
		android.appwidget.AppWidgetManager manager = android.appwidget.AppWidgetManager.getInstance(app);
		int widgetId = shadowOf(manager).createWidget(provider, layout);
		app.widget.db.WidgetDatabase database = new app.widget.db.WidgetDatabase(app).open();
		database.insertWidget(widgetId, poiId, name, type, place);
		database.database.close();
		provider.getDeclaredConstructor().newInstance().onReceive(app, new Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setClass(app, provider).putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetId }));
		return widgetId;
	}

	/** Runs the main looper (and lets background threads work) until the condition holds or millis pass. */
	public boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}

	/** What the test started ends in it: its AsyncTasks, then the app's threads, then the server. */
	@Override
	public void close() {
		try {
			tasks.submit(() -> {
			}).get(10, TimeUnit.SECONDS);
			// the splash's thread only waits out the splash time, then goes on unless the go-on link was tapped
			if (splash instanceof SplashScreen)
				((SplashScreen) splash).autoAdvance = false;
			long end = System.currentTimeMillis() + 5000;
			for (Thread t : Thread.getAllStackTraces().keySet())
				while (!before.contains(t) && t.getClass().getClassLoader() == AppChain.class.getClassLoader()
						&& t.getClass().getEnclosingClass() != SplashScreen.class && t.isAlive() && System.currentTimeMillis() < end)
					Thread.sleep(10);
		} catch (Exception e) {
			// left to end on their own
		}
		tasks.shutdownNow();
		ShadowPausedAsyncTask.overrideExecutor(null);
		GeocoderTable.places = new ArrayList<android.location.Address>();
		server.stop();
	}
}
