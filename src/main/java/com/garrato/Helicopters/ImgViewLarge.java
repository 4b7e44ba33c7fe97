/*
 * Shows one image from a list of file paths in a portrait activity with a banner ad. The user can
 * drag the image, and menu actions set it as the wallpaper or open setPhoneActivity with its path.
 * onCreate reads position and paths from the intent extras, then setMainLayout decodes that file
 * into pngBM and sizes the ImageView to the bitmap. Touch moves scroll the view by the finger's
 * movement, and the back key recycles pngBM before finishing. Setting the wallpaper resizes pngBM
 * through WPUtil on a background thread while a progress dialog is shown.
 */
package com.garrato.Helicopters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

public class ImgViewLarge extends Activity {
	private Bitmap pngBM;
	/**
	 * Last touch position, used by picMove to compute the movement between two events.
	 */
	private float iLastX;
	private float iLastY;
	private ImageView imgvViewLarge;
	private int iPosition;
	private int iTotalCount;
	private Bundle bundle;
	private String[] paths = null;
	/**
	 * Stays null until the first move event, which is when the hint text gets hidden.
	 */
	private Long lLastTime = null;
	/**
	 * Screen size in pixels, used only by picMove1 to find the screen centre.
	 */
	private float intScreenX;
	private float intScreenY;
	private TextView tv_click_screen;
	private ProgressDialog progressDialog = null;
	private String TAG = "ImgViewLarge";
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_view_single_large);
		
		tv_click_screen = (TextView)findViewById(R.id.tv_click_screen);
		bundle = this.getIntent().getExtras();
		// Both extras are required, and "position" must be a valid index into "paths".
		iPosition = bundle.getInt("position");
		paths = bundle.getStringArray("paths");
		iTotalCount = paths.length;
		
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		Log.v(TAG,TAG + "onCreate called");
		
		adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        
        adView.setAdSize(AdSize.BANNER);
        // The ad view is added to the admobview1 container from the layout.
        LinearLayout layout = (LinearLayout) findViewById(R.id.admobview1);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
        					.build();
        adView.loadAd(adRequest);
		setMainLayout();
	}
	
	
	public void setMainLayout() {
		imgvViewLarge = (ImageView) findViewById(R.id.imgv_single_large);
		imgvViewLarge.setBackgroundColor(Color.BLACK);
		Log.v("setImg","iPosition = "+iPosition);
        // paths[iPosition] must name a decodable image: decodeFile returns null otherwise, and the
        // lines below read the bitmap's size.
        pngBM = BitmapFactory.decodeFile(paths[iPosition]);
		Log.v("setImg","pngBM.getHeight() = "+pngBM.getHeight());
		Log.v("setImg","pngBM.getWidth() = "+pngBM.getWidth());
		// The view's layout size is set to the bitmap's pixel width and height.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(pngBM.getWidth(), pngBM.getHeight());
		imgvViewLarge.setLayoutParams(params);
		imgvViewLarge.setImageBitmap(pngBM);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.i("----back----", "-----back-----");

			// The view lets go of the bitmap first, so it is never drawn recycled; the isRecycled
			// guard keeps it from being recycled twice.
			imgvViewLarge.setImageDrawable(null);
			if(pngBM != null && !pngBM.isRecycled()){
				pngBM.recycle();
			}

			finish();

			break;

		default:
			return super.onKeyDown(keyCode, event);
		}

		// The back key is handled here and returns false; every other key goes to the superclass.
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				break;
			case MotionEvent.ACTION_MOVE:
				// Only move events act; down and up events are ignored.
				picMove(x,y);
				break;
			case MotionEvent.ACTION_UP:

				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning true consumes every touch event, including any that threw inside the switch.
		return true;
	}
	private void picMove(float x, float y) {
		float maxMove = 1;	//移动缩小或放大到什麽倍
		Calendar cal = Calendar.getInstance();
		Date mydate = cal.getTime();
		Long lTime = mydate.getTime();
		Log.v("picMove1","gettime = " + lTime + " " + x + " "+ y);
		if(lLastTime == null) {
			tv_click_screen.setVisibility(View.GONE);
		}
		// A move within 200 ms of the previous one counts as the same drag. The scroll is the
		// negated finger movement, so a finger moving 10 px right gives scrollBy(-10, ...), and
		// the content follows the finger.
		if(lLastTime != null && (lTime - lLastTime) <= 200) {
			float dx = -(x-iLastX);
			float dy = -( y - iLastY );
			
			Log.v("picMove1","gettime x= " + x);
			Log.v("picMove1","gettime iLastX= " + iLastX);

			iLastX = x;
			iLastY = y;	
			lLastTime = lTime;
			int idx = (int)(maxMove * dx);
		    int idy = (int)(maxMove * dy);
		    
			Log.v("picMove1","gettime = " + idx + " " + idy);
			// Any step larger than 50 px on either axis is dropped, although the last point and
			// time are still updated.
			if(idx <= 50 && idx >= -50 && idy <= 50 && idy >= -50) {		//过滤掉bug
				imgvViewLarge.scrollBy(idx, idy);
			}
		} else {
			// After a gap of more than 200 ms, the point only starts a new drag and nothing is
			// scrolled.
			lLastTime = lTime;
			iLastX = x;
			iLastY = y;	
		}
	}
	
	/**
	 * Scrolls by up to 30 px, in proportion to how far the touch is from the screen centre. On a
	 * 720-wide screen, x=180 gives dx=180 and idx=(int)(30*180/360)=15.
	 */
	private void picMove1(float x, float y) {
		float maxMove = 30;	//移动缩小或放大到什麽倍
		Log.v("picMove", "x = " + x + " intScreenX = " + intScreenX);	
		Log.v("picMove", "y = " + y + " intScreenY = " + intScreenY);
		float dx = -( x - intScreenX/2);
		float dy = -( y - intScreenY/2 );
	    int idx = (int)(maxMove * dx / (intScreenX / 2.0));
	    int idy = (int)(maxMove * dy / (intScreenY / 2.0));
	    
	    imgvViewLarge.scrollBy(idx, idy);

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.wp_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Always returns true, even for items that match neither case.
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case R.id.set_wallpaper:
			setWallpaperFun();
			break;
		case R.id.set_phone:
			setPhone();
			break;
		}
		return true;
	}
	public void setPhone() {
		Intent intent = new Intent();
		intent.setClass(ImgViewLarge.this, setPhoneActivity.class);
		// The image path is passed under the "thumb_img" extra.
		intent.putExtra("thumb_img", paths[iPosition]);
		startActivity(intent);
	}
	public void setWallpaperFun() {
		// Shows an indeterminate progress dialog, then does the resize and the wallpaper change
		// off the UI thread.
		progressDialog = ProgressDialog.show(ImgViewLarge.this,
				this.getResources().getString(R.string.file_view_setWallpaper_title),
				this.getResources().getString(R.string.file_view_setWallpaper_going),true);
		new Thread(new Runnable() {
			public void run() {
				try {
					Bitmap bm = resizeBitMap(pngBM);
					setWallpaper(bm);
				} catch (IOException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(ImgViewLarge.this, R.string.faile_setwp, Toast.LENGTH_SHORT).show();
						}
					});
				}
				
				// Runs after the catch, so the dialog is dismissed whether or not setting the
				// wallpaper failed; a failure is also told in a toast.
				progressDialog.dismiss();
			}
		}).start();
		
		Log.v("setWallpaperFun","setWallpaperFun ");
	}
	public Bitmap resizeBitMap(Bitmap bmInput) {
		WPUtil wputil = new WPUtil(ImgViewLarge.this);
		return wputil.resizeBitmapByPhone(bmInput);
	}
	@Override
	public void setWallpaper(InputStream data) throws IOException {
		super.setWallpaper(data);
	}
	/**
	 * Asks for confirmation first: OK calls setWallpaperFun, and Cancel only closes the dialog.
	 */
	public void showInfoWallPaper(String msgTitle, String msgString)
	{
		new AlertDialog.Builder(this)
				.setTitle(msgTitle)
				.setMessage(msgString)
				.setPositiveButton(getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								 setWallpaperFun();
							}
						})
						.setNegativeButton(getResources().getString(R.string.btn_cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
									}
								}).show();
	}

}
