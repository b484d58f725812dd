/*
 * Static helpers that turn a parameter map into an HTTP call against DocApplication.baseUrl and
 * return the raw response text. Most methods join the base URL with an endpoint path, put the
 * fixed from=android pair first, and append the pairs from buildQueryString, which encodes keys
 * and values and starts every pair with an ampersand. Read calls put everything in the URL through
 * HttpsClient.httpGet. Update calls send the same text as a form body through
 * HttpsClient.httpPost. Upload calls hand the map and any files to HttpClient2.postMultipart.
 * Every request call sits in a try block, so a failed request returns an empty string, or null for
 * the three file-upload methods.
 */
package com.ralvedex.doctor.Application;

import android.util.Log;

import com.common.base.util.LogUtil;
import com.ralvedex.doctor.util.HttpClient2;
import com.ralvedex.doctor.widget.HttpsClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Holds no instance state; every field and method is static and shared by all callers, and each
 * method is a single independent request with no required call order.
 */
public class DoctorApiRequests {

    // 标记回答已读
    private static String notifyAnswerReadedByIdPath = "mydoctorService/notifyAnswerReadedById.json";
    /**
     * Paths are appended straight after DocApplication.baseUrl with no separator added, so a path
     * that begins with a slash, like this one, keeps that slash in the final URL exactly as
     * written.
     */
    private static String notifyDoctorTeamMsgReadedPath = "/doctor/personalCenter/notifyDoctorTeamMsgReadedById.json";
    // 获取孩子列表
    private static String childListPath = "mydoctorService/getChildList.json";
    // 获取推荐用户
    private static String recommendUsersPath = "mydoctorService/getRecommendUsers.json";
    // 获取医生团队列表
    private static String doctorTeamListPath = "mydoctorService/getDoctorTeamList.json";
    // 预约列表
    private static String childAppointmentListPath = "/mydoctorService/getChildAppointmentList.json";
    // 体检报告详情
    private static String examineReportPath = "mydoctorService/queryExamineReportByExamineId.json";
    // 付费套餐列表
    private static String payPacksPath = "mydoctorService/getPayPacks.json";
    // 付费套餐详情
    private static String payPackPath = "mydoctorService/getPayPack.json";
    // 设置付费套餐
    private static String setPayPackPath = "mydoctorService/setPayPack.json";
    // 套餐服务列表
    private static String servicePacksPath = "mydoctorService/getServicePacks.json";
    // 设置服务套餐
    private static String setServicePacksPath = "mydoctorService/setServicePacks.json";
    // 显示提供服务帮助页面
    private static String serviceHelpPath = "mydoctorService/showServiceHelp.xhtml";
    /**
     * Placed first in every query or body built from it, so the ampersand-led output of
     * buildQueryString can be concatenated directly after it without adding a separator.
     */
    private static final String fromAndroidParam = "from=android";
    // 登录
    private static String loginPath = "registerDoctor/login.json";
    // 问题列表
    private static String questionsForDoctorPath = "question/getQuestionsForDoctor.json";
    // 查询儿童信息
    private static String childForDoctorPath = "child/getChildForDoctor.json";
    // 回答问题
    private static String addAnswerPath = "answer/addAnswer.json";

    /**
     * Target of updateAnswer; like addAnswerPath it receives a POST form body rather than a query
     * string.
     */
    private static String updateAnswerPath = "answer/updateAnswer.json";

    // 根据问题id获取答案列表
    private static String answerListByQuestionIdPath = "answer/getAnswerListByQuestionId.json";

    // 查询医生信息
    private static String doctorInfoPath = "registerDoctor/getInfo.json";

    // 修改医生用户名
    private static String modifyLoginNamePath = "registerDoctor/modifyLoginName.json";

    // 修改医生密码
    private static String modifyPasswordPath = "registerDoctor/modifyPassword.json";

    // 获取系统最新版本
    private static String latestApkVersionPath = "autoupdate/getDocotorApkLastUpdateVersion.json";

    // 未读问题数
    private static String unreadQuestionCountPath = "question/getQuestionsUnReadCountForDoctor.json";

