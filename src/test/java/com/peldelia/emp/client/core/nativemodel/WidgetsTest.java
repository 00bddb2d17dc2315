/*
 * Exercises the native widget models of test pages opened through Host. Each test drives the
 * Android views those models create, with clicks, synthetic touch streams and selections, or runs
 * script in the page's JavaScript engine. It then reads the result back, mostly from the page's
 * first NativeLabel. The view helper picks widgets by model class and index over
 * page.getObjects(), so the indexes used here hold only while that map keeps the page's order of
 * models. Every interaction ends with Host.idle(), so handlers posted to the main looper have run
 * before a check.
 */
package com.peldelia.emp.client.core.nativemodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeButton;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeImage;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeInputText;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeLabel;
import com.peldelia.emp.client.core.nativemodel.baseui.NativePanel;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeRadioGroup;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeSpinner;
import com.peldelia.emp.client.core.nativemodel.other.MyDialog;
import com.peldelia.emp.client.host.Host;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.ImageUtil;
import com.peldelia.emp.demo.R;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * Set by each test through Host.open before any helper runs; js, label and view all read it,
	 * so calling them earlier throws NullPointerException.
	 */
	private BaseActivity page;

	@Test
	public void buttonShowsTypedTextAndImageComesFromSkin() throws Exception {
		// The skin image is written before the page opens, so the NativeImage finds a 3x2 file
		// there; the width check of 3 below shows the shown bitmap came from this file.
		File image = new File(ResourceManager.getInstAppDir() + "home/res/skins/default/images/a.png");
		image.getParentFile().mkdirs();
		Files.write(image.toPath(), png());
		page = Host.open("w_form", "{}");
		((EditText) view(NativeInputText.class, 0)).setText("typed");
		// performClick runs the button's listener on this thread, and the label is read without
		// idling, so the copy of the typed text must happen synchronously.
		view(NativeButton.class, 0).performClick();
		assertEquals("typed", label());
		assertEquals(3, bitmap(view(NativeImage.class, 0)).getWidth());
	}

	@Test
	public void panelTapsSwipesColourMoveAndOverflow() throws Exception {
		page = Host.open("w_panel", "{}");
		// Index 1 is the second NativePanel model; its first child is the inner panel used further
		// down.
		View panel = view(NativePanel.class, 1);
		// the first tap runs the panel's handler alone, not the button's after it
		touch(panel, 50, 50, 50, 50);
		assertEquals("onClick", label());
		// A down with no up: idling one second of main-looper time must be long enough for the
		// panel to report onClickHold.
		long t = SystemClock.uptimeMillis();
		event(panel, t, 0, MotionEvent.ACTION_DOWN, 50, 50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("onClickHold", label());
		// From (150,50) to (5,50) is a 145 px drag to the left at a steady y; the next one,
		// (50,150) to (50,5), is a 145 px drag upward.
		touch(panel, 150, 50, 5, 50);
		assertEquals("onSwipeLeft", label());
		touch(panel, 50, 150, 50, 5);
		assertEquals("onSwipeUp", label());
		// the inner panel (swipe events only) takes its own swipe; a tap there reaches the outer panel's onClick
		View inner = ((ViewGroup) panel).getChildAt(0);
		// Coordinates are relative to the inner view because event adds its left and top; y going
		// from 15 to -50 drags upward out of the inner view.
		touch(inner, 5, 15, 5, -50);
		assertEquals("inner", label());
		touch(inner, 5, 5, 5, 5);
		assertEquals("onClick", label());

		// The colour goes through the model's call interface as a string, and the background must
		// then be a GradientDrawable, or the cast fails.
		js("panel.call('setBackgroundColor', '#FF0000')");
		assertEquals(Color.RED, ((GradientDrawable) panel.getBackground()).getColor().getDefaultColor());

		// x and y are passed as strings and the move lasts 300 ms; idling a full second lets it
		// finish so the end handler has set the label, and getY must then be within 2 px of 20.
		js("panel.call('moveTo', JSON.stringify({x: '10', y: '20', during: 300}))");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("onAnimationEnd", label());
		assertEquals(20, panel.getY(), 2);

		// Host.find returns the first ScrollView depth-first; its content must be an
		// AbsoluteLayout whose only text is rel, while the whole page's text ends with rel
		// followed by auto.
		ScrollView scroll = (ScrollView) Host.find(page.ll_main, ScrollView.class);
		assertTrue(scroll.getChildAt(0) instanceof AbsoluteLayout);
		assertEquals("rel\n", Host.texts(scroll));
		assertTrue(Host.texts(page.ll_main).endsWith("rel\nauto\n"));
	}

	@Test
	public void httpImageIsFetchedOnceThenTakenFromMemoryThenDisk() throws Exception {
		byte[] png = png();
		AtomicInteger requests = new AtomicInteger();
		// Port 0 lets the system pick a free port; the handler counts every request and answers
		// each with the same 3x2 PNG.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		try {
			page = Host.open("w_other", "{}");
			ImageView image = (ImageView) view(NativeImage.class, 0);
			// The nanoTime path makes the URL new to every cache on each run, so nothing left by
			// an earlier run can answer the first load.
			String url = "http://localhost:" + server.getAddress().getPort() + "/" + System.nanoTime() + ".png";
			// Pass 0 must fetch over HTTP, pass 1 must be answered without a request, and pass 2
			// first clears the cache entry for the URL yet must still not reach the server; the
			// count stays 1 throughout.
			for (int i = 0; i < 3; i++) {
				// Clearing the drawable first lets until tell when this pass's load has finished.
				image.setImageDrawable(null);
				if (i == 2) {
					ImageUtil.getIImageCache().clear(0, url);
				}
				js("image.setValue('" + url + "')");
				// The load can finish on another thread, so the looper is polled until a drawable
				// appears, for 10 seconds at most.
				Host.until(() -> image.getDrawable() != null);
				assertEquals(3, bitmap(image).getWidth());
				assertEquals(1, requests.get());
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void missingImageShowsNofound() throws Exception {
		page = Host.open("w_other", "{}");
		// Only dimensions are compared: the second NativeImage's bitmap must be the size of
		// R.drawable.nofound decoded from the same resources.
		Bitmap nofound = BitmapFactory.decodeResource(page.getResources(), R.drawable.nofound);
		Bitmap shown = bitmap(view(NativeImage.class, 1));
		assertEquals(nofound.getWidth(), shown.getWidth());
		assertEquals(nofound.getHeight(), shown.getHeight());
	}

	@Test
	public void spinnerAndRadioGroupChoicesFireOnChange() throws Exception {
		page = Host.open("w_other", "{}");
		Spinner spinner = (Spinner) view(NativeSpinner.class, 0);
		// The selection callback only reaches the label after the looper idles, while the radio
		// click below needs no idle.
		spinner.setSelection(1);
		Host.idle();
		assertEquals("b", label());
		RadioGroup radio = (RadioGroup) view(NativeRadioGroup.class, 0);
		radio.getChildAt(1).performClick();
		assertEquals("y", label());
		js("spinner.setValue('a')");
		assertEquals("a", spinner.getSelectedItem());
	}

	@Test
	public void dialogButtonsAndCustomDialog() throws Exception {
		page = Host.open("w_other", "{}");
		js("dialog.call('show')");
		// Fetched once: the second show must reuse this same AlertDialog, because its negative
		// button is clicked without fetching the dialog again.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("0", label());
		js("dialog.call('show')");
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertEquals("1", label());

		// setView takes another model's modelId, here the inside widget's, and the custom dialog's
		// window must then contain that widget's text.
		js("custom.call('setView', inside.modelId); custom.call('show')");
		assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("inside"));
		// a dialog of the themed constructor shows the view in itself
		TextView themed = new TextView(page);
		themed.setText("themed");
		// The -1 sizes are ViewGroup.LayoutParams.MATCH_PARENT in both directions.
		new MyDialog(page, R.style.Dialog).setView(themed, "CustomDialog", new FrameLayout.LayoutParams(-1, -1)).show();
		assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("themed"));
	}

	@Test
	public void emailSendStartsTheSendIntent() throws Exception {
		page = Host.open("w_other", "{}");
		// send must start an ACTION_SEND activity; getNextStartedActivity takes it from
		// Robolectric's record of activities the page started, and the extras carry the address,
		// subject and text.
		js("mail.call('send')");
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("a@b.c", intent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("hi", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("body", intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** A 3x2 PNG. */
	private static byte[] png() throws Exception {
		// An all-black TYPE_INT_RGB image encoded by ImageIO; every size check in this class
		// compares against its width of 3.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	private static Bitmap bitmap(View image) {
		// Throws ClassCastException if the view isn't an ImageView or its drawable isn't a
		// BitmapDrawable, and NullPointerException while no drawable is set.
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
	}

	/** A press at (x1, y1) moving to (x2, y2) and let go. */
	private static void touch(View view, float x1, float y1, float x2, float y2) {
		// All three events share down time t, at +0, +10 and +20 ms; the move lies at the
		// midpoint, so (150,50) to (5,50) gives a move at (77.5,50).
		long t = SystemClock.uptimeMillis();
		event(view, t, 0, MotionEvent.ACTION_DOWN, x1, y1);
		event(view, t, 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
		event(view, t, 20, MotionEvent.ACTION_UP, x2, y2);
		Host.idle();
	}

	/** A touch event at (x, y) of the view, given to its parent as the window gives it. */
	private static void event(View view, long t, int after, int action, float x, float y) {
		((View) view.getParent()).dispatchTouchEvent(
				MotionEvent.obtain(t, t + after, action, x + view.getLeft(), y + view.getTop(), 0));
	}

	/**
	 * The appended semicolon ends the script's last statement; idling afterwards runs whatever the
	 * script posted to the main looper.
	 */
	private void js(String script) {
		page.getJavascriptEngine().evaluate(script + ";");
		Host.idle();
	}

	/** The page's first NativeLabel's text. */
	private String label() {
		return ((TextView) view(NativeLabel.class, 0)).getText().toString();
	}

	/** The view of the page's index-th model of exactly the type, in creation order. */
	private View view(Class<?> type, int index) {
		// Matching is by exact class, not instanceof, so subclasses of the type are not counted;
		// found.get throws IndexOutOfBoundsException when the page has fewer models of that type.
		List<BaseWidgetModel> found = new ArrayList<>();
		page.getObjects().values().forEach(m -> {
			if (m.getClass() == type) {
				found.add((BaseWidgetModel) m);
			}
		});
		return found.get(index).getNativeWidget();
	}
}
