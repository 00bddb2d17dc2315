/*
 * Tests native capacity requests made by a page: picking a gallery photo, scanning a bar code and
 * taking a camera picture. answer opens cap_page with the request as its parameters and waits for
 * the activity the bridge starts. It then returns a result to the page as that activity's answer
 * and reads the page's text. pick writes a real PNG under the SD card directory and serves its
 * path as a MediaStore row, so the bridge can locate the file.
 */
package com.peldelia.emp.client.core.component.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.host.Host;
import com.peldelia.emp.client.host.Rows;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseCapacityBridgeTest {
	/**
	 * Static and assigned inside the lambda, since a lambda cannot assign a local; tests later
	 * read it to check the started intent.
	 */
	private static Intent asked;

	/** Opens the test page with the bridge request and hands the result to the app it started. */
	private static String answer(String request, int resultCode, Intent data) throws Exception {
		BaseActivity page = Host.open("cap_page", request);
		// Polls because the page sends its request only after loading.
		Host.until(() -> (asked = shadowOf(page).getNextStartedActivity()) != null);
		shadowOf(page).receiveResult(asked, resultCode, data);
		Host.idle();
		return Host.texts(page.ll_main).trim();
	}

	/** Picks a gallery picture of the width, asking for 200. */
	private static String pick(int width, int resultCode) throws Exception {
		String path = ResourceManager.getSdcarDir() + "DCIM/pic.png";
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			// The picture is half as high as it is wide, e.g. 400 x 200.
			Bitmap.createBitmap(width, width / 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// the gallery's MediaStore: one picture, whose path is its DATA column
		Rows.serve("media", null, new String[] { MediaStore.Images.Media.DATA }, path);
		Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/1"));
		// Width 200 is asked for: a 400 px picture is expected to be scaled into temp as
		// pic_200.jpg, and a 100 px one to be reported at its own path.
		return answer("{method: 'selectPhoto', value: {callback: 'got', width: '200'}}", resultCode, picked);
	}

	private static int width(String sdPath) {
		return ImageUtil.getBitmapFromSrc(sdPath.replace("sd://", ResourceManager.getSdcarDir())).getWidth();
	}

	@Test
	public void aPickedPictureWiderThanTheWidthIsScaledIntoTemp() throws Exception {
		String got = pick(400, Activity.RESULT_OK);
		assertEquals("got sd://emp/temp/pic_200.jpg", got);
		// substring(4) drops the leading "got ".
		assertEquals(200, width(got.substring(4)));
	}

	@Test
	public void aNarrowerPictureIsReportedAsItIs() throws Exception {
		assertEquals("got sd://DCIM/pic.png", pick(100, Activity.RESULT_OK));
	}

	@Test
	public void aCancelChangesNothing() throws Exception {
		assertEquals("none", pick(400, Activity.RESULT_CANCELED));
	}

	@Test
	public void theBarcodeReachesBarCodeScanner() throws Exception {
		assertEquals("code EMP-42", answer("{method: 'scanBarCode'}", Activity.RESULT_OK,
				new Intent().putExtra("twocode", "EMP-42")));
		assertEquals("com.google.zxing.client.android.SCAN", asked.getAction());
	}

	@Test
	public void theCameraThumbnailIsWrittenAndReported() throws Exception {
		Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		String got = answer("{method: 'takeCamera', value: {callback: 'got'}}", Activity.RESULT_OK, shot);
		// The name is expected to be 36 hex digits and dashes, and the saved thumbnail keeps the
		// 64 px width.
		assertTrue(got, got.matches("got sd://emp/temp/[-0-9a-f]{36}\\.jpg"));
		assertEquals(64, width(got.substring(4)));
	}
}
