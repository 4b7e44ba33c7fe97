/*
 * Downloads one file over HTTP as parallel byte ranges and joins them into the destination file.
 * The constructor asks the server for the length and splits it into idownloadcnt ranges, the last
 * taking the remainder. Each range gets one Download that writes its own ".x" file in the temp
 * folder and resumes after any bytes already there. run() starts the parts, then every 500 ms sums
 * their byte counts to update percent and speed. Once the sum equals the total it combines the
 * part files and sets the percent to 100; stopRun sets a volatile flag that makes run() stop every
 * part instead.
 */
package com.garrato.Helicopters;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Vector;

public class MultiDownloadNew extends Thread{
	private static final String TAG = "MultiDownloadNew";
	/*
	 * 用全局变量来控制是否停止线程，stop=true表示停止,相当于守护线程的功能
	 * */
	private volatile boolean stop = false;
	//默认下载线程数量为5
	private int idownloadcnt = 5;
	//文件网络地址
	private String strWebURL = "";
	//文件目的存放地址
	private String strDesFile = "";
	//文件大小总共的大小
	private long  fileTotalSize = 0;
	/**
	 * Recomputed from zero on each poll as the sum of every part's getBytesum().
	 */
	private long downloadtotal;
	//保存下载域
	private Vector<Download> currentDownloadVector;
	//当前下载量
	private long currentDownloadCnt = 0;
	//剩余下载的量
	private long lastDownloadCnt = 0;
	//下载完成度
	private Integer percntInt = new Integer(0);
	//文件存放数组
	private File[] fList;
	//保存每个线程下载文件大小数组
	private long[] downloadFileSize = null;
	private String strSpeed = "";
	
	private String strTmpDir = "";
	
	public MultiDownloadNew(int downloadint,String strWebURL, String strDesFile,String strTmpDir) {
		//取得下载线程个数
		this.idownloadcnt = downloadint;
		//取得文件的网络路径
		this.strWebURL = strWebURL;
		//取得文件的保存路径
		this.strDesFile = strDesFile;
		
		this.strTmpDir = strTmpDir;
		
		// One slot per part, sized by the part count.
		downloadFileSize = new long[idownloadcnt];
		
		// 保存位置
		FileUtil.folderExistOrCreate(strTmpDir);
		
		//初始化下载状态
		initDownload();
	}
	
	/**
	 * Uses the default of 5 parts. The temp folder is the destination's own directory, so
	 * "/sd/app/x.jpg" gives "/sd/app/".
	 */
	public MultiDownloadNew(String strWebURL, String strDesFile) {
		//取得文件的网络路径
		this.strWebURL = strWebURL;
		//取得文件的保存路径
		this.strDesFile = strDesFile;
		
		downloadFileSize = new long[idownloadcnt];
		
		// TEMP文件夹默认是文件夹名前一级
		strTmpDir = strDesFile.substring(0, strDesFile.lastIndexOf("/") + 1);
		
		//初始化各个线程状态
		initDownload();
	}
	
	public MultiDownloadNew(String strWebURL, String strDesFile, String strTmpDir) {
		//取得文件的网络路径
		this.strWebURL = strWebURL;
		//取得文件的保存路径
		this.strDesFile = strDesFile;
		this.strTmpDir = strTmpDir;
		
		downloadFileSize = new long[idownloadcnt];
		
		//初始化各个线程状态
		initDownload();
	}
	
