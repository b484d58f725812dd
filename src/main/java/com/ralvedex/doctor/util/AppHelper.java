/*
 * Static helpers for app start-up and for reading server replies. At start-up, screen size and the
 * saved login are copied into DocApplication statics. initLoginState makes the app, portrait and
 * database folders through fileExists and createFileIfAbsent, then either builds a new BaseInfo
 * table or reads its first row. updatePrologueFlags keeps per-version flags in the "user"
 * preferences file, which putPref, getPref and clearPrefs also use. Each JSON helper parses a
 * reply string, walks its "rtn" object down to "head", "body" or "body2", and returns a fallback
 * such as null, "", false, 0 or "error" when a level or key is missing.
 */
package com.ralvedex.doctor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.BaseInfo;
import com.ralvedex.doctor.Bean.BaseInfoDao;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的工具类
 */
public class AppHelper {
	/**
     * 初始化分辨率大小
     * @param mainActivity
     */
    public static void initScreenSize(Context mainActivity){
        // Fills dm from the default display and stores its pixel width and height in
        // DocApplication, so screenWidth and screenHeight hold these values only after this runs.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)mainActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        DocApplication.screenWidth = dm.widthPixels;
        DocApplication.screenHeight = dm.heightPixels;
    }
    /**
     * 创建个人信息表.
     * 
     */
    public static void createBaseInfoTable(){
		SQLiteDatabase dbc = SQLiteDatabase.openOrCreateDatabase(DocApplication.dbPath, null); 
   		// CREATE TABLE has no IF NOT EXISTS, so this throws if BaseInfo already exists;
   		// initLoginState calls it only when the database file was absent or has just been deleted.
   		dbc.execSQL("CREATE TABLE [BaseInfo] ([id] NVARCHAR2(32) NOT NULL, [doctorID] NVARCHAR(50), [doctorName] VARCHAR(50), [hospitalName] VARCHAR(50), [hospitalID] VARCHAR(50), [jobTitle] VARCHAR(50), [loginName] VARCHAR(50), [loginPaswod] VARCHAR(50), [codeVersion] VARCHAR(4),[ifLogName] BOOLEAN, [ifLogPaswod] BOOLEAN,[ifAutoLogin] INT,[refreshDate] VARCHAR(25),[secretKey] VARCHAR(50),[userInput] VARCHAR(50), CONSTRAINT [sqlite_autoindex_BaseInfo_1] PRIMARY KEY ([id]));");
		// Inserts the single row, with id '1', the current codeVersion and both remember flags at
		// 0; initLoginState later reads this row with get(0).
		dbc.execSQL("insert into BaseInfo (id,codeVersion,ifLogName,ifLogPaswod) values('1','"+DocApplication.codeVersion+"',0,0)");
		dbc.close();
	}
    /**
	 * 检查该软件是否为首次运行
	 * @param context
	 * @return isTrue
	 */
    public static boolean checkPrologue(Context context){
    	// A true result has already marked the intro as seen, so a second call in the same state
    	// returns false.
    	boolean isTrue =	updatePrologueFlags(context);
    	return isTrue;
    }
    /**
     * 同步版本介绍的标识
     */
    private static boolean updatePrologueFlags(Context context){
		// Returns true on the first run and once for each listed version. Example: a first run of
		// version X (not listed) finds no isShowProloguePage key, writes it and X as "false", and
		// returns true. Later runs of X fall through to the unlisted branch and return false.
		// After an upgrade to 1.20.00 the key "1.20.00" is absent, so it reads as "true"; it is
		// then set to "false" and true is returned once.
		try {
			String packageName = context.getPackageName();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			String versionName = packageInfo.versionName;
			SharedPreferences settings = context.getSharedPreferences("user", 0);
			String isFirst = "";
			// Mode 0 is MODE_PRIVATE; a null result is handled the same as a missing key.
			if(settings==null){
				isFirst = "true";
			}else{
				isFirst = settings.getString("isShowProloguePage", "true");
			}
			// After the first run, only versions named here can return true, and each of them only
			// once.
			List<String> newVersionList = new ArrayList<String>();
			newVersionList.add("1.20.00");
			if(isFirst.equals("true")){//第一次运行app
				putPref(context, "isShowProloguePage", "false");
				// Marking the current version here stops a first install of a listed version from
				// returning true again on its next run.
				putPref(context, versionName, "false");
			}else{
				if(newVersionList.contains(versionName)){//在版本列表内
					String isShow;
					if(settings==null){
						isShow = "true";
					}else{
						isShow = settings.getString(versionName, "true");
					}
					if("true".equals(isShow)){
						putPref(context, versionName, "false");
					}else{
						return false;
					}
				}else{
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
		
	}
	/**
	 * commit writes synchronously, so the value is stored before the next getPref call; the commit
	 * result is ignored.
	 */
	public static void putPref(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences("user", 0);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(key, value);
        edit.commit();
    }
    /**
     * A missing key returns "", whereas updatePrologueFlags reads its keys with a "true" default.
     */
    public static String getPref(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences("user", 0);
        String value = settings.getString(key, "");
        return value;
    }
    /**
     * Removes the entry from the "user" preferences file that putPref and getPref use.
     */
    public static void clearPrefs(Context context, String key) {
        // Exceptions are printed, not thrown, so callers see no failure.
        try {
            SharedPreferences settings = context.getSharedPreferences("user", 0);
            settings.edit().remove(key).commit();
            SharedPreferences.Editor edit = settings.edit();
            edit.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * 若没有 创建所需的标记文件夹和文件
     * 并且判断登录状态
     * @return   2 有登录信息且 ifLogPaswod 为真   其余情况 1
     */
    public static int initLoginState(){//创建所需的标记文件夹和文件
        // Example: doctorID "D0001" (five characters) with ifLogPaswod true fills DocApplication
        // and gives 2. The same row with ifLogPaswod false fills the same fields but gives 1.
        // doctorID "D01" resets the database and gives 1.
        int isLog = 1;
        if(!AppHelper.fileExists(DocApplication.appDir)){//判断应用程序存储卡目录
            // With the trailing separator, createFileIfAbsent takes the whole path as the folder
            // part, so only the directory is made.
            createFileIfAbsent(DocApplication.appDir + File.separator);
        }
        if(!AppHelper.fileExists(DocApplication.portraitDir)){//判断portraits存储卡目录
            createFileIfAbsent(DocApplication.portraitDir);
        }
        if (!AppHelper.fileExists(DocApplication.dbPath)) {//判断sqlite数据库文件是否存在
            // Only the folder is made here; openOrCreateDatabase in createBaseInfoTable creates
            // the database file itself.
            createFileIfAbsent(DocApplication.dbDir + File.separator);
            createBaseInfoTable();
        }else{//是否有个人信息
        	boolean ifLogPaswod = false;
        	// get(0) expects at least one row, which createBaseInfoTable inserts.
        	List<BaseInfo> baseInflist = new BaseInfoDao().getAll();
        	String userName = baseInflist.get(0).getDoctorID();
        	String secretKey = baseInflist.get(0).getSecretKey();
        	ifLogPaswod = baseInflist.get(0).isIfLogPaswod();
        	// A null doctorID, or one of four characters or fewer, counts as no saved login: the
        	// file is deleted and rebuilt with the blank row.
        	if(userName==null||userName.length()<=4){//无登录信息
        		deleteFileIfExists(new File(DocApplication.dbPath));
        		createBaseInfoTable();
        	}else{//有登录信息
        		// Both branches copy the same row fields into DocApplication; only the returned
        		// state differs.
        		if(ifLogPaswod){//免密登录
        			DocApplication.secretKey = secretKey;
        			DocApplication.doctorId = userName;
                    DocApplication.loginName = baseInflist.get(0).getLoginName();
        			DocApplication.doctorName = baseInflist.get(0).getDoctorName();
        			DocApplication.loginPassword = baseInflist.get(0).getLoginPaswod();
                    DocApplication.jobTitle = baseInflist.get(0).getJobTitle();
                    DocApplication.hospitalId = baseInflist.get(0).getHospitalID();
                    DocApplication.hospitalName = baseInflist.get(0).getHospitalName();
        			isLog = 2;
        		}else{//密码登录
        			DocApplication.secretKey = secretKey;
        			DocApplication.doctorId = userName;
                    DocApplication.loginName = baseInflist.get(0).getLoginName();
        			DocApplication.doctorName = baseInflist.get(0).getDoctorName();
        			DocApplication.loginPassword = baseInflist.get(0).getLoginPaswod();
                    DocApplication.jobTitle = baseInflist.get(0).getJobTitle();
                    DocApplication.hospitalId = baseInflist.get(0).getHospitalID();
                    DocApplication.hospitalName = baseInflist.get(0).getHospitalName();
        			isLog = 1;
        		}
        	}
        }
        return isLog;
    }
	/** 是否存在文件
	 * @param filePath
	 * @return
	 */
	public static boolean fileExists(String filePath){
		// Null or whitespace-only paths return false without touching the file system.
		if (filePath==null || filePath.trim().equals("")) {
			return false;
		} else {
			File fo = new File(filePath);
			return fo.exists();
		}
	}
	/** 若文件不存在，则自动创建
	 * @param filePath
	 * @return
	 */
	public static boolean createFileIfAbsent(String filePath){
		if (filePath==null || filePath.trim().equals("")) {
			return false;
		} else {
			// Paths without '/' return false. The part before the last '/' is made with mkdirs,
			// then the full path is created as an empty file. Example: "/a/b/c.txt" makes "/a/b"
			// and then c.txt. True is returned only when the file did not exist and createNewFile
			// ran without an IOException.
			if (filePath.contains("/")) {
				String folderPath = filePath.substring(0, filePath.lastIndexOf("/"));
				File folder = new File(folderPath);
				
				if (!folder.exists()) {
					folder.mkdirs();
				}
				File f = new File(filePath);
				if (!f.exists()){
					try {
						f.createNewFile();
						return true;
					} catch (IOException e) {
						return false;
					}
				}
			}
		}
		return false;
	}
	/**删除单个文件
	 * @param file
	 */
	public static void deleteFileIfExists(File file){
    	// Directories are left alone, and the delete result is ignored.
    	if(file.exists() && file.isFile()){
    		file.delete();
    	}
    }
    /**
     * 更新数据库
     */
    public static void upgradeDatabase(){
		
		SQLiteDatabase dbc = null;
		try {
			// Both columns are added only when secretKey is missing, so a table that has secretKey
			// but not userInput is left unchanged. Errors are swallowed, and the finally block
			// closes the handle.
			dbc = SQLiteDatabase.openOrCreateDatabase(DocApplication.dbPath, null);
			
			if(!hasColumn(dbc, "BaseInfo", "secretKey")) {
				String sqlSecretKey ="ALTER TABLE [BaseInfo] ADD COLUMN secretKey VARCHAR(50);";
				dbc.execSQL(sqlSecretKey);
			    String userInput = "ALTER TABLE [BaseInfo] ADD COLUMN userInput VARCHAR(50);";
			    dbc.execSQL(userInput);
			}
			
		} catch (Exception e) {
		} finally {
			if(dbc!=null){
				dbc.close();
			}
		}
	}
    /** 判断 数据库表中是否有这个字段
     * @param db
     * @param tableName
     * @param columnName
     * @return
     */
    public static boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
	    boolean result = false ;
	    Cursor cursor = null ;
	    try{
	        // Searches the table's stored CREATE statement in sqlite_master with LIKE '%column%'.
	        // Any occurrence of the text in that SQL counts, and SQLite LIKE ignores ASCII case.
	        // Any query error gives false.
	        cursor = db.rawQuery( "select * from sqlite_master where name = ? and sql like ?", new String[]{tableName, "%" + columnName + "%"});
	        result = null != cursor && cursor.moveToFirst() ;
	    }catch (Exception e){
	    }finally{
	      if(null != cursor && !cursor.isClosed()){
	        cursor.close() ;
	      }
	    }
	    return result ;
	  }
    /**
     * 把字符串编码成UTF-8
     * @param tempStr
     * @return
     */
    public static String urlEncode(String tempStr) {
		try {
			// This is form encoding: spaces become "+" and other unsafe characters become %XX of
			// their UTF-8 bytes, so "a b" gives "a+b". It returns null if encoding fails.
			tempStr = URLEncoder.encode(tempStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.i("06Community_doctor", "编码时失败，原因为：" + e.toString(), e);
			tempStr = null;
		}
		return tempStr;
	}
    /**
     * 合并两个jsonArray .
     * @param j1
     * @param j2
     * @return
     */
	public static JSONArray mergeJsonArrays(JSONArray j1 ,JSONArray j2){
		// Rebuilds the merged array as text. Each element's toString is joined with commas, with a
		// comma between the two parts only when both are non-empty; the result is wrapped in
		// brackets and parsed again. Example: [{"a":1}] and [{"b":2}] give [{"a":1},{"b":2}], and
		// two empty arrays give []. A non-JSONObject element or a null array makes the result
		// null.
		StringBuffer sb = new StringBuffer();
		try {	
			int len = j1.length();
			for(int i = 0; i < len; i++){
				JSONObject in = (JSONObject)j1.get(i);
				if(i == len-1)
					sb.append(in.toString());
				else
				sb.append(in.toString()).append(",");
			} 
			int len1 = j2.length();
			if(len1>0 && j1.length()>0)
				sb.append(",");
			for(int i = 0; i < len1; i++){
				JSONObject in = (JSONObject)j2.get(i);
				if(i == len1 -1)
					sb.append(in.toString());
				else
				 sb.append(in.toString()).append(",");
			} 
			sb.insert(0,  "[").append("]");
			return new JSONArray(sb.toString());
		} catch (Exception e) {
			return null;
		}
	}
    /**
     * 获取返回报文头部分信息   return - > rtn -> head -> String
     * @param para
     * @param body
     * @return
     */
    public static String getHeadString(String para,String body){
    	String result = "error";
    	try {
			JSONObject jsonBody = new JSONObject(body);
			// A missing "rtn" or "head" makes optJSONObject return null, so the next call throws
			// and is caught; that case, or a missing para, gives "error".
			result = jsonBody.optJSONObject("rtn").optJSONObject("head").getString(para);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
    }
    public static String optHeadString(String para,String body){
    	String result = "error";
    	try {
			JSONObject jsonBody = new JSONObject(body);
			// Without "rtn", the field is read from the top level. A missing key gives "" through
			// optString. "error" is returned only when rtn has no head object or the text is not
			// JSON.
			JSONObject jo = jsonBody.optJSONObject("rtn");
    		if (jo==null) {
    			result = jsonBody.optString(para);
    		} else {
    			JSONObject head = jo.optJSONObject("head");
    			if (head != null) {
    				result = head.optString(para);
    			}
    		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
    }
    /**
     * 获取 body中Array 从 "list"中获取
     * @param body
     * @return
     */
    public static JSONArray getRtnBodyList(String body){
    	JSONArray info = null;
    	try {
    		JSONObject jsonBody = new JSONObject(body);
			// Returns null when rtn, body or list is missing or has the wrong type.
			info = jsonBody.getJSONObject("rtn").getJSONObject("body").getJSONArray("list");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return info;
    }

	public static JSONObject parseBodyObject(String str){
		JSONObject object = null;
		try {
			JSONObject jsonObject = new JSONObject(str);
			// Handles two reply shapes. Without "rtn" it returns the top-level "data" object. With
			// it, an object "body" is returned as is and an array "body" is wrapped as {"list":
			// [...]}, the key getRtnBodyList reads. Any other body value, or no body, gives null.
			JSONObject rtn = jsonObject.optJSONObject("rtn");
			if (rtn == null) {
				object = jsonObject.optJSONObject("data");
			} else {
				Object dataObj = rtn.opt("body");
				if (dataObj instanceof JSONObject) {
					object = (JSONObject) dataObj;
				} else if (dataObj instanceof JSONArray) {
					object = new JSONObject();
					object.put("list",dataObj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

    public static String getRtnBody(String body){
    	String info = null;
    	try {
    		JSONObject jsonBody = new JSONObject(body);
    		// getString turns a non-string body into its JSON text, so an object body comes back
    		// serialized; null when rtn or body is missing.
    		info = jsonBody.getJSONObject("rtn").getString("body");
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return info;
    }
    /**
     * rtn - >  body2 Array
     * @param body
     * @return
     */
    public static JSONArray getRtnBody2Array(String body){
    	JSONArray info = null;
    	try {
    		JSONObject jsonBody = new JSONObject(body);
    		// Null when rtn or a body2 array is missing.
    		info = jsonBody.getJSONObject("rtn").getJSONArray("body2");
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return info;
    }
    /**
     * rtn -> body - > pager -> recordCount
     * @param body
     * @return
     */
    public static int getRecordCount(String body){
    	int info = 0;
    	try {
    		JSONObject jsonBody = new JSONObject(body);
    		// getString also accepts a numeric recordCount, so 25 and "25" both give 25; 0 when
    		// any level is missing.
    		info = Integer.parseInt(jsonBody.getJSONObject("rtn").getJSONObject("body").getJSONObject("pager").getString("recordCount").toString());
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return info;
    }
    /**
     * 避免空指针问题
     * @param jo
     * @param para
     * @return
     */
    public static String optStringSafe(JSONObject jo,String para){
    	String info = "";
    	// has() guards the lookup, so an absent key gives "" instead of an exception; jo itself
    	// must not be null.
    	if (jo.has(para)) {
    		try {
    			info = jo.getString(para);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    	return info;
    }
    /**
     * 获取body -> 指定参数 -> Object
     * @param para
     * @param body
     * @return
     */
    public static JSONObject getBodyObject(String para,String body){
    	JSONObject info = null;
    	try {
    		JSONObject jsonBody = new JSONObject(body);
    		// Null when rtn, body or para is missing or is not an object.
    		info = jsonBody.getJSONObject("rtn").getJSONObject("body").getJSONObject(para);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return info;
    }
    /**
     * 获取 body 指定 no参数.
     * @param para
     * @param body
     * @return 获取失败 返回：""
     */
    public static String getBodyString(String para,String body){
    	String info = "";
    	try {
    		JSONObject jsonBody = new JSONObject(body);
    		// Every exception is caught, so an unparsable reply also gives "".
    		info = jsonBody.getJSONObject("rtn").getJSONObject("body").getString(para);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return info;
    }
    /**
     * 获取 body 指定 no参数.
     * @param para
     * @param body
     * @return 获取失败 返回：false
     */
    public static boolean getBodyBoolean(String para,String body){
		boolean info = false;
    	try {
    		JSONObject jsonBody = new JSONObject(body);
    		// Every exception is caught, so a missing or non-boolean value gives false.
    		info = jsonBody.getJSONObject("rtn").getJSONObject("body").getBoolean(para);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return info;
    }
    /**
     * 获取 body -> 指定参数  -> Array
     * @param para
     * @param body
     * @return
     */
    public static JSONArray getBodyArray(String para,String body){
    	JSONArray info = null;
    	try {
    		JSONObject jsonBody = new JSONObject(body);
    		// Null when rtn or body is missing or para is not an array.
    		info = jsonBody.getJSONObject("rtn").getJSONObject("body").getJSONArray(para);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return info;
    }
    /**
     * 获取 body内容.
     * @param body jsonString
     * @return
     */
    public static JSONObject getBody(String body){
    	JSONObject info = null;
    	try {
    		JSONObject jsonBody = new JSONObject(body);
    		info = jsonBody.getJSONObject("rtn").getJSONObject("body");
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return info;
    }
    /**
     * 将秒 净的时间转换成时分秒
     * @param seconds     1234
     * @return   
     */
    public static String formatDuration(int seconds){
    	int day = 0;
    	int hour = 0;
    	int minute = 0;
    	// second, minu and houe hold 60, 3600 and 86400: the seconds in a minute, an hour and a
    	// day. Example: 1234 gives 0 days, 0 hours, 20 minutes and 34 seconds, so the output is
    	// "20分34秒"; 0 gives an empty string.
    	Integer second = 60; //设定秒的进制
    	Integer minu = second*60; //设定分的进制
    	Integer houe = minu*24; //设定时的进制
    	day = seconds/houe; //换算为天
    	hour = (seconds - day*houe)/minu; //换算为小时
    	minute = (seconds -day*houe - hour*minu)/second; //算为分钟
    	seconds = seconds - day*houe - hour*minu - minute*second;//算为秒
    	StringBuffer sBuffer = new StringBuffer();
    	// Zero parts are left out, so 3605 gives "1小时5秒".
    	if(day > 0){
    		sBuffer.append(day+"天");
    	}
    	if(hour > 0){
    		sBuffer.append(hour+"小时");
    	}
    	if(minute > 0){
    		// A whole number of minutes uses 分钟; otherwise 分 is followed by the seconds. So 120
    		// gives "2分钟" and 125 gives "2分5秒".
    		if(seconds==0){
    			sBuffer.append(minute+"分钟");
    		}else{
    			sBuffer.append(minute+"分");
    		}
    	}
    	if(seconds > 0){
    		sBuffer.append(seconds+"秒");
    	}
		return sBuffer.toString();
    }
    
}
