/*
 * Checks that MyGestureListener turns vertical flings into a panel's swipe events. Script handlers
 * on p1onSwipeUp and p1onSwipeDown set the start page's label, and onFling is called directly with
 * two hand-made events so no touch dispatch is involved.
 */
package com.peldelia.emp.client.core.nativemodel.other;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.TextView;

import com.peldelia.emp.client.core.StartUpActivity;
import com.peldelia.emp.client.core.StartUpTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyGestureListenerTest {

	@Test
	public void verticalFlingsAreSwipesUpAndDown() throws Exception {
		StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		TextView label = StartUpTest.waitForLabel(activity);
		activity.getJavascriptEngine().evaluate("Emp.event.on('p1onSwipeUp', function () { title.setValue('up'); });"
				+ "Emp.event.on('p1onSwipeDown', function () { title.setValue('down'); });");
		// The panel id p1 is the prefix of the event names the handlers above listen on.
		MyGestureListener listener = new MyGestureListener(activity, "p1", "emp-panel", null);
		MotionEvent top = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0);
		MotionEvent bottom = MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 600, 0);

		// The first event is at y 600 and the second at y 100, with a velocity of -800, which is a
		// 500 px upward fling; swapping the events with +800 gives the downward one.
		listener.onFling(bottom, top, 0, -800);
		assertEquals("up", label.getText().toString());
		listener.onFling(top, bottom, 0, 800);
		assertEquals("down", label.getText().toString());
	}
}
