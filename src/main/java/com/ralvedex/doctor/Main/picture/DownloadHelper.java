/*
 * Wraps the system DownloadManager behind one lazily created shared instance built from the
 * application context. Callers enqueue a file or picture download and keep the returned id. That
 * id later goes to getLocalUri to find the stored file, or to removeDownloads. queryByStatus lists
 * downloads as simple string maps. Downloaded files land in the app's external files directory,
 * under Downloads or Pictures.
 */
package com.ralvedex.doctor.Main.picture;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.ralvedex.doctor.Application.DocApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadHelper {
	private DownloadManager downloadManager;
	private static DownloadHelper instance;
	private DownloadHelper(){
		// The application context is used rather than a caller's context, so the helper does not
		// depend on the activity that first asked for it.
		downloadManager = (DownloadManager) DocApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
	}
	
	/**
	 * The first call creates the instance and later calls return it, so every caller shares one
	 * DownloadManager handle.
	 */
	public static DownloadHelper getInstance(){
		if(instance == null)
			instance = new DownloadHelper();
		
		return instance;
	}

	/**
	 * 下载并保存
	 * @param fileUrl 文件路径
	 * @param fileName 文件名称
	 * @return 下载ID
	 */
	public long enqueueDownload(String fileUrl,String fileName){
		Request request = new Request(Uri.parse(fileUrl));
		// Mobile and Wi-Fi are both allowed, the notification appears only once the download
		// completes, and the file keeps the caller's fileName.
		request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);
		request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		
		request.setDestinationInExternalFilesDir(DocApplication.getInstance(),
					Environment.DIRECTORY_DOWNLOADS, fileName);
		
		return downloadManager.enqueue(request);
	}	

	/**
	 * 
	 * @param fileUrl 要下载的文件路径
	 * @param title 标题
	 * @param descrption 描述
	 * @param wifiOnly 是否仅在wifi下载
	 * @return 下载ID
	 */
	public long enqueuePictureDownload(String fileUrl, String title, String descrption,boolean wifiOnly){
		Request request = new Request(Uri.parse(fileUrl));
		if(wifiOnly)
			request.setAllowedNetworkTypes(Request.NETWORK_WIFI);
		else
			request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);

		// The notification is shown while the download runs rather than after it completes.
		request.setNotificationVisibility(Request.VISIBILITY_VISIBLE);
		request.setTitle(title);
		request.setDescription(descrption);
		request.setAllowedOverRoaming(false);

		request.setDestinationInExternalFilesDir(DocApplication.getInstance(),
				Environment.DIRECTORY_PICTURES, String.valueOf(fileUrl.hashCode()));		
		return downloadManager.enqueue(request);
	}
	
	/**
	 * 通过下载状态查询下载信息
	 * @param downloadStatus (STATUS_FAILED, STATUS_SUCCESSFUL, STATUS_PAUSED, STATUS_PENDING, STATUS_RUNNING)
	 */
	public List<Map<String,String>> queryByStatus(int downloadStatus){
		List<Map<String,String>> downList = new ArrayList<Map<String,String>>();

		Query query = new Query();
		// Status values are DownloadManager bit flags, so several can be OR-ed into one query,
		// e.g. STATUS_RUNNING | STATUS_PAUSED.
		query.setFilterByStatus(downloadStatus);

		Cursor c = downloadManager.query(query);
		while (c.moveToNext()) {
			String downId = c.getString(c.getColumnIndex(DownloadManager.COLUMN_ID));
			String title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
			String address = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			String currentSize = c.getString(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			String totalSize = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

			Map<String,String> map =new HashMap<String, String>();
			map.put("downid", downId);
			map.put("title", title);
			map.put("address", address);
			// Sizes are packed as total:current, e.g. 2048:512 for a 2 KB file with 512 bytes
			// received; numeric columns read with getString come back as text.
			map.put("status", totalSize + ":" + currentSize);
			downList.add(map);
		}
		c.close();

		return downList;
	}
	
	public String getLocalUri(long id) {
		Query query = new Query();
		query.setFilterById(id);
		Cursor c = downloadManager.query(query);
		if (c != null) {
			// An id with no row yields null.
			if (!c.moveToFirst()) {
				c.close();
				return null;
			}
			// COLUMN_LOCAL_URI holds a URI string; callers turn it into a file path with
			// Uri.parse(...).getPath().
			String fileUri = c.getString(c
					.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			c.close();
			return fileUri;
		}
		c.close();
		return null;
	}

	/**
	 * 根据下载ID删除下载任务
	 * @param downLoadIds
	 */
	public int removeDownloads(long... downLoadIds){
		//downLoadIds为要删除的下载id
		int count = downloadManager.remove(downLoadIds);
		// The count is DownloadManager's number of removed entries.
		return count;
	}
}
