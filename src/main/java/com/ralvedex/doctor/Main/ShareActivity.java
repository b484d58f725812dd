/*
 * Shows a preview of a link or image and shares it through the Umeng share SDK to one of five
 * platforms. start() builds the launch Intent and rewrites the target URL's share parameter.
 * onCreate reads the extras in initViews, fills the preview, then starts an asynchronous Fresco
 * fetch that fills thumbBitmap. Button clicks pass a 500 ms debounce, then call share2 with a
 * SHARE_MEDIA constant. share2 builds web media when targetUrl is set and image-plus-text media
 * otherwise; the SDK also needs onActivityResult forwarded and release called on destroy.
 */
package com.ralvedex.doctor.Main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ralvedex.doctor.util.SingleToast;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareActivity extends BaseActivity implements View.OnClickListener{
    private TextView weichatButton;
    private TextView circleButton;
    private TextView qqButton;
    private TextView qqZoneButton;
    private TextView weiboButton;
    private TextView titleView;
    private TextView contentView;
    private SimpleDraweeView shareIcon;
    /**
     * Set to a code from 1 to 5 by onClick after share2 starts; stays -1 until a button is
     * accepted.
     */
    private int selectedPlatform = -1;
    private String content;
    private String thumbUrl;
    private String targetUrl;
    private String title;
    /**
     * Filled asynchronously by the Fresco subscriber, or with the default icon when thumbUrl is
     * empty. A click before loading finishes shares the default drawable, because share2 treats
     * null as missing.
     */
    private Bitmap thumbBitmap;

    private String[] requiredPermissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.CALL_PHONE",
            "android.permission.READ_LOGS", "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.SET_DEBUG_APP", "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.GET_ACCOUNTS"};

    /**
     * Forces share=2 in the target URL: "a?id=1&share=1" becomes "a?id=1&share=2", and "a?id=1"
     * becomes "a?id=1&share=2". The text is appended with '&' even when the URL has no query. A
     * null targetUrl stays null, which later selects the image branch in share2.
     */
    public static void start(Context context,String targetUrl,String title,String content,String thumbUrl) {
        Intent intent = new Intent(context,ShareActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("content",content);
        if(targetUrl!=null){
            if(targetUrl.contains("&share=1")){
                targetUrl=targetUrl.replace("&share=1","&share=2");
            }else{
                targetUrl=targetUrl+"&share=2";
            }
        }
        intent.putExtra("targetUrl",targetUrl);
        intent.putExtra("thumbUrl",thumbUrl);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initViews();
        setTitle("分享");
        // Must run after initViews, because that method sets the thumbUrl field passed here.
        loadThumb(thumbUrl);
    }

    private void loadThumb(String thumbUrl) {
        // Null or empty URLs get the bundled icon, but loadThumbBitmap is still called. It returns
        // at once only for null.
        if(thumbUrl==null||thumbUrl.length()==0){
            thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_default);
        }
        loadThumbBitmap(thumbUrl);
    }


    private void initViews() {
        this.title=getIntent().getStringExtra("title");
        this.content = getIntent().getStringExtra("content");
        this.thumbUrl = getIntent().getStringExtra("thumbUrl");
        this.targetUrl = getIntent().getStringExtra("targetUrl");
        this.shareIcon = (SimpleDraweeView)findViewById(R.id.share_icon);
        this.titleView = (TextView)findViewById(R.id.share_title);
        this.contentView = (TextView)findViewById(R.id.share_content);
        this.weichatButton = (TextView)findViewById(R.id.share_weichat);
        this.weiboButton = (TextView)findViewById(R.id.share_weibo);
        this.circleButton = (TextView)findViewById(R.id.share_quan);
        this.qqButton = (TextView)findViewById(R.id.share_qq);
        this.qqZoneButton = (TextView)findViewById(R.id.share_qqkj);
        if (content != null) {
            // Removes every whitespace run and every tag, so "<p>Hi there</p>" becomes "Hithere".
            content = content.replaceAll("\\s*|\t|\r|\n|<[^>]*>", "");
        }
        titleView.setText(title);
        // Falls back to the title when content is null or empty after stripping.
        contentView.setText(Html.fromHtml(content==null||content.length()==0?title:content));
        // Only URLs starting with "http" after trimming reach the drawee, but the untrimmed string
        // is parsed.
        if(thumbUrl!=null&&thumbUrl.trim().length()>0&&thumbUrl.trim().startsWith("http"))
            shareIcon.setImageURI(Uri.parse(thumbUrl));
        // Runs after the URI is set, so a title containing this fixed substring always shows the
        // launcher icon.
        if(title!=null&&title.contains("06成长汇-帮助宝宝健康成长！")){
            shareIcon.setImageResource(R.mipmap.ic_launcher);
        }

        weiboButton.setOnClickListener(this);
        weichatButton.setOnClickListener(this);
        circleButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Rejected clicks do nothing, and selectedPlatform keeps its old value.
        if (isNotRapidClick()) {
            switch (v.getId()) {
                case R.id.share_weibo:
                    //新浪微博
                    share2(SHARE_MEDIA.SINA);
                    selectedPlatform = 3;
                    break;
                case R.id.share_weichat:
                    //微信
                    share2(SHARE_MEDIA.WEIXIN);
                    selectedPlatform = 2;
                    break;
                case R.id.share_quan:
                    //朋友圈
                    share2(SHARE_MEDIA.WEIXIN_CIRCLE);
                    selectedPlatform = 1;
                    break;
                case R.id.share_qq:
                    //qq
                    share2(SHARE_MEDIA.QQ);
                    selectedPlatform = 4;
                    break;
                case R.id.share_qqkj:
                    //qq空间
                    share2(SHARE_MEDIA.QZONE);
                    selectedPlatform = 5;
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Only a successful result finishes the activity. Errors and cancels toast and leave the
     * screen open so the user can try another platform.
     */
    private void share2(SHARE_MEDIA platform) {
        UMShareListener listener=new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {//分享开始的回调
                showProgress("数据分享中，请稍等...");

            }
            @Override
            public void onResult(SHARE_MEDIA platform) {//分享成功的回调
                hiddenProgress();
                SingleToast.show("分享成功...");
                finish();
            }
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {//分享失败的回调
                hiddenProgress();
                SingleToast.show("分享失败...");
            }
            @Override
            public void onCancel(SHARE_MEDIA platform) {//分享取消的回调
                hiddenProgress();
                SingleToast.show("取消分享...");
            }
        };
        ShareAction shareAction=new ShareAction(this);
        if(targetUrl!=null){
            // Uses the downloaded copy when present; otherwise uses the bundled default drawable.
            UMImage image=thumbBitmap==null? new UMImage(this,R.drawable.icon_default)
                    :new UMImage(this,thumbBitmap);
            UMWeb web=new UMWeb(targetUrl);
            web.setTitle(title);
            web.setThumb(image);
            web.setDescription(content);
            shareAction.withMedia(web);
        }else {

            // Without a target URL, the image is loaded from thumbUrl and sent together with the
            // stripped content text.
            UMImage thumb = new UMImage(this,thumbUrl);
            // the image serves as its own thumbnail
            thumb.setThumb(thumb);
            shareAction.withText(content).withMedia(thumb);//分享文本和分享图
        }
        // The platform and listener must be attached before share() hands control to the SDK.
        shareAction.setPlatform(platform).setCallback(listener).share();

    }


    /**
     * Static, so the debounce window is shared by every instance of this activity. Every click,
     * including rejected ones, moves the timestamp. For example, clicks at 0, 400 and 800 ms: the
     * first is accepted if the previous click was more than 500 ms earlier; 400 and 800 are
     * rejected because each is 400 ms after the one before.
     */
    private  static long lastClickTime;
    protected boolean isNotRapidClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD > 500) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the SDK read the result returned from the platform app and invoke the listener
        // built in share2.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the SDK resources tied to this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any progress dialog left by the listener's onStart when the user returns from the
        // other app.
        hiddenProgress();
    }
    private void  loadThumbBitmap(String thumbUrl){
        if(thumbUrl==null){
            return;
        }
        ImageRequest imageRequest= ImageRequestBuilder.newBuilderWithSource(Uri.parse(thumbUrl)).setProgressiveRenderingEnabled(true).build();
        // Passes the activity as caller context; the request delivers a decoded bitmap rather than
        // encoded bytes.
        DataSource<CloseableReference<CloseableImage>> dataSource= Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);
        // CallerThreadExecutor runs the callbacks on the thread that delivers the result, so
        // thumbBitmap can be written off the main thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                // The subscriber's bitmap is only valid during this callback, so an immutable
                // ARGB_8888 copy is kept instead. A failed fetch leaves thumbBitmap unchanged.
                thumbBitmap=bitmap==null?null:bitmap.copy(Bitmap.Config.ARGB_8888,false);
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {

            }
        }, CallerThreadExecutor.getInstance());
    }
}
