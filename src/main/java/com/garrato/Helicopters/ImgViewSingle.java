/*
 * Shows the image files in one folder, one at a time, with a strip of thumbnails beneath.
 * getImgList fills two matching arrays, one of full-size paths and one of "sm_" thumbnail paths,
 * and iPosition indexes both. setImg wraps iPosition, decodes that file into pngBM, writes the
 * caption and moves the strip's selection to match. Swipes, strip taps and long-press deletes all
 * change iPosition or the arrays and then call setImg again. The wallpaper thread reads pngBM. The
 * back key goes through an interstitial ad or a rate/exit dialog before the screen closes.
 */
package com.garrato.Helicopters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImgViewSingle extends Activity {
	/**
	 * Thumbnail cell size read by ImageAdapter.getView. The 200x160 default stays only on large
	 * screens. onCreate overwrites it with 120x100 for normal screens and 80x60 otherwise. Because
	 * the fields are static, the new value outlives this instance.
	 */
	public static int iWidthThumb = 200;
	public static int iHeightThumb = 160;
	private AdView adView;
	private InterstitialAd interstitialAd;
	private String TAG = "ImgViewSingle";
	private ImageView imgvView, imgvViewLarge;
	private TextView tv_img_desc;
	private ColorButton but_img_original, but_img_setWallpaper, but_img_setPhone, but_img_moreWallpaper;
	private Gallery gly_img_view;
	private ImageAdapter imgAdapter;
	private int iTotalCount, iPosition;
	private Bitmap pngBM;
	private Bundle bundle;
	private float intScreenX, intScreenY;
	private ProgressDialog progressDialog = null;

	private String[] imgPaths = null;
	private String[] imgThumbPaths = null;
	/**
	 * X of the last press and release on the image. -1 means no press is pending. ACTION_UP counts
	 * a swipe only while the press x is above 0, so a press at exactly x=0 never turns the page.
	 */
	float iXPushDown = -1, iXPushUp = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_view_single);
		WPUtil wpUtil = new WPUtil(this);
		if (!wpUtil.isLargeScreen()) {
			if (wpUtil.isNormalScreen()) {
				iWidthThumb = 120;
				iHeightThumb = 100;
			} else {
				iWidthThumb = 80;
				iHeightThumb = 60;
			}
		}
		imgvView = (ImageView) findViewById(R.id.imgv_single);
		imgvView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ImgViewSingle.this).setTitle(R.string.alert_del_title)
						.setMessage(R.string.alert_del_msg).setIcon(R.drawable.icon);
				builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						boolean bDel = false;
						// The bounds check keeps a stale or negative iPosition from indexing past
						// the arrays. Only the full-size delete result sets bDel, so a missing or
						// undeleted thumbnail does not stop the reload.
						if (imgPaths != null && iPosition >= 0 && iPosition < imgPaths.length) {
							String strFile = imgPaths[iPosition];
							File f = new File(strFile);
							if (f.exists()) {
								bDel = f.delete();
							}
						}

						if (imgThumbPaths != null && iPosition >= 0 && iPosition < imgThumbPaths.length) {
							String strFile = imgThumbPaths[iPosition];
							File f = new File(strFile);
							if (f.exists()) {
								f.delete();
							}
						}
						// Rebuilds both arrays from disk. iPosition is left unchanged, so setImg's
						// wrap handles a deletion at the end: deleting the last of 5 leaves
						// iPosition 4 with a count of 4, which wraps to 0.
						if (bDel) {
							if (imgPaths != null) {
								imgPaths = null;
							}
							if (imgThumbPaths != null) {
								imgThumbPaths = null;
							}
							getImgList();
							imgAdapter.notifyDataSetChanged();
							if (iTotalCount > 0) {
								setImg();
							} else {
								setEmpty();
							}
						}
					}
				}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
				// Returning true consumes the long press so it is not also handled as a click.
				return true;
			}
		});
		tv_img_desc = (TextView) findViewById(R.id.tv_img_desc);
		but_img_original = (ColorButton) findViewById(R.id.btn_img_original);
		but_img_setWallpaper = (ColorButton) findViewById(R.id.btn_img_setWallpaper);
		but_img_setPhone = (ColorButton) findViewById(R.id.btn_set_phone);
		but_img_moreWallpaper = (ColorButton) findViewById(R.id.btn_more_wallpaper);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;
		// Screen size is read before the portrait lock is requested.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
		adView.setAdSize(AdSize.BANNER);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.admobview);
		layout.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
		// Wires every listener and loads the first image; the views found above must already be
		// assigned.
		setMainLayout();
	}

	public void setMainLayout() {
		but_img_original.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowOriginalImg();
			}
		});
		but_img_setWallpaper.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showInfoWallPaper(getResources().getString(R.string.title_warning), getResources().getString(R.string.file_view_setWallpaper_confirm));
			}

		});
		but_img_moreWallpaper.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ImgViewSingle.this, MoreActivity.class);
				startActivity(intent);
			}

		});
		but_img_setPhone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setPhone();
			}

		});

		imgvView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		imgvView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getX(); // 获取相对view的坐标，即以此view左上角为原点
				float y = event.getY();
				try {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							iXPushDown = x;
							Log.v(TAG, "down x = " + x + "imgWidt = " + imgvView.getWidth() + "y =" + y);
							break;
						case MotionEvent.ACTION_MOVE:
							Log.v(TAG, "move x = " + x + "y =" + y);
							break;
						case MotionEvent.ACTION_UP:
							iXPushUp = x;
							// A release more than 100 px left of the press advances, for example
							// down at 400 and up at 250 gives a difference of 150. A release more
							// than 100 px to the right goes back. Smaller moves change nothing,
							// and setImg wraps the out-of-range index at either end.
							if (iXPushDown > 0) {
								if (iXPushDown - iXPushUp > 100) {
									Log.v(TAG, "setOnTouchListener iPosition++ = " + iXPushDown + iXPushUp);
									iPosition++;
									setImg();
								} else if (iXPushDown - iXPushUp < -100) {
									iPosition--;
									Log.v(TAG, "setOnTouchListener iPosition-- =" + iXPushDown + iXPushUp);
									setImg();
								}
							}
							iXPushDown = -1;
							Log.v(TAG, "up 1 x = " + x + "y =" + y);
							break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				return false; // 这里要单击事件也能执行必须返回false
			}
		});
		// iTotalCount must be set before the adapter is built. The start index of 2 is wrapped by
		// setImg when there are fewer than three files: with 2 files, 2 >= 2 gives 0.
		getImgList();
		Log.v("resizetest", "iTotalCountB = " + iTotalCount);
		gly_img_view = (Gallery) findViewById(R.id.gly_img_view);
		if (iTotalCount > 0) {
			imgAdapter = new ImageAdapter(this);
			gly_img_view.setAdapter(imgAdapter);
			iPosition = 2;
			setImg();
		} else {
			setEmpty();
		}
		gly_img_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Strip positions equal array indexes because both arrays are filled in the same
				// loop that backs the adapter.
				iPosition = position;
				// Recycle
				if (pngBM != null && pngBM.isRecycled() == false) {
					pngBM.recycle();
				}
				Log.v(TAG, "imgPaths[iPosition] = " + imgPaths[iPosition]);
				setImg();
			}
		});

	}

	/**
	 * Makes two passes over the sorted listing. The first counts regular files to size the arrays;
	 * the second fills them, skipping directories. Paths are joined by plain concatenation, so the
	 * root and folder strings must end in a separator. If the folder is absent, iTotalCount is 0
	 * and the arrays keep whatever they held before.
	 */
	private void getImgList() {
		String saveFilepath = LandingActivity.strAppRootFull;
		String strImgFolderFull = saveFilepath + LandingActivity.strIMGFolder;
		String strThumbFolderFull = saveFilepath + LandingActivity.strThumbFolder;
		String strFile;

		File f = new File(strImgFolderFull);
		iTotalCount = 0;

		if (f.exists()) {
			File[] files = MyUtil.sortFiles(f.listFiles());
			int iLen = files.length;
			File file;
			for (int i = 0; i < iLen; i++) {
				file = files[i];
				strFile = file.getName();
				Log.v("resizetest", "strFile = " + strFile);
				if (file.isFile()) {
					iTotalCount++;
					Log.v("resizetest", "strFile = " + strFile);
				}
			}
			imgThumbPaths = new String[iTotalCount];
			imgPaths = new String[iTotalCount];
			Log.v("resizetest", "iTotalCountA = " + iTotalCount);
			iTotalCount = 0;
			for (int i = 0; i < iLen; i++) {
				file = files[i];
				strFile = file.getName();
				Log.v("resizetest", "strFile1 = " + strFile);
				if (file.isFile()) {
					imgThumbPaths[iTotalCount] = strThumbFolderFull + "sm_" + strFile;
					imgPaths[iTotalCount] = strImgFolderFull + strFile;
					Log.v("resizetest", "strFile1 = " + strFile);
					iTotalCount++;
				}
			}
		}
	}

	/**
	 * Must run only while iTotalCount is above 0; with 0 the wrap yields -1 and the array read
	 * fails.
	 */
	public void setImg() {
		String strFileDesc;
		Log.v(TAG, "iPosition dd = " + iPosition);
		// wrap around at both ends of the list
		if (iPosition >= iTotalCount) {
			iPosition = 0;
		} else if (iPosition < 0) {
			iPosition = iTotalCount - 1;
		}

		// Recycle
		if (pngBM != null && pngBM.isRecycled() == false) {
			pngBM.recycle();
		}

		Log.v("setImg", "imgPaths[iPosition] = " + imgPaths[iPosition]);
		// If decoding fails the view is cleared and the caption below omits the size.
		pngBM = BitmapFactory.decodeFile(imgPaths[iPosition]);
		imgvView.setImageBitmap(pngBM);
		Log.v("setImg", "imgPaths[iPosition] = " + imgPaths[iPosition]);
		// set desc
		strFileDesc = imgPaths[iPosition];
		int ipos = strFileDesc.lastIndexOf("/");
		strFileDesc = strFileDesc.substring(ipos + 1);
		if (pngBM != null) {
			strFileDesc += " (" + pngBM.getWidth() + "x" + pngBM.getHeight() + ")";
		}
		// For /dir/a.png at index 0 of 5, decoded at 1024x768, the caption reads "1/5 a.png
		// (1024x768)".
		strFileDesc = (iPosition + 1) + "/" + iTotalCount + " " + strFileDesc;
		Log.v("setImg", "imgPaths[iPosition]B = " + imgPaths[iPosition]);
		tv_img_desc.setText(strFileDesc);
		gly_img_view.setSelection(iPosition, true);
		Log.v("setImg", "setSelection(iPosition)] = " + iPosition);
	}

	/**
	 * Hands the whole path array and the current index to ImgViewLarge under "paths" and
	 * "position".
	 */
	public void ShowOriginalImg() {

		Bundle bundle = new Bundle();
		bundle.putStringArray("paths", imgPaths);
		bundle.putInt("position", iPosition);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, ImgViewLarge.class);
		startActivity(intent);
	}

	/**
	 * The listener is attached right after loadAd starts. Loaded shows the ad, closing it finishes
	 * the screen, and a failed load opens the rate/exit dialog instead, so the screen stays open
	 * until one of these ends it.
	 */
	public void GoBack() {
		interstitialAd.loadAd(new AdRequest.Builder().build());
		interstitialAd.setAdListener(new AdListener() {
			public void onAdLoaded() {
				super.onAdLoaded();
				interstitialAd.show();
			}

			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				dialog();
			}

			public void onAdClosed() {
				super.onAdClosed();
				ImgViewSingle.this.finish();
			}
		});
	}

	/**
	 * Passes only the current thumbnail path, under "thumb_img".
	 */
	public void setPhone() {
		Intent intent = new Intent();
		intent.setClass(this, setPhoneActivity.class);
		intent.putExtra("thumb_img", imgThumbPaths[iPosition]);

		startActivity(intent);
	}

	/**
	 * Opens a store search for one publisher through an ACTION_VIEW intent.
	 */
	public void moreWallpaper() {
		final String myName = "examplepublisher";
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:" + myName));
		startActivity(installIntent);
	}

	/**
	 * The more-wallpaper button stays visible so the user can still leave an empty folder.
	 */
	public void setEmpty() {
		imgvView.setVisibility(View.GONE);
		but_img_original.setVisibility(View.GONE);
		but_img_setWallpaper.setVisibility(View.GONE);
		but_img_setPhone.setVisibility(View.GONE);
		imgvView.setVisibility(View.GONE);
		gly_img_view.setVisibility(View.GONE);
		tv_img_desc.setText(getResources().getString(R.string.file_view_empty));
	}

	/**
	 * The progress dialog is shown on the UI thread, and the resize and wallpaper call run on a
	 * worker thread. The dialog is dismissed whether or not an IOException occurs, and only that
	 * exception triggers the toast. The thread reads pngBM when it runs, so it uses whatever
	 * bitmap is current then.
	 */
	public void setWallpaperFun() {
		progressDialog = ProgressDialog.show(ImgViewSingle.this, getResources().getString(R.string.file_view_setWallpaper_title),
				getResources().getString(R.string.file_view_setWallpaper_going), true);
		new Thread(new Runnable() {
			public void run() {
				try {
					Bitmap bm = resizeBitMap(pngBM);
					setWallpaper(bm);
				} catch (IOException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(ImgViewSingle.this, R.string.faile_setwp, Toast.LENGTH_SHORT).show();
						}
					});
				}
				progressDialog.dismiss();
			}
		}).start();
		Log.v("setWallpaperFun", "setWallpaperFun ");
	}

	/**
	 * Sizing is left to WPUtil.resizeBitmapByPhone, which receives a new WPUtil bound to this
	 * activity.
	 */
	public Bitmap resizeBitMap(Bitmap bmInput) {
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}

	/**
	 * Forwards the stream to the inherited implementation unchanged.
	 */
	@Override
	public void setWallpaper(InputStream data) throws IOException {
		super.setWallpaper(data);

	}

	public void showInfoWallPaper(String msgTitle, String msgString) {
		new AlertDialog.Builder(this)
				.setTitle(msgTitle)
				.setMessage(msgString)
				.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setWallpaperFun();
					}
				})

				.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						/* User clicked Cancel */
					}
				})

				.show();

	}

	/**
	 * Only logs the code and reports the key as unhandled.
	 */
	public boolean onKeyInput(int keyCodeIn, KeyEvent keyEventIn) {
		Log.v("KeyEvent", "keyCodeIn = " + keyCodeIn);
		return false;
	}

	/**
	 * Back returns true so the default finish does not run; GoBack decides when the screen closes.
	 * Other keys keep their default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v("KeyEvent", "keyCode = " + keyCode);
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				GoBack();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Rate first tries the store app link for this package. If no activity handles it, it falls
	 * back to the web store page through a chooser. Exit calls the inherited back handling,
	 * skipping onKeyDown, and then ends the whole process.
	 */
	private void dialog() {
		new AlertDialog.Builder(ImgViewSingle.this).setIcon(R.drawable.icon).setTitle(R.string.notice).setMessage(R.string.message_notice).setNegativeButton(R.string.ratete, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				String str = "market://details?id=" + getPackageName();
				Intent marketIntent = new Intent(Intent.ACTION_VIEW);
				marketIntent.setData(Uri.parse(str));

				try {
					startActivity(marketIntent);
				} catch (ActivityNotFoundException e) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
					startActivity(Intent.createChooser(intent, getTitle()));
				}

			}

		}).setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 父类的点击后退
				ImgViewSingle.super.onBackPressed();
				android.os.Process.killProcess(android.os.Process.myPid());

			}
		}).show();
	}

	/**
	 * Feeds the strip from imgThumbPaths, with the position serving as both item and id. The item
	 * background is read from the Gallery styleable once, in the constructor, and is 0 when the
	 * theme lacks it.
	 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
			TypedArray a = obtainStyledAttributes(R.styleable.Gallery);
			mGalleryItemBackground = a.getResourceId(R.styleable.Gallery_android_galleryItemBackground, 0);
			a.recycle();
		}

		public int getCount() {
			return imgThumbPaths.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Creates a new view and decodes the thumbnail from disk on every call, ignoring
		 * convertView. A missing thumbnail gives an empty cell, and FIT_XY stretches each image to
		 * the static thumbnail size.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(mContext);
			Bitmap pngBM;
			pngBM = BitmapFactory.decodeFile(imgThumbPaths[position]);
			imageView.setImageBitmap(pngBM);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(iWidthThumb, iHeightThumb));

			imageView.setBackgroundResource(mGalleryItemBackground);
			imageView.setPadding(10, 10, 10, 10);
			return imageView;
		}
	}
}
