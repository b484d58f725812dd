/*
 * Shows one child's health record to the doctor: it reads a child id from the launching intent,
 * fetches the record in a background task, and fills the views only when the server reports
 * success. doInBackground stores the raw response and the server's description in returnString and
 * errorInfo, and onPostExecute and loadChildInfo read them on the main thread afterwards. The
 * content containers stay hidden until loadChildInfo has set every field. A failed load shows
 * no_data_ll, and tapping it reruns the task. The avatar downloads on a separate thread and comes
 * back through handler, which init creates before the first task starts.
 */
package com.ralvedex.doctor.Main.Child;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.LoginActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.ToastUtil;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.dialog.NoticeDialog;

import java.util.HashMap;
import java.util.Map;

import org.dorlatia.xtjc.utils.StringUtils;
import org.json.JSONObject;

/**
 * 儿童详细信息
 * 
 */
public class ChildDetailInfoActivity extends BaseActivity implements OnClickListener
{

    /**
     * The activity itself, kept so the inner task and listeners can show toasts and dialogs.
     */
    private Context context;

    /**
     * Set once in init from the intent extras and sent as the request's childId.
     */
    private String childId;

    /**
     * Full response of the last call that returned data; loadChildInfo parses its body, and it is
     * empty until then.
     */
    private String returnString = "";

    /**
     * The server's "des" text, or an exception message, shown as a toast when the result is
     * "fail".
     */
    private String errorInfo = "";

    private TextView name, sex, age, tailing, chushengshi, tizhong, chushengqingkuang, zhixi, quexian, tingli, jibingshuaicha, renshenqihuanbing, highrisk;

    private ImageView childImage;

    /**
     * Divider views, each shown or hidden together with one optional row: view1 with the birth
     * history, view2 with the defect, view3 with the mother's illness.
     */
    private View view1, view2, view3;

    private RelativeLayout cinfo;

