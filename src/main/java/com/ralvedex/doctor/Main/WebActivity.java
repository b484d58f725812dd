/*
 * Shows a server page in a WebView: either a URL passed in by the static launchers, or a
 * system-info page built from a keyWord id carried in an "extraMap" JSON extra. onCreate picks the
 * URL and cache flag from the intent, then initView configures the WebView, installs the
 * navigation, download and JavaScript bridge hooks, and loads the page. Links that leave the app's
 * server open in an external app, and page scripts reach native screens through the callByJs
 * bridge. Back steps through WebView history first, and finishing the activity clears every
 * cookie.
 */
package com.ralvedex.doctor.Main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.Child.ChildHomepageActivity;
import com.ralvedex.doctor.Main.IM.Group.GroupIMDetailActivity;
import com.ralvedex.doctor.Main.PersonCenter.MessageStatisticsDetailsActivity;
import com.ralvedex.doctor.Main.Question.AfterDialImageDetailsAC;
import com.ralvedex.doctor.Main.assistant.ReadingHabitsActivity;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.request.ApiPaths;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dorlatia.xtjc.utils.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity {
    private WebView webView;
    private String url;
    /**
     * Stays true on the extraMap path; only a URL launch can turn it off, through the "useCache"
     * extra.
     */
    private boolean useCache=true;
    private String title;

    /**
     * onCreate reads url, title and useCache back from these extras, and only when the intent
     * carries no extraMap.
     */
    public static void runIn(final Context context, String text, String body, String url, String imgUrl, boolean isShare, boolean useCache) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", text);
        intent.putExtra("content", body);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("share", isShare);
        intent.putExtra("useCache",useCache);
        context.startActivity(intent);
    }

    public static void runIn(final Context context,String title,String url){
        runIn(context,title,null,url,null,false,true);
    }

    public static void runInNoCache(final Context context,String title,String url){
        runIn(context,title,null,url,null,false,false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // A non-null id switches to the system-info page, which needs the login secret key, so the
        // key is checked first.
        String id =judgeFrom(getIntent());
        if (id != null) {
            try {
                // If the key is missing in memory, stored login info is restored once; if it is
                // still empty, the user is sent to the login screen.
                if (TextUtils.isEmpty(DocApplication.secretKey)) {
                    DocApplication.restoreLoginInfo();
                    if (TextUtils.isEmpty(DocApplication.secretKey)) {
                        SingleToast.show("请登录");
                        Intent intent = new Intent("com.ralvedex.doctor.Main.LoginActivity");
                        // NEW_TASK is required because the start goes through the application
                        // context, not an activity; CLEAR_TASK drops the existing back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        DocApplication.getInstance().startActivity(intent);
                        // Returning here skips initView, so no page is loaded.
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                SingleToast.show("请登录");
                Intent intent1 = new Intent("com.ralvedex.doctor.Main.LoginActivity");
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                DocApplication.getInstance().startActivity(intent1);
                return;
            }
            // For id "42" the query ends in
            // "?from=android&doctorId=<doctorId>&secretKey=<key>&sysinfoId=42", so the credentials
            // travel in the URL itself.
            this.url = DocApplication.baseUrl + ApiPaths.SYS_INFO_BY_ID + "?from=android&doctorId=" + DocApplication.doctorId + "&secretKey=" + DocApplication.secretKey + "&sysinfoId=" + id;
            String text = getIntent().getStringExtra("title");
            title=text;
        }else{
            url=getIntent().getStringExtra("url");
            title=getIntent().getStringExtra("title");
            useCache=getIntent().getBooleanExtra("useCache",true);
        }
        initView();
        setActionVisibility(View.INVISIBLE);
        setTitle(title);
    }

    /**
     * Reads "extraMap" as JSON and returns its keyWord value, or null when the extra is absent. If
     * the text is not a JSON object, the raw string is returned as the id; for example, plain 42
     * throws in the JSONObject constructor and yields "42".
     */
    public static String judgeFrom(Intent newIntent) {
        String extras = newIntent.getStringExtra("extraMap");
        if (extras != null) {
            try {
                JSONObject jsonObject = new JSONObject(extras);
                String id = jsonObject.optString("keyWord");
                if (id != null) {
                    return id;
                }
                return null;

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return extras;
        }
        return null;
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void initView(){
        webView=(WebView) findViewById(R.id.member_webview);
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        // Mixed-content settings exist only from API 21; NEVER_ALLOW blocks http resources inside
        // https pages.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);

        // With caching on, API 19 and above serve cached copies before the network, while older
        // versions skip the cache entirely.
        if (useCache) {
            if (Build.VERSION.SDK_INT >= 19) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
        }else{
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        webSettings.setBlockNetworkImage(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Exposes the bridge to page scripts as window.callByJs; only methods annotated with
        // @JavascriptInterface are callable.
        webView.addJavascriptInterface(new JsBridge(),"callByJs");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the app's own server is shown here, beside the callByJs bridge; a page
                // from any other origin goes to the browser.
                Uri page = Uri.parse(url), own = Uri.parse(DocApplication.serverUrl);
                // Authority includes the port, so the same host on a different port or scheme
                // counts as foreign.
                if (TextUtils.equals(page.getScheme(), own.getScheme()) && TextUtils.equals(page.getAuthority(), own.getAuthority())) {
                    view.loadUrl(url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, page);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                // Both branches handle the URL themselves, so the WebView never navigates on its
                // own.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Paired with onPageFinished, which hides the progress through onPageLoadFinished.
                showProgress("数据加载中，请稍等...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                onPageLoadFinished();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler httpAuthHandler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                httpAuthHandler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        // Downloads are handed to whatever app views the URL; if none resolves, nothing happens.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }

            }
        });
        loadData(url);
    }

    protected void loadData(String url){
        webView.loadUrl(url);

    }

    /**
     * Removes all cookies held by the app's WebViews. Errors are caught so super.finish still
     * runs.
     */
    @Override
    public void finish() {
        try {
            CookieSyncManager.createInstance(this).resetSync();
            CookieManager.getInstance().removeAllCookie();
        }catch(Exception ex){
            ex.printStackTrace();
        }
        super.finish();
    }

    String backUrl;

    @Override
    public void onBackPressed() {
        backUrl = webView.getUrl();
        // History is consumed one page at a time before the activity itself is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // When launched with "fromLoading", leaving the last page opens MainActivity instead
            // of returning to the previous screen.
            if (getIntent().getBooleanExtra("fromLoading",false)){
                runtoMain();
            }else
                super.onBackPressed();
        }
    }

    private void runtoMain() {
        startActivity(new Intent(this,MainActivity.class));
        // The Handler is bound to the calling thread's looper, here the main thread, and finishes
        // this activity 2000 ms after MainActivity is started.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        }.sendEmptyMessageDelayed(0,2000);
    }

    /**
     * Overridable hook for subclasses; the base version only hides the progress shown in
     * onPageStarted.
     */
    protected void onPageLoadFinished(){
        hiddenProgress();
    }

    protected int getLayoutId(){
        return R.layout.webview_activity;
    }

    /**
     * WebView calls these methods on a background thread rather than the main thread; each one
     * only builds an Intent and starts an activity.
     */
    public class JsBridge {
        @JavascriptInterface
        public void openConsult(String groupId) {
            Intent intent = new Intent(WebActivity.this, GroupIMDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("groupId", groupId);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @JavascriptInterface
        public void enterReadingDetails(){
            Intent intent = new Intent(WebActivity.this, ReadingHabitsActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void enterChildHomePage(String customerId,String fromPic){
            System.out.println("enterChildHomePage");
            startActivity(ChildHomepageActivity.getStartIntent(WebActivity.this,false,false,customerId, "growingDevelopment",fromPic,true));
        }

        @JavascriptInterface
        public void enterChildManagePage() {
            Intent intent = new Intent(WebActivity.this, MainActivity.class);
            intent.putExtra("isSecond", true);
            // CLEAR_TOP closes the activities above an existing MainActivity, including this one,
            // and delivers isSecond to it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        @JavascriptInterface
        public void goStatisticDetail(String id)
        {
            Intent intent = new Intent(WebActivity.this,MessageStatisticsDetailsActivity.class);
            intent.putExtra("id",id);
            startActivity(intent);
        }

        @JavascriptInterface
        public void imgFullScreen(String imgStr, String index){
            // imgStr is a comma-separated list; "a.jpg,b.jpg" with index "1" opens a two-item list
            // at position 1.
            if(!StringUtils.isNull(imgStr)) {
                String[] imageStr = imgStr.split(",");
                List list = Arrays.asList(imageStr);
                ArrayList images = new ArrayList(list);
                Intent intent = new Intent(WebActivity.this, AfterDialImageDetailsAC.class);
                // A non-numeric index makes parseInt throw NumberFormatException, so no activity
                // is started.
                intent.putExtra("image_position", Integer.parseInt(index));
                intent.putStringArrayListExtra("largePicList", images);
                startActivity(intent);
            }
        }
    }
}
