/*
 * Static helpers used across the app: pixel and screen measurements, circular bitmap cropping,
 * package version lookup, date formatting and parsing, APK install, network, camera and keyboard
 * checks, and runtime permission requests through EasyPermissions. Time formatting comes in two
 * kinds. One is a single shared formatter pinned to Asia/Shanghai for 'yyyy-MM-dd HH:mm'; the
 * others are per-call formatters in the device zone. formatRelativeTime picks a Chinese relative
 * label by comparing elapsed milliseconds against the MS_PER_* thresholds, and uses isSameYear and
 * isSameDay to choose between patterns. The parsers catch parse failures and return the current
 * time or null rather than throwing.
 */
package com.ralvedex.doctor.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.R;

import java.io.File;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * @Description 通用工具类
 */
public class CommonUtils {
    /**
     * Minute-precision date-time pattern, used for times more than a year old or from an earlier
     * calendar year.
     */
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    public static final String JUST_NOW_TEXT = "刚刚";

    public static final String MINUTES_AGO_FORMAT = "%1$s分钟前";

    /**
     * SimpleDateFormat treats only ASCII letters as pattern letters, so the Chinese prefix here is
     * copied literally, e.g. 今天 09:05.
     */
    public static final String TODAY_TIME_PATTERN = "今天 HH:mm";

    public static final String YESTERDAY_TIME_PATTERN = "昨天 HH:mm";

    public static final String SHORT_DATE_TIME_PATTERN = "MM-dd HH:mm";

    /**
     * A fixed 365-day year that ignores leap days, so the one-year threshold in formatRelativeTime
     * is approximate.
     */
    private static final long MS_PER_YEAR = 365 * 24 * 60 * 60 * 1000L;

    private static final long MS_PER_TWO_DAYS = 2 * 24 * 60 * 60 * 1000L;

    private static final long MS_PER_DAY = 24 * 60 * 60 * 1000L;

    private static final long MS_PER_HOUR = 60 * 60 * 1000L;

    private static final long MS_PER_MINUTE = 60 * 1000L;

    /**
     * Cached display density. Zero means it has not been read yet, and dpToPx fills it on first
     * use.
     */
    private static float density;

