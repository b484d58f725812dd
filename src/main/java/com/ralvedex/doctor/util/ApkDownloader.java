/*
 * Downloads whatever the URL string points to and writes its bytes to a local file path. It
 * reports success as a boolean instead of throwing.
 */
package com.ralvedex.doctor.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载新版本apk文件
 * 
 */
public class ApkDownloader {
	public static void main(String[] args){
		downloadFile("http://update.example:20358/DevelopCenter/autoupdate/downloadApk","d:/test.apk");
	}
	public static boolean downloadFile(String downloadPath,String filePath){
		URL url = null;
		try {
			url = new URL(downloadPath);
		} catch (MalformedURLException e) {
			// A URL string that cannot be parsed yields false before any connection or file is
			// opened.
			return false;
		}
		InputStream is;
		try {
			is = url.openConnection().getInputStream();
			FileOutputStream fs = new FileOutputStream(filePath);
			byte[] buffer = new byte[1024];

			int temp = 0;

			// read returns how many bytes it filled, up to 1024, or -1 at end of stream. Writing
			// only that count keeps a short last chunk from adding leftover bytes.
			while ((temp = is.read(buffer)) != -1) {

				fs.write(buffer, 0, temp);

			}
			fs.close();
			is.close();
			return true;
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}
}
