/*
 * Runs the start-up check before the wallpaper viewer opens. If external storage isn't mounted, it
 * shows a warning and stops. Otherwise, after a short delay, it compares a verify file on the card
 * with the app's current version. When they match it opens ImgViewSingle at once. When they don't,
 * a background task copies the HD.zip asset to the card and unpacks it, sending progress to
 * handlerRes, and the done code 101 moves on to the viewer.
 */
package com.garrato.Helicopters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;

public class LandingActivity extends Activity {
	
	private final static String TAG="LandingActivity";

	
	/**
	 * Used in onCreate to post the delayed call to init_setup on the UI thread.
	 */
	Handler handler;
	/**
	 * Receives progress from the background task: what is the bar value and obj is the dialog
	 * title. The copy step sends 0–50, and 101 means the whole job is finished.
	 */
	Handler handlerRes;
	private final long SPLASH_LENGTH = 500;

    /**
     * Card root shared by every path below; strAppRoot is replaced with the package name in
     * init_setup.
     */
    public static String strSysRoot="/sdcard/HDwallpaper/";
    public static String strAppRoot="abcd/"; 
    public static String strAppRootFull="";
    public static String strVerifyStab="install.txt"; 

    public static String strIMGFolder="big/";
    public static String strThumbFolder="sm/";


    private Context context;
    
	private String mStrPath="";
	private String mStrPathTmp="";
	
    /**
     * Set when storage is missing so the delayed runnable skips init_setup while the warning
     * dialog waits for OK.
     */
    private Boolean bStop=false;

	/**
	 * Created in DialogReleaseResource before the task starts, so handlerRes never gets a message
	 * before this is set.
	 */
	private ProgressDialog downloadDialogRes=null;
	private ArrayList<Thread> mThreadsList=new ArrayList<Thread>();

