/*
 * Shows a web page named by intent extras in a WebView, with an optional download button that
 * fetches a statistics PDF and an optional share action. The static builders put the URL, title
 * and flags into extras; onCreate reads them before setupWebView starts loading the page. The
 * download button runs PdfDownloader on a background thread, which reports its outcome as a
 * message code to the UI-thread handler; that handler hides the progress and either shows a toast
 * or offers to open the saved file through openPdf. Back presses walk the WebView history first,
 * and finish clears all WebView cookies before closing.
 */
package com.ralvedex.doctor.Main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.callback.DialogClickListener;
import com.ralvedex.doctor.dialog.ReminderDialog;
import com.ralvedex.doctor.util.FileUtil;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.request.RequestSender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeneralWebActivity extends BaseActivity {
    /**
     * Extra keys shared by the builders and onCreate; a key missing from the intent reads as null
     * for the strings and false for the two flags.
     */
    public final static String EXTRA_TITLE = "EXTRA_TITLE";
    public final static String EXTRA_URL = "EXTRA_URL";
    public final static String DOWNLOAD_ENABLE = "DOWNLOAD_ENABLE";
    public final static String SHARE_ENABLE = "SHARE_ENABLE";
    public final static String SHARE_CONTENT = "SHARE_CONTENT";
    public final static String SHARE_URL = "SHARE_URL";
    private String title;
    private String url;
    private boolean downloadEnabled;
    private boolean shareEnabled;
    private String shareContent;
    private String shareUrl;
    private WebView webView;
    /**
     * Set to the WebView's current address on each back press; shouldOverrideUrlLoading closes the
     * screen when a navigation targets this same address.
     */
    String lastUrl;
    private Context context;
    /**
     * PdfDownloader builds the same path separately and writes to it; the two must stay equal, or
     * the dialog points at a file that was never written.
     */
    private String pdfPath = DocApplication.fileDir+"统计分析.pdf";

    /**
     * Does nothing when the file is absent; otherwise it wraps the file in a URI from FileUtil and
     * asks another app to show it as PDF, with a toast if no app can take it.
     */
    private void openPdf(String file) {
        File f = new File(file);
        if (f.exists()) {
            Uri path = FileUtil.getUriForFile(this, f);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "application/pdf");
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                SingleToast.show("没有查看指定文件的应用程序");
            }
        }
    }

    /**
     * With newTaskFlag the screen opens in a fresh task that replaces any existing one, which a
     * caller outside an activity needs.
     */
    public static Intent createIntent(@NonNull Context context,boolean newTaskFlag,@NonNull String url,@NonNull String title){
        Intent intent = new Intent(context, GeneralWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        if (newTaskFlag) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    public static Intent createDownloadIntent(@NonNull Context context,boolean newTaskFlag,@NonNull String url,@NonNull String title){
        Intent intent = new Intent(context, GeneralWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(DOWNLOAD_ENABLE, true);
        if (newTaskFlag) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    /**
     * A null or empty shareContent is replaced by a default text in onCreate; shareUrl is stored
     * as given, null included.
     */
    public static Intent createShareIntent(@NonNull Context context,boolean newTaskFlag,@NonNull String url,@NonNull String title
                                           ,@Nullable String shareContent,@Nullable String shareUrl,@NonNull boolean shareEnabled,@NonNull boolean downloadEnabled){
        Intent intent = new Intent(context, GeneralWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(DOWNLOAD_ENABLE, downloadEnabled);
        intent.putExtra(SHARE_ENABLE, shareEnabled);
        intent.putExtra(SHARE_CONTENT, shareContent);
        intent.putExtra(SHARE_URL, shareUrl);
        if (newTaskFlag) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        Intent intent = getIntent();
        context = this;
        title = intent.getStringExtra(EXTRA_TITLE);
        url = intent.getStringExtra(EXTRA_URL);
        downloadEnabled = intent.getBooleanExtra(DOWNLOAD_ENABLE,false);
        shareEnabled = intent.getBooleanExtra(SHARE_ENABLE,false);
        shareContent = intent.getStringExtra(SHARE_CONTENT);
        // Ensures onClickAction always passes non-empty share text.
        if(shareContent == null || shareContent.length() == 0){
            shareContent = "06成长汇专科知识分享-帮助宝宝健康";
        }
        shareUrl = intent.getStringExtra(SHARE_URL);
        // Download mode hides the action image, but when shareEnabled is also set, the share block
        // at the end of onCreate shows it again.
        if(downloadEnabled){
            getBtnRight().setText("下载");
            getBtnRight().setVisibility(View.VISIBLE);
            setActionVisiable(false);
            getBtnRight().setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    downloadPdf();
                }
            });
        }else {
            getBtnRight().setVisibility(View.GONE);
        }
        // Must run after url is read from the intent, because setupWebView starts loading at once.
        setupWebView();
        setTitle(title);
        if(shareEnabled) {
            setActionImage(R.drawable.icon_voice_share);
            setActionVisiable(true);
        }
    }

    @SuppressLint({ "NewApi", "SetJavaScriptEnabled"}) private void setupWebView() {
        webView = (WebView) findViewById(R.id.member_webview);
        webView.loadUrl(url);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);//设置是否支持缩放
        settings.setDisplayZoomControls(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);// 自适应
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//关闭缓存
        settings.setBlockNetworkImage(false);
        // Mixed-content mode exists only from API 21; older versions keep the WebView default.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            // A navigation to the address recorded at the last back press closes the screen; any
            // other address is loaded in this same WebView.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 如果返回的地址，跟上一步的地址一样， 则回到客户端
                if (url.equals(lastUrl)) {
                    finish();
                } else {
                    view.loadUrl(url);
                }
                return false;
            }

            // Each page start shows the progress dialog, and onPageFinished hides it.
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgress("数据加载中，请稍等...");
            }

            @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("", ".......errorCode:" + errorCode + failingUrl);
            }

            @Override public void onPageFinished(WebView view, String url) {
                hiddenProgress();
            }

            // Every certificate error cancels the load, so a page with an invalid certificate is
            // not shown.
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler,
                                           SslError error) {
                handler.cancel();
            }
        });
        // Downloads are not saved here. They go to whatever external app handles ACTION_VIEW for
        // the URL, if any.
        webView.setDownloadListener(new DownloadListener() {
            @Override public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Log.i("", ">>>onDownloadStart>> url: " + url);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The resolveActivity check avoids starting an intent no app can handle; in that
                // case the download is silently dropped.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Cookies are cleared on every close, including the back press, returnToMain and the close in
     * shouldOverrideUrlLoading; a cookie-manager exception is logged and closing goes on.
     */
    @Override public void finish() {
        try {
            CookieSyncManager.createInstance(this).resetSync();
            CookieManager.getInstance().removeAllCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    @Override public void onBackPressed() {
        // Recorded before going back, so if the page being left is requested again by navigation,
        // the screen closes instead of reloading it.
        lastUrl = webView.getUrl();
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // None of the builders above set this extra; when it is true, a back press at the
            // history root opens MainActivity instead of returning to the screen below.
            boolean fromLoading = getIntent().getBooleanExtra("fromLoading",false);
            if(fromLoading) {
                returnToMain();
            }else {
                super.onBackPressed();
            }
        }
    }

    /**
     * finish runs 2000 ms after MainActivity starts, posted through a Handler on the UI thread, so
     * cookies are cleared only at that point.
     */
    private void returnToMain(){
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        Handler handler = new Handler(){
            @Override public void handleMessage(Message msg) {
                finish();
            }
        };
        handler.sendEmptyMessageDelayed(0,2000);
    }

    /**
     * Progress is shown on the UI thread before the network thread starts; the handler hides it
     * for every outcome.
     */
    private void downloadPdf(){
        showProgress("正在下载，请稍等...");
        new Thread(new PdfDownloader()).start();
    }

    /**
     * Created on the UI thread, so the downloader thread's messages run here. 11 means the file
     * was saved, 12 means the server returned an empty body, 13 means an exception. Every outcome
     * hides the progress dialog first; a screen already closing shows no dialog.
     */
    private Handler handler = new Handler(){
        @Override public void handleMessage(Message msg) {
            hiddenProgress();
            if(msg.what == 12){
                SingleToast.show("还没有统计分析PDF！");
            }else if(msg.what == 13){
                SingleToast.show("下载失败");
            }else if(msg.what == 11 && !isFinishing()){
                new ReminderDialog(context, new DialogClickListener() {
                    @Override public void onOkClick(Dialog dialog) {
                        // If openPdf throws, the exception is swallowed before dismiss is reached,
                        // so the dialog stays open.
                        try {
                            openPdf(pdfPath);
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }

                    @Override public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).setPositiveText("查看").setTitleText("文件已下载").setMessage("您下载的统计分析报告存储在：\n"+ pdfPath).show();
            }
        }
    };

    /**
     * Deletes any earlier copy, streams the server response into the fixed file in 1 KB chunks,
     * and reports back only through handler messages.
     */
    class PdfDownloader implements Runnable{
        @Override public void run() {
            InputStream is = null;
            OutputStream os = null;
            HttpURLConnection connection = null;
            String baseUrl = DocApplication.serverUrl;
            // The request path carries from=android plus whatever RequestSender.buildQueryString
            // builds from an empty map.
            String pdfUrl = "/growing/development/statistics/diseasePdf.json"+"?from=android"+ RequestSender.buildQueryString(new HashMap<String, String>());
            String pdfFilePath = DocApplication.fileDir+"统计分析.pdf";
            try {
                File pdfDir = new File(DocApplication.fileDir);
                // mkdir creates only the last directory level; if a parent is missing, the
                // FileOutputStream open throws and code 13 is sent.
                if(!pdfDir.exists()) {
                    pdfDir.mkdir();
                }
                File oldF = new File(pdfFilePath);
                // Removing the old copy first means the size check below measures only this
                // download.
                if(oldF.exists()) {
                    oldF.delete();
                }
                File sdcardFile = new File(pdfFilePath);
                URL url = new URL(baseUrl+pdfUrl);
                connection = (HttpURLConnection) url.openConnection();
                // Both timeouts are 10 000 ms; exceeding either throws and leads to message 13.
                connection.setConnectTimeout(10*1000);
                connection.setReadTimeout(10*1000);
                is = connection.getInputStream();
                byte[] bs = new byte[1024];
                int len;//读到的长度
                os = new FileOutputStream(sdcardFile);
                while ((len = is.read(bs)) != -1) {
                    os.write(bs, 0, len);
                }
                long size = sdcardFile.length();
                // A zero-byte result deletes the file and reports 12, so the open-file dialog
                // appears only for a non-empty file.
                if(size <= 0){
                    sdcardFile.delete();
                    Message msg = Message.obtain();
                    msg.what = 12;
                    handler.sendMessage(msg);
                }else{
                    Message msg = Message.obtain();
                    msg.what = 11;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                Message msg = Message.obtain();
                msg.what = 13;
                handler.sendMessage(msg);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Before sharing, the from value becomes external and the secretKey value is emptied, e.g.
     * "p?from=app&secretKey=k1" becomes "p?from=external&secretKey="; parameters absent from the
     * URL are not added.
     */
    @Override protected void onClickAction() {
        String externalUrl = replaceQueryParam(url,"from","external");
        externalUrl = replaceQueryParam(externalUrl,"secretKey","");
        ShareActivity.start(this,externalUrl,title,shareContent,shareUrl);
    }

    /**
     * The parameter's whole value, up to the next '&' or '#', is replaced wherever it stands in
     * the query. For example, "p?from=app&a=1" becomes "p?from=external&a=1", and so does
     * "p?a=1&from=app" become "p?a=1&from=external". Null or empty input comes back unchanged.
     */
    public String replaceQueryParam(String url,String queryParamName,String newValue){
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(queryParamName)) {
            // Pattern.quote and Matcher.quoteReplacement keep regex characters in the name or
            // value literal, so a value containing "$" is inserted as typed.
            return url.replaceAll("([?&]"+Pattern.quote(queryParamName)+"=)[^&#]*","$1"+Matcher.quoteReplacement(newValue));
        }
        return url;
    }
}
