/*
 * Resolves image URLs to bytes and bitmaps through three layers: the ImageLoader2 memory cache,
 * the disk cache, then HTTP. A miss that should end in a view or callback is recorded in
 * viewsByUrl or callbacksByUrl, marked in pendingUrls and posted as message 1000. A pool thread
 * downloads it and hands the bytes, or null on failure, to a SaveAndDisplayTask. That task's
 * onPostExecute fills the recorded view, fires and removes the callback, clears the pending mark
 * and writes the disk cache. fetchIntoView skips the queue and downloads in its own AsyncTask, and
 * decodeFileIntoView decodes a local file and applies its EXIF rotation.
 */
package com.ralvedex.doctor.Main.IM;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.Md5Util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Singleton image loader with a disk cache. Each URL is stored as the MD5 of the URL plus ".r"
 * under DocApplication.imageCacheDir. Misses go through pendingUrls to the "imgtask" handler thread, which
 * runs each download on one of at most POOL_SIZE FetchThreads.
 */
public class ImageLoader {
    /**
     * Shared loader built lazily by getInstance and set back to null by release.
     */
    private static ImageLoader instance;
    /**
     * URLs queued for download. markPending checks it so a URL is requested once at a time, and
     * SaveAndDisplayTask removes it when the download ends. With capacity 100, add throws once the
     * queue is full, which markPending handles.
     */
    private BlockingQueue<String> pendingUrls = new ArrayBlockingQueue<String>(
            100);
    /**
     * Download pool keyed "0" to "19". A finished thread cannot be restarted, so obtainFetchThread
     * puts a new one under the same key.
     */
    private ConcurrentHashMap<String, FetchThread> fetchThreads;
    private Context appContext;
    /**
     * Adapters to notify when their URL's download completes; an entry is only consulted while a
     * view is registered for the same URL.
     */
    private ConcurrentHashMap<String, BaseAdapter> adaptersByUrl;
    private static final int POOL_SIZE = 20;
    /**
     * At most one ImageView per URL waits for a download; while a URL is here, further view
     * requests for it return without touching their views.
     */
    private ConcurrentHashMap<String, ImageView> viewsByUrl;
    private ImageHandlerThread workerThread;
    /**
     * Bound to workerThread's looper, so each message is handled on the "imgtask" thread, not on
     * the caller's thread.
     */
    private Handler handler;
    /**
     * One callback per URL for loadImage; a later request for the same URL replaces the earlier
     * callback, so only the last one hears the result.
     */
    private ConcurrentHashMap<String, VoiceDownloadCallback> callbacksByUrl;

    private ImageLoader(Context appContext) {
        super();

        viewsByUrl = new ConcurrentHashMap<String, ImageView>();
        fetchThreads = new ConcurrentHashMap<String, FetchThread>();
        callbacksByUrl = new ConcurrentHashMap<String, VoiceDownloadCallback>();
        adaptersByUrl = new ConcurrentHashMap<String, BaseAdapter>();

        this.appContext = appContext;
        // Threads are created unstarted (state NEW), which is what obtainFetchThread looks for.
        for (int n = 0; n < POOL_SIZE; n++) {

            fetchThreads.put(String.valueOf(n), new FetchThread());
        }

        workerThread = null;
        handler = null;

        if (workerThread == null) {

            workerThread = new ImageHandlerThread("imgtask");
            workerThread.setDaemon(true);
            workerThread.start();
            // HandlerThread.getLooper waits until the started thread has prepared its looper, so
            // the Handler can be built right after start.
            handler = new Handler(workerThread.getLooper(), workerThread);
        }

    }

    /**
     * A null data marks a failed download, which ends in the default avatar for a waiting view and
     * code -1 for a loadImage callback.
     */
    private void saveInBackground(String url, byte[] data) {
        SaveAndDisplayTask task = new SaveAndDisplayTask(url, data);
        task.execute("");
    }

