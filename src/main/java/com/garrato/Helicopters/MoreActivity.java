/*
 * Shows a web gallery in a WebView with two banner ads, and turns the image on the current detail
 * page into the device wallpaper. The wallpaper menu item starts DownTask, which reads the page
 * HTML, takes the first matching img src, and hands that URL to MultiDownloadNew to fetch in three
 * parts through a Temp folder. A watcher thread polls the download's percent every 200 ms and
 * reports through the Handler, which makes every progress-dialog change from DownTask and the
 * watcher. When the percent reaches 100 the Handler calls setWallpaperFun, which decodes, scales
 * and applies the image on another thread. The volatile bInDownload flag is shared between the
 * Back key and the watcher, so Back stops a running download.
 */
package com.garrato.Helicopters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MoreActivity extends Activity {
	private static final String TAG = "MoreActivity";
	/**
	 * Message codes for handler: background threads send only these codes, and each case in
	 * handleMessage makes the matching change to pdg.
	 */
	private static final int SHOW_DIALOGPROGRESS = 2001;
	private static final int HIDE_DIALOGPROGRESS = 2002;
	private static final int ERROR = 2003;
	private static final int UPDATE_PROGRESS = 2004;
	private static final int DOWNLOAD_FINSHED = 2005;
	
	private WebView webView;
	final private String WEB_HOME = "http://www.wallpaper-site.example/hdwallpaper/index1.html";
	private ProgressDialog pdg;
	private Handler handler;
	/**
	 * The watcher thread sets this true when it starts polling. Back or an interrupt sets it
	 * false, which makes the watcher stop the download, and volatile makes that write visible
	 * across threads.
	 */
	private volatile boolean bInDownload;
	
	private AdView adView_top;
	private AdView adView_bottom;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		
		pdg = new ProgressDialog(this);
		pdg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdg.setIndeterminate(true);
		pdg.setMessage(getString(R.string.txt_loading));
		
		webView = (WebView) findViewById(R.id.web);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		webView.setBackgroundColor(Color.BLACK);
		
		// Keeps every link inside this WebView and ties the shared progress dialog to page
		// loading.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Pages whose URL contains "indexT" are the single-image pages, the same marker
				// that shows the wallpaper menu item. The bottom banner is hidden there.
				if (url.contains("indexT")) {
					adView_bottom.setVisibility(View.GONE);
				} else {
					adView_bottom.setVisibility(View.VISIBLE);
				}
				view.loadUrl(url);
				
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				
				pdg.show();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				pdg.dismiss();
			}
		});
		webView.loadUrl(WEB_HOME);
		
		// Created in onCreate, so it is bound to the UI thread's looper; messages from DownTask,
		// the watcher thread and setWallpaperFun are handled there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				switch (msg.what) {
				case SHOW_DIALOGPROGRESS:
					pdg.setMessage("");
					pdg.show();
					break;
				case HIDE_DIALOGPROGRESS:
					pdg.setMessage("");
					pdg.dismiss();
					break;
				case ERROR:
					pdg.setMessage(getString(R.string.msg_error));
					pdg.show();
					break;
				case UPDATE_PROGRESS:
					// obj is the boxed int sent by DownTask.onProgressUpdate, for example 42,
					// which shows the downloaded label followed by "42%".
					int iPercent = (Integer) msg.obj;
					pdg.setMessage(getString(R.string.msg_downloaded) + " " +iPercent + "%");
					break;
				case DOWNLOAD_FINSHED:
					String strImg = (String) msg.obj;
					Log.i(TAG, "download finished: strImg=" + strImg);
					// obj is always DownTask's strDest. The wallpaper is applied only when the
					// combined file is on disk; otherwise the failure toast is shown.
					if (strImg != null) {
						File fImg = new File(strImg);
						if (fImg.exists()) {
							setWallpaperFun(strImg);
						} else {
							Toast.makeText(MoreActivity.this, getString(R.string.faile_setwp), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
			}
		};
		
		// 顶部广告
		adView_top = new AdView(this);
		adView_top.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView_top.setAdSize(AdSize.BANNER);
		LinearLayout layout = (LinearLayout) findViewById(R.id.ad_top);
		layout.addView(adView_top);
		AdRequest adRequest_top = new AdRequest.Builder().build();
		adView_top.loadAd(adRequest_top);
		
		// 底部广告
		adView_bottom = new AdView(this);
		adView_bottom.setAdUnitId("*****************");
		adView_bottom.setAdSize(AdSize.BANNER);
		LinearLayout layout_bottom = (LinearLayout) findViewById(R.id.ad_bottom);
		layout_bottom.addView(adView_bottom);
		AdRequest adRequest_bottom = new AdRequest.Builder().build();
		adView_bottom.loadAd(adRequest_bottom);
	}
	
	@Override
    protected void onDestroy() {
        // Both banners were built in onCreate and are released before the Activity is torn down.
        if (adView_top != null) {
            adView_top.destroy();
        }
        if (adView_bottom != null) {
        	adView_bottom.destroy();
        }
        super.onDestroy();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always clears bInDownload, so a running download is stopped even when Back only
		// steps back in WebView history. With no history, the default handling closes the
		// Activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			bInDownload = false;
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.apk_menu, menu);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		MenuItem menuItem =  menu.findItem(R.id.set_wallpaper);
		// 第一页载入前没有URL
		if (webView.getUrl() == null || ! webView.getUrl().contains("indexT")) {
			menuItem.setVisible(false);
		} else {
			menuItem.setVisible(true);
		}
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
		case R.id.refresh:
			webView.reload();
			break;
		case R.id.home:
			webView.loadUrl(WEB_HOME);
			break;
		case R.id.local:
			finish();
			break;
		case R.id.set_wallpaper:
			// A new task is built on every selection because an AsyncTask instance can be executed
			// only once.
			DownTask downTask = new DownTask();
			String strWeb = webView.getUrl();
			// Temp目录如果没有就要创建
			String strTemp = LandingActivity.strAppRootFull + "Temp/";
			File fTmp = new File(strTemp);
			if (! fTmp.exists()) {
				fTmp.mkdirs();
			}
			// 多线程下载
			int iNum = 3;
			// The argument order (page URL, temp folder, part count) must match the casts in
			// doInBackground.
			downTask.execute(strWeb, strTemp, iNum);
			break;
		}
		
		return true;
	}
	
	/**
	 * 
	 * @param strImg 文件系统绝对路径
	 */
	public void setWallpaperFun(final String strImg) {
		Log.i(TAG, "set wallpaper: " + strImg);
		pdg.setMessage(getString(R.string.file_view_setWallpaper_going));
		pdg.show();
		
		Thread thdSetWP = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 先加载图像的基本信息，先不申请内存
					BitmapFactory.Options options = new Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(strImg, options);
					Bitmap pngBM = null;
					// The image is decoded at full size only when both sides are under 200 px.
					// Otherwise, for example, 1920x1080 is decoded at 960x540 and then resized by
					// resizeBitMap.
					if (options.outHeight < 200 && options.outWidth < 200) {
						options.inJustDecodeBounds = false;
						pngBM = BitmapFactory.decodeFile(strImg, options);
					} else {
						// 二倍缩略图
						options.inSampleSize = 2;
						options.inJustDecodeBounds = false;
						pngBM = BitmapFactory.decodeFile(strImg, options);
					}
					// setWallpaper can throw IOException. The resized bitmap is recycled
					// afterwards to free its pixels.
					Bitmap bm = resizeBitMap(pngBM);
					setWallpaper(bm);
					if (!bm.isRecycled()){
						bm.recycle();
					}
					// 设置完成后才提示成功
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MoreActivity.this, getString(R.string.success_setwp), Toast.LENGTH_SHORT).show();
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
					// ERROR makes the Handler put the error text in the dialog and show it.
					handler.sendEmptyMessage(ERROR);
				}
				pdg.dismiss();
			}
		});
		thdSetWP.start();
		
		Log.i(TAG, "setWallpaperFun ");
	}
	
	/**
	 * 将图片进行缩放到适合显示屏大小
	 * @param bmInput
	 * @return
	 */
	public Bitmap resizeBitMap(Bitmap bmInput) {
		// A new WPUtil is built per call with this Activity as its context.
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}
	
	/**
	 * 从网页中获得原始图片URL
	 * @param strUri 网页URL
	 * @return
	 */
	private String getImgURL(String strUri) {
		// 处理HTML字符串，获得源图片路径
		String strImgURL = null;
		URL url = null;
		HttpURLConnection conn = null;
		try {
			// Returns "" when the page loads but no line matches, and null on any exception;
			// doInBackground treats both as failure.
			strImgURL = "";
			url = new URL(strUri);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setDoOutput(false);
			BufferedReader bReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
			String strTmp = "";
			while ((strTmp = bReader.readLine()) != null) {
				// Only the first line holding an img tag with src directly followed by width
				// counts. For `<p><img src="pics/x.jpg" width="800">` the text between the quotes,
				// "pics/x.jpg", is returned.
				if (strTmp.matches(".*?<img src=\".*?\" width=\".*?")) {
					String startTag = "<img src=\"";
					int firstQuote = strTmp.indexOf(startTag)+startTag.length();
					int endQuote = strTmp.indexOf("\"", firstQuote);
					strImgURL = strTmp.substring(firstQuote, endQuote);
					break;
				}
			}
			bReader.close();
			conn.disconnect();
		} catch (Exception e) {
			if (conn != null) {
				conn.disconnect();
			}
			return null;
		}
		
		return strImgURL;
	}
	
	/**
	 * Raw AsyncTask whose params are page URL, temp folder and part count. All UI feedback goes
	 * through handler rather than the AsyncTask callbacks.
	 */
	class DownTask extends AsyncTask {
		private String strDest;
		
		@Override
		protected void onPreExecute() {
			handler.sendEmptyMessage(SHOW_DIALOGPROGRESS);
		}
		
		/**
		 * Not called through publishProgress. The watcher thread calls it directly, and it
		 * forwards the percent to the Handler as UPDATE_PROGRESS.
		 */
		protected void onProgressUpdate(int iProgress) {
			Message msg = new Message();
			msg.what = UPDATE_PROGRESS;
			msg.obj = iProgress;
			handler.sendMessage(msg);
		}
		
		/**
		 * 1 网页地址 2 本地工作空间（TMP） 3 下载线程个数
		 * 1. 取得HTML中《img/》标签中src的部分，得到图片URL
		 * 2. 下载原图并保存在图片文件夹中并生成相应缩略图
		 * 3. 设置壁纸
		 */
		@Override
		protected Object doInBackground(Object... params) {
			// Returns as soon as the download threads are started, so b reports only whether an
			// image URL was found, not whether the download succeeded.
			boolean b = false;
			String strUrl = (String) params[0];
			String strImg = getImgURL(strUrl);
			Log.i(TAG, "back: web=" + strUrl + ", img=" + strImg);
			
			if (strImg != null && strImg.length() > 0) {
				// The file keeps the name after the last '/' in the image URL, so "pics/x.jpg" is
				// saved as x.jpg in the app's image folder.
				strDest = LandingActivity.strAppRootFull + LandingActivity.strIMGFolder + strImg.substring(strImg.lastIndexOf('/') + 1);
				Log.i(TAG, "dest=" + strDest);
				String strTemp = (String) params[1];
				Log.i(TAG, "temp=" + strTemp);
				int iThread = (Integer) params[2];
				Log.i(TAG, "thread count=" + iThread);
				// The constructor requests the file length and plans the byte ranges on this
				// background thread, before start() begins the transfer.
				final MultiDownloadNew multiDownload = new MultiDownloadNew(iThread, strImg, strDest, strTemp);
				multiDownload.start();
				Thread tdDownload = new Thread(new Runnable() {
					@Override
					public void run() {
						bInDownload = true;
						// 下载线程失败结束时也退出
						while (multiDownload.getPercntInt() < 100 && multiDownload.isAlive()) {
							try {
								if(bInDownload) {
									Thread.sleep(200);
									onProgressUpdate(multiDownload.getPercntInt());
								} else {
									multiDownload.stopRun();
									break;
								}
							} catch (InterruptedException e) {
								bInDownload = false;
								handler.sendEmptyMessage(ERROR);
							}
						}
						
						// 下载完成的生成缩略图
						String strThumb = LandingActivity.strAppRootFull + LandingActivity.strThumbFolder + "sm_" + strDest.substring(strDest.lastIndexOf(File.separator) + 1);
						Log.i(TAG, "thumbnail=" + strThumb);
						doThumbnail(strDest, ImgViewSingle.iWidthThumb, ImgViewSingle.iHeightThumb, strThumb);
						
						handler.sendEmptyMessage(HIDE_DIALOGPROGRESS);
						
						// Three outcomes: complete, which applies the wallpaper; failed while
						// still wanted, which shows the error; cancelled with Back, which only
						// hides the dialog.
						if (multiDownload.getPercntInt() >= 100) {
							// 下载已经完成
							Message msg = new Message();
							msg.what = DOWNLOAD_FINSHED;
							msg.obj = strDest;
							handler.sendMessage(msg);
						} else if (bInDownload) {
							// 下载失败（不是用户取消）
							handler.sendEmptyMessage(ERROR);
						}
					}
				});
				tdDownload.start();
				b = true;
			} else {
				b = false;
				// No image URL, so the spinner shown in onPreExecute is closed and the error
				// message is shown instead.
				handler.sendEmptyMessage(HIDE_DIALOGPROGRESS);
				handler.sendEmptyMessage(ERROR);
			}
			
			return b;
		}
	}
	
	/**
	 * 生成子缩略图，保存
	 * @param strSrc
	 * @param w
	 * @param h
	 * @param strThumb
	 */
	private void doThumbnail(String strSrc, int w, int h, String strThumb) {
		Options options = new Options();
		
		options.inJustDecodeBounds = true;//只返回图像的大小而不是子缩略图
		Bitmap bitmap = BitmapFactory.decodeFile(strSrc, options);
		//计算压缩比例
		int outWidth = options.outWidth;//获取原图的宽度
		int outHeight = options.outHeight;//获取原图的高度
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inSampleSize = 1;
		
		// The sample size is the average of the two shrink ratios. A 2000x1500 source with a
		// 200x150 target gives (10+10)/2 = 10. A result of 0 is decoded as 1, and zero sizes keep
		// 1.
		if (outWidth != 0 && outHeight != 0 && w != 0 && h != 0) {
			options.inSampleSize = (outWidth / w + outHeight / h) / 2;
		}
		
		//重新读入图片，将子缩略图读入到内存
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(strSrc, options);
		
		// 生成缩略图（源文件无法解码时跳过）
		if (bitmap != null) {
			saveThumbnail(bitmap, strThumb);
		}
	}
	
	private void saveThumbnail(Bitmap bitmap, String strThumb) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(strThumb);
			// Writes a JPEG at quality 100. The stream is flushed only when compression succeeds,
			// and it is closed in finally either way.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				fos.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
