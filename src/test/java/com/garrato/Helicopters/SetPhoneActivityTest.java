/*
 * Robolectric tests of the contact-photo screen, run against an SQLite contacts provider
 * registered under the contacts authority and filled with four contacts before each test. They
 * check the list's order and filtering, that tapping a contact stores the image as a photo row in
 * data for that contact, with at most one such row per contact, and that a missing image keeps the
 * screen open with its list still readable.
 */
package com.garrato.Helicopters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class SetPhoneActivityTest extends AppTest {
	private static final Uri CONTACTS = Uri.parse("content://com.android.contacts/contacts");
	private static final Uri DATA = Uri.parse("content://com.android.contacts/data");
	private static final Uri RAW_CONTACTS = Uri.parse("content://com.android.contacts/raw_contacts");
	private ContentResolver resolver;

	@Before
	public void putContacts() {
		// Registered before any activity is built, so the screen's queries reach this provider.
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The starred flags and contact counts are chosen to test the list: one starred name, one
		// starred email-address name, and two unstarred names contacted 9 and 1 times.
		addContact("Alice", 0, 9);
		addContact("Bob", 1, 0);
		addContact("carol@mail.example", 1, 5);
		addContact("Dave", 0, 1);
	}

	private void addContact(String strName, int iStarred, int iTimes) {
		ContentValues values = new ContentValues();
		values.put("display_name", strName);
		values.put("starred", iStarred);
		values.put("times_contacted", iTimes);
		// insert returns the new row's URI; its last segment is the contact id, 1 for the first
		// contact in the fresh database.
		long lContact = ContentUris.parseId(resolver.insert(CONTACTS, values));
		// each contact's raw contact has another id: contact 2 has raw contact 12
		ContentValues raw = new ContentValues();
		raw.put("_id", lContact + 10);
		raw.put("contact_id", lContact);
		resolver.insert(RAW_CONTACTS, raw);
	}

	private setPhoneActivity open(String strImg) {
		// thumb_img carries the image path, the same extra the gallery sends.
		Intent intent = new Intent().putExtra("thumb_img", strImg);
		return Robolectric.buildActivity(setPhoneActivity.class, intent).setup().get();
	}

	private static List<String> names(setPhoneActivity activity) {
		// Reads names from the adapter's current cursor, so after filtering it sees the narrowed
		// rows.
		Cursor cursor = ((SimpleCursorAdapter) activity.getListAdapter()).getCursor();
		List<String> names = new ArrayList<String>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			names.add(cursor.getString(cursor.getColumnIndexOrThrow("display_name")));
		}
		return names;
	}

	private static void tap(setPhoneActivity activity, int position) {
		ListView list = activity.getListView();
		// Passes the adapter's row id along with the position, as a real tap does.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
	}

	private List<byte[]> photos() {
		// Photo rows of raw contact 12, which belongs to contact 2, the starred one listed first.
		Cursor cursor = resolver.query(DATA, null, "raw_contact_id = 12 AND mimetype = 'vnd.android.cursor.item/photo'", null, null);
		List<byte[]> photos = new ArrayList<byte[]>();
		while (cursor.moveToNext()) {
			// data15 holds the photo bytes.
			photos.add(cursor.getBlob(cursor.getColumnIndexOrThrow("data15")));
		}
		cursor.close();
		return photos;
	}

	@Test
	public void listsStarredFirstWithoutEmailNamesAndNarrowsByTyping() {
		setPhoneActivity activity = open("none");
		// The starred contact comes first, then the unstarred ones; the starred contact named by
		// an email address is left out.
		assertEquals(List.of("Bob", "Alice", "Dave"), names(activity));

		((EditText) activity.findViewById(R.id.search_filter)).setText("a");
		assertEquals(List.of("Alice", "Dave"), names(activity));
	}

	@Test
	public void galleryThumbnailBecomesPhotoOfTappedContact() throws Exception {
		unpackWallpapers();
		ImgViewSingle gallery = Robolectric.buildActivity(ImgViewSingle.class).setup().get();
		// The gallery's set-phone button starts this screen with the shown image's thumbnail,
		// sm_heli3.jpg.
		gallery.findViewById(R.id.btn_set_phone).performClick();
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		setPhoneActivity activity = Robolectric.buildActivity(setPhoneActivity.class, intent).setup().get();

		// Tapping row 0 stores the file's bytes unchanged as that contact's photo and finishes the
		// screen.
		tap(activity, 0);
		assertTrue(activity.isFinishing());
		assertEquals(1, photos().size());
		assertArrayEquals(Files.readAllBytes(thumb("sm_heli3.jpg").toPath()), photos().get(0));

		// a second photo for the same contact replaces the first one
		activity = open(big("heli1.jpg").getPath());
		// Still one row, now with heli1.jpg's bytes; the provider's delete throws, so the existing
		// row is updated rather than a second one added.
		tap(activity, 0);
		assertEquals(1, photos().size());
		assertArrayEquals(Files.readAllBytes(big("heli1.jpg").toPath()), photos().get(0));
	}

	@Test
	public void missingImageKeepsScreenOpen() {
		// gone.jpg is never created.
		setPhoneActivity activity = open(new File(tmp.getRoot(), "gone.jpg").getPath());
		tap(activity, 0);
		// The screen stays open and no photo row is written.
		assertFalse(activity.isFinishing());
		assertEquals(0, photos().size());
		// the list's cursor stays open
		assertEquals(List.of("Bob", "Alice", "Dave"), names(activity));
	}
}