	/**
	 * Version name joined with version code, e.g. "1.2" and 5 give "1.25". It is compared with the
	 * verify file and later written into it.
	 */
	String strInstalledVersion="";
	    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        // super.onCreate still runs after this branch, so the layout appears behind the warning
        // until OK finishes the activity.
        if(!Environment.getExternalStorageState().equalsIgnoreCase( Environment.MEDIA_MOUNTED)){
            bStop=true;
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this)
             .setTitle(getResources().getText(R.string.title_warning_a))
             .setIcon(R.drawable.icon)
             .setMessage(getResources().getText(R.string.nosdcard))
             .setPositiveButton(getResources().getText(R.string.btn_ok), new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which)
                {
                     LandingActivity.this.finish();
                }
             });
            alertBuilder.show();
   
        }	
    	
    	

    	super.onCreate(savedInstanceState);
        setContentView(R.layout.landing);
 
    	context=this;
        handler = new Handler(){
    		public void handleMessage(Message msg){
    			Log.i(TAG, "msg......");
        	     Intent intent = new Intent(context, ImgViewSingle.class);
        	     startActivity(intent);
        	     finish();
        	     
    		}
    	};
    	
        handlerRes = new Handler(){
    		public void handleMessage(Message msg){
    			int iTmp=msg.what;//indicator value
    			String strTmp=(String)msg.obj;//new title 
    			Log.i(TAG, "handlerRes msg......"+" iTmp = "+iTmp);
                downloadDialogRes.setProgress(iTmp);
                downloadDialogRes.setTitle(strTmp);
                
                // 101 is above any percent value, so it can only mean the task's done message. The
                // viewer is opened only after the dialog is dismissed.
                if (iTmp==101){
                    downloadDialogRes.dismiss();
                    init_setup_cont();
                }
    		}
    	};    	
    	Log.i(TAG, "LandingActivity started");
    	
        // The 300 ms delay lets the landing layout draw before the file checks start.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (bStop==false) {
                	
                	init_setup();
                	
                }//if
            }//run
        }, 300L);		


    }//onCreate
    
    private void init_setup(){
    	
    	// For a package name p, strAppRootFull becomes "/sdcard/HDwallpaper/p/", so each app keeps
    	// its own folder and verify file.
    	strAppRoot=this.getPackageName()+"/";
    	
    	strAppRootFull = strSysRoot+strAppRoot;

        //make sure application folders exist
	    createFolders(strAppRootFull);	//if folder is not exists - create it    
	    

		//verify that application was installed
	    String strInstall = strAppRootFull+strVerifyStab;
	    Boolean bInstall;
	    
	    Log.i(TAG, "strInstall = "+strInstall);
	    
	    bInstall = MyUtil.fileExist(strInstall);//check if installed
	    Log.i(TAG, "bInstall = "+bInstall);
	    
	    File fInstall=new File(strInstall);
	    String strVersion;
	    strVersion=MyUtil.readFile(fInstall,0);
	    
	    try {
	        PackageManager pm = getPackageManager();
	        PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
	        strInstalledVersion = pi.versionName+""+pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		  e.printStackTrace();
		}
	    
        Log.i("LoadingActivity","strVersion="+strVersion+", curversion="+strInstalledVersion);
					    
	    
	   // The install counts as current only when the verify file's text begins with the running
	   // version string. Any other content, such as an older version, releases the content again.
	   if (strVersion.startsWith(strInstalledVersion))  {
	   	    bInstall=true;
	   }else{
	   	    bInstall=false;
	   }

       if (bInstall!=true){
       		DialogReleaseResource();
       }else{    
    	   init_setup_cont();
       }    	
    	
    }//init_setup
    
    
    /**
     * Finishing after the viewer starts removes this screen from the back stack.
     */
    private void init_setup_cont(){
        Intent intent = new Intent(this, ImgViewSingle.class);
        startActivity(intent); 
        finish();
    }   
    

	/**
	 * The dialog can't be dismissed by back, and its Cancel button ends the activity. Any old zip
	 * is deleted before the copy, and the task gets the asset name, the target folder and the zip
	 * path in that order.
	 */
	private void DialogReleaseResource(){
		
		downloadDialogRes = new ProgressDialog(context); 
		downloadDialogRes.setTitle(context.getText(R.string.INIT_IN_PROGRESS_MESSAGE)); 
		downloadDialogRes.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
		downloadDialogRes.setCancelable(false);
		 
		downloadDialogRes.setButton(context.getText(R.string.btn_cancel), new DialogInterface.OnClickListener() { 
	        public void onClick(DialogInterface dialog, int whichButton) { 
	        	LandingActivity.this.finish();
	        } 
	    });
		downloadDialogRes.show(); 
		downloadDialogRes.setProgress(0);//0% 

		
		String strSrcFile	= "HD.zip";
		String strDestFile	= strAppRootFull + strSrcFile;
		MyUtil.delFile(strDestFile);

		ReleaseContentTask task = new ReleaseContentTask();
		Object [] arrObjects = {strSrcFile,strAppRootFull,strDestFile};
		task.execute(arrObjects); 
		
	}
	


	/**
	 * doInBackground runs off the UI thread and reaches the dialog only through handlerRes. Its
	 * steps must run in order: copy, unpack, then write the verify file.
	 */
	class ReleaseContentTask extends AsyncTask 
	{
		@Override
		protected Object doInBackground(Object... params) {
			String strSrcFile 	= (String)params[0];
			String saveFilepath = (String)params[1]; 
			String zipFilepath 	= (String)params[2];
			Log.v(TAG,"strSrcFile = "+strSrcFile);
			Log.v(TAG,"saveFilepath = "+saveFilepath);
			Log.v(TAG,"zipFilepath = "+zipFilepath);
			
		        //copy the archive from assets to the sd card, then unpack it
				releaseAssetRes(strSrcFile,zipFilepath,handlerRes);
		        
				try {
					String strPattern=getResources().getString(R.string.APP_INI)+getResources().getString(R.string.UNPACK_MESSAGE_PATTERN);
					MyUtilZip.unZipFileOnly(saveFilepath,zipFilepath,"",handlerRes, strPattern);
		        	// This line is reached only if unpacking doesn't throw. If unpacking fails,
		        	// the old version text stays and the content is released again on the next
		        	// launch.
		        	MyUtil.createFile(strAppRootFull+strVerifyStab, strInstalledVersion);//create verify file
				} catch (Exception e) {
		        	e.printStackTrace();
		        }                

			// Sent even when unpacking failed, so the dialog always closes and the viewer opens.
			Message messageChild = new Message();	        	
		    messageChild.what = 101;//101=Done
			handlerRes.sendMessage(messageChild);

			
			return true; 
        }//doInBackground
		
	} //ReleaseContentTask	
	
	
	/**
	 * Copies an asset to a file in 1 KB chunks and reports progress to handlerT only when the
	 * whole percent changes, so it sends at most about a hundred messages.
	 */
	private void releaseAssetRes(final String strSrcFile,final String strDestFile,final Handler handlerT){
    	InputStream inputStream = null;                          
    	OutputStream outputStream = null;
    	BufferedInputStream bInputStream = null;
    	BufferedOutputStream bOutputStream = null;
    	String strPrefix,strTmpProgress="";

	    	
		try {			
			Long lReadByte;
			Long lOutLong;
			

			inputStream = getAssets().open(strSrcFile);
            // Skipping far past the end returns the number of bytes actually skipped, which is the
            // asset's size; reset then rewinds the stream for the copy. For example, a
            // 2,000,000-byte asset gives lOutLong = 2000000.
            lReadByte = 1000000000000l;//skip past the end to learn the size
            
            lOutLong = inputStream.skip(lReadByte);
            Log.v(TAG,"lOutLong = "+lOutLong);
            inputStream.reset();

            
			bInputStream = new BufferedInputStream(inputStream);
			outputStream = new FileOutputStream(strDestFile);
			bOutputStream = new BufferedOutputStream(outputStream);
			byte[] buffer = new byte[1024];
			
			Long transmitted = 0l;
			int len;
			int iPctCurr=0;
			int iPctLast=-1;
			Message messageChild;
			
			while ((len = bInputStream.read(buffer)) != -1) {
				transmitted += len; 
				messageChild = new Message();
				
				// A size of zero would divide by zero, so the percent stays 0. Long arithmetic
				// keeps transmitted*100 from overflowing an int.
				if (lOutLong>0l){
					iPctCurr=(int)( (transmitted * 100) / lOutLong ); 
				}else{
					iPctCurr=0;
				}
				
				if (iPctCurr!=iPctLast) {//if was changed update handlerT

					// For example, 500,000 of 2,000,000 bytes is 25%, shown as 12 on a bar that
					// unpacking later fills.
					messageChild.what = iPctCurr/2;//copying fills the first half of the bar, unpacking the second
					
					strPrefix			= getResources().getString(R.string.APP_INI);
					strTmpProgress=getResources().getString(R.string.COPY_MESSAGE_PATTERN);
					strTmpProgress=strPrefix+strTmpProgress; 
					messageChild.obj	= MessageFormat.format(  strTmpProgress,iPctCurr/2);// title	        	
					handlerT.sendMessage(messageChild);
					iPctLast=iPctCurr;
				}								
				
				bOutputStream.write(buffer, 0, len);
				bOutputStream.flush();							
				
			}//while
			
		} catch (IOException e) {
			e.printStackTrace();
		}
			finally {
			// Each close has its own try, so a failing close doesn't stop the other streams from
			// closing.
			if (bInputStream != null)   try {bInputStream.close();}catch (IOException e) {e.printStackTrace();}
			if (inputStream != null)   try {inputStream.close();}catch (IOException e) {e.printStackTrace();}                  
			if (bOutputStream != null)   try {bOutputStream.close();}catch (IOException e) {e.printStackTrace();}
			if (outputStream != null)   try {outputStream.close();}catch (IOException e) {e.printStackTrace();}
		}	
	}//releaseAssetRes	
	
	
	private void createFolders(String strFoldPath){
        Log.v(TAG,"Creating folder :  "+strFoldPath);
        
        // The folder is created only when the path is missing. A failure is only logged, and setup
        // continues with the same path.
        if (MyUtil.fileExist(strFoldPath) != true) {
        	try {
				MyUtil.createFolders(strFoldPath);
        		Log.v(TAG,"Folder created:  "+strFoldPath);
			} catch (Exception e) {
        		Log.v(TAG,"Folder creating failed:  "+strFoldPath);
				e.printStackTrace();
			}
        }//if 
		
		
	}//createFolders
	    
}//LandingActivity
