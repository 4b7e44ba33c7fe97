/*
 * Static file helpers used around a download: creating a folder path when it is absent, renaming a
 * file, and joining part files into one destination. The join copies each part's bytes in array
 * order through one output stream, then deletes the parts.
 */
package com.garrato.Helicopters;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *   file utils of the download
 */
public class FileUtil {

	public static void folderExistOrCreate(String strFolder) {
		File f = new File(strFolder);
		if (!f.exists()) {
			// mkdirs also creates any missing parent folders.
			f.mkdirs();
		}
	}

	public static boolean fileRename(String strFrom, String strTo) {
		// Gives back renameTo's own true or false.
		return new File(strFrom).renameTo(new File(strTo));
	}

	//join the parts, in order, into strDest, then delete them
	public static void Filecombine(File[] parts, String strDest) {
		byte[] buffer = new byte[1024];
		int len;
		try {
			// The destination is opened once and each part is appended in turn, so the array order
			// becomes the byte order in strDest.
			OutputStream out = new FileOutputStream(strDest);
			for (File part : parts) {
				InputStream in = new FileInputStream(part);
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
			}
			out.close();
			// Parts are deleted only after every part was copied and out was closed; an
			// IOException jumps past this loop, so the parts stay on disk.
			for (File part : parts) {
				part.delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
