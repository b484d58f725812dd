// Replacement for aFinal's FinalHttp: download(url, target, callback) fetches url into the file
// target on a background thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * This returns nothing, unlike aFinal's FinalHttp, whose download returns an HttpHandler that
     * can stop the transfer.
     */
    public void download(final String url, final String target, final AjaxCallBack<File> callback) {
        handler.post(new Runnable() {
            public void run() {
                callback.onStart();
            }
        });
        new Thread(new Runnable() {
            public void run() {
                final File file = new File(target);
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    final int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        fail(callback, null, code, conn.getResponseMessage());
                        return;
                    }
                    final long count = conn.getContentLength();
                    long current = 0, last = 0;
                    byte[] buf = new byte[8192];
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            current += n;
                            if (System.currentTimeMillis() - last < 1000) {
                                continue;
                            }
                            last = System.currentTimeMillis();
                            final long done = current;
                            handler.post(new Runnable() {
                                public void run() {
                                    callback.onLoading(count, done);
                                }
                            });
                        }
                    }
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onSuccess(file);
                        }
                    });
                } catch (Exception e) {
                    fail(callback, e, 0, e.toString());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private void fail(final AjaxCallBack<File> callback, final Throwable t, final int errorNo, final String msg) {
        handler.post(new Runnable() {
            public void run() {
                callback.onFailure(t, errorNo, msg);
            }
        });
    }
}
