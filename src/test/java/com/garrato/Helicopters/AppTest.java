package com.garrato.Helicopters;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.concurrent.Callable;

/** Points the app's card at a fresh folder; helpers shared by the tests. */
public abstract class AppTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void pointCardAtFolder() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LandingActivity.strSysRoot = tmp.getRoot() + "/HDwallpaper/";
		LandingActivity.strAppRootFull = LandingActivity.strSysRoot + "com.garrato.Helicopters/";
	}

	/** The wallpapers of HD.zip in big/ and sm/, as the first start leaves them. */
	void unpackWallpapers() throws Exception {
		MyUtilZip.unZipFileOnly(LandingActivity.strAppRootFull, "src/main/assets/HD.zip", "", new Handler(Looper.getMainLooper()), "{0}");
	}

	File big(String strName) {
		return new File(LandingActivity.strAppRootFull + LandingActivity.strIMGFolder + strName);
	}

	File thumb(String strName) {
		return new File(LandingActivity.strAppRootFull + LandingActivity.strThumbFolder + strName);
	}

	/** Runs the main looper, and lets background threads work, until done answers true. */
	static void idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
