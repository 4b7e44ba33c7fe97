/*
 * Robolectric tests of the full-size image screen, reached by clicking the gallery's original-size
 * button on the unpacked wallpapers and building the screen from the intent that the click
 * started. One test checks the image's 640x480 layout size, scrolling by touch moves, and that
 * back finishes without leaving a recycled bitmap in the view. The other checks both menu items:
 * the contact-photo screen's intent and setting the wallpaper.
 */
package com.garrato.Helicopters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImgViewLargeTest extends AppTest {

	/** The gallery's original size button, followed to the screen that it opens. */
	private ImgViewLarge openOriginal() throws Exception {
		unpackWallpapers();
		ImgViewSingle gallery = Robolectric.buildActivity(ImgViewSingle.class).setup().get();
		gallery.findViewById(R.id.btn_img_original).performClick();
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		// Fails here if the button starts some other screen, before the intent is reused to build
		// ImgViewLarge.
		assertEquals(ImgViewLarge.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ImgViewLarge.class, intent).setup().get();
	}

	/**
	 * Sends a lone ACTION_MOVE with down time and event time both now; no ACTION_DOWN comes first.
	 */
	private static void move(ImgViewLarge activity, float x, float y) {
		long t = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
	}

	@Test
	public void showsSameImageAtFullSizeDragsAndBackFinishes() throws Exception {
		ImgViewLarge activity = openOriginal();
		ImageView image = activity.findViewById(R.id.imgv_single_large);
		// The image is laid out at its own pixel size, 640 by 480.
		assertEquals(640, image.getLayoutParams().width);
		assertEquals(480, image.getLayoutParams().height);

		// The first move only gives the starting point; the second scrolls by the difference,
		// 100-90=10 across and 100-80=20 down, and hides the tap hint.
		move(activity, 100, 100);
		move(activity, 90, 80);
		assertEquals(10, image.getScrollX());
		assertEquals(20, image.getScrollY());
		assertEquals(View.GONE, activity.findViewById(R.id.tv_click_screen).getVisibility());
		// Moving 210 to the right would take scrollX to 10-210=-200, past the left edge; the test
		// expects the scroll to stay at 10.
		move(activity, 300, 300);
		assertEquals(10, image.getScrollX());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		// the view, still drawn while the screen closes, holds no recycled bitmap
		BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
		assertTrue(drawable == null || !drawable.getBitmap().isRecycled());
	}

	@Test
	public void menuSetsWallpaperAndOpensContactPhoto() throws Exception {
		ImgViewLarge activity = openOriginal();
		shadowOf(activity).clickMenuItem(R.id.set_phone);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(setPhoneActivity.class.getName(), intent.getComponent().getClassName());
		// The extra carries the full-size file of the shown image, heli3.jpg, the third of four,
		// where the gallery opens.
		assertEquals(big("heli3.jpg").getPath(), intent.getStringExtra("thumb_img"));

		shadowOf(activity).clickMenuItem(R.id.set_wallpaper);
		// The wallpaper can be set after the click returns, so the test polls until the wallpaper
		// manager holds a bitmap.
		idleUntil(() -> ImgViewSingleTest.wallpaper() != null);
		// The set bitmap is twice the screen width wide.
		assertEquals(2 * activity.getResources().getDisplayMetrics().widthPixels, ImgViewSingleTest.wallpaper().getWidth());
	}
}
