/*
 * Downloads one URL, or an inclusive byte range of it, on its own thread, appending the bytes to
 * the destination file. The constructors open the output stream in append mode and create a
 * URLConnection. run() goes through runControl, which counts attempts and gives up by clearing
 * flag once iRunTotle is passed, then through runCont, which requests a Range from startPos to
 * endPos and streams the body in 1024-byte chunks. Progress is kept in bytesum, startPos and
 * percent, which callers poll through the getters. runIntercept and runStop set flags that the
 * read loop checks after each chunk.
 */
package com.garrato.Helicopters;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Download extends Thread {

	//URL of the file to be downloaded
	URL url;
	//Downloaded file
	private FileOutputStream fsOutput;
	/**
	 * byteread is the size of the last chunk read; bytesum counts the bytes written to the file,
	 * starting from the length of any file already on disk.
	 */
	private int byteread = 0;
	private long bytesum = 0;

	//Download location start position
	private long startPos = -1;
	//Download location end position
	private long endPos = -1;
	//Destination file
	private String desFile;
	//URL string of the file to be downloaded
	private String webURL;
	//Download complete flag
	private boolean flag = true;

	//The total number of running
	private int iRunTotle = 10;
	//Run number
	private int iRun = 1;
	//Whether to abort the current run
	private volatile boolean intercept = false;
	//Whether or not forced to stop
	private volatile boolean stop = false;
	
	//Thread index
	private int index = 0;

	URLConnection conn = null;
	private double percent;

	//File to be downloaded length
	private long downSize;

	private int percntInt;

	//Temporary file names
	private String tmpFile;

	// Time out 
	private int timeout;
	
	/**
	 * Partial download 
	 * @param index				thread index
	 * @param startPos			start downloading at this position
	 * @param endPos			end downloading at this position
	 * @param strWebURL			url to download
	 * @param strDesFile		the destination file name
	 */
	public Download(int index, long startPos, long endPos, String strWebURL, String strDesFile) {
		this.startPos = startPos;
		this.endPos = endPos;
		// Both ends are inclusive: start 0 and end 1023 give 1024 bytes.
		downSize = endPos - startPos + 1;
		this.index = index;
		desFile = strDesFile;
		webURL = strWebURL;

		// desFile must be set before this call, because initDownload derives the folder and the
		// file from it.
		initDownload(strWebURL);
		// startPos is already past the bytes in the file, which bytesum counts: so does downSize.
		downSize += bytesum;
	}

	/**
	 * Full download
	 * @param index				thread index
	 * @param strWebURL			url to download
	 * @param strDesFile		the destination file name
	 */
	public Download(int index, String strWebURL, String strDesFile) {
		this.index = index;
		desFile = strDesFile;
		webURL = strWebURL;

		initDownload(strWebURL);
		// getFileSize reads the content length from the connection that initDownload opened, so
		// the order of these two calls matters.
		downSize = getFileSize(strWebURL);

		// Resume right after the bytes already in the file.
		startPos = bytesum;
		// endPos is the last byte index, so a size of 2048 gives the range 0 to 2047.
		endPos = downSize - 1;
	}

	public void run() {
		// A download whose file or URL could not be opened does not start.
		if (flag) {
			runControl();
		}
	}

	private void runControl() {

		// iRun starts at 1 and is raised before the check, so with iRunTotle 10 runCont is entered
		// at most nine times (iRun 2 to 10).
		iRun ++;

		if(iRun > iRunTotle) {
			setFlag(false);
			return ;
		}

		runCont();
	}

	/**
	 * Open the url connect, and open the file output stream 
	 * @param strWebURL
	 */
	private void initDownload(String strWebURL) {

		// desFile must contain '/', because indexOf returning -1 makes substring throw;
		// "dl/a/b.png" makes sure the folder "dl" exists.
		String strFoldTmp = desFile.substring(0, desFile.indexOf("/"));
		FileUtil.folderExistOrCreate(strFoldTmp);
		try {
			tmpFile = desFile;

			File ftmp = new File(tmpFile);

			if(ftmp.exists()) {
				// Bytes already in the file count toward bytesum, so a file that is appended to
				// can still reach downSize.
				bytesum += ftmp.length();
			}

			fsOutput = new FileOutputStream(tmpFile, true);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			setFlag(false);
		}

		try {
			url = new URL(strWebURL);
			conn = null;
			try {
				conn = url.openConnection();
			} catch (SocketTimeoutException e) {
				setFlag(false);
			} catch (IOException e) {
				e.printStackTrace();
				setFlag(false);
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			setFlag(false);
		}
	}

	/**
	 * Accessing the file size
	 * @param strWebURL
	 * @return the content length reported by the connection; none fails the download
	 */
	private long getFileSize(String strWebURL) {
		long fTmp = 0;

		try {
			// Read as a long, since getContentLength gives -1 past 2 GB.
			fTmp = Long.parseLong(conn.getHeaderField("Content-Length"));
			conn.getInputStream().close();
		} catch (Exception e1) {
			e1.printStackTrace();
			setFlag(false);
		}
		return fTmp;
	}

	/**
	 * Download file content, writing fsOutput until complete the download content 
	 */
	private void runCont() {
		try {

			Log.i("Download","start=" + startPos + ", end=" + endPos + ", destfile=" + desFile);

			// A range whose start is past its end is treated as finished: flag is cleared and
			// the file is renamed if needed.
			if (startPos <= endPos) {
				try {
					conn = null;
					conn = url.openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
				} catch (SocketTimeoutException e1) {
					runControl();
					return ;
				} finally {
					// Set accessing file coordinates
					NumberFormat formatter = new DecimalFormat("0");
					// The DecimalFormat pattern "0" prints the long values without grouping,
					// giving for example "bytes=0-1023".
					String strRange = "bytes=" + formatter.format(startPos) + "-" + formatter.format(endPos);
					conn.setRequestProperty("Range", strRange);

					timeout = conn.getConnectTimeout();

					//Record information processes
					InputStream inStream = conn.getInputStream();
					byte[] buffer = new byte[1024];
					while ((byteread = inStream.read(buffer)) != -1) {
						if(stop) {
							// Setting iRun to the total makes any later runControl call pass the
							// limit and end the download.
							this.iRun = this.iRunTotle;
							setFlag(false);
							break;
						}
						if(intercept) {
							// runControl counts this as a new attempt and requests again from
							// startPos, which already points past the bytes written so far.
							intercept = false;
							runControl();
							break;
						}
						fsOutput.write(buffer, 0, byteread);
						// Advancing startPos lets a retry request resume right after the bytes
						// that are already written.
						startPos += byteread;
						// A chunk counts once it is written.
						bytesum += byteread;
						// Percent is set to exactly 100 only when bytesum equals downSize; 512 of
						// 2048 gives 25.0.
						if(bytesum == downSize) {
							if(!tmpFile.equals(desFile))
								FileUtil.fileRename(tmpFile, desFile);
							setPercent(100);
						} else {
							setPercent(bytesum * 100.0 / downSize);
						}
					}

					fsOutput.close();
					inStream.close();

					if(stop) {
						conn = null;
						url = null;
					}
				}
			} else {
				setFlag(false);
				if(!tmpFile.equals(desFile))
					FileUtil.fileRename(tmpFile, desFile);
			}
		} catch (IOException e) {
			// Any I/O failure during the transfer retries through runControl until the attempt
			// limit is reached.
			runControl();
		}
	}

	/**
	 * Force Abort
	 * @param bFlag
	 */
	public void runIntercept(boolean bFlag) {
		this.intercept = bFlag;
	}
	/**
	 * Force to stop control
	 * @param bFlag
	 */
	public void runStop(boolean bFlag) {
		this.stop = bFlag;
	}

	/**
	 * Rounded 
	 * @param b
	 * @return the rounded integer part
	 */
	public int getInt(double b) {
		// Rounds by adding 0.5 and keeping the digits before '.' in Double.toString, e.g. 42.6
		// becomes "43.1" and then 43.
		String s = new Double(b+0.5).toString();
		return Integer.parseInt(s.substring(0,s.indexOf('.')));
	}

	/**
	 * Accessing a percentage of completion 
	 * @return the completion percentage
	 */
	public double getPercent() {
		return percent;
	}

	/**
	 * Get the timeout
	 * @return the connect timeout
	 */
	public int getTimeOut() {
		return timeout;
	}

	public void setPercent(double percent) {
		this.percent = percent;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public long getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public long getEndPos() {
		return endPos;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public long getBytesum() {
		return bytesum;
	}
}
