/*
 * Unpacks the .jpg entries of a zip archive into an image folder and a thumbnail folder under a
 * save path, sending progress messages to a Handler as it goes. unZipFileOnly first calls
 * zipCounter, which reads the archive once only to count entries. It then reads the archive again
 * and streams each matching entry to disk, so progress can be given as a share of that total. Two
 * private helpers build a File under a directory and cut a path after a filter string.
 */
package com.garrato.Helicopters;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MyUtilZip {

	private static final String TAG = "ZipUtil_data";
	
	/**
	 * Chunk size for each read from the zip stream and each write to the output file.
	 */
	private static final int BUFFER = 1048;
	
	//calculate the number of entries in the zip file
	public static int zipCounter(final String zipFilepath) throws Exception
	{
		int iZipCounter = 0;
		ZipInputStream zis = null;
		
		try {
			FileInputStream fis = new FileInputStream(zipFilepath);
			zis = new ZipInputStream(new BufferedInputStream(fis));
			ZipEntry entry;
	
			// Each getNextEntry call moves past the current entry, so directories and non-image
			// entries are counted too.
			while ((entry = zis.getNextEntry()) != null) {
				iZipCounter++;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (zis != null) zis.close();
		}
		
		return iZipCounter;
	}
	
	/**
	 * strFormater is a MessageFormat pattern that receives the percentage as argument {0}; one
	 * message is sent per .jpg entry, before that entry is written.
	 */
	public static void unZipFileOnly(String saveFilepath, String zipFilepath,
			String dirFilter, Handler handler, String strFormater) throws Exception {
		Log.i(TAG, "unZipFile saveFilepath = " + saveFilepath);
		Log.i(TAG, "unZipFile zipFilepath = " + zipFilepath);
		Log.i(TAG, "unZipFile dirFilter = " + dirFilter);

		int iCounterAll = zipCounter(zipFilepath);
		Log.i(TAG, "unZipFile iCounterAll = " + iCounterAll);
		
		int iCounter = 0;
		int iPct;
			
		// Paths are joined by plain concatenation, so any separators must already be in the parts;
		// both folders are created before any entry is read.
		String strImgFolderFull = saveFilepath + LandingActivity.strIMGFolder ;
		String strThumbFolderFull = saveFilepath + LandingActivity.strThumbFolder;
			
		MyUtil.createFolders(strImgFolderFull);
		MyUtil.createFolders(strThumbFolderFull);
		ZipInputStream zis = null;
		BufferedOutputStream dest = null;
		
		try {
			
			FileInputStream fis = new FileInputStream(zipFilepath);
			zis = new ZipInputStream(new BufferedInputStream(fis));
			ZipEntry entry;

			String strFNameTmp;
			while ((entry = zis.getNextEntry()) != null) {
	            strFNameTmp = entry.getName();
	            // every entry counts, as in iCounterAll
	            iCounter++;
	            if(!strFNameTmp.toUpperCase().endsWith(".JPG")){
	            	continue;
	            }
	            
				// progress is reported for the entries finished before this one
				iPct = (int)((float)(100 * (iCounter - 1)) / iCounterAll);			
				Log.i(TAG, "unZipFile iPct = " + iPct);
				
				Message msgMessage = new Message();
				// Maps the 0-99 percentage onto 50-99; for example, the 3rd of 10 entries gives
				// iPct = 100*2/10 = 20 and what = 50 + 10 = 60.
				msgMessage.what = 50 + iPct / 2;

				String strMsg = MessageFormat.format(strFormater, iPct);
				Log.i(TAG, "unZipFile strMsg = " + strMsg);
				msgMessage.obj = strMsg;
					
				handler.sendMessage(msgMessage);
				
				int count;
				byte data[] = new byte[BUFFER];

				// Write the files to the disk, but ensure that the entry is
				// not a directory.
				if (entry.isDirectory()){
					continue;
				}

				strFNameTmp = strFNameTmp.substring(strFNameTmp.lastIndexOf("/") + 1);
				
				String strDest;
				// A name containing SM_ anywhere, in any case, goes to the thumbnail folder; for
				// example, pics/sm_a.jpg is cut to sm_a.jpg and lands there.
				if(strFNameTmp.toUpperCase().indexOf("SM_") > -1){
					strDest = strThumbFolderFull + strFNameTmp;
				}else{
					strDest = strImgFolderFull + strFNameTmp;
				}
				
				Log.i(TAG, "unZipFile entry.getName() = " + entry.getName());
				Log.i(TAG, "unZipFile strDest = " + strDest);
				
				File realFile = new File(strDest);

				dest = new BufferedOutputStream(	new FileOutputStream(realFile));
				// ZipInputStream returns -1 at the end of the current entry, not of the archive,
				// so only this entry's bytes are copied.
				while ((count = zis.read(data, 0, BUFFER)) != -1) {
					dest.write(data, 0, count);
				}
				dest.flush();
				dest.close();
				continue;

			}
		} catch (Exception e) {
			e.printStackTrace();
			// the caller must not take a failed unpacking for a finished one
			throw e;
		} finally {
			if (zis != null) zis.close();
			if (dest != null) dest.close();
		}
	}
	
	/**
	 * Creates saveFilepath and any missing parents, then returns a File for absFileName under it
	 * without creating that file.
	 */
	private static File getRealFileName(String saveFilepath, String absFileName) {
		File dir = new File(saveFilepath);
		if (!dir.exists())
			dir.mkdirs();
		File file = new File(dir, absFileName);
		return file;
	}
	
	/**
	 * Keeps the text after the first strFilter plus one separator character; for example,
	 * a/img/b.jpg with filter img starts at 2+3+1 = 6, giving b.jpg.
	 */
	private static String ripper(String absFileName, String strFilter){
		String strTmp = absFileName;
		Log.i(TAG, "unZipFile ripper 1 = strTmp " + strTmp);
		strTmp = strTmp.substring(strTmp.indexOf(strFilter) + strFilter.length() + 1);
		Log.i(TAG, "unZipFile rippe r2  = strTmp " + strTmp);		
		return strTmp;
	}
	
}