    // 递交错误log
    private static String errorLogAddPath = "appErrorLog/add.json";
    // 获取系统配置param接口
    private static String configPath = "mydoctorService/getConfig.json";
    // 获取医生中心接口
    private static String homePath = "mydoctorService/home.json";
    // 获取咨询问题
    private static String questionsPath = "mydoctorService/getQuestions.json";
    // 电话记录
    private static String phoneRecordsPath = "mydoctorService/getPhoneRecords.json";
    // 获取申请中的服务订单
    private static String  applyingServiceOrdersPath ="mydoctorService/getApplyingServiceOrders.json";
    // 修改订单状态
    private static String changeOrderStatusPath ="mydoctorService/changeOrderStatus.json";
    // 家属回电
    private static String replyTwoFamilyPhonePath = "/mydoctorService/replyTwoFamilyPhone.json";
    // 咨询答案列表
    private static String answerListByQuestionIdMobilePath ="mydoctorService/getAnswerListByQuestionId.json";
    // 根据订单id获取答案列表
    private static String answerListByOrderIdPath ="mydoctorService/getAnswerListByOrderId.json";
    // 获取家庭医生消息
    private static String doctorTeamMsgListPath = "/doctor/personalCenter/getDoctorTeamMsgListByDoctorTeamId.json";
    // 回复问题
    private static String addAnswerMobilePath = "mydoctorService/addAnswer.json";
    // 回复团队问题
    private static String addAnswerForDoctorTeamPath = "mydoctorService/addAnswerForDoctorTeam.json";
    // 回复家庭医生消息
    private static String addDoctorTeamMsgPath = "/doctor/personalCenter/addDoctorTeamMsgForDoctorTeam.json";

    /**
     * 登录
     * @param paramMap 登录名和密码
     */
    public static String login(Map<String,String> paramMap){
        // Encoding runs before the try block, so a null map throws NullPointerException out of
        // this method instead of producing an empty result.
        String params = buildQueryString(paramMap);
        // With a map holding q = "a b" and k = "x&y", params is "&q=a+b&k=x%26y" and the URL ends
        // in "login.json?from=android&q=a+b&k=x%26y".
        String requestUrl = DocApplication.baseUrl+loginPath+"?"+fromAndroidParam+params;
        // Prints only the base URL and path, so the encoded parameters are not written to standard
        // output here.
        System.out.println("dologin:-=-=-::::"+DocApplication.baseUrl+loginPath);
        // Returned unchanged when httpGet throws; the exception is only written to the Android
        // log, so an empty string is what the caller sees on failure.
        String result = "";
        try{
            result = HttpsClient.httpGet(requestUrl);
        } catch (Exception e) {
            Log.i("06Community_doctor","登录请求出错，原因为："+e.toString());
        }
        return result;
    }

    /**
     * 根据参数查询问题
     * @param paramMap 参数
     */
    public static String queryQuestions(Map<String,String> paramMap){
        String params = buildQueryString(paramMap);
        // Same GET pattern as login: every parameter travels in the URL and nothing is sent in a
        // body.
        String requestUrl = DocApplication.baseUrl+questionsForDoctorPath+"?"+fromAndroidParam+params;
        String result = "";
        try{
            result = HttpsClient.httpGet(requestUrl);
        } catch (Exception e) {
            Log.i("06Community_doctor","查询问题列表请求出错，原因为："+e.toString());
        }
        return result;
    }

    /**
     * 查询儿童信息
     */
    public static String queryChildForDoctor(Map<String,String> paramMap){
        // Same GET pattern against the child lookup endpoint; the result is the response text as
        // returned by httpGet.
        String params = buildQueryString(paramMap);
        String requestUrl = DocApplication.baseUrl+childForDoctorPath+"?"+fromAndroidParam+params;
        String result = "";
        try{
            result = HttpsClient.httpGet(requestUrl);
        } catch (Exception e) {
            Log.i("06Community_doctor","查询儿童信息请求出错，原因为："+e.toString());
        }
        return result;
    }

