/*
 * Fills the student form in TestSQLiteActivity, reaching the layout's children by index. Adding
 * with the button at index 3 must list the student in the text view at index 7 and clear the name
 * field. Searching by name with the button at index 6 must fill age and home back in. The indexes
 * follow the layout's child order, so reordering it breaks this test.
 */
package com.peldelia.emp.client.core.component.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.emp.demo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestSQLiteActivityTest {

	@Test
	public void addThenSearchAStudent() {
		TestSQLiteActivity activity = Robolectric.buildActivity(TestSQLiteActivity.class).setup().get();
		LinearLayout main = activity.findViewById(R.id.ll_main);
		EditText name = (EditText) main.getChildAt(0);
		EditText age = (EditText) main.getChildAt(1);
		EditText home = (EditText) main.getChildAt(2);
		TextView content = (TextView) main.getChildAt(7);

		name.setText("李雷");
		age.setText("12");
		home.setText("北京");
		((Button) main.getChildAt(3)).performClick();
		assertTrue(content.getText().toString(), content.getText().toString().contains("李雷\t\t12\t\t北京"));
		assertEquals("", name.getText().toString());

		name.setText("李雷");
		((Button) main.getChildAt(6)).performClick();
		assertEquals("12", age.getText().toString());
		assertEquals("北京", home.getText().toString());
	}
}
