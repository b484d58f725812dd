/*
 * Sends HTTP requests to the doctor backend on a fresh background thread and reports the outcome
 * to a ResultHandler as a Message. sendRequest first checks connectivity. A POST sends the merged
 * params through HttpClient2.post, and a GET builds a query string and calls HttpsClient.httpGet;
 * upload posts params together with a files map. The head "value" of each reply picks
 * RESULT_SUCCESS or RESULT_FAILED, while an empty reply or an exception gives RESULT_UNUSUAL.
 * withDefaultParams adds doctorId and secretKey from DocApplication when they are absent, writing
 * into the caller's own map.
 */
package com.ralvedex.doctor.request;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.HttpClient2;
import com.ralvedex.doctor.widget.HttpsClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RequestSender {

    public final static String GET = "get";
    public final static String POST = "post";

    /**
     * Goes on every request URL. POST and upload append "?from=android" after the path, and GET
     * starts its query string with it, followed by the "&key=value" pairs from buildQueryString.
     */
    private final static String SOURCE_PARAM = "from=android";

    private static RequestSender instance = null;

    /**
     * Lazily creates the shared object. RequestSender has no instance fields, so every instance
     * behaves the same.
     */
    public static RequestSender getInstance() {
        if (instance == null) {
            instance = new RequestSender();
        }
        return instance;
    }

    public void post(String strNetUrl, Map<String, String> param, ResultHandler handler) {
        sendRequest(POST, strNetUrl, param, handler);
    }

    public void get(String strNetUrl, Map<String, String> param, ResultHandler handler) {
        sendRequest(GET, strNetUrl, param, handler);
    }

    /**
     * 按 method 发送 post 或 get 请求
     */
    public void sendRequest(final String method,
                            final String strNetUrl,
                            final Map<String, String> params,
                            final ResultHandler handler) {

        // With no network, networkFail runs directly on the calling thread: no worker thread
        // starts and no Message is queued. The null check means a null handler simply drops the
        // result.
        if (!CommonUtils.isNetworkAvailable()) {
            if (handler != null) {
                handler.networkFail("nonetwork", "网络不给力，请稍后重试...");
            }

            return;
        }

        new Thread() {
            public void run() {
                try {

                    // paramString is built even for a POST. Building it runs withDefaultParams,
                    // which puts doctorId and secretKey into params before the POST branch uses
                    // the same map. Example: {page=1} with doctorId "12" and no secretKey gives
                    // "from=android&page=1&doctorId=12", with the pairs in the map's iteration
                    // order.
                    String paramString = SOURCE_PARAM + RequestSender.buildQueryString(params);

                    String result = null;

                    // method is lowercased before the comparison, so "POST" or "Post" also post.
                    // Any other value, GET included, takes the GET branch. A null method throws
                    // here and ends as RESULT_UNUSUAL.
                    if (method.toLowerCase().equals(POST)) {
                        result = HttpClient2.post(DocApplication.baseUrl + strNetUrl + "?" + SOURCE_PARAM, RequestSender.withDefaultParams(params), null);
                    } else {
                        String netUrl = DocApplication.baseUrl + strNetUrl + "?" + paramString;
                        if (netUrl.contains("tapi") || netUrl.contains("preapi")) {
                            // 查询串中带有 secretKey，只打印地址部分
                            System.out.println("Get-=-=-=>>>" + DocApplication.baseUrl + strNetUrl);
                        }
                        result = HttpsClient.httpGet(netUrl);
                    }

                    // This call has no null check on the handler. If the handler is null it
                    // throws, and the catch below swallows the exception because its own send is
                    // guarded.
                    if (result == null || result.length() == 0) {
                        handler.sendEmptyMessage(ResultHandler.RESULT_UNUSUAL);
                        return;
                    }
                    // Only the head "value" decides the outcome. The exact, case-sensitive text
                    // "success" counts as success; anything else, null included, counts as a
                    // failure.
                    String value = AppHelper.optHeadString("value", result);

                    // sendMessage queues the Message on the Looper the handler was created with.
                    // The ResultHandler callbacks therefore run on that thread, not on this worker
                    // thread.
                    Message msg = new Message();
                    Bundle bundle = new Bundle();

                    if ("success".equals(value)) {    //success
                        bundle.putString("result", result);
                        msg.setData(bundle);
                        msg.what = handler.RESULT_SUCCESS;
                        handler.sendMessage(msg);
                    } else {    //fail
                        String des = AppHelper.optHeadString("des", result);    //des 返回信息说明
                        bundle.putString("value", value);
                        bundle.putString("des", des);
                        msg.setData(bundle);
                        msg.what = handler.RESULT_FAILED;
                        handler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    // An exception here is logged and reported to the handler as RESULT_UNUSUAL.
                    Log.i("06Community_doctor", "查询医生个人信息请求出错，原因为：" + e.toString());
                    if (handler != null) {
                        handler.sendEmptyMessage(ResultHandler.RESULT_UNUSUAL);
                    }
                }
            }
        }.start();
    }

    /**
     * Unlike sendRequest, upload skips the connectivity check and does not call withDefaultParams.
     * doctorId and secretKey are sent only if the caller puts them in params.
     */
    public void upload(final String strNetUrl,
                       final Map<String, String> params,
                       final Map<String, File> files,
                       final ResultHandler handler) {
        new Thread() {
            public void run() {
                try {

                    String result = HttpClient2.post(DocApplication.baseUrl + strNetUrl + "?" + SOURCE_PARAM, params, files);

                    if (result == null || result.length() == 0) {
                        handler.sendEmptyMessage(ResultHandler.RESULT_UNUSUAL);
                        return;
                    }

                    String value = AppHelper.optHeadString("value", result);

                    Message msg = new Message();
                    Bundle bundle = new Bundle();

                    if ("success".equals(value)) {  //  success
                        bundle.putString("result", result);
                        msg.setData(bundle);
                        msg.what = handler.RESULT_SUCCESS;
                        handler.sendMessage(msg);
                    } else {  // fail
                        String des = AppHelper.optHeadString("des", result);    //des 返回信息说明
                        bundle.putString("value", value);
                        bundle.putString("des", des);
                        msg.setData(bundle);
                        msg.what = handler.RESULT_FAILED;
                        handler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    Log.i("06Community_doctor", "查询医生个人信息请求出错，原因为：" + e.toString());
                    if (handler != null) {
                        handler.sendEmptyMessage(ResultHandler.RESULT_UNUSUAL);
                    }
                }
            }
        }.start();
    }

    /**
     * 功能描述：创建urlEncoded类型的字符串请求串</br>
     */
    public static String buildQueryString(Map<String, String> params) {
        // Each entry becomes "&key=value", with keys and values appended as they are and a null
        // value written as "null". The result therefore starts with "&", which sendRequest relies
        // on to follow "from=android". An empty or null map still yields the default pairs when
        // DocApplication has them, and an empty string otherwise.
        StringBuffer paramString = new StringBuffer();
        Map<String, String> allParams = withDefaultParams(params);
        for (String key : allParams.keySet()) {
            paramString.append("&").append(key);
            paramString.append("=");
            paramString.append(allParams.get(key));
        }
        return paramString.toString();
    }

    /**
     * Writes into the map passed in, not into a copy, so the caller's map keeps doctorId and
     * secretKey afterwards; a null map is replaced by a new HashMap. A key already present wins
     * even if its value is null, because only containsKey is checked.
     */
    private static Map<String, String> withDefaultParams(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (!params.containsKey("doctorId") && DocApplication.doctorId != null) {
            params.put("doctorId", DocApplication.doctorId);
        }
        if (!params.containsKey("secretKey") && DocApplication.secretKey != null) {
            params.put("secretKey", DocApplication.secretKey);
        }
        return params;
    }

}
