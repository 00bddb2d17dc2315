/*
 * Starts StartUpActivity through Robolectric's full setup, then drains the main looper over and
 * over, with short sleeps in between so the app's background threads can post their results. It
 * then renders the decor view at 480x800 into target/screen.png and prints the view tree with its
 * texts.
 */
package com.peldelia.emp.client.host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelia.emp.client.core.StartUpActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher: Robolectric, the host, starts StartUpActivity with App, lets the app's threads and the
 * main looper run, then prints the screen's view tree with its texts and saves target/screen.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		// 40 rounds of idle plus a 50 ms sleep give about two seconds of wall time. Anything
		// posted after that is missing from both the screenshot and the printed tree.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View screen = activity.getWindow().getDecorView();

		// The decor view is measured and laid out at exactly 480x800, so that draw fills the
		// bitmap of that size whatever the emulated display is.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so a target folder must exist there, as
		// it does under Maven; otherwise FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		print(screen, "");
		System.out.println("screenshot: target/screen.png");
	}

	/**
	 * Prints depth first, two more spaces per level. Any TextView subclass, a Button for example,
	 * also shows its text in quotes.
	 */
	static void print(View view, String indent) {
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
