/*
 * Robolectric tests of the start screen in three cases: a first start with no app folder, a later
 * start where install.txt already exists, and external storage that isn't mounted. start builds
 * the activity and then runs main-looper tasks due within the next 300 ms, so delayed posts from
 * the start have run before the checks.
 */
package com.garrato.Helicopters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest extends AppTest {

	private LandingActivity start() {
		LandingActivity activity = Robolectric.buildActivity(LandingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return activity;
	}

	@Test
	public void firstStartUnpacksWallpapersAndOpensGallery() throws Exception {
		final LandingActivity activity = start();
		// On a first start a progress dialog is showing while the wallpapers are unpacked.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// The test polls until the screen finishes itself once unpacking is done.
		idleUntil(() -> activity.isFinishing());

		// big holds exactly four files, heli1.jpg to heli4.jpg, and each has an sm_ thumbnail.
		assertEquals(4, new File(LandingActivity.strAppRootFull + "big").list().length);
		for (int i = 1; i <= 4; i++) {
			assertTrue(big("heli" + i + ".jpg").isFile());
			assertTrue(thumb("sm_heli" + i + ".jpg").isFile());
		}
		// The first line of install.txt, read with line index 0, records 1.01.
		assertEquals("1.01", MyUtil.readFile(new File(LandingActivity.strAppRootFull + "install.txt"), 0));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImgViewSingle.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void laterStartOpensGalleryWithoutUnpacking() throws Exception {
		// An app folder whose install.txt holds 1.01 marks an earlier install.
		new File(LandingActivity.strAppRootFull).mkdirs();
		MyUtil.createFile(LandingActivity.strAppRootFull + "install.txt", "1.01");

		LandingActivity activity = start();

		assertTrue(activity.isFinishing());
		// No big folder appears, so nothing was unpacked.
		assertFalse(new File(LandingActivity.strAppRootFull + "big").exists());
		assertEquals(ImgViewSingle.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unmountedStorageWarnsAndOkFinishes() {
		// Runs after the base class's @Before has marked storage mounted, so this overrides that
		// state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		LandingActivity activity = start();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.nosdcard), shadowOf(dialog).getMessage().toString());
		// No app folder is created while the card isn't mounted.
		assertFalse(new File(LandingActivity.strAppRootFull).exists());
		// OK on the warning finishes the screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
