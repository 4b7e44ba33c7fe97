/*
 * Lets the user pick a contact from a list and stores an image file, whose path arrives in the
 * "thumb_img" intent extra, as that contact's photo. onCreate loads a managed contacts cursor into
 * a SimpleCursorAdapter with a custom view binder. A row click reads the whole file into a byte
 * array and passes it, with the row's _ID, to setPersonPhotoBytes. That method writes the photo in
 * one of two ways depending on the SDK level: through setContactPhoto on newer platforms, or
 * through Contacts.People.setPhotoData on older ones. Each edit of the search field re-runs the
 * query and swaps the new cursor into the adapter.
 */
package com.garrato.Helicopters;

import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

//更改选中联系人头像
public class setPhoneActivity extends ListActivity implements TextWatcher{

	private SimpleCursorAdapter mAdapter;
    private TextView mFilter;
    /**
     * Path of the image to apply. It is read once in onCreate and used by every row click, and it
     * is null if the extra was not supplied.
     */
    private String strImg;
    private String TAG = "setPhoneActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setTitle(R.string.txt_select_contact);
	    Intent it = getIntent();
	    strImg = it.getStringExtra("thumb_img");
	    setContentView(R.layout.set_phone);
	    Log.i(TAG, "strImg=" + strImg);
        
