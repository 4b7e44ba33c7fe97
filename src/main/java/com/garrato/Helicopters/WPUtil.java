/*
 * Fits a wallpaper bitmap to the display on screens below the large threshold and returns it
 * unchanged on large ones. resizeBitmapByPhone gets the display size through the held Activity. It
 * uses isLargeScreen and isNormalScreen to pick a target width and reference height, then computes
 * a size that covers that area while keeping the image's aspect ratio. ResizeBitmap stretches the
 * source to that size, and the result is drawn centred on a black canvas.
 */
package com.garrato.Helicopters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

/**
 *   wallpaper-related utils 
 */
public class WPUtil{
	/**
	 * Portrait pixel thresholds; isNormalScreen and isLargeScreen test each pair in both
	 * orientations.
	 */
	public static final int NORMAL_SCREEN_WIDTH = 320;
	public static final int NORMAL_SCREEN_HEIGHT = 480;
	public static final int LARGE_SCREEN_WIDTH = 480;
	public static final int LARGE_SCREEN_HEIGHT = 800;
	
	/**
	 * Every display lookup in this class goes through this Activity's window manager.
	 */
	private Activity activity;
	
	public WPUtil(Activity context){  //constructor: initialize local var activity
		this.activity = context;
	}
	
	/*
	 *  fit the wallpaper to screen
	 */
	public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int iScreenWidth = display.getWidth();
		int iScreenHeight = display.getHeight();

		int iImgWidth = bmBackground.getWidth();
		int iImgHeight = bmBackground.getHeight();
		
		int iScaleW;
		int iScaleH;

		if(isLargeScreen() == false) {
			int ivWidth;
			// height used for the ratio; the bitmap itself keeps the real screen height
			int iViewHeight = iScreenHeight;
	
			if(isNormalScreen() == false) {
				ivWidth = 240 * 2;
				iViewHeight = 320;
			}else{
				// The target width is twice the screen width, so the canvas built below is that
				// wide.
				ivWidth = iScreenWidth * 2;
			}   
			
			float fRatioI = (float) iImgHeight / iImgWidth;
			float fRatioS = (float) iViewHeight / ivWidth;
	
			// Fits the relatively shorter side and lets the other overflow; for example, a 320x480
			// screen gives a 640x480 view (ratio 0.75), and a 1000x500 image (ratio 0.5) becomes
			// 960x480.
			if(fRatioI < fRatioS){
				iScaleH = iViewHeight;  //fit to screenheight
				iScaleW = iViewHeight * iImgWidth / iImgHeight;
			}else{
				iScaleW = ivWidth;   //fit to screen width * 2
				iScaleH = ivWidth * iImgHeight / iImgWidth;
			}
			
			Log.v("zxl", "ivWidth = " + ivWidth);
			Log.v("zxl", "iScreenHeight = " + iScreenHeight);
	
			// RGB_565 has no alpha, so the black fill shows wherever the scaled image does not
			// reach.
			Bitmap bm = Bitmap.createBitmap(ivWidth, iScreenHeight, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.BLACK);
			
			Bitmap bmScale = ResizeBitmap(bmBackground, iScaleW, iScaleH);
			
			int iSX, iSY;
			// Overflow is split evenly so the crop is centred; in the example above iSX =
			// (960-640)/2 = 160 and iSY = 0.
			if(iScaleW - ivWidth > 0) {
				iSX = (iScaleW - ivWidth) / 2;
			}else {
				iSX = 0;
			}
			if(iScaleH - iScreenHeight > 0) {
				iSY = (iScaleH - iScreenHeight) / 2;
			}else {
				iSY = 0;
			}
			
			// centred: the parts past the edges are cut off
			canvas.drawBitmap(bmScale, -iSX, -iSY, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			
			return bm;
		}
		
		return bmBackground;
	}
	
	/**
	 * Stretches the whole source to exactly iWidth by iHeight without keeping its aspect ratio;
	 * resizeBitmapByPhone computes a proportional size before calling it.
	 */
	public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeight) {
		Bitmap bm = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bm);
		Rect rtSrc = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());
		Rect rtDst = new Rect(0, 0, iWidth, iHeight);
		canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bm;
	}
	
	
	public boolean isLargeScreen() {
		boolean bResult;
		
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int iScreenWidth = dm.widthPixels;
        int iScreenHeight = dm.heightPixels;
                
        // Both 480x800 and 800x480 pass; 320x480 fails the first clause because neither 320 >= 480
        // nor 480 >= 800 holds.
        if((iScreenWidth >= LARGE_SCREEN_WIDTH || iScreenHeight >= LARGE_SCREEN_HEIGHT) && 
        		(iScreenWidth >= LARGE_SCREEN_HEIGHT || iScreenHeight >= LARGE_SCREEN_WIDTH)) {
        	
        	bResult = true;
        }else {
        	bResult = false;
        }
        
        return bResult;
	}
	
	public boolean isNormalScreen() {
		boolean bResult;
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int iScreenWidth = dm.widthPixels;
        int iScreenHeight = dm.heightPixels;
                
        // With the normal thresholds, 320x480 and 480x320 pass, while 240x320 fails because
        // neither 240 >= 320 nor 320 >= 480 holds.
        if((iScreenWidth >= NORMAL_SCREEN_WIDTH || iScreenHeight >= NORMAL_SCREEN_HEIGHT) && 
        		(iScreenWidth >= NORMAL_SCREEN_HEIGHT || iScreenHeight >= NORMAL_SCREEN_WIDTH)) {
        	
        	bResult = true;
        }else {
        	bResult = false;
        }
        
        return bResult;
	}
	
}
