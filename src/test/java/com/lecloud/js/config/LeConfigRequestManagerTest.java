/*
 * Checks that LeConfigRequestManager.init asks the server for its config and keeps a local copy of
 * the js file the config names. The file is downloaded only when the local copy is missing or has
 * been changed.
 */
package com.lecloud.js.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.lecloud.AppContextHolder;
import com.lecloud.Captured;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeConfigRequestManagerTest {

	@Test
	public void configNamesTheJsThatIsDownloadedOnce() throws Exception {
		StubServer.start();
		Context context = RuntimeEnvironment.getApplication();
		AppContextHolder.setContext(context);
		byte[] served = Files.readAllBytes(StubServer.data("sdk.js"));
		File local = LeJsUpgradeManager.getLocalJsFile(context);
		List<String> configs = StubServer.record("config/mobile/config/vc2.0.txt");
		List<String> downloads = StubServer.record("config/mobile/js/sdk.js");
		int asked = configs.size();
		int fetched = downloads.size();

		LeConfigRequestManager.init(context);
		// The first init downloads the file, and its bytes must match what the server sent.
		Captured.await(() -> local.exists());
		assertArrayEquals(served, Files.readAllBytes(local.toPath()));
		assertEquals(fetched + 1, downloads.size());

		LeConfigRequestManager.init(context);
		// Two config requests have now been made in all; the extra 1.5 s wait gives a download
		// time to show up, and none should.
		Captured.await(() -> configs.size() == asked + 2);
		Captured.await(() -> false, 1500);
		assertEquals(fetched + 1, downloads.size());

		// Overwriting the local copy makes the next init download the file again and restore the
		// served bytes.
		Files.write(local.toPath(), "changed".getBytes());
		LeConfigRequestManager.init(context);
		Captured.await(() -> downloads.size() == fetched + 2 && local.exists());
		assertArrayEquals(served, Files.readAllBytes(local.toPath()));
		// The config request names the app's package.
		assertTrue(configs.get(asked).contains("pkg=" + context.getPackageName()));
	}
}