	private boolean initDownload() {
		boolean result = false;
		URL url = null;
		try {
			url = new URL(strWebURL);
			try {
				//得到此文件的大小
				URLConnection connSize = url.openConnection();
				fileTotalSize = connSize.getContentLength();
				connSize.getInputStream().close();
				Log.i(TAG, "fileTotalSize A= " + fileTotalSize);
				// 大小未知时无法分段下载，run()直接结束
				if (fileTotalSize < 0) {
					return result;
				}
				System.gc();
				// With 1000 bytes and 3 parts each part is 333 bytes and the last gets 1000-666 =
				// 334, giving ranges 0-332, 333-665 and 666-999.
				currentDownloadCnt = fileTotalSize/idownloadcnt;
				//计算出剩余量=文件大小-当前需要下载的大小*(线程数-1)
				lastDownloadCnt = fileTotalSize-currentDownloadCnt*(idownloadcnt-1);
				//初始化存放下载线程的vector数组
				currentDownloadVector = new Vector<Download>(idownloadcnt);
				fList = new File[idownloadcnt];
				// The destination's base name without extension, so ".../x.jpg" gives "x" and the
				// part files become x1.x, x2.x, x3.x.
				String strRandom = strDesFile.substring(strDesFile.lastIndexOf(File.separatorChar) + 1, strDesFile.lastIndexOf('.'));
				for(int i=1;i <= idownloadcnt;i++){
					long iStart,iEnd;
					//如果是最后一个线程的话
					if(i == idownloadcnt){
						iStart = (i-1)*currentDownloadCnt;
						iEnd = fileTotalSize-1;
					}
					//如果不是最后一个线程
					else{
						iStart = (i-1)*currentDownloadCnt;
						iEnd = i*currentDownloadCnt-1;
					}
					//生成文件名
					// Temp/随机名1.x
					//生成这个X文件
					String strTmpFile = strTmpDir + strRandom + i + ".x";
					File fdownloaded = new File(strTmpFile);
					//如果文件存在
					if(fdownloaded.exists()){
						//更新已经下载的文件大小
						iStart = iStart+fdownloaded.length();
					}
					//将文件加入到数组中保存，下载完成后用于合并
					fList[i-1] = new File(strTmpFile);
					//初始化Download
					//i:第几个线程，iStart.iEnd:该下载线程应该下载的起始末尾地址，strWebURL:网络地址，strTmpFile:该线程目的的TMP文件
					Download download = new Download(
							i, iStart, iEnd,strWebURL, strTmpFile);
					//将下载对象加入到Vector中，通过这个开始线程的下载
					currentDownloadVector.add(download);
					Log.i(TAG, "start = " + iStart);
					Log.i(TAG, "end = " + iEnd);
					Log.i(TAG, "fileTotalSize = " + fileTotalSize);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public void run() {
		// 初始化失败时没有下载线程
		if (currentDownloadVector == null) {
			return;
		}
		//启动下载线程
		for (int i = 0; i < currentDownloadVector.size(); i++) {
			//获取到一个个的下载线程
			Download download = currentDownloadVector.get(i);
			//执行下载线程
			download.start();
		}
		//定义下载结果，默认为true
		boolean downloadresult = true;
		Date date = new Date();
		long lasttime = date.getTime();
		//用于存储上次下载的字节数量
		long lastSum = 0;
		while (downloadresult) { // 当标志为false时才跳出循环
			try {
				// Progress is sampled every 500 ms, so percent and speed lag the real transfer by
				// up to that much.
				sleep(500);
				// 如果想停止下载文件
				if (stop) {
					// 逐个停止了下载线程
					for (int i = 0; i < currentDownloadVector.size(); i++) {
						Download download = currentDownloadVector.get(i);
						download.runStop(stop);
					}
					break;
				}
				// 如果得到的总长度不等于当前总的已下载文件大小
				downloadtotal = 0;
				//获取所有下载线程的已下载大小
				for (int i = 0; i < currentDownloadVector.size(); i++) {
					Download download = currentDownloadVector.get(i);
					downloadtotal += download.getBytesum();
				}
				// 循环中没有完成的再进行循环，完成的跳出
				if (fileTotalSize != downloadtotal) {
					//获取总共的进度
					percntInt = (int) (100L * downloadtotal / fileTotalSize);
					Date date1 = new Date();
					long thistime = date1.getTime();
					long iTimeDiff = thistime - lasttime;
					long deltasum = downloadtotal - lastSum;
					strSpeed = formaSpeed(deltasum, iTimeDiff);
					lasttime = thistime;
					lastSum = downloadtotal;
					continue;
				}
				Log.i(TAG, "multidownloadnew over!!!!!!!!!!");
				// 关闭各个线程
				for (int i = currentDownloadVector.size() - 1; i >= 0; i--) {
					Download download = currentDownloadVector.get(i);
					download.interrupt();
					currentDownloadVector.remove(i);
				}
				//下载完成的时候就合并各个已下载文件
				//fList保存的是初始化Download时候存储的各个线程存放的TEMP文件（X）数组
				//strDesFile是保存的最终目的地
				Log.i(TAG, "strDesFile = " + strDesFile);
				// fList is in range order, so the parts are joined in byte order into strDesFile.
				FileUtil.Filecombine(fList, strDesFile);
				percntInt = 100;
				downloadresult = false;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		super.run();
	}
	
	
	public int getPercntInt() {
		return percntInt;
	}
	
	/**
	 * Only sets the flag; run() sees it at its next 500 ms check.
	 */
	public void stopRun(){
		this.stop = true;
	}
	
	public void setPercntInt(int percntInt){
		this.percntInt = percntInt;
	}
	
	public long getFileTotalSize(){
		return fileTotalSize;
	}
	
	public long getFileDownloadTotal() {
		return downloadtotal;
	}
	
	/**
	 * Formats speed.
	 *
	 * @param AByteSize
	 * 		Size in Bytes
	 * @param ADurationMS
	 * 		Time in MS
	 * @return formatted speed
	 */
	private String formaSpeed(long AByteSize,
							  long ADurationMS)
	{
		long iSpeed;
		
		String s;
		// A zero interval reports "0KB/s" instead of dividing by zero. Otherwise 25600 bytes over
		// 500 ms gives 51200 bytes per second for Definition.FormatSpeed.
		if (ADurationMS == 0) {
			s = "0KB/s";
		} else {// speed is *1000ms/s divided by ADurationMS
			iSpeed = (AByteSize * 1000) / ADurationMS;
			s = Definition.FormatSpeed(iSpeed);
		}
		return s;
	}
	
	
	public String getSpeed(){
		return strSpeed;
	}
	
}
