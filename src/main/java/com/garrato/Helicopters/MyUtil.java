package com.garrato.Helicopters;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

/**
 *   file utils of the gallery and the first start
 */
public class MyUtil {

	public static boolean fileExist(String strPath) {
		return new File(strPath).exists();
	}

	//line iLine of the file, "" when the file or the line is missing
	public static String readFile(File file, int iLine) {
		String strLine = null;
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			for (int i = 0; i <= iLine; i++) {
				strLine = reader.readLine();
			}
			reader.close();
		} catch (IOException e) {
			strLine = null;
		}
		return strLine == null ? "" : strLine;
	}

	public static void createFolders(String strPath) {
		new File(strPath).mkdirs();
	}

	public static void delFile(String strPath) {
		new File(strPath).delete();
	}

	public static void createFile(String strPath, String strText) throws IOException {
		FileWriter writer = new FileWriter(strPath);
		writer.write(strText);
		writer.close();
	}

	//files in name order
	public static File[] sortFiles(File[] files) {
		Arrays.sort(files);
		return files;
	}
}
