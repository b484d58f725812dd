/*
 * Shows one health-examination report. onCreate reads an id and type from the launching Intent and
 * starts a background request, and its result decides whether the report is rendered, an error
 * toast appears, or the user is sent back to login. On success, the description and date fill two
 * text views, and the report's large-picture URLs feed a ViewPager whose pages each start their
 * own image download. A page-change listener keeps an indicator, built from the current page
 * number and the page count, in step with the pager. The raw response and the error text are
 * shared fields: the request task writes them and they are read after it finishes.
 */
package com.ralvedex.doctor.Main.Child;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Main.IM.ZoomImageView;
import com.ralvedex.doctor.Main.LoginActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.dialog.NoticeDialog;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.BitmapCache;
import com.ralvedex.doctor.util.BitmapUtils2;
import com.ralvedex.doctor.util.Md5Util;
import com.ralvedex.doctor.util.StringUtil2;
import com.ralvedex.doctor.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is itself a page-change listener; once the adapter is set it is registered as a
 * second listener that only logs, while the anonymous listener from setListener updates the
 * indicator.
 */
public class CustomHealthyReportDetailsAC extends Activity implements
        ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    /**
     * Never reassigned, so the pager always opens at the first picture.
     */
    private int pagerPosition = 0;

    private ViewPagerAdapter adapter;
    private RelativeLayout progress;
    private TextView indicator;

    private String id;
    private String type;

    private Button backBtn;
    private TextView checkDesTxtView;
    private TextView checkDateTxtView;

    /**
     * Full response body, stored by the request task and parsed by getDetailInfo; it stays empty
     * unless a non-empty response arrives.
     */
    private String returnString = "";
    /**
     * Text toasted on a "fail" result: either the response's des header or the exception message
     * from the request.
     */
    private String errorInfo = "";
    private Context context;

    /**
     * Large-image URLs in response order; the adapter takes its page count and each page's URL
     * from here, so this list must be filled before the adapter is set.
     */
    private List<String> orginalPictureList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.custom_healthy_report_details);
        checkDesTxtView = (TextView) findViewById(R.id.checkDes);
        checkDateTxtView = (TextView) findViewById(R.id.checkDate);
        progress = (RelativeLayout) findViewById(R.id.base_progress);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicator = (TextView) findViewById(R.id.indicator);

        // Extras are required, because without them bundle is null and the next line throws; id
        // and type are sent to the server as they are.
        Bundle bundle = getIntent().getExtras();

        id = bundle.getString("id");
        type = bundle.getString("type");

        // Created before the request starts, so the list already exists when getDetailInfo appends
        // to it.
        orginalPictureList = new ArrayList<String>();
        loadIamge();

        backBtn = (Button) findViewById(R.id.g_a_detail_head_backbtn);

        setListener();
    }

    private void loadIamge() {
        new getCustomHealthReportInfoASY().execute();
    }

    /**
     * Formats the indicator from the 0-based position and the adapter count, e.g. position 0 of 3
     * pictures passes 1 and 3. Text before the first "/" is enlarged 1.5 times, so the formatted
     * label must contain a slash and an adapter must already be set.
     */
    private void initIndicatorIndex(int i) {
        CharSequence label = this.getString(R.string.viewpager_indicator, i + 1, this.viewPager.getAdapter().getCount());
        SpannableString template = new SpannableString(label);
        template.setSpan(new RelativeSizeSpan(1.5f), 0, label.toString().indexOf("/"), Spannable.SPAN_PRIORITY);
        indicator.setText(template);
    }

    private void setListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the indicator in step as the user swipes.
                initIndicatorIndex(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        Log.i("06Community_doctor", "--onPageScrollStateChanged--");

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        Log.i("06Community_doctor", "--onPageSelected--");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取体检报告
     *
     * @throws Exception
     */
    private void getDetailInfo() throws Exception {
        // JSONObject getters throw when examineDes or examineDate is missing; onPostExecute
        // catches that and shows a load-failure toast.
        JSONObject json = AppHelper.getBody(returnString);
        String examineDes = json.getString("examineDes");
        long date = json.getLong("examineDate");
        // examineDate is read as epoch milliseconds and formatted as a year-month-day string in
        // the device's time zone.
        String examineDate = DateFormat.format("yyyy-MM-dd",  date).toString();
        // The description view is hidden when the field is null or empty, so no bare label is
        // shown.
        if(StringUtil2.nullToEmpty(examineDes).equals("")){
            checkDesTxtView.setVisibility(View.GONE);
        }
        else{
            checkDesTxtView.setText("描述："+StringUtil2.nullToEmpty(examineDes));
            checkDesTxtView.setVisibility(View.VISIBLE);
        }
        checkDateTxtView.setText("检查日期："+examineDate);


        JSONArray pics = AppHelper.getBodyArray("pics", returnString);
        // Without a pics array the adapter is never set, so the pager stays empty and no indicator
        // text is written.
        if (pics == null)
            return;

        // jsondata images
        for (int i = 0; i < pics.length(); i++) {
            // Each element must be an object with a "large" string, otherwise the cast or getter
            // throws and loading stops.
            JSONObject info = (JSONObject) pics.get(i);

            String originPicUrl = info.getString("large");
            orginalPictureList.add(originPicUrl);
        }

        // viewpager init
        adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(pagerPosition);
        viewPager.setOnPageChangeListener(this);
        viewPager.setEnabled(false);
        // Keeps every other page alive, e.g. 4 pictures give a limit of 3, so pages are not
        // destroyed and downloaded again while swiping; with one picture the value 0 is raised by
        // ViewPager to its default of 1.
        viewPager.setOffscreenPageLimit(this.orginalPictureList.size() - 1);

        // The first indicator is drawn here because setting the current item at load time does not
        // pass through the listener.
        initIndicatorIndex(pagerPosition);
    }

    class getCustomHealthReportInfoASY extends AsyncTask<Void, Integer, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... v) {
            // Result codes: "netError" for an empty response, "fail" on an exception, otherwise
            // the response's value header, which onPostExecute compares with "success", "fail",
            // "netError" and "error".
            String res = "fail";
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("secretKey", DocApplication.secretKey);
                params.put("doctorId", DocApplication.doctorId);
                params.put("examineId", id);
                params.put("type", type);

                String returnInfo = DoctorApiRequests.queryExamineReport(params);

                if (returnInfo == null || returnInfo.length() == 0) {
                    res = "netError";
                } else {
                    res = AppHelper.getHeadString("value", returnInfo);
                    errorInfo = AppHelper.getHeadString("des", returnInfo);
                    returnString = returnInfo;
                }
            } catch (Exception e) {
                res = "fail";
                errorInfo = "获取信息出现错误，原因为：" + e.getMessage();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Any other result code shows nothing; the finally block hides the spinner in every
            // case, including when getDetailInfo throws.
            try {
                if (result.equals("success")) {
                    getDetailInfo();
                } else if (result.equals("fail")) {
                    ToastUtil.showShort(context, errorInfo);
                } else if (result.equals("netError")) {
                    ToastUtil.showShort(context, "无法连接到网络，请稍候重试！");
                } else if (result.equals("error")) {
                    View.OnClickListener listener = new View.OnClickListener() {
                        public void onClick(View v) {
                            // Acts only when the clicked view is still on screen.
                            if (v.isShown()) {
                                finish();
                                Intent intent = new Intent(context, LoginActivity.class);
                                // CLEAR_TOP reuses an existing login activity in the task and
                                // removes anything stacked above it.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    };
                    NoticeDialog infoNoticeDialog = new NoticeDialog(context, "登录失效，请重新登录！", 5, 2, listener);
                    infoNoticeDialog.show();
                }
            } catch (Exception e) {
                Log.e("06Community_doctor", "发生错误，原因为：" + e.getMessage(), e);
                e.printStackTrace();
                ToastUtil.showShort(context, "加载失败，原因：" + e.getMessage());
            } finally {
                progress.setVisibility(View.GONE);
            }
        }
    }

    class ViewPagerAdapter extends PagerAdapter {
        @Override
        @SuppressLint("NewApi")
        public Object instantiateItem(ViewGroup container, int position) {
            View paComment = null;
            try {
                // Inflated without a parent; it is attached with full-size parameters below.
                paComment = LayoutInflater.from(context).inflate(R.layout.image_detail, null);
                ZoomImageView imgView = (ZoomImageView) paComment.findViewById(R.id.img_view);
                // The placeholder stays visible until the download task replaces it.
                imgView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_thumb_bg));
                container.addView(paComment, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

                String url = orginalPictureList.get(position);
                // Starts one download per instantiated page; the task holds imgView and sets the
                // result on it when it finishes.
                new DownloadImage(context, imgView, url).execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The returned view is also the key that isViewFromObject compares and destroyItem
            // removes; it is null if inflation failed.
            return paComment;
        }

        @Override
        public int getCount() {
            return orginalPictureList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * Loads one picture for one page: first from the in-memory cache, otherwise by downloading it
     * into the image cache directory.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        private ZoomImageView view;
        private Context context;
        private String path;

        public DownloadImage(Context context, ZoomImageView view, String path) {
            this.context = context;
            this.view = view;
            this.path = path;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                // The cache key is the MD5 of the URL, and the same hash is used as the downloaded
                // file name.
                Bitmap bitmap = BitmapCache.getInstance().get(Md5Util.md5(path));
                if (null == bitmap) {
                    // not cached and not a local file: fetch it into the image cache directory
                    if (!new File(path).exists()) {
                        String filename = DocApplication.imageCacheDir + File.separator + Md5Util.md5(path);
                        return BitmapUtils2.downloadBitmap(path, filename);
                    }

                }
                return bitmap;
            } catch (OutOfMemoryError error) {
                // On running out of memory, the small bundled fallback drawable is decoded instead
                // and a collection is requested.
                final Resources res = getResources();
                final Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.de2);
                System.gc();
                return bitmap;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result, from a failed download or a local path, shows the fallback drawable.
            if (null != result) {
                try {
                    view.setImageBitmap(result);
                } catch (OutOfMemoryError error) {
                    System.gc();
                }
            } else
                view.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.de2));
        }
    }

}
