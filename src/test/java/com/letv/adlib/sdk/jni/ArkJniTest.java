package com.letv.adlib.sdk.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.letv.adlib.b.b.AdContextHolder;
import com.letv.adlib.sdk.utils.GlobalPara;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Robolectric leaves the app's classes uninstrumented: ArkJniClient's loadLibrary and natives are real. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArkJniTest {

  @Before
  public void setUp() {
    AdContextHolder.setContext(RuntimeEnvironment.getApplication());
  }

  @Test
  public void initSetsTheUpdateFolderToAPrivateOneOfTheApps() throws Exception {
    GlobalPara.sdkUpdPath = "";
    new ArkJniInit().init();
    // ArkJniInit keeps the context it found when it loaded (maybe an earlier test's application):
    // compare the folder's place in the app's data folder.
    File dir = new File(GlobalPara.sdkUpdPath);
    File own = RuntimeEnvironment.getApplication().getDir("sdkupd5800", Context.MODE_PRIVATE);
    assertTrue(dir.isDirectory());
    assertEquals(own.getParentFile().getName() + "/" + own.getName(), dir.getParentFile().getName() + "/" + dir.getName());
    assertFalse(Files.getPosixFilePermissions(dir.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
  }

  @Test
  public void loadsTheStandInLibraryAndGivesItsVersion() {
    assertTrue(ArkJniClient.isNativeLibLoaded());
    assertEquals("1", AdSdkApi.AdSdkGetSdkVerNo());
  }
}
