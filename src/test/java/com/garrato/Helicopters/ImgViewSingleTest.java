/*
 * Robolectric tests of the gallery screen: the description line, browsing by thumbnail and by
 * swipe, the empty state, deleting by long press, setting a wallpaper and the notice shown on
 * leaving. Helpers read the description text, send a two-event swipe, press the positive button of
 * the latest alert dialog, and read the system wallpaper bitmap from Robolectric's wallpaper
 * shadow. Other test classes reuse desc, clickOk and wallpaper.
 */
package com.garrato.Helicopters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ImgViewSingleTest extends AppTest {

	private ImgViewSingle open() throws Exception {
		return Robolectric.buildActivity(ImgViewSingle.class).setup().get();
	}

	/**
	 * The description reads position/count, file name and pixel size, as in 3/4 heli3.jpg
	 * (640x480).
	 */
	static String desc(android.app.Activity activity) {
		return ((TextView) activity.findViewById(R.id.tv_img_desc)).getText().toString();
	}

	/**
	 * Only DOWN and UP, with no moves between, so the gesture is judged from the two x positions
	 * alone; y stays at 100.
	 */
	private static void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	static void clickOk() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so work posted by the click has run before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Bitmap wallpaper() {
		// Null until something sets a system wallpaper; callers poll it through idleUntil.
		return shadowOf(WallpaperManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM);
	}

	@Test
	public void browsesByThumbnailAndSwipeWrappingAround() throws Exception {
		unpackWallpapers();
		ImgViewSingle activity = open();
		// The screen opens on the third of the four images.
		assertEquals("3/4 heli3.jpg (640x480)", desc(activity));

		Gallery gallery = activity.findViewById(R.id.gly_img_view);
		// Clicking thumbnail position 0 shows the first image.
		gallery.performItemClick(null, 0, 0);
		assertEquals("1/4 heli1.jpg (640x480)", desc(activity));

		View image = activity.findViewById(R.id.imgv_single);
		// A 150-pixel swipe to the right on the first image wraps around to the last, 4/4.
		swipe(image, 100, 250);
		assertEquals("4/4 heli4.jpg (640x480)", desc(activity));
		// A swipe to the left on the last image wraps back to the first.
		swipe(image, 250, 100);
		assertEquals("1/4 heli1.jpg (640x480)", desc(activity));
		// A 50-pixel move is not taken as a swipe and leaves the first image shown.
		swipe(image, 250, 200);
		assertEquals("1/4 heli1.jpg (640x480)", desc(activity));
	}

	@Test
	public void emptyFolderShowsEmptyMessage() throws Exception {
		// Without unpacking, the fresh folder holds no images.
		ImgViewSingle activity = open();
		assertEquals(activity.getString(R.string.file_view_empty), desc(activity));
		// The image, the thumbnail strip and the three action buttons are all hidden.
		for (int id : new int[] { R.id.imgv_single, R.id.gly_img_view, R.id.btn_img_original, R.id.btn_img_setWallpaper, R.id.btn_set_phone }) {
			assertEquals(View.GONE, activity.findViewById(id).getVisibility());
		}
	}

	@Test
	public void longPressDeletesImageAndThumbnail() throws Exception {
		unpackWallpapers();
		ImgViewSingle activity = open();
		View image = activity.findViewById(R.id.imgv_single);

		// The long press asks for confirmation, and clickOk accepts it.
		image.performLongClick();
		clickOk();
		assertFalse(big("heli3.jpg").exists());
		assertFalse(thumb("sm_heli3.jpg").exists());
		// Deleting the third image removes both its big file and its sm_ thumbnail; the screen
		// moves on to what was the fourth, now 3/3.
		assertEquals("3/3 heli4.jpg (640x480)", desc(activity));
		assertEquals(3, ((Gallery) activity.findViewById(R.id.gly_img_view)).getAdapter().getCount());

		// Three more deletions empty the folder; the screen then shows the empty message and hides
		// the image.
		for (int i = 0; i < 3; i++) {
			image.performLongClick();
			clickOk();
		}
		assertEquals(activity.getString(R.string.file_view_empty), desc(activity));
		assertEquals(View.GONE, image.getVisibility());
	}

	@Test
	public void setsFittedImageAsWallpaper() throws Exception {
		unpackWallpapers();
		ImgViewSingle activity = open();
		// The button asks for confirmation first, and clickOk accepts it.
		activity.findViewById(R.id.btn_img_setWallpaper).performClick();
		clickOk();
		idleUntil(() -> wallpaper() != null);

		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// The wallpaper is twice the screen width and one screen height.
		assertEquals(2 * dm.widthPixels, wallpaper().getWidth());
		assertEquals(dm.heightPixels, wallpaper().getHeight());
		// the 640x480 image keeps its shape, centred: 5 rows cut off above and below
		String strDrawn = shadowOf(wallpaper()).getDescription();
		// The message argument prints the whole description if either check fails.
		assertTrue(strDrawn, strDrawn.contains("with height=480 and width=640") && strDrawn.endsWith(" at (0,-5)"));
	}

	@Test
	public void leavingShowsNoticeThatRatesOrExits() throws Exception {
		unpackWallpapers();
		ImgViewSingle activity = open();
		// Back on the gallery opens a notice dialog instead of leaving at once.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(notice);
		assertEquals(activity.getString(R.string.message_notice), shadowOf(notice).getMessage().toString());
		// The negative button opens the market details page for the app's package.
		notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.garrato.Helicopters", shadowOf(activity).getNextStartedActivity().getDataString());

		// The positive button finishes the screen.
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