    /**
     * Shared by formatDateTime and parseDateTimeToMillis. Both set its zone to Asia/Shanghai
     * before use, so their results follow that zone and not the device zone.
     */
    private static SimpleDateFormat shanghaiDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static void putParam(Context context, String param, String value) {
        try {
            HashMap<String, Object> keys = new HashMap<String, Object>();
            keys.put("value", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int dpToPx(float dp) {
        // Density is read once from the application context, so any Context works for later calls.
        if (density == 0) {
            density = DocApplication.getAppContext().getResources().getDisplayMetrics().density;
        }

        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int)(dp * density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // Reads the platform's internal dimen id by reflection, then resolves it to a pixel
            // size for this context.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
            float d = context.getResources().getDisplayMetrics().density;
            if (d == 2.0) {
                result = 50;
            } else if (d == 1.5) {
                result = 38;
            } else if (d == 1.0f) {
                result = 25;
            } else if (d == 0.75) {
                result = 19;
            }
        }
        return result;
    }

    /**
     * Returns a square bitmap whose side is the longer edge, clipped to an inscribed circle. The
     * source is drawn unscaled and centred along its shorter edge. Example: 100x60 gives r = 100
     * and dis = 20, so the image lands at (0,20)-(100,80) and the bands above and below stay
     * transparent. The input is recycled, so callers must not use it afterwards; null or already
     * recycled input returns null.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        if ((bitmap != null) && (!bitmap.isRecycled())) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int r = 0;
            int dis = Math.abs(w - h) / 2;
            if (w > h) {
                r = w;
            } else {
                r = h;
            }

            Bitmap backgroundBmp = Bitmap.createBitmap(r, r, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(backgroundBmp);
            Path path = new Path();
            path.addCircle((float)(r / 2f), (float)(r / 2f), (float)(r / 2f), Path.Direction.CCW);
            // The clip is set before drawing so that only pixels inside the circle are written.
            canvas.clipPath(path);

            Rect src = new Rect(0, 0, w, h);
            Rect dst = null;
            if (w > h) {
                dst = new Rect(0, dis, w, h + dis);
            } else {
                dst = new Rect(dis, 0, w + dis, h);
            }
            canvas.drawBitmap(bitmap, src, dst, null);

            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            bitmap.recycle();

            return backgroundBmp;
        }
        return null;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo2(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo2(context).versionCode;
    }

    /**
     * Looks up this app's own package and returns null if the lookup throws.
     */
    private static PackageInfo getPackageInfo2(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 格式化时间
     * @param timeMilli
     * @return
     */
    public static String formatDateTime(long timeMilli) {
        // The zone is set on every call because this formatter is shared with
        // parseDateTimeToMillis.
        shanghaiDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return shanghaiDateFormat.format(new Date(timeMilli));
    }

    public static String formatDate(@NonNull long date, @NonNull String pattern) {
        // Uses the device locale and zone. The pattern can be any SimpleDateFormat pattern, such
        // as DATE_PATTERN.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        String result = simpleDateFormat.format(new Date(date));
        return result;
    }

    public static String formatDateTimeWithSeconds(long timeMilli) {
        // Formats in the device's default zone, unlike formatDateTime.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(timeMilli));
    }

    /**
     * Parses 'yyyy-MM-dd HH:mm' as Shanghai time. On a ParseException it returns the current time,
     * so failure looks the same as "now" to the caller.
     */
    public static long parseDateTimeToMillis(String timeStr) {
        long time = System.currentTimeMillis();
        try {
            shanghaiDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            Date date = shanghaiDateFormat.parse(timeStr);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static long parseDateToMillis(String dateStr) {
        // Parses a 'yyyy-MM-dd' string as midnight in the device zone. Unparseable input yields
        // the current time.
        SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd");
        long time = System.currentTimeMillis();
        try {
            time = smf.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static Date parseDateTimeWithSeconds(String timeStr) {
        // Returns null rather than throwing when the text does not match 'yyyy-MM-dd HH:mm:ss'.
        // Every exception is caught here, null input included.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(timeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 安装应用
     * @param context
     * @param fileName
     */
    public static Boolean installApk(Context context, String fileName) {
        // Returns true only once the install screen has been started. A missing file, an archive
        // the package manager cannot read, or any exception deletes the file if present, shows a
        // retry toast and returns false.
        try {
            System.out.println("-=-=-=-=-=-=-=-::" + fileName);
            File apkFile = new File(fileName);
            if (!apkFile.exists()) { // 下载完成之后做判断文件是否有问题
                apkFile.delete();
                SingleToast.show("下载文件有问题, 重新下载!");
                return false;
            }

            /**
             * android获取一个用于打开APK文件的intent
             */
            PackageManager pm = context.getPackageManager();
            // A null result means the archive could not be parsed, which is taken as a corrupt
            // download.
            PackageInfo info = pm.getPackageArchiveInfo(fileName, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                // 是否可以取得包信息，可用来判断apk文件是否有损坏
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets the intent start from a context that is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // 7.0及以上通过FileProvider获取apk的uri
                    Uri contentUri = FileProvider.getUriForFile(context, "com.ralvedex.doctor.Main.fileProvider", apkFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    // Older versions accept a plain file Uri, with the MIME type looked up from
                    // the apk extension.
                    intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk"));
                }
                context.startActivity(intent);
                return true;
            } else {
                apkFile.delete();
                SingleToast.show("下载文件有问题, 请重新下载!");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            File apkFile = new File(fileName);
            if (apkFile.exists()) {
                apkFile.delete();
                SingleToast.show("下载文件有问题, 请重新下载!");
                return false;
            }
        }
        return false;
    }

    public boolean isActivityTop(Context context, Class<?> cls) {
        // Resolves the component for cls. Returns true if that component is the base activity of
        // any of up to 10 running tasks, and false if cls does not resolve.
        ComponentName top = new Intent(context, cls).resolveActivity(context.getPackageManager());
        if (top != null) {
            final ActivityManager activityManager =
                (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo info : runningTaskInfos) {
                if (info.baseActivity.equals(top)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断网络是否可用
     *
     * @return
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivity =
            (ConnectivityManager)DocApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // A network that is still connecting counts as available. No active network gives false.
        if (info != null && info.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * 判断摄像头是否可用
     * @return
     */
    public static boolean isCameraAvailable() {
        // Probes the camera by opening the default one and writing its own parameters back. Any
        // failure there marks the camera unavailable and shows a toast.
        boolean isAvailable = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isAvailable = false;
            SingleToast.show("拍照功能不可使用，请确认开启使用摄像头权限！");
        }
        // The camera is released whenever it was opened, so other code can open it. A failure
        // while releasing does not change the result.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isAvailable;
            }
        }
        return isAvailable;
    }

    public static boolean isEmpty(String src) {
        // The literal text "null" counts as empty, as do null and "". Whitespace-only strings do
        // not.
        if (src == null || "".equals(src) || "null".equals(src)) {
            return true;
        }
        return false;
    }

    public static void focusAndMoveCursorToEnd(EditText readyGoEdit) {
        // Delayed by 100 ms so that the focus request and caret move run after the view is ready.
        // The caret lands after the last character.
        readyGoEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 输入框获得焦点
                readyGoEdit.requestFocus();
                // 将光标移至文字末尾
                readyGoEdit.setSelection(readyGoEdit.getText().length());
            }

        }, 100);

    }

    public static boolean isKeyboardShowing(Activity activity) {
        // The keyboard counts as open when the visible frame's bottom is above two thirds of the
        // decor height. Example: a 1920 px decor gives a threshold of 1280, so a visible bottom of
        // 1100 returns true and 1920 returns false.
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int visibleBottom = r.bottom;
        if (screenHeight * 2 / 3 > visibleBottom) { // 键盘显示
            return true;
        }
        return false;
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            // peekDecorView does not create a decor view. Without one, or without a window token,
            // there is nothing to hide.
            View view = activity.getWindow().peekDecorView();
            if (view != null && view.getWindowToken() != null) {
                InputMethodManager imm =
                    (InputMethodManager)activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取屏幕高度
     *
     * @param activity
     * @return
     */
    public static int getScreenHeight(Activity activity) {
        // Pixel height of the default display, taken from its DisplayMetrics.
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;

    }

    /**
     * 获取屏幕宽度
     *
     * @param activity
     * @return
     */
    public static int getScreenWidth(Activity activity) {
        // Pixel width of the default display, taken from its DisplayMetrics.
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static String formatRelativeTime(long time) {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        // The elapsed time tm picks the label, checked from the largest threshold down. Over 365
        // days gives the full date-time. Over two days gives MM-dd HH:mm within the same year,
        // otherwise the full date-time. Over one day gives 昨天 HH:mm. Over an hour gives 今天 or 昨天
        // depending on the calendar day. Over a minute gives whole minutes. Anything else,
        // including future times where tm is negative, gives 刚刚.
        long tm = now - time;
        if (tm > MS_PER_YEAR) {
            return formatChineseDate(time, DATE_TIME_PATTERN);
        } else if (tm > MS_PER_TWO_DAYS) {
            if (isSameYear(now, time)) {
                return formatChineseDate(time, SHORT_DATE_TIME_PATTERN);
            } else {
                return formatChineseDate(time, DATE_TIME_PATTERN);
            }
        } else if (tm > MS_PER_DAY) {
            return formatChineseDate(time, YESTERDAY_TIME_PATTERN);
        } else if (tm > MS_PER_HOUR) {
            // A gap of more than an hour can cross midnight, e.g. now 00:30 and then 23:00, so the
            // calendar day decides between today and yesterday.
            if (isSameDay(now, time)) {
                return formatChineseDate(time, TODAY_TIME_PATTERN);
            }
            return formatChineseDate(time, YESTERDAY_TIME_PATTERN);
        } else if (tm > MS_PER_MINUTE) {
            // Floors to whole minutes, e.g. tm = 150000 ms is 2.5 minutes, giving 2分钟前.
            int minute =
                (int)Math.floor((double)tm / (double)MS_PER_MINUTE);
            return String.format(MINUTES_AGO_FORMAT, String.valueOf(minute));
        } else {
            return JUST_NOW_TEXT;
        }
    }

    public static String formatChineseDate(long time, String format) {
        // Uses the China locale and the device zone. DateFormat.format accepts the Long as
        // milliseconds since the epoch.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(Long.valueOf(time));
    }

    private static boolean isSameYear(long now, long time) {
        // Formats both instants as 'yyyy-MM-dd HH:mm' and re-parses them with 'yyyy-MM-dd'.
        // Parsing stops after the date, so the trailing time is ignored and only the years are
        // compared.
        String nowStr = formatDateTimeMinute(now);
        String timeStr = formatDateTimeMinute(time);
        int nowYear = getYear(nowStr);
        int timeYear = getYear(timeStr);
        return nowYear == timeYear;
    }

    public static int getYear(String dateStr) {
        // Expects text starting with 'yyyy-MM-dd'. The year is read from the device calendar.
        Date date = parseChineseDate(dateStr);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR);
    }

    public static String formatDateTimeMinute(long timeMilli) {
        return formatChineseDate(timeMilli, DATE_TIME_PATTERN);
    }

    public static Date parseChineseDate(String timeStr) {
        // Returns null when the text does not begin with a yyyy-MM-dd date.
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA);
        Date date = null;
        try {
            date = format.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static boolean isSameDay(Long day, Long time) {
        // Two times are on the same day when their yyyy-MM-dd strings are equal in the device
        // zone. A null argument returns false.
        if (day != null && time != null) {
            String dayStr = formatChineseDate(day, DATE_PATTERN);
            String timeStr = formatChineseDate(time, DATE_PATTERN);
            return dayStr.equals(timeStr);
        }
        return false;
    }

    /**
     * 6.0动态权限：注解的值需与请求码保持一致
     */

    @AfterPermissionGranted(101)
    public static boolean requiresCamera(Activity activity) {
        // Returns true at once if the permission is already granted. Otherwise it shows the
        // rationale and requests it with code 101, which matches the annotation so EasyPermissions
        // can call back once it is granted. It then returns false, so the caller must wait for the
        // result.
        String[] perm_camera = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(activity, perm_camera)) {
            return true;
        } else {
            EasyPermissions.requestPermissions(activity, "为保证\"06成长汇\"正常运行，需要使用相机权限，请选择确定或取消。", 101, perm_camera);
            return false;
        }
    }

    /**
     * The same check-or-request pattern, with code 102, for reading and writing external storage.
     */
    @AfterPermissionGranted(102)
    public static boolean requiresStorage(Activity activity) {
        String[] perm_storage =
            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(activity, perm_storage)) {
            return true;
        } else {
            EasyPermissions.requestPermissions(activity, "为保证\"06成长汇\"正常运行，需要使用存储权限，请选择确定或取消。", 102, perm_storage);
            return false;
        }
    }

    /**
     * The same pattern with code 103, covering contacts and account access.
     */
    @AfterPermissionGranted(103)
    public static boolean requiresContacts(Activity activity) {
        String[] perm_contact = {
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS};
        if (EasyPermissions.hasPermissions(activity, perm_contact)) {
            return true;
        } else {
            EasyPermissions.requestPermissions(activity, "为保证\"06成长汇\"正常运行，需要使用联系人权限，请选择确定或取消。", 103, perm_contact);
            return false;
        }
    }

    /**
     * The same pattern with code 104, for fine and coarse location.
     */
    @AfterPermissionGranted(104)
    public static boolean requiresLocation(Activity activity) {
        String[] perm_location =
            {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (EasyPermissions.hasPermissions(activity, perm_location)) {
            return true;
        } else {
            EasyPermissions.requestPermissions(activity, "为保证\"06成长汇\"正常运行，需要使用位置权限，请选择确定或取消。", 104, perm_location);
            return false;
        }
    }

    /**
     * The same pattern with code 105, for phone state and placing calls.
     */
    @AfterPermissionGranted(105)
    public static boolean requiresPhone(Activity activity) {
        String[] perm_phone = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};
        if (EasyPermissions.hasPermissions(activity, perm_phone)) {
            return true;
        } else {
            EasyPermissions.requestPermissions(activity, "为保证\"06成长汇\"正常运行，需要使用电话权限，请选择确定或取消。", 105, perm_phone);
            return false;
        }
    }

    /**
     * The same pattern with code 106, for audio recording.
     */
    @AfterPermissionGranted(106)
    public static boolean requiresMicphone(Activity activity) {
        String[] perm_microphone = {Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(activity, perm_microphone)) {
            return true;
        } else {
            EasyPermissions.requestPermissions(activity, "为保证\"06成长汇\"正常运行，需要使用麦克风权限，请选择确定或取消。", 106, perm_microphone);
            return false;
        }
    }

    /**
     * Asks for the contacts, storage and location groups in one request with code 107. The builder
     * adds custom 授权 and 取消 buttons and the dialog_msg theme to the rationale dialog.
     */
    @AfterPermissionGranted(107)
    public static boolean requiresContactsStorageLocation(Activity activity) {
        String[] permission = {
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (EasyPermissions.hasPermissions(activity, permission)) {
            return true;
        } else {
            EasyPermissions.requestPermissions(
                new PermissionRequest.Builder(activity, 107, permission).setRationale("为保证\"06成长汇\"正常运行，需要使用位置、存储和联系人权限，请选择授权或取消。").setPositiveButtonText("授权")
                    .setNegativeButtonText("取消").setTheme(R.style.dialog_msg).build());
            return false;
        }
    }
}