    /**
     * Synchronized so concurrent first calls build a single loader; the first context is kept and
     * later ones are ignored.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }


    /**
     * Clears views, pool and queue and stops the handler thread; callbacksByUrl and adaptersByUrl
     * are left as they are. Nulling instance makes the next getInstance build a loader with a new
     * pool and thread.
     */
    public void release() {

        if (!viewsByUrl.isEmpty()) {
            viewsByUrl.clear();
        }

        if (!fetchThreads.isEmpty()) {
            fetchThreads.clear();
        }

        if (!pendingUrls.isEmpty()) {
            pendingUrls.clear();
        }

        if (workerThread != null) {

            // Quitting drops messages still waiting, so queued URLs are not fetched. With
            // workerThread null, later requests on this object post nothing.
            workerThread.getLooper().quit();

            workerThread = null;
        }

        instance = null;

        System.gc();
    }

    /**
     * 磁盘缓存
     *
     * @param url  链接
     * @param data 二进制数据
     */
    public void cacheBytes(String url, byte[] data) {
        // Empty or missing data is never written, so a failed download leaves no cache file. Write
        // errors are only logged.
        if (data == null || data.length <= 0) {
            return;
        }
        try {
            saveToDisk(data, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 直接在当前线程下使用;
    private byte[] loadBitmapBytes(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        byte[] data = null;
        data = readFromDisk(url);

        // A disk hit is also decoded into the ImageLoader2 memory cache, so the next
        // getCachedBitmap call skips the disk. The raw bytes are returned even when decoding runs
        // out of memory.
        if (data != null && data.length > 0) {
            try {
                Bitmap bitmap = BitmapFactory
                        .decodeByteArray(data, 0, data.length);
                ImageLoader2.getInstance().cacheBitmap(url, bitmap);
            } catch (OutOfMemoryError o) {
                System.gc();
            }
            return data;
        } else {
            return null;
        }
    }

    /**
     * 先读磁盘缓存，没有再通过http从网络获得二进制数据
     */
    public byte[] fetchBytes(Context context, String url) {
        byte[] data = null;
        if (!TextUtils.isEmpty(url)) {
            // Spaces become %20 so the string works as an HTTP request URI; the encoded form is
            // also the cache key.
            if (url.contains(" ")) {
                url = url.replace(" ", "%20");
            }
        }

        data = loadBitmapBytes(url);

        if (data == null) {

            // The network fetch runs on the caller's thread and blocks it for the whole download.
            data = downloadBytes(url);
        }
        // 并缓存到磁盘.

        cacheBytes(url, data);
        // Null when neither disk nor network gave bytes. A disk hit is written back unchanged by
        // the cacheBytes call above.
        return data;
    }

    // true说明已经在列队里了.
    private boolean markPending(String url) {
        boolean result = false;
        try {

            result = pendingUrls.contains(url);

            if (!result) {

                // With 100 URLs already pending, add throws IllegalStateException. The catch then
                // removes the oldest entry and the method returns false, so the caller still posts
                // this URL even though it was not recorded.
                pendingUrls.add(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            pendingUrls.poll();
        }
        return result;
    }

    /**
     * Shows the image from memory, then disk, otherwise queues a download that fills rimg later.
     * The URL is used as given, without the %20 replacement the other entry points apply.
     */
    public void displayImage(Context context, String url, ImageView rimg) {

        if (TextUtils.isEmpty(url)) {

            // An empty URL gets the default avatar at once and nothing is queued.
            rimg.setImageResource(R.drawable.default_avatar);
            return;
        }

        try {
            Bitmap bitmap = ImageLoader2.getInstance().getCachedBitmap(url);

            if (bitmap == null) {
                byte[] data = loadBitmapBytes(url);

                if (data == null) {

                    // Another view already waits for this URL, so this view keeps what it shows
                    // now.
                    if (viewsByUrl.containsKey(url)) {
                        return;
                    }

                    boolean exist = markPending(url);
                    if (exist) {
                        return;
                    }
                    // Recorded before posting so SaveAndDisplayTask finds the view when the
                    // download ends.
                    viewsByUrl.put(url, rimg);

                    // After release has nulled workerThread, nothing is posted and the URL stays
                    // in pendingUrls and viewsByUrl.
                    if (workerThread != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 1000;
                        msg.obj = url;
                        handler.sendMessage(msg);
                    }
                } else {

                    // FIT_XY stretches the bitmap to the view's bounds without keeping its aspect
                    // ratio.
                    rimg.setScaleType(ScaleType.FIT_XY);
                    try {
                        bitmap = BitmapFactory.decodeByteArray(data, 0,
                                data.length);

                        rimg.setImageBitmap(bitmap);
                    } catch (OutOfMemoryError o) {
                        // On OutOfMemoryError the view keeps its current image.
                        System.gc();
                    }
                }
            } else {
                rimg.setScaleType(ScaleType.FIT_XY);

                rimg.setImageBitmap(bitmap);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Returns a bitmap only from memory or disk. On a miss it queues a download and returns null
     * without registering a view, so the caller gets the image by asking again once the download
     * has written the disk cache.
     */
    public Bitmap getBitmap(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        try {
            Bitmap bitmap = ImageLoader2.getInstance().getCachedBitmap(url);

            if (bitmap != null) {
                return bitmap;
            }

            byte[] data = loadBitmapBytes(url);

            if (data == null) {

                // A waiting view for this URL means a download is already under way.
                if (viewsByUrl.containsKey(url)) {
                    return null;
                }

                if (markPending(url)) {
                    return null;
                }

                // 交由后台线程来管理.
                if (workerThread != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1000;
                    msg.obj = url;
                    handler.sendMessage(msg);
                }
                return null;
            } else {

                try {
                    bitmap = BitmapFactory
                            .decodeByteArray(data, 0, data.length);

                    return bitmap;
                } catch (OutOfMemoryError o) {
                    System.gc();
                    return null;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * True when java.net.URL accepts the string. A null, empty or scheme-less string such as
     * "images/a.png" throws MalformedURLException and yields false.
     */
    private boolean isValidUrl(String url) {

        try {
            URL aURL = new URL(url);

            String strVal = aURL.toString();
            return true;

        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }

    }

    /**
     * 下载并缓存到磁盘，完成后回调.
     *
     * @param url     网络地址
     * @param task    回调
     */
    public void loadImage(Context context, String url,
                          VoiceDownloadCallback task) {
        // This check runs before the isEmpty test, so empty and malformed strings stop here.
        if (!isValidUrl(url)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.contains(" ")) {
            url = url.replace(" ", "%20");
        }
        try {
            // Registered before the cache check so both the immediate hit below and a later
            // SaveAndDisplayTask can find it.
            callbacksByUrl.put(url, task);
            // Disk only, with no decode; the bytes only tell a hit from a miss.
            byte[] data = readCachedBytes(url);

            if (data == null) {

                // Already queued, so the callback registered above is called when that download
                // ends.
                boolean exist = markPending(url);
                if (exist) {
                    return;
                }
                // 交由后台线程来管理.
                if (workerThread != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1000;
                    msg.obj = url;
                    handler.sendMessage(msg);
                }
                return;
            } else {

                // 由于异步的原因，此时该回调极有可能已经被移除了.
                if (callbacksByUrl.containsKey(url)) {
                    VoiceDownloadCallback callback = callbacksByUrl.get(url);
                    // Code 0 with null data reports success; the bytes stay in the disk cache.
                    callback.onResult(0, null);
                    callbacksByUrl.remove(url);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Like loadBitmapBytes but without filling the memory cache; an empty file counts as a miss.
     */
    private byte[] readCachedBytes(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        byte[] data = null;
        data = readFromDisk(url);

        if (data != null && data.length > 0) {
            return data;
        }

        return null;

    }

    /**
     * Same queue path as displayImage, but it skips the memory cache, encodes spaces, and shows
     * the default avatar for invalid or empty URLs.
     */
    public void loadIntoView(Context context, String url, ImageView rimg) {
        if (!isValidUrl(url)) {

            rimg.setImageResource(R.drawable.default_avatar);
            return;
        }

        if (TextUtils.isEmpty(url)) {

            rimg.setImageResource(R.drawable.default_avatar);
            return;
        }

        if (url.contains(" ")) {
            url = url.replace(" ", "%20");
        }

        try {

            byte[] data = loadBitmapBytes(url);
            // 没有缓存过，由线程去下载.
            if (data == null) {
                if (viewsByUrl.containsKey(url)) {
                    return;
                }

                boolean exist = markPending(url);
                if (exist) {
                    return;
                }

                viewsByUrl.put(url, rimg);

                // 交由后台线程来管理.
                if (workerThread != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1000;
                    msg.obj = url;
                    handler.sendMessage(msg);
                }

            } else {
                rimg.setScaleType(ScaleType.FIT_XY);
                try {
                    rimg.setImageBitmap(BitmapFactory.decodeByteArray(data, 0,
                            data.length));
                } catch (OutOfMemoryError o) {
                    System.gc();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 页没有图片，就立马去下载.
     */
    public void fetchIntoView(Context context, String url, ImageView imageView) {
        // A null URL leaves the view untouched. There is no URL check, so a malformed string
        // reaches downloadBytes, gets null back, and the view shows the default avatar.
        if (url == null) {
            return;
        }

        if (url.contains(" ")) {
            url = url.replace(" ", "%20");
        }

        try {
            byte[] data = loadBitmapBytes(url);

            if (data == null) {
                // Each call starts its own task, outside pendingUrls, viewsByUrl and the pool, so
                // two calls for one URL download it twice.
                ImageViewFetchTask task = new ImageViewFetchTask(context,
                        imageView);
                task.execute(url);
            } else {
                try {
                    imageView.setImageBitmap(BitmapFactory.decodeByteArray(
                            data, 0, data.length));
                } catch (OutOfMemoryError o) {
                    System.gc();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError o) {
            System.gc();
        }
    }

    /**
     * 本地文件录到显示到view.
     */
    public void decodeFileIntoView(Context context, String path, ImageView view) {
        // The path travels in the constructor. The single empty string only fills the varargs
        // array that doInBackground casts to String[].
        FileDecodeTask task = new FileDecodeTask(context, path, view);
        task.execute(new String[]{""});

    }

    /**
     * Maps the EXIF orientation to 90, 180 or 270 degrees for rotateBitmap. Normal, mirrored or
     * missing tags, and unreadable files, give 0.
     */
    private int readExifRotation(String path) {

        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int ori = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotate;

    }

    // 内存不足时返回原图.
    public static Bitmap rotateBitmap(Bitmap src, int degrees) {
        Bitmap bitmap = null;

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        try {

            // Applies the matrix to the whole source with filtering; a 400x300 bitmap rotated 90
            // degrees comes back 300x400.
            bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                    src.getHeight(), matrix, true);
        } catch (OutOfMemoryError o) {
        }

        if (bitmap != null) {

            return bitmap;

        } else {

            return src;
        }
    }

    /**
     * Plain HTTP GET that returns the body only for status 200 with an entity. Any other status or
     * any exception gives null, and an empty body gives a zero-length array, which callers also
     * treat as failure.
     */
    private byte[] downloadBytes(String url) {

        HttpClient httpClient = new DefaultHttpClient();
        HttpGet request = null;
        HttpResponse response = null;
        HttpEntity entity = null;
        InputStream inputStream = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            request = new HttpGet(url);

            // The value is in milliseconds: a read that stalls for 20000 ms (20 s) throws and the
            // method returns null.
            httpClient.getParams().setParameter("http.socket.timeout", 20000);
            response = httpClient.execute(request);

            if (response.getStatusLine().getStatusCode() == 200) {

                entity = response.getEntity();
                if (entity != null) {
                    inputStream = entity.getContent();
                    // 读取数据
                    byte[] buffer = new byte[1024];
                    int len = -1;

                    while ((len = inputStream.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    // Returning from the try still runs the finally block, which releases the
                    // connection after the bytes are copied.
                    return baos.toByteArray();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // 确保异常的时候也连接也可以快速回收.
                if (entity != null) {
                    entity.consumeContent();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (request != null) {
                    // Abort frees the connection even when the body was never read, as with a
                    // non-200 status.
                    request.abort();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Static, so it writes the same file that the instance methods read. A null url throws
     * NullPointerException at equals, which cacheBytes catches.
     */
    public static void saveToDisk(byte[] pic, String url) {

        if (url.equals("")) {
            return;
        }

        // readFromDisk derives the file name from its key the same way, so the two must keep this
        // naming in step.
        String fileName = Md5Util.md5(url);
        File dir = new File(DocApplication.imageCacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The name is appended to imageCacheDir with no separator, so the file lands inside that
        // directory only when the path ends with one. FileOutputStream truncates an existing file,
        // so a rewrite replaces the old copy.
        File file = new File(DocApplication.imageCacheDir + fileName + ".r");
        BufferedOutputStream bos = null; // 使用缓冲输入输出
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file), 1024);
            bos.write(pic);
            bos.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bos = null;
            }
        }
    }

    /**
     * Returns the whole file, an empty array for an empty file, or null when the file is missing,
     * unreadable or too large to buffer.
     */
    public static byte[] readFromDisk(String key) {
        String fileName = Md5Util.md5(key);
        String filePath = DocApplication.imageCacheDir + fileName + ".r";
        File file = new File(filePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if (!file.exists()) {
            return null;
        }

        FileInputStream in = null;
        try {
            // 打开文件
            in = new FileInputStream(file);
            // 读取数据
            byte[] buffer = new byte[1024];
            int len = -1;

            while ((len = in.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError o) {
            // An OutOfMemoryError while growing the buffer falls through to the null return.
            System.gc();
        } finally { // 关闭流和清空缓存
            try {
                if (in != null) {
                    in.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 采用回调的方式.
     */
    class SaveAndDisplayTask extends AsyncTask<String, String, byte[]> {

        /**
         * Downloaded bytes, or null when the download failed or no pool thread was free.
         */
        byte[] data; // 二进制数据.

        String url = "";

        public SaveAndDisplayTask(String url, byte[] data) {

            this.url = url;
            this.data = data;
        }

        /**
         * No background work: the bytes arrive through the constructor, so the result passed to
         * deliverResult is always null and unused.
         */
        protected byte[] backgroundWork(String... params) {
            return null;

        }

        /**
         * Runs on the main thread through onPostExecute, so it can touch the view and the adapter.
         */
        protected void deliverResult(byte[] result) {


            if (!TextUtils.isEmpty(url)) {
                // 首先判断，通用方式去显示图片.
                if (viewsByUrl.containsKey(url)) {

                    ImageView rimg = viewsByUrl.get(url);

                    if (rimg != null) {
                        rimg.setScaleType(ScaleType.FIT_XY);
                        // A failed download shows the default avatar in place of the current
                        // image.
                        if (data == null || data.length == 0) {
                            rimg.setImageResource(R.drawable.default_avatar);
                        } else {
                            try {
                                rimg.setImageBitmap(BitmapFactory
                                        .decodeByteArray(data, 0, data.length));

                            } catch (OutOfMemoryError o) {
                                System.gc();
                            }
                        }

                        try {
                            if (pendingUrls.contains(url)) {
                                pendingUrls.remove(url);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // 2.判断寻找回调.
                    if (callbacksByUrl.containsKey(url)) {
                        // Inside this branch any callback is fired with code 0 whatever data
                        // holds, then removed, so the branches below find none for this URL.
                        VoiceDownloadCallback task = callbacksByUrl.get(url);
                        task.onResult(0, null);
                        callbacksByUrl.remove(url);
                    }

                    // 3.看能否匹配到关联的适配器.
                    if (adaptersByUrl.containsKey(url)) {
                        BaseAdapter adapter = adaptersByUrl.get(url);
                        adapter.notifyDataSetChanged();
                        adaptersByUrl.remove(url);
                    }
                    // Removed last so a new request for the URL can register a view again.
                    viewsByUrl.remove(url);
                }

                // Cleared whether or not a view was waiting, so the URL can be queued again, for
                // example after a failure.
                pendingUrls.remove(url);

                if (data != null && data.length > 0) {
                    // Written to disk on the main thread; the next request for the URL reads this
                    // file instead of downloading it.
                    cacheBytes(url, data);

                    if (callbacksByUrl.containsKey(url)) {
                        VoiceDownloadCallback task = callbacksByUrl.get(url);
                        task.onResult(0, null);
                        callbacksByUrl.remove(url);
                    }
                } else {
                    if (callbacksByUrl.containsKey(url)) {
                        VoiceDownloadCallback task = callbacksByUrl.get(url);
                        // Code -1 tells a loadImage caller the download failed and nothing was
                        // cached.
                        task.onResult(-1, null);
                        callbacksByUrl.remove(url);
                    }
                }
            }
        }

        @Override
        protected byte[] doInBackground(String... params) {

            return backgroundWork(params);
        }

        @Override
        protected void onPostExecute(byte[] result) {
            deliverResult(result);
        }

    }

    /**
     * Returning false from handleMessage passes each message on to the owning Handler's own
     * handleMessage.
     */
    class NoopHandlerThread extends HandlerThread implements Handler.Callback {

        public NoopHandlerThread(String name) {
            super(name);

        }

        @Override
        public boolean handleMessage(Message msg) {

            return false;
        }

    }

    /**
     * Raw AsyncTask: the path comes from the constructor, and the bitmap travels as Object and is
     * cast back in onPostExecute.
     */
    class FileDecodeTask extends AsyncTask {
        String path = "";
        ImageView targetView;

        Context context;

        public FileDecodeTask(Context ctx, String path, ImageView view) {
            this.path = path;
            this.targetView = view;
            this.context = ctx;
        }

        protected Bitmap decodeInBackground(String... params) {

            Options options = new Options();
            // This first pass returns no bitmap and only fills options.outWidth and outHeight.
            options.inJustDecodeBounds = true; // 仅仅解码边缘区域
            // RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888, so a 1000x1000 photo
            // needs about 2 MB instead of 4 MB. It is only a preference, so an image with alpha
            // can still decode otherwise.
            options.inPreferredConfig = Config.RGB_565; // 使用16Bitmap

            try {
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);

                SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(
                        bitmap);

                options.inJustDecodeBounds = false;
                bitmap = softReference.get();
                // The second pass decodes full-size pixels because no inSampleSize is set; an
                // OutOfMemoryError ends in null, and showBitmap then leaves the view as is.
                bitmap = BitmapFactory.decodeFile(path, options);
                return bitmap;
            } catch (OutOfMemoryError o) {
                System.gc();
                return null;
            }

        }

        @Override
        protected Object doInBackground(Object... params) {
            // The cast holds because decodeFileIntoView passes a String[] as the varargs array
            // itself.
            return decodeInBackground((String[]) params);
        }

        protected void showBitmap(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            if (targetView != null && bitmap != null) {
                // The EXIF tag is read separately from the same path, since BitmapFactory does not
                // apply the orientation itself.
                int rotation = readExifRotation(path);
                if (rotation != 0) {
                    bitmap = rotateBitmap(bitmap, rotation);
                    targetView.setImageBitmap(bitmap);
                } else {
                    targetView.setImageBitmap(bitmap);
                }
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            showBitmap((Bitmap) result);
        }

    }

    /**
     * Serves as both the looper thread and the Handler callback, so pool selection and thread
     * starts happen one message at a time.
     */
    class ImageHandlerThread extends HandlerThread implements Handler.Callback {

        public ImageHandlerThread(String name) {
            super(name);

        }

        @Override
        public boolean quit() {

            Looper looper = getLooper();
            if (looper != null) {

                looper.quit();
                return true;
            }

            return false;
        }

        /**
         * Scans the pool in the map's key order. An unstarted thread is reused as is, a finished
         * one is replaced under the same key, and running ones are skipped; null means none is NEW
         * or TERMINATED.
         */
        public FetchThread obtainFetchThread() {
            Set<String> set = fetchThreads.keySet();
            Iterator<String> iter = set.iterator();

            String key;
            while (iter.hasNext()) {
                key = iter.next();

                FetchThread newFetchThread = fetchThreads.get(key);
                Thread.State state = newFetchThread.getState();

                if (Thread.State.NEW == state) {
                    newFetchThread = fetchThreads.get(key);
                    newFetchThread.setName("FetchImgThread-" + key);

                    return newFetchThread;
                } else if (Thread.State.TERMINATED == state) {
                    // A Thread cannot be started twice, so a finished one is swapped for a new
                    // instance.
                    newFetchThread = new FetchThread();
                    newFetchThread.setName("FetchImgThread-" + key);

                    fetchThreads.put(key, newFetchThread);
                    return newFetchThread;
                }
            }

            return null;
        }

        @Override
        public boolean handleMessage(Message msg) {

            // 1000 is the only code acted on; other messages are still reported as handled.
            if (msg.what == 1000) {
                String url = (String) msg.obj;

                if (!TextUtils.isEmpty(url)) {
                    FetchThread newFetchThread = obtainFetchThread();
                    // When every pool thread is busy, no download starts and the URL is reported
                    // as failed, so it can be requested again.
                    if (newFetchThread == null) {
                        saveInBackground(url, null);
                        return false;
                    }

                    // The URL must be set before start, since run reads it once at the top.
                    newFetchThread.setUrl(url);
                    newFetchThread.start();

                }
            }

            return true;
        }

    }

    /**
     * 从网络中下载图片 class.
     */
    private class FetchThread extends Thread {

        /**
         * Empty until setUrl; a thread started without a URL returns at once and reports nothing.
         */
        private String url = "";

        public FetchThread() {
            // Daemon, so an unfinished download does not keep the process alive.
            this.setDaemon(true);
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public void run() {

            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Success and failure both go to SaveAndDisplayTask, which clears pendingUrls either
            // way.
            byte[] downloadedBytes = downloadBytes(url);

            if (downloadedBytes != null && downloadedBytes.length > 0) {
                saveInBackground(url, downloadedBytes);
            } else {
                saveInBackground(url, null);
            }

        }
    }

    /**
     * Direct download for fetchIntoView. It fetches in the background, then on the main thread
     * caches and shows the bytes, or shows the default avatar on failure.
     */
    private class ImageViewFetchTask extends AsyncTask<String, Void, byte[]> {
        private Context appContext;
        private ImageView targetView;
        private String url;

        public ImageViewFetchTask(Context ctx, ImageView targetView) {
            appContext = ctx;
            this.targetView = targetView;
        }

        protected byte[] download(String... params) {

            // Kept in a field so showResult can use it as the cache key. AsyncTask makes fields
            // written in doInBackground visible in onPostExecute.
            url = params[0];
            if (url == null) {
                return null;
            }

            return downloadBytes(url);
        }

        @Override
        protected byte[] doInBackground(String... params) {
            return download(params);
        }

        protected void showResult(byte[] downloadedBytes) {

            if (downloadedBytes != null && downloadedBytes.length > 0) {

                // Cached under the URL as fetchIntoView passed it, after its space encoding, so
                // its later loadBitmapBytes lookups find the file.
                cacheBytes(this.url, downloadedBytes);

                try {
                    targetView.setImageBitmap(BitmapFactory.decodeByteArray(
                            downloadedBytes, 0, downloadedBytes.length));
                } catch (OutOfMemoryError o) {
                    System.gc();
                }

            } else {
                // 下载出现了错误.
                targetView.setImageBitmap(BitmapFactory.decodeResource(
                        appContext.getResources(), R.drawable.default_avatar));

            }

        }

        @Override
        protected void onPostExecute(byte[] result) {
            showResult(result);
        }
    }

}
