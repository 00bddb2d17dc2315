package com.peldelia.emp.client.manager;

import static org.junit.Assert.assertEquals;

import com.peldelia.emp.client.uitl.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

	@Test
	public void pathRules() throws Exception {
		String apps = ResourceManager.getInstAppDir();
		assertEquals(FileUtil.dataRoot + "com.peldelia.emp.demo/empInstallRoot/apps/", apps);
		// The one-argument lookups resolve against the current app, so it must be set before them;
		// with "home", "/p/index.html" becomes apps + "home/src/p/index.html".
		AppManager.setCurrentAppId("home");

		assertEquals(ResourceManager.getSdcarDir() + "a/b.js", ResourceManager.getResourcePathFromSrc("sd://a/b.js"));
		assertEquals("file:" + apps + "home/src/x.js", ResourceManager.getResourcePathFromSrc("file://x.js"));
		assertEquals(apps + "home/src/p/index.html", ResourceManager.getResourcePathFromSrc("/p/index.html"));
		assertEquals(apps + "other/src/index.html", ResourceManager.getResourcePathFromSrc("other", "/index.html"));
		assertEquals("relative.js", ResourceManager.getResourcePathFromSrc("relative.js"));

		assertEquals(apps + "home/res/skins/blue/img/a.png",
				ResourceManager.getResourceAbsPathFormRes("home", "blue", "160", "/img/a.png"));
		assertEquals(ResourceManager.getInstallRootPath() + "doc/a.txt",
				ResourceManager.getResourceAbsPathFormRes("home", "blue", "160", "file://doc/a.txt"));

		// an app that is not installed is read from the template apps in the assets
		String page = ResourceManager.convertHtmlFileName(ResourceManager.getResourcePathFromSrc("home", "/index.html"));
		assertEquals(apps + "home/src/_emp__index.js", page);
		assertEquals("assets://systemTemplate/apps/home/src/_emp__index.js", ResourceManager.convertToAssetPath(page));
		assertEquals(true, new String(FileUtil.read(ResourceManager.convertToAssetPath(page)), "UTF-8").contains("onLoad"));

		// An .html name becomes _emp__<name>.js in the same folder.
		assertEquals("/a/b/_emp__page.js", ResourceManager.convertHtmlFileName("/a/b/page.html"));
		// htmlview.html is special: it maps to _emp__jsview.js, not _emp__htmlview.js.
		assertEquals("_emp__jsview.js", ResourceManager.convertHtmlFileName("htmlview.html"));
	}
}