    /**
     * 查询服务儿童详情
     */
    public static String queryChildInfo(Map<String,String> paramMap){
        String params = buildQueryString(paramMap);
        // The endpoint is written inline together with its own question mark, so there is no path
        // field to change for this call, and the encoded pairs follow from=android as elsewhere.
        String requestUrl = DocApplication.baseUrl+"doctor/serviceChild/detail/20220330.json?"+fromAndroidParam+params;
        // Prints the complete URL, including every encoded parameter value, to standard output.
        System.out.println("-=-=-=-=-requestUrl::::::"+requestUrl);
        String result = "";
        try{
            result = HttpsClient.httpGet(requestUrl);
        } catch (Exception e) {
            Log.i("06Community_doctor","查询儿童信息请求出错，原因为："+e.toString());
        }
        return result;
    }


    /**
     * 回答问题
     */
    public static String answerQuestion(Map<String,String> paramMap){
        // Only the endpoint goes in the URL; the parameters are sent as the POST body.
        String requestUrl = DocApplication.baseUrl+addAnswerPath;
        String result = "";
        try{
            // The body has the same from=android&key=value shape that the GET helpers put after
            // the question mark, for example "from=android&q=a+b".
            result = HttpsClient.httpPost(requestUrl, fromAndroidParam+buildQueryString(paramMap));
        } catch (Exception e) {
            Log.i("06Community_doctor","回答问题出错，原因为："+e.toString());
        }
        return result;
    }

    /**
     * Uses the same body format as answerQuestion against the update endpoint; a failure is logged
     * and an empty string is returned.
     */
    public static String updateAnswer(Map<String,String> paramMap){
        String requestUrl = DocApplication.baseUrl+updateAnswerPath;
        String result = "";
        try{
            result = HttpsClient.httpPost(requestUrl, fromAndroidParam+buildQueryString(paramMap));
        } catch (Exception e) {
            Log.i("06Community_doctor","修改问题出错，原因为："+e.toString());
        }
        return result;
    }

    /**
     * 根据问题id查询答案
     */
    public static String queryAnswersByQuestionId(Map<String,String> paramMap){
        // Reads the answer/ endpoint; getAnswerListByQuestionId further down reads the
        // mydoctorService/ endpoint of the same name with identical parameter handling.
        String params = buildQueryString(paramMap);
        String requestUrl = DocApplication.baseUrl+answerListByQuestionIdPath+"?"+fromAndroidParam+params;
        String result = "";
        try{
            result = HttpsClient.httpGet(requestUrl);
        } catch (Exception e) {
            Log.i("06Community_doctor","根据问题id查询答案请求出错，原因为："+e.toString());
        }
        return result;
    }

    /**
     * 查询医生信息
     */
    public static String queryDoctorInfo(Map<String,String> paramMap){
        // Same GET pattern; the doctor information comes back as the raw response text.
        String params = buildQueryString(paramMap);
        String requestUrl = DocApplication.baseUrl+doctorInfoPath+"?"+fromAndroidParam+params;
        String result = "";
        try{
            result = HttpsClient.httpGet(requestUrl);
        } catch (Exception e) {
            Log.i("06Community_doctor","查询医生个人信息请求出错，原因为："+e.toString());
        }
        return result;
    }

    /**
     * 修改登录名
     */
    public static String modifyLoginName(Map<String,String> paramMap){
        // Sent as a POST body, so the new login name is not part of the URL.
        String requestUrl = DocApplication.baseUrl+modifyLoginNamePath;
        String result = "";
        try{
            result = HttpsClient.httpPost(requestUrl, fromAndroidParam+buildQueryString(paramMap));
        } catch (Exception e) {
            Log.i("06Community_doctor","修改登录名出错，原因为："+e.toString());
        }
        return result;
    }

    /**
     * 修改密码
     */
    public static String modifyPassword(Map<String,String> paramMap){
        // The password values are placed in the POST body instead of the query string.
        String requestUrl = DocApplication.baseUrl+modifyPasswordPath;
        String result = "";
        try{
            result = HttpsClient.httpPost(requestUrl, fromAndroidParam+buildQueryString(paramMap));
        } catch (Exception e) {
            Log.i("06Community_doctor","修改密码出错，原因为："+e.toString());
        }
        return result;
    }

