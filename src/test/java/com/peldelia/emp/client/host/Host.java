/*
 * Plays the Android activity manager for tests, using one task list shared by all its methods.
 * start clears the list and launches the entry activity, and open installs a test page and reaches
 * it with Emp.goTo from the entry page. next turns the intent an activity asked for into a new or
 * reused activity and destroys finished ones. idle runs the main looper once, while until keeps
 * running it as worker threads go on. texts and find walk view trees to read what pages show.
 */
package com.peldelia.emp.client.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.StartUpActivity;
import com.peldelia.emp.client.core.StartUpTest;
import com.peldelia.emp.client.manager.ResourceManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part in tests (what Android's activity manager does) and the tests' own pages: a page
 * pages/NAME.js of the test resources is installed as the entry app's /NAME.html and opened from the
 * entry page with Emp.goTo, as the program opens pages.
 */
public final class Host {

	/** The task's activities, oldest first. */
	static final List<ActivityController<? extends Activity>> task = new ArrayList<>();

	/** Starts the app from its launcher and waits for the entry page. */
	public static StartUpActivity start() throws Exception {
		// Clearing first means a new start never finds activities of an earlier start in the task.
		task.clear();
		ActivityController<StartUpActivity> controller = Robolectric.buildActivity(StartUpActivity.class).setup();
		task.add(controller);
		StartUpActivity activity = controller.get();
		StartUpTest.waitForLabel(activity);
		return activity;
	}

	/** Installs pages/NAME.js of the test resources as the entry app's page /NAME.html. */
	public static void install(String name) throws Exception {
		// REPLACE_EXISTING lets a page be installed again over a file an earlier test wrote; a
		// missing resource gives a null stream and Files.copy throws NullPointerException.
		File target = new File(ResourceManager.getInstAppDir() + "home/src/_emp__" + name + ".js");
		target.getParentFile().mkdirs();
		try (InputStream in = Host.class.getResourceAsStream("/pages/" + name + ".js")) {
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** Starts the app, then opens the test page NAME with the data (JSON text) from the entry page. */
	public static BaseActivity open(String name, String data) throws Exception {
		StartUpActivity entry = start();
		install(name);
		// data is pasted as JavaScript source, so open("w_form", "{}") evaluates Emp.goTo({url:
		// '/w_form.html', params: {}});.
		entry.getJavascriptEngine().evaluate("Emp.goTo({url: '/" + name + ".html', params: " + data + "});");
		return next(entry);
	}

	/**
	 * Starts the activity that the given one asked for and lets its page load. A singleTask activity
	 * already open gets the intent (onNewIntent) once those above it are finished and destroyed; a
	 * finishing activity is destroyed.
	 */
	public static BaseActivity next(Activity from) throws Exception {
		// getNextStartedActivity returns null if from started nothing, and the next line then
		// throws NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends BaseActivity> type = (Class<? extends BaseActivity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = null;
		// an earlier test's activities belong to another application: not this task
		task.removeIf(open -> open.get().getApplication() != from.getApplication());
		// Only a singleTask target is looked for, and the loop keeps the last match, so with
		// several unfinished instances the newest is reused.
		if (from.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
			for (ActivityController<? extends Activity> open : task) {
				controller = open.get().getClass() == type && !open.get().isFinishing() ? open : controller;
			}
		}
		if (controller != null) {
			// Everything above the reused activity is finished: with task [entry, A, B] and A
			// reused, B is finished here and destroyed by the cleanup loop below.
			for (int i = task.indexOf(controller) + 1; i < task.size(); i++) {
				task.get(i).get().finish();
			}
			// The intent arrives after those above are finished but before they are destroyed.
			controller.newIntent(intent);
		} else {
			controller = Robolectric.buildActivity(type, intent).setup();
			task.add(controller);
		}
		// A copy is iterated because entries are removed in the loop; the starter is destroyed
		// here too if it called finish.
		for (ActivityController<? extends Activity> open : new ArrayList<>(task)) {
			if (open.get().isFinishing()) {
				open.pause().stop().destroy();
				task.remove(open);
			}
		}
		// Runs what the new or resumed page posted while loading, so its views are filled before
		// the caller reads them.
		idle();
		return (BaseActivity) controller.get();
	}

	/** Runs the main looper's due messages. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper and lets worker threads go on until the condition holds (10 s at most). */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds with a 50 ms sleep give the 10 second limit; the condition is checked right
		// after each idle, so one already true returns without sleeping.
		for (int i = 0; i < 200; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** The texts of every TextView below the view, one a line. */
	public static String texts(View view) {
		if (view instanceof TextView) {
			// Any TextView, including EditText and Button, ends the descent with one line of its
			// own text.
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder result = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				result.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return result.toString();
	}

	/** The view or the first one below it that is of the given class, or a TextView with the given text. */
	public static View find(View view, Object what) {
		// what is either a Class, matched with isInstance, or a text compared with equals; the
		// search is depth-first, parent before children, and the first match wins.
		if (what instanceof Class ? ((Class<?>) what).isInstance(view)
				: view instanceof TextView && what.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), what);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
