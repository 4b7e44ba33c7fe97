/*
 * Robolectric tests of the web screen that browses an HTML wallpaper site, served from stubs/site
 * by a local HTTP server. The HTTP proxy properties point at that server, so requests for the
 * site's host go to it. The tests check the banners and the set-wallpaper menu item page by page,
 * the menu and back navigation, a wallpaper downloaded in ranges and then set, the error shown for
 * pictures that can't be had, and Download's resuming, stopped and unwritable cases called
 * directly.
 */
package com.garrato.Helicopters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubs.WallpaperSite;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest extends AppTest {
	/**
	 * Site address that the WebView loads; follow builds page addresses from it.
	 */
	private static final String SITE = "http://www.wallpaper-site.example/hdwallpaper/";
	private HttpServer site;
	private MoreActivity activity;
	private WebView web;

	@Before
	public void startSite() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below for the proxy.
		site = WallpaperSite.start(new File("stubs/site"), 0);
		// The proxy is set before the activity is built, so its first page load already goes to
		// the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
		activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
		web = activity.findViewById(R.id.web);
	}

	@After
	public void stopSite() {
		site.stop(0);
	}

	/** A tap on a link in the page. */
	private void follow(String strPage) {
		// Calls the WebView client's override hook directly with a full site address, as a tapped
		// link would.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SITE + strPage);
	}

	private boolean setWallpaperOffered() {
		// Builds a fresh menu and runs creation and then preparation, as the framework does before
		// showing it, so the item reflects the page loaded now.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu.findItem(R.id.set_wallpaper).isVisible();
	}

	private View banner(int id) {
		// The cast to AdView fails the test if the container's first child isn't a banner.
		return (AdView) ((ViewGroup) activity.findViewById(id)).getChildAt(0);
	}

	@Test
	public void showsSiteWithBannersAndOffersSetWallpaperOnPicturePages() {
		ShadowWebView shadowWeb = shadowOf(web);
		// The screen starts on index1.html.
		assertEquals(SITE + "index1.html", shadowWeb.getLastLoadedUrl());
		assertEquals(View.VISIBLE, banner(R.id.ad_top).getVisibility());
		assertEquals(View.VISIBLE, banner(R.id.ad_bottom).getVisibility());
		assertFalse(setWallpaperOffered());

		// indexT pages are picture pages: the bottom banner is hidden and set-wallpaper is
		// offered.
		follow("indexT1.html");
		assertEquals(SITE + "indexT1.html", shadowWeb.getLastLoadedUrl());
		assertEquals(View.GONE, banner(R.id.ad_bottom).getVisibility());
		assertTrue(setWallpaperOffered());

		follow("index1.html");
		assertEquals(View.VISIBLE, banner(R.id.ad_bottom).getVisibility());
		assertFalse(setWallpaperOffered());

		// no URL yet, as before the first page commits
		shadowWeb.pushEntryToHistory(null);
		assertFalse(setWallpaperOffered());
	}

	@Test
	public void menuAndBackNavigate() {
		follow("indexT2.html");
		// Home loads index1.html from whatever page is shown.
		shadowOf(activity).clickMenuItem(R.id.home);
		assertEquals(SITE + "index1.html", shadowOf(web).getLastLoadedUrl());
		// With history to return to, back steps the WebView back once and leaves the screen open.
		shadowOf(web).setCanGoBack(true);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		shadowOf(activity).clickMenuItem(R.id.refresh);
		assertEquals(1, shadowOf(web).getReloadInvocations());

		// local finishes this screen.
		shadowOf(activity).clickMenuItem(R.id.local);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void downloadsPictureInRangesAndSetsIt() throws Exception {
		unpackWallpapers();
		follow("indexT1.html");
		shadowOf(activity).clickMenuItem(R.id.set_wallpaper);
		idleUntil(() -> ImgViewSingleTest.wallpaper() != null);

		// The file joined from the ranges must equal the served file byte for byte, and a
		// thumbnail must be made from it.
		assertArrayEquals(Files.readAllBytes(new File("stubs/site/hdwallpaper/heli5.jpg").toPath()), Files.readAllBytes(big("heli5.jpg").toPath()));
		assertTrue(thumb("sm_heli5.jpg").length() > 0);
	}

	/** No page; a picture missing on the site; a picture served with no length. */
	@Test
	public void pictureThatCannotBeHadShowsError() throws Exception {
		// indexT3, indexT4 and indexT5 cover the three cases in the method's comment; each must
		// end with the progress dialog showing the error message.
		final String strError = activity.getString(R.string.msg_error);
		for (String strPage : new String[] { "indexT3.html", "indexT4.html", "indexT5.html" }) {
			follow(strPage);
			shadowOf(activity).clickMenuItem(R.id.set_wallpaper);
			idleUntil(() -> {
				ProgressDialog pdg = (ProgressDialog) ShadowDialog.getLatestDialog();
				// String.valueOf turns a null message into text, so equals can't throw.
				return pdg.isShowing() && strError.equals(String.valueOf(shadowOf(pdg).getMessage()));
			});
		}
	}

	@Test
	public void downloadResumesAfterBytesAlreadyInFile() throws Exception {
		byte[] heli5 = Files.readAllBytes(new File("stubs/site/hdwallpaper/heli5.jpg").toPath());
		// The target already holds the first 1000 bytes, so the whole-file download must fetch
		// only the rest.
		File fWhole = tmp.newFile("heli5.jpg");
		Files.write(fWhole.toPath(), Arrays.copyOf(heli5, 1000));
		Download whole = new Download(1, SITE + "heli5.jpg", fWhole.getPath());
		whole.run();
		assertArrayEquals(heli5, Files.readAllBytes(fWhole.toPath()));
		// Percent is compared with a tolerance of zero.
		assertEquals(100, whole.getPercent(), 0);

		// bytes 0-2999 with the first 1000 on disk, started past them as MultiDownloadNew does
		File fPart = tmp.newFile("heli51.x");
		Files.write(fPart.toPath(), Arrays.copyOf(heli5, 1000));
		// Thread 1 with range 1000 to 2999 inclusive fetches 2000 bytes after the 1000 already on
		// disk, 3000 bytes in all.
		Download part = new Download(1, 1000, 2999, SITE + "heli5.jpg", fPart.getPath());
		part.run();
		assertArrayEquals(Arrays.copyOf(heli5, 3000), Files.readAllBytes(fPart.toPath()));
		assertEquals(100, part.getPercent(), 0);
	}

	@Test
	public void stoppedOrUnwritableDownloadCountsNothing() throws Exception {
		File fStopped = tmp.newFile("heli5.jpg");
		Download stopped = new Download(1, 0, 5428, SITE + "heli5.jpg", fStopped.getPath());
		// runStop(true) before run leaves the file empty and the byte count at zero.
		stopped.runStop(true);
		stopped.run();
		assertEquals(0, fStopped.length());
		assertEquals(0, stopped.getBytesum());

		// A path under missing folders can't be opened for writing; isFlag then reports false.
		Download unwritable = new Download(1, 0, 5428, SITE + "heli5.jpg", new File(tmp.getRoot(), "no/such/heli5.jpg").getPath());
		unwritable.run();
		assertFalse(unwritable.isFlag());
	}
}