    /**
     *  检查系统最新版本
     */
    public static String checkAppUpdate(Map<String,String> paramMap){
        // Version check uses the same GET pattern; the map is encoded before the request and
        // appended after from=android.
        String params = buildQueryString(paramMap);
        String requestUrl = DocApplication.baseUrl+latestApkVersionPath+"?"+fromAndroidParam+params;
        String result = "";
        try{
            result = HttpsClient.httpGet(requestUrl);
        } catch (Exception e) {
            Log.i("06Community_doctor","获取系统最新版本请求出错，原因为："+e.toString());
        }
        return result;
    }

    /**
     * 获取未回答问题数目
     */
    public static String queryUnansweredCount(Map<String,String> paramMap){
        // Reads the unread-question count endpoint and returns the response text without parsing
        // it.
        String params = buildQueryString(paramMap);
        String requestUrl = DocApplication.baseUrl+unreadQuestionCountPath+"?"+fromAndroidParam+params;
        String result = "";
        try{
            result = HttpsClient.httpGet(requestUrl);
        } catch (Exception e) {
            Log.i("06Community_doctor","获取未回答问题数请求出错，原因为："+e.toString());
        }
        return result;
    }

    /**
     *  上传错误日志
     */
    public static String uploadErrorLog(Map<String,String> paramMap){
        // Parameters are encoded first, as in the other POST helpers, but a failed upload is
        // swallowed without any logging, so the caller receives only an empty string.
        String params = buildQueryString(paramMap);
        String requestUrl = DocApplication.baseUrl+errorLogAddPath;
        String result = "";
        try{
            result = HttpsClient.httpPost(requestUrl, fromAndroidParam+params);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 构建Query String
     */
    public static String buildQueryString(Map<String,String> paramMap){
        // Each pair is written as &key=value, so the result is empty for an empty map and
        // otherwise always starts with an ampersand, which is why callers append it right after
        // from=android.
        StringBuffer params = new StringBuffer();
        // Pairs come out in the map's own iteration order, so a HashMap gives no fixed order while
        // a LinkedHashMap keeps insertion order; a null map throws NullPointerException here.
        for(String key : paramMap.keySet()){
            params.append("&");
            params.append(encodeParam(key));
            params.append("=");
            // String.valueOf turns a null value into the text null, which is then sent as the
            // value; because values are encoded, "x&y" becomes "x%26y" and cannot split into a
            // second pair.
            params.append(encodeParam(String.valueOf(paramMap.get(key))));
        }
        return params.toString();
    }

    /**
     * Applies URLEncoder form encoding, so spaces become plus signs and reserved characters become
     * percent-escaped UTF-8 bytes, turning "a b" into "a+b"; values reach it through
     * String.valueOf and are therefore never null.
     */
    private static String encodeParam(String value){
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this fallback of sending the
            // unencoded text is not expected to run.
            return value;
        }
    }

    // 获取系统配置param接口
    public static String getConfig(Map<String,String> paramMap){

            // Same GET pattern as login, against the configuration endpoint.
            String params = buildQueryString(paramMap);
            String requestUrl = DocApplication.baseUrl+configPath+"?"+fromAndroidParam+params;
            String result = "";
            try{
                result = HttpsClient.httpGet(requestUrl);
            } catch (Exception e) {
                Log.i("06Community_doctor","登录请求出错，原因为："+e.toString());
            }
            return result;
    }



    // 获取医生中心接口
    public static String getHome(Map<String,String> paramMap){
        // Unlike most GET helpers this one logs nothing on failure, so a thrown request leaves
        // only the empty string behind.
        String params = buildQueryString(paramMap);
        String requestUrl = DocApplication.baseUrl+homePath+"?"+fromAndroidParam+params;
        String result = "";
        try{
            result = HttpsClient.httpGet(requestUrl);
        } catch (Exception e) {
        }
        return result;
    }

    //   获取咨询问题
    public static String getQuestions(Map<String,String> paramMap){
        // Same GET pattern against the consultation question list; failures are logged with a
        // generic message.
        String params = buildQueryString(paramMap);
        String requestUrl = DocApplication.baseUrl+questionsPath+"?"+fromAndroidParam+params;
        String result = "";
        try{
            result = HttpsClient.httpGet(requestUrl);
        } catch (Exception e) {
            Log.i("06Community_doctor","请求出错，原因为："+e.toString());
        }
        return result;
    }

    // 电话记录
    public static String getPhoneRecords(Map<String,String> paramMap){
        // Same GET pattern against the phone record list.
        String params = buildQueryString(paramMap);
        String requestUrl = DocApplication.baseUrl+phoneRecordsPath+"?"+fromAndroidParam+params;
        String result = "";
        try{
            result = HttpsClient.httpGet(requestUrl);
        } catch (Exception e) {
            Log.i("06Community_doctor","请求出错，原因为："+e.toString());
        }
        return result;
    }

    // 获取申请中的服务订单
    public static String getApplyingServiceOrders(Map<String,String> paramMap){
        // Same GET pattern against the list of service orders still being applied for.
        String params = buildQueryString(paramMap);
        String requestUrl = DocApplication.baseUrl+applyingServiceOrdersPath+"?"+fromAndroidParam+params;
        String result = "";
        try{
            result = HttpsClient.httpGet(requestUrl);
        } catch (Exception e) {
            Log.i("06Community_doctor","请求出错，原因为："+e.toString());
        }
        return result;
    }

    // 修改订单状态
    public static String changeOrderStatus(Map<String,String> paramMap){
        // The encoded parameters are put in the URL query, and the same map is also handed to
        // postMultipart as its text parameters.
        String requestUrl = DocApplication.baseUrl+changeOrderStatusPath+"?"+fromAndroidParam+buildQueryString(paramMap);
        String result = "";
        try{
            // No file map is passed, so only the text parameters go to postMultipart.
            result=HttpClient2.postMultipart(requestUrl,paramMap,null);
        } catch (Exception e) {
        }
        // Failures are not logged here; the method then returns an empty string.
        return result;
    }

    // 家属回电
    public static String replyTwoFamilyPhone(Map<String,String> paramMap){
        String params = buildQueryString(paramMap);
        // POST with a form body like answerQuestion; the path begins with a slash and is appended
        // to baseUrl as written.
        String requestUrl = DocApplication.baseUrl+replyTwoFamilyPhonePath;
        String result = "";
        try{
            result = HttpsClient.httpPost(requestUrl,fromAndroidParam+params);
        } catch (Exception e) {
            Log.i("06Community_doctor","请求出错，原因为："+e.toString());
        }
        return result;
    }

    // 咨询答案列表
    public static String getAnswerListByQuestionId(Map<String,String> paramMap){
        String params = buildQueryString(paramMap);
        // Same GET pattern against the mydoctorService/ answer list, keyed by whatever question
        // parameters the map holds.
        String requestUrl = DocApplication.baseUrl+answerListByQuestionIdMobilePath+"?"+fromAndroidParam+params;
        String result = "";
        try{
            result = HttpsClient.httpGet(requestUrl);
        } catch (Exception e) {
            Log.i("06Community_doctor","请求出错，原因为："+e.toString());
        }
        return result;
    }

    // 根据订单id获取答案列表
    public static String getAnswerListByOrderId(Map<String,String> paramMap){
        String params = buildQueryString(paramMap);
        // Same GET pattern against the answer list looked up by order.
        String requestUrl = DocApplication.baseUrl+answerListByOrderIdPath+"?"+fromAndroidParam+params;
        String result = "";
        try{
            result = HttpsClient.httpGet(requestUrl);
        } catch (Exception e) {
            Log.i("06Community_doctor","请求出错，原因为："+e.toString());
        }
        return result;
    }

    // 获取家庭医生消息
    public static String getDoctorTeamMsgList(Map<String,String> paramMap){
        String params = buildQueryString(paramMap);
        // Same GET pattern against the doctor-team message list under /doctor/personalCenter.
        String requestUrl = DocApplication.baseUrl+doctorTeamMsgListPath+"?"+fromAndroidParam+params;
        String result = "";
        try{
            result = HttpsClient.httpGet(requestUrl);
        } catch (Exception e) {
            Log.i("06Community_doctor","请求出错，原因为："+e.toString());
        }
        return result;
    }

    // 回复问题
    public static String addAnswerWithFiles(Map<String,String> paramMap,Map<String, File> fileMap){
        // Only from=android goes in the URL; the text parameters are not run through
        // buildQueryString but passed as a map, together with the files, to postMultipart.
        String requestUrl = DocApplication.baseUrl+addAnswerMobilePath+"?"+fromAndroidParam;
        // Starts as null rather than an empty string, so after a failed upload callers of the
        // three file methods must check for null.
        String result = null;
        try{
            result=HttpClient2.postMultipart(requestUrl,paramMap,fileMap);
        } catch (Exception e) {
            // Logs through LogUtil instead of android.util.Log, unlike the helpers above.
            LogUtil.log("06Community_doctor","请求出错，原因为："+e.toString());
        }
        return result;
    }

    // 回复团队问题
    public static String addAnswerForDoctorTeamWithFiles(Map<String,String> paramMap,Map<String, File> fileMap){
        // Same multipart steps as addAnswerWithFiles against the doctor-team answer endpoint, with
        // the same null result on failure.
        String requestUrl = DocApplication.baseUrl+addAnswerForDoctorTeamPath+"?"+fromAndroidParam;
        String result = null;
        try{
            result=HttpClient2.postMultipart(requestUrl,paramMap,fileMap);
        } catch (Exception e) {
            LogUtil.log("06Community_doctor","请求出错，原因为："+e.toString());
        }
        return result;
    }
    // 回复家庭医生消息
    public static String addDoctorTeamMsgWithFiles(Map<String,String> paramMap,Map<String, File> fileMap){


        // Same multipart steps against the family-doctor message endpoint, whose path starts with
        // a slash and is appended as written.
        String requestUrl = DocApplication.baseUrl+addDoctorTeamMsgPath+"?"+fromAndroidParam;
        String result = null;
        try{
            result=HttpClient2.postMultipart(requestUrl,paramMap,fileMap);
        } catch (Exception e) {
            LogUtil.log("06Community_doctor","请求出错，原因为："+e.toString());
        }
        return result;
    }

    // 标记回答已读
    public static String notifyAnswerReaded(Map<String,String> paramMap){
        // Builds the same body as the other POST helpers, from=android followed by the encoded
        // pairs, but spells the prefix out instead of using fromAndroidParam.
        StringBuilder params = new StringBuilder();
        String url=DocApplication.baseUrl+notifyAnswerReadedByIdPath;
        String requestUrl;
        params.append("from=android");
        params.append(buildQueryString(paramMap));
        // The URL carries no query string; every parameter is in the body.
        requestUrl=url;
        String result="";
        try {
            // Any failure is dropped without logging and the empty string is returned.
            result=HttpsClient.httpPost(requestUrl,params.toString());
        }catch (Exception e){

        }
        return result;
    }
    // 标记医生团队消息已读
    public static String notifyDoctorTeamMsgReaded(Map<String,String> paramMap){
        // Same steps as notifyAnswerReaded against the doctor-team message endpoint under
        // /doctor/personalCenter.
        StringBuilder params = new StringBuilder();
        String url=DocApplication.baseUrl+notifyDoctorTeamMsgReadedPath;
        String requestUrl;
        params.append("from=android");
        params.append(buildQueryString(paramMap));

        requestUrl=url;
        String result="";
        try {
            // Posts the body with no query string on the URL; a failure is dropped silently and
            // yields an empty string.
            result=HttpsClient.httpPost(requestUrl,params.toString());
        }catch (Exception e){

        }
        return result;
    }

    // 获取孩子列表
    public static String getChildList(Map<String,String> paramMap){
        // Same GET pattern against the child list.
        String params = buildQueryString(paramMap);
        String requestUrl = DocApplication.baseUrl+childListPath+"?"+fromAndroidParam+params;
        String result = "";
        try{
            result = HttpsClient.httpGet(requestUrl);
        } catch (Exception e) {
            Log.i("06Community_doctor","请求出错，原因为："+e.toString());
        }
        return result;
    }

    // 获取推荐用户
    public static String getRecommendUsers(Map<String,String> paramMap){
        // Same GET pattern against the recommended user list.
        String params = buildQueryString(paramMap);
        String requestUrl = DocApplication.baseUrl+recommendUsersPath+"?"+fromAndroidParam+params;
        String result = "";
        try{
            result = HttpsClient.httpGet(requestUrl);
        } catch (Exception e) {
            Log.i("06Community_doctor","请求出错，原因为："+e.toString());
        }
        return result;
    }

    // 获取医生团队列表
    public static String getDoctorTeamList(Map<String,String> paramMap){
        // Same GET pattern against the doctor team list.
        String params = buildQueryString(paramMap);
        String requestUrl = DocApplication.baseUrl+doctorTeamListPath+"?"+fromAndroidParam+params;
        String result = "";
        try{
            result = HttpsClient.httpGet(requestUrl);
        } catch (Exception e) {
            Log.i("06Community_doctor","请求出错，原因为："+e.toString());
        }
        return result;
    }

    // 预约列表
    public static String getChildAppointmentList(Map<String,String> paramMap){
        String params = buildQueryString(paramMap);
        // The path starts with a slash and is appended to baseUrl as written; failures are not
        // logged.
        String requestUrl = DocApplication.baseUrl+childAppointmentListPath+"?"+fromAndroidParam+params;
        String result = "";
        try{
            result = HttpsClient.httpGet(requestUrl);
        } catch (Exception e) {
        }
        return result;
    }

    // 体检报告详情
    public static String queryExamineReport(Map<String,String> paramMap){
        String params = buildQueryString(paramMap);
        // Same GET pattern against the examination report detail; failures are not logged.
        String requestUrl = DocApplication.baseUrl+examineReportPath+"?"+fromAndroidParam+params;
        String result = "";
        try{
            result = HttpsClient.httpGet(requestUrl);
        } catch (Exception e) {
        }
        return result;
    }

    // 付费套餐列表
    public static String getPayPacks(Map<String,String> paramMap){
        String params = buildQueryString(paramMap);
        // Same GET pattern against the paid package list; failures are not logged.
        String requestUrl = DocApplication.baseUrl+payPacksPath+"?"+fromAndroidParam+params;
        String result = "";
        try{
            result = HttpsClient.httpGet(requestUrl);
        } catch (Exception e) {
        }
        return result;
    }

    // 付费套餐详情
    public static String getPayPack(Map<String,String> paramMap){
        String params = buildQueryString(paramMap);
        // Same GET pattern against a single paid package; failures are not logged.
        String requestUrl = DocApplication.baseUrl+payPackPath+"?"+fromAndroidParam+params;
        String result = "";
        try{
            result = HttpsClient.httpGet(requestUrl);
        } catch (Exception e) {
        }
        return result;
    }

    // 设置付费套餐
    public static String setPayPack(Map<String,String> paramMap){
        // Like changeOrderStatus, the parameters appear both in the URL query and in the map
        // handed to postMultipart, with no files.
        String params = buildQueryString(paramMap);
        String requestUrl = DocApplication.baseUrl+setPayPackPath+"?"+fromAndroidParam+params;
        String result = "";
        try{
            result = HttpClient2.postMultipart(requestUrl,paramMap,null);
        } catch (Exception e) {
        }
        return result;
    }

    // 套餐服务列表
    public static String getServicePacks(Map<String,String> paramMap){
        String params = buildQueryString(paramMap);
        // Same GET pattern against the service package list; failures are not logged.
        String requestUrl = DocApplication.baseUrl+servicePacksPath+"?"+fromAndroidParam+params;
        String result = "";
        try{
            result = HttpsClient.httpGet(requestUrl);
        } catch (Exception e) {
        }
        return result;
    }

    // 设置服务套餐
    public static String setServicePacks(Map<String,String> paramMap){
        // Same double placement as setPayPack: encoded pairs in the URL plus the map given to
        // postMultipart with no files.
        String params = buildQueryString(paramMap);
        String requestUrl = DocApplication.baseUrl+setServicePacksPath+"?"+fromAndroidParam+params;
        String result = "";
        try{
            result = HttpClient2.postMultipart(requestUrl,paramMap,null);
        } catch (Exception e) {
        }
        return result;
    }

    // 显示提供服务帮助页面
    public static String getServiceHelpUrl(Map<String,String> paramMap){
        // Makes no network call; it returns the finished help-page URL, with from=android and the
        // encoded pairs, for the caller to use.
        String params = buildQueryString(paramMap);
        String requestUrl = DocApplication.baseUrl+serviceHelpPath+"?"+fromAndroidParam+params;
        return requestUrl;
    }

}