        try{
        	
	        Cursor cursor = createCursor("");
	        Log.v(TAG, "cursor count = " + cursor.getCount());
	
	        String[] displayFields = new String[] { Contacts.People.STARRED, Contacts.People.DISPLAY_NAME };
	        int[] displayViews = new int[] { R.id.row_starred, R.id.row_display_name  };
	        mAdapter = new SimpleCursorAdapter(this, R.layout.set_phone_row, cursor, displayFields, displayViews);
	        // The binder only toggles visibility for the starred and ringtone columns and always
	        // returns false, so SimpleCursorAdapter still applies its default binding to each view
	        // afterwards.
	        mAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder(){
	        	public boolean setViewValue(View view, Cursor cursor, int columnIndex){
	        		String strColumnName = cursor.getColumnName(columnIndex);
	        		boolean ret = false;
	        		String strValue = cursor.getString(columnIndex);
	        		if(strColumnName.equals(Contacts.People.CUSTOM_RINGTONE)){
	        			if(strValue!=null && strValue.length()>0)
	        				view.setVisibility(View.VISIBLE);
	        			else
	        				view.setVisibility(View.INVISIBLE);
	        		}
	        		if(strColumnName.equals(Contacts.People.STARRED)){
	        			// A starred contact has the value "1"; any other value, including null,
	        			// hides the indicator.
	        			if(strValue!=null && strValue.equals("1"))
	        				view.setVisibility(View.VISIBLE);
	        			else
	        				view.setVisibility(View.INVISIBLE);
	        		}
	        		return ret;
	        	}
	        });
	        setListAdapter(mAdapter);
	        ListView lvPhones = getListView();
	        lvPhones.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	        	public void onItemClick(AdapterView parent, View view, int position,
	        			long id) {
	        		Cursor cursor = mAdapter.getCursor();
	        		// The click position indexes the adapter's current cursor, which after
	        		// filtering is the one last passed to changeCursor; the list keeps using it,
	        		// so it stays open.
	        		cursor.moveToPosition(position);
	                int index = cursor.getColumnIndexOrThrow(Contacts.People._ID);
	                String strID = cursor.getString(index);
	                int iPersonId = Integer.parseInt(strID);
	                File file = new File(strImg);
			        // If the image file does not exist the click does nothing and the activity
			        // stays open.
			        if(file.exists()){
			        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
			            FileInputStream fis = null;
			            try{
			            
			            	fis = new FileInputStream(file);
			            	
			            	int len = 0;
			            	byte[] tmp = new byte[1024*4];
			            	// Copies the file in 4 KB chunks until read returns -1. For example, a
			            	// 10000-byte file takes three reads of 4096, 4096 and 1808 bytes.
			            	while( (len=fis.read(tmp)) != -1){
			            		
			            		baos.write(tmp, 0, len);
			            	}
			            	tmp = null;
			            	
			            	// Passing true as bSynchronize leaves the sync-dirty flag untouched.
			            	// finish is reached only if nothing before it threw.
			            	setPersonPhotoBytes(setPhoneActivity.this, baos.toByteArray(), iPersonId, true);
			            	baos.close();
			            	setPhoneActivity.this.finish();
				        } catch (FileNotFoundException e) {
				            e.printStackTrace();
				        } catch (IOException e) {  
				            e.printStackTrace();
				        }finally{
				        	// Closes the input stream whether reading succeeded or not.
				        	try {
			            		if(fis != null)
									fis.close();
								
							} catch (IOException e) {
								e.printStackTrace();
							}
				        }
			        }

	        	}
	        	
	        });
	        mFilter = (TextView)findViewById(R.id.search_filter);
	        if (mFilter != null) {
	            mFilter.addTextChangedListener(this);
	        }
        }catch(Exception ex){
        	Log.e(TAG, "contact list failed", ex);
        	finish();
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // This space intentionally left blank
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This space intentionally left blank
    }

    /**
     * Each edit builds a new managed query, and changeCursor closes the adapter's previous cursor.
     */
    public void afterTextChanged(Editable s) {
        Cursor cursor = createCursor(mFilter.getText().toString());
        mAdapter.changeCursor(cursor);
    }
	
	/*判断当前SDK版本是否为Clair以上*/
	private boolean isClairOrLater(){
		// Compares the SDK level as a number: for example, 7 and 35 return true and 4 returns false.
		if(Build.VERSION.SDK_INT>=5)
			return true;
		return false;
	}

	private Uri getContactUri(){
		Uri ContactUri = null;
		// The URI chosen here decides which provider createCursor queries. The projection uses
		// Contacts.People column names in both cases.
		if(isClairOrLater())
			ContactUri = Uri.parse("content://com.android.contacts/contacts");
		else
			ContactUri = Uri.parse("content://contacts/people");
		
		return ContactUri;
	}
	
    // Query all contacts whose display name does not look like an e-mail address and, when
    // the filter text is not empty, contains it.
    private Cursor createCursor(String filter) {
        String where = "(DISPLAY_NAME NOT LIKE '%@%.%')";
        String[] whereArgs = null;
        if (filter.length() > 0) {
            where += " AND DISPLAY_NAME LIKE ?";
            whereArgs = new String[] { "%" + filter + "%" };
        }
        
        Uri contentUri = getContactUri();
        String[] sProjection = new String[] {
                BaseColumns._ID,
                Contacts.People.CUSTOM_RINGTONE,
                Contacts.People.DISPLAY_NAME,
                Contacts.People.LAST_TIME_CONTACTED,
                Contacts.People.STARRED,
                Contacts.People.TIMES_CONTACTED
        };
        
        // Sorts starred contacts first, then the most contacted, then the most recently contacted,
        // then alphabetically. managedQuery ties the cursor's lifecycle to the activity.
        return managedQuery(contentUri, sProjection, where, whereArgs,
        		"STARRED DESC, "
        		+"TIMES_CONTACTED DESC, "
        		+"LAST_TIME_CONTACTED DESC, "
        		+"DISPLAY_NAME ASC"
        		);
    }
    
    /**
     * personId is the _ID of the clicked row. On the newer branch it is a contact ID, and the photo
     * goes to the contact's first raw contact.
     */
    private void setPersonPhotoBytes(Context context, byte[] tmpByte, long personId, boolean bSynchronize) {
    	
		if(isClairOrLater()){
			this.setContactPhoto(this.getContentResolver(), tmpByte, personId, bSynchronize);
			return;
		}
		
        final Uri personUri =  
        	ContentUris.withAppendedId(Contacts.People.CONTENT_URI, personId);
        Contacts.People.setPhotoData(getContentResolver(),
        	personUri, tmpByte);
        
        // When bSynchronize is false, _sync_dirty is reset to 0 after the photo is written; when
        // it is true, the flag is left as the provider set it.
        if (bSynchronize) {
        } else {
        	ContentValues cv = new ContentValues();
        	cv.put("_sync_dirty", 0);
        	getContentResolver().update(personUri, cv, null, null);
        }    	
    }	

	private void setContactPhoto(ContentResolver cr, byte[] bytes, long personId, boolean bSynchronize){
		ContentValues vl = new ContentValues();
		int photoRow = -1;
		Uri uri = Uri.parse("content://com.android.contacts/data");
		// The list holds contacts: the photo goes to the clicked contact's first raw contact.
		Cursor rawCursor = cr.query(Uri.parse("content://com.android.contacts/raw_contacts"), new String[] { BaseColumns._ID },
				ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[] { String.valueOf(personId) }, null);
		if(rawCursor.moveToFirst())
			personId = rawCursor.getLong(0);
		rawCursor.close();
		// Finds this raw contact's existing photo data row. Only the first match is used.
		String where = ContactsContract.Data.RAW_CONTACT_ID 				
				+ " = " + personId + " AND " 
				+ ContactsContract.Data.MIMETYPE 
				+ " ='vnd.android.cursor.item/photo'";
		Cursor cursor = cr.query(uri, null, where, null, null);
		int idIdx = cursor.getColumnIndexOrThrow(BaseColumns._ID);
		// photoRow stays -1 when no photo row exists, which selects the insert below.
		if(cursor.moveToFirst())
			photoRow = cursor.getInt(idIdx);
		cursor.close();
		
		vl.put(ContactsContract.Data.RAW_CONTACT_ID, personId); 
		// Setting IS_SUPER_PRIMARY to 1 marks this photo as the default one.
		vl.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1); 
		vl.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bytes); 
		vl.put(
			ContactsContract.Data.MIMETYPE, 
			ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        
		Log.i(TAG, "photoRow"+"="+photoRow+", personId"+"="+personId);
		
		// Update the existing photo row, or insert a new one
		if(photoRow>=0) {  
			cr.update(uri, vl, " " + BaseColumns._ID + "= " + photoRow, null);  
		} else {  
			cr.insert(uri, vl);  
		} 
		
		// Mirrors the older branch: when bSynchronize is false, the raw contact's dirty flag is
		// cleared after the photo is written.
		if(!bSynchronize){
			uri = Uri.withAppendedPath(Uri.parse("content://com.android.contacts/raw_contacts"), String.valueOf(personId));
			vl = new ContentValues();
			vl.put("dirty", 0);
			cr.update(uri, vl, null, null);
		}
		
	}	
}