    /**
     * datall, cinfo and titlell hold the record and stay hidden until a full parse; no_data_ll is
     * the retry area.
     */
    private LinearLayout datall, no_data_ll,titlell;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.child_detail_info );
        context = this;
        init();
    }

    private void init()
    {
        setTitle( "儿童详细信息" );
        // The launching intent must carry an extras bundle; childId is read only here.
        childId = this.getIntent().getExtras().getString( "childId" );

        childImage = (ImageView) this.findViewById( R.id.childImage );

        name = (TextView) this.findViewById( R.id.name );
        sex = (TextView) this.findViewById( R.id.sex );
        age = (TextView) this.findViewById( R.id.agename );
        cinfo = (RelativeLayout) this.findViewById( R.id.cinfo );
        datall = (LinearLayout) this.findViewById( R.id.datall );
        no_data_ll = (LinearLayout) this.findViewById( R.id.no_data_ll );
        titlell= (LinearLayout) this.findViewById( R.id.titlell );
        tailing = (TextView) this.findViewById( R.id.tailing );
        chushengshi = (TextView) this.findViewById( R.id.chushengshi );
        tizhong = (TextView) this.findViewById( R.id.tizhong );
        chushengqingkuang = (TextView) this.findViewById( R.id.chushengqingkuang );
        zhixi = (TextView) this.findViewById( R.id.zhixi );
        quexian = (TextView) this.findViewById( R.id.quexian );
        tingli = (TextView) this.findViewById( R.id.tingli );
        jibingshuaicha = (TextView) this.findViewById( R.id.jibingshuaicha );
        renshenqihuanbing = (TextView) this.findViewById( R.id.renshenqihuanbing );
        highrisk = (TextView) this.findViewById( R.id.highrisk );

        // Content starts hidden so a half-filled layout is never visible.
        cinfo.setVisibility( View.GONE );
        datall.setVisibility( View.GONE );
        titlell.setVisibility( View.GONE );

        view1 = (View) this.findViewById( R.id.view1 );
        view2 = (View) this.findViewById( R.id.view2 );
        view3 = (View) this.findViewById( R.id.view3 );
        no_data_ll.setOnClickListener( this );

        // Created on the main thread before the task runs, because the avatar thread posts its
        // bitmap here; the ImageView is touched only in this callback.
        handler = new Handler()
        {
            @Override
            public void handleMessage( android.os.Message msg )
            {
                // This is the code the avatar thread sets after loadBitmap returns; a null bitmap
                // falls back to the default head image.
                if ( msg.what == 38183 )
                {
                    if ( msg.obj == null )
                    {// 图片为空
                        childImage.setBackgroundResource( R.drawable.customer_head_img );
                    }
                    else
                    {
                        Bitmap b = (Bitmap) msg.obj;
                        childImage.setImageBitmap( b );
                    }
                }
                else if ( msg.what == 38184 )
                {// 获取图片失败
                    childImage.setBackgroundResource( R.drawable.customer_head_img );
                }
            };
        };
        new GetChildDetailInfoASY().execute();
    }

    private Handler handler;

    class GetChildDetailInfoASY extends AsyncTask<Void, Integer, String>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            no_data_ll.setVisibility( View.GONE );
            // The progress indicator is hidden again in onPostExecute's finally block on every
            // path.
            showProgress( "数据加载中，请稍等..." );
        }

        @Override
        protected String doInBackground( Void... params )
        {
            String submitResult;
            try
            {
                Map<String, String> requestParams = new HashMap<String, String>();
                requestParams.put( "secretKey", DocApplication.secretKey );
                requestParams.put( "doctorId", DocApplication.doctorId );
                requestParams.put( "childId", childId );

                // Blocking request, allowed here because doInBackground runs off the main thread.
                String result = DoctorApiRequests.queryChildInfo( requestParams );
                if ( result == null || result.length() == 0 )
                {
                    submitResult = "netError";
                }
                else
                {// 有数据
                    // The server's "value" field becomes the task result, so onPostExecute
                    // branches directly on it.
                    submitResult = AppHelper.getHeadString( "value", result );
                    errorInfo = AppHelper.getHeadString( "des", result );
                    returnString = result;
                }
            }
            catch ( Exception e )
            {
                // Any exception, including one from the request, is turned into "fail" with its
                // message kept for the toast.
                submitResult = "fail";
                errorInfo = "获取信息出现错误，原因为：" + e.getMessage();

            }
            return submitResult;
        }

        @Override
        protected void onPostExecute( String result )
        {
            super.onPostExecute( result );
            try
            {
                // Only four result strings are handled; any other value just hides the progress
                // indicator.
                if ( result.equals( "success" ) )
                {
                    loadChildInfo();
                }
                else if ( result.equals( "fail" ) )
                {
                    ToastUtil.showShort( context, errorInfo );
                    // "fail" and "netError" leave the same screen: content hidden and the retry
                    // area shown.
                    no_data_ll.setVisibility( View.VISIBLE );
                    cinfo.setVisibility( View.GONE );
                    datall.setVisibility( View.GONE );
                    titlell.setVisibility( View.GONE );
                }
                else if ( result.equals( "netError" ) )
                {
                    ToastUtil.showShort( context, "无法连接到网络，请稍候重试！" );
                    no_data_ll.setVisibility( View.VISIBLE );
                    cinfo.setVisibility( View.GONE );
                    datall.setVisibility( View.GONE );
                    titlell.setVisibility( View.GONE );
                }
                else if ( result.equals( "error" ) )
                {
                    // Used for the "error" result, whose dialog text says the login has expired.
                    OnClickListener loginAgainListener = new OnClickListener()
                    {
                        @Override
                        public void onClick( View v )
                        {
                            // Acts only when the clicked view is still on screen.
                            if ( v.isShown() )
                            {
                            	finish();
    							Intent intent = new Intent(context, LoginActivity.class);
    							// CLEAR_TOP removes the activities above an existing LoginActivity
    							// in the task before it is shown.
    							intent.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
    							startActivity(intent);
                            }
                        }
                    };
                    new NoticeDialog( context, "登录失效，请重新登录！", 5, 2, loginAgainListener ).show();
                }
            }
            catch ( Exception e )
            {
                // loadChildInfo throws JSONException when any expected key is missing or has the
                // wrong type. The load then counts as failed, the content views stay hidden and
                // no_data_ll is shown so the load can be retried.
                Log.e( "06Community_doctor", "发生错误，原因为：" + e.getMessage(), e );
                e.printStackTrace();
                ToastUtil.showShort( context, "加载失败！" );
                no_data_ll.setVisibility( View.VISIBLE );
            }
            finally
            {
                hiddenProgress();
            }
        }
    }

    @Override
    public void onClick( View v )
    {
        // A new task object is needed on each retry, because an AsyncTask instance can execute
        // only once.
        if ( v.getId() == R.id.no_data_ll )
        {
            new GetChildDetailInfoASY().execute();
        }
    }
    
    // 加载儿童信息
    private void loadChildInfo() throws Exception
    {
        JSONObject jsonObject = AppHelper.getBody( returnString );
        final String gravatar = jsonObject.getString( "gravatar" );
        // 显示头像
        new Thread()
        {
            @Override
            public void run()
            {
                Message msg = Message.obtain();
                try
                {
                    // Runs on the worker thread; the bitmap goes to handler so that the view is
                    // updated on the main thread.
                    Bitmap b = DocApplication.loadBitmap( gravatar );
                    msg.what = 38183;
                    msg.obj = b;
                    handler.sendMessage( msg );
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                    msg.what = 38184;
                }
            }
        }.start();
        // 显示其它
        String childName = jsonObject.getString( "name" );
        String gender = jsonObject.getString( "gender" );
        String currentAgeName = jsonObject.getString( "currentAgeName" );
        String pregnancyState = jsonObject.getString( "babyWeek" );
        String pregnancyNum = jsonObject.getString( "pregnancyNum" );
        String birthNum = jsonObject.getString( "birthNum" );
        String fetusCount = jsonObject.getString( "fetusCount" );

        name.setText( childName );
        sex.setText( isEmpty( gender ) );
        age.setText( isEmpty( currentAgeName ) );

        // The gestational-age line is filled from the "babyWeek" key.
        tailing.setText( "胎龄（周）：" + isEmpty( pregnancyState ) );

        // 出生史赋值
        // 孕
        pregnancyNum = isEmpty( pregnancyNum );
        // 产
        birthNum = isEmpty( birthNum );
        // 胞胎
        fetusCount = isEmpty( fetusCount );
        // The birth and fetus counts are appended only inside the pregnancyNum check, so without
        // pregnancyNum they are dropped. With "2", "1" and "1" all passing the checks, sry becomes
        // 出生史：第2胎第1产1胞胎.
        String sry = "";
        if ( StringUtils.isNotNull( pregnancyNum ) )
        {
            sry += "出生史：第" + pregnancyNum + "胎";
            if ( StringUtils.isNotNull( birthNum ) )
            {
                sry += "第" + birthNum + "产";
            }
            if ( StringUtils.isNotNull( fetusCount ) )
            {
                sry += fetusCount + "胞胎";
            }
        }
        // When sry is still empty, the birth-history row and its divider are hidden together.
        if ( StringUtils.isNotNull( sry ) )
        {
            chushengshi.setText( sry );
            chushengshi.setVisibility( View.VISIBLE );
            view1.setVisibility( View.VISIBLE );
        }
        else
        {
            chushengshi.setVisibility( View.GONE );
            view1.setVisibility( View.GONE );
        }
        // 体重、身高
        tizhong.setText( "体重（kg）：" + isEmpty( jsonObject.getString( "weight" ) ) + "      身高（cm）："
                + isEmpty( jsonObject.getString( "length" ) ) );

        // 出生情况
        chushengqingkuang.setText( "出生情况：" + isEmpty( jsonObject.getString( "birthStatus" ) ) );
        // 新生儿窒息

        zhixi.setText( "新生儿窒息：" + isEmpty( jsonObject.getString( "asphyxia" ) ) );

        // 出生缺陷
        String queXian = jsonObject.getString( "defect" );
        // The defect row and view2 are shown only when StringUtils.isNull rejects the raw value.
        if(StringUtils.isNull( queXian )){
            quexian.setVisibility( View.GONE );
            view2.setVisibility( View.GONE );
        }else{
            quexian.setText( "出生缺陷：" + isEmpty( jsonObject.getString( "defect" ) ) );
            quexian.setVisibility( View.VISIBLE );
            view2.setVisibility( View.VISIBLE );
        }
        // 听力筛查
        tingli.setText( "听力筛查：" + isEmpty( jsonObject.getString( "hearingScreening" ) ) );

        // 疾病筛查
        jibingshuaicha.setText( "新生儿疾病筛查：" + isEmpty( jsonObject.getString( "diseaseScreening" ) ) );

        // 母亲妊娠期患病
        String mymyxq = jsonObject.getString( "motherDisease" );
        // Same rule as the defect row, applied to motherDisease and view3.
        if ( StringUtils.isNull( mymyxq ) )
        {
            renshenqihuanbing.setVisibility( View.GONE );
            view3.setVisibility( View.GONE );

        }
        else
        {
            renshenqihuanbing.setText( "母亲妊娠期患病：" + isEmpty( jsonObject.getString( "motherDisease" ) ) );
            renshenqihuanbing.setVisibility( View.VISIBLE );
            view3.setVisibility( View.VISIBLE );

        }
        
        // JSONObject.getBoolean accepts a boolean or the strings "true" and "false", and throws on
        // anything else.
        boolean gaoweierHu =  jsonObject.getBoolean( "highRiskFlag" );
        if(gaoweierHu){
            highrisk.setText( "高危信息：高危儿" );
        }else{
            highrisk.setText( "高危信息：非高危儿" );            
        }

        // Reached only after every key has parsed, so content is never shown for a partial record.
        no_data_ll.setVisibility( View.GONE );
        cinfo.setVisibility( View.VISIBLE );
        datall.setVisibility( View.VISIBLE );
        titlell.setVisibility( View.VISIBLE );

    }

    /**
     * Returns the string unchanged unless it is null, blank, or the literal "null" (the text
     * getString gives for a JSON null), in which case it returns "". For example, "3.2" stays
     * "3.2", and "  " and "null" both become "".
     */
    private String isEmpty( String string )
    {
        if ( string != null && !string.equals( "null" ) && string.trim().length() != 0 )
        {
            return string;
        }
        else
        {
            return "";
        }
    }

}
