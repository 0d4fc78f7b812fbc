/*
 * Checks SmoothUpdate's background SDK update. On wifi, perform asks the StubServer for its
 * config, fetches a zip and leaves the library, a .status file and a .lastCheck stamp in the
 * folder that ArkJniInit assigns to GlobalPara.sdkUpdPath. setUp deletes those three files and
 * turns wifi on, so each test starts as if no check had ever run. hits grows across tests, so each
 * test looks only at the entries added after its own before index. awaitDownload idles the main
 * looper until a zip request has been seen and the temporary file is gone.
 */
package com.letv.adlib.sdk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.letv.adlib.b.b.AdContextHolder;
import com.letv.adlib.sdk.jni.ArkJniInit;
import com.letv.adlib.sdk.types.AdConfig;
import com.letv.adlib.sdk.types.DownloadStatus;
import com.letv.adlib.sdk.utils.FileCache;
import com.letv.adlib.sdk.utils.GlobalPara;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmoothUpdateTest {

  /**
   * Filled by StubServer as requests arrive; its entries are request URLs, checked below for an
   * https prefix and a .zip suffix.
   */
  private final List<String> hits = StubServer.record("sdkconf");
  private File dir;

  @Before
  public void setUp() {
    StubServer.start();
    AdContextHolder.setContext(RuntimeEnvironment.getApplication());
    // Sets GlobalPara.sdkUpdPath, which dir is taken from on the next line.
    new ArkJniInit().init();
    dir = new File(GlobalPara.sdkUpdPath);
    // Without a .lastCheck the next perform checks at once, and removing .status and the library
    // keeps an earlier test's results out of this one.
    for (String name : new String[] {".lastCheck", ".status", SmoothUpdate.sdkNameUpd}) {
      new File(dir, name).delete();
    }
    // perform fetches nothing off wifi, as offWifiNothingIsFetched shows, so wifi is the default
    // here.
    setWifi(true);
  }

  @Test
  public void onWifiDownloadsTheNewerSdkOnceInTwoHours() throws Exception {
    int before = hits.size();
    SmoothUpdate.getInstance().perform(SmoothUpdate.LetvPlatformType.PHONE, AdConfig.LetvAppsType.LETV_LeCloud, 1);
    awaitDownload(before);
    // Every request of this run, config and zip alike, must have gone over https.
    assertTrue(hits.subList(before, hits.size()).stream().allMatch(p -> p.startsWith("https:")));

    File built = new File(System.getProperty("java.library.path"), "libLetvAdSDK.so");
    // The library from java.library.path is the expected content, so the unpacked update must
    // match it byte for byte.
    assertArrayEquals(Files.readAllBytes(built.toPath()), Files.readAllBytes(new File(dir, SmoothUpdate.sdkNameUpd).toPath()));
    DownloadStatus status = (DownloadStatus) new FileCache().getObject(new File(dir, ".status").getPath());
    assertEquals(1, status.getStatus());
    assertEquals(2, status.getSdkVersion());

    // a check that went ahead would stamp .lastCheck anew before it fetches
    String checked = (String) new FileCache().getObject(new File(dir, ".lastCheck").getPath());
    // A second call straight after the first must leave the stored stamp unchanged, which shows
    // that this check did not go ahead.
    SmoothUpdate.getInstance().perform(SmoothUpdate.LetvPlatformType.PHONE, AdConfig.LetvAppsType.LETV_LeCloud, 1);
    assertEquals(checked, new FileCache().getObject(new File(dir, ".lastCheck").getPath()));
  }

  @Test
  public void offWifiNothingIsFetched() {
    setWifi(false);
    int before = hits.size();
    SmoothUpdate.getInstance().perform(SmoothUpdate.LetvPlatformType.PHONE, AdConfig.LetvAppsType.LETV_LeCloud, 1);
    // One idle lets any posted work run; no new request and no .lastCheck file mean that the check
    // never started.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(before, hits.size());
    assertFalse(new File(dir, ".lastCheck").exists());
  }

  @Test
  public void aDamagedOrFailedDownloadKeepsTheWorkingSdk() throws Exception {
    byte[] working = Files.readAllBytes(new File(System.getProperty("java.library.path"), "libLetvAdSDK.so").toPath());
    // Puts the working library in place first, so each round can prove that a rejected update
    // leaves it untouched.
    Files.write(new File(dir, SmoothUpdate.sdkNameUpd).toPath(), working);
    // the data give client version 7 an entry of its own whose checksum is not the library's,
    // and version 8 one whose zip the server does not have (and whose checksum is not the working one's)
    for (int clientVersion : new int[] {7, 8}) {
      // Removing the stamp forces a fresh check in each round; otherwise round 8 would be skipped
      // because round 7 had just checked.
      new File(dir, ".lastCheck").delete();
      int before = hits.size();
      SmoothUpdate.getInstance().perform(SmoothUpdate.LetvPlatformType.PHONE, AdConfig.LetvAppsType.LETV_LeCloud, clientVersion);
      // Both rounds still request a zip, so awaitDownload can return before the library and
      // .status are checked.
      awaitDownload(before);
      assertArrayEquals(working, Files.readAllBytes(new File(dir, SmoothUpdate.sdkNameUpd).toPath()));
      assertFalse(new File(dir, ".status").exists());
    }
  }

  private void setWifi(boolean wifi) {
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    // Both network states report connected; only the network type changes between wifi and mobile.
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
  }

  /** Until the zip was fetched and its temporary file is gone (8 s at most). */
  private void awaitDownload(int from) throws InterruptedException {
    File tmp = new File(dir, SmoothUpdate.sdkNameTmp);
    // Up to 400 rounds of 20 ms. A zip request alone is not enough, because the temporary file is
    // still there until the download has been handled.
    for (int i = 0; i < 400; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (hits.subList(from, hits.size()).stream().anyMatch(p -> p.endsWith(".zip")) && !tmp.exists()) {
        return;
      }
      Thread.sleep(20);
    }
    fail("the update did not finish");
  }
}
