/*
 * Persists the home-page service data and the doctor's profile as Gson JSON strings in one private
 * SharedPreferences file, each under its own key. Each save writes with apply. Each get returns
 * null when nothing is stored under its key. clear removes only the service data and keeps the
 * profile.
 */
package com.ralvedex.doctor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.ConsServiceRespBody;
import com.ralvedex.doctor.Bean.DoctorInfo;

/**
 * <p>描述：医生信息的，存储辅助类</br>
 */
public class DoctorInfoStore {

    private static final String PREF_FILE_NAME = "PREF_FILE_COMMUNITY_DOCTOR";

    private static final String KEY_CONS_SERVICE_RESP_BODY = "PREF_KEY_CONS_SERVICE_RESP_BODY";   //家庭医生服务

    private static final String KEY_DOCTOR_INFO = "ASSISTANT_HOME_DOCTOR_INFO"; //医生个人信息
    private static DoctorInfoStore instance = null;

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private DoctorInfoStore() {
        preferences = DocApplication.getInstance().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        // The constructor registers itself as the shared instance. After the first call,
        // getInstance returns that object instead of building a new one.
        instance = this;
    }

    public static DoctorInfoStore getInstance() {
        return instance == null ? new DoctorInfoStore() : instance;
    }

    /*****************************
     *
     * 家庭医生
     *
     *****************************/

    /**
     * 保存首页家庭医生服务信息
     */
    public void saveConsServiceRespBody(ConsServiceRespBody consServiceRespBody) {
        SharedPreferences.Editor editor = preferences.edit();
        // If consServiceRespBody is null, Gson stores the text "null", and fromJson reads that
        // back as null.
        String jsonString = gson.toJson(consServiceRespBody);
        editor.putString(KEY_CONS_SERVICE_RESP_BODY, jsonString);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get that follows sees the new value.
        editor.apply();
    }

    /**
     * 获取首页家庭医生服务信息
     */
    public ConsServiceRespBody getConsServiceRespBody() {
        String content = preferences.getString(KEY_CONS_SERVICE_RESP_BODY, null);
        if (content == null) return null;
        // If the stored text is not valid JSON for the class, fromJson throws and the exception
        // reaches the caller.
        return gson.fromJson(content, ConsServiceRespBody.class);
    }

    /**
     * 清除首页家庭医生服务信息
     */
    public void clearConsServiceRespBody() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(KEY_CONS_SERVICE_RESP_BODY);
        editor.apply();
    }

    /*****************************
     *
     * 医生个人信息
     *
     *****************************/

    public void saveDoctorInfo(DoctorInfo doctorInfo) {
        SharedPreferences.Editor editor = preferences.edit();
        String jsonString = gson.toJson(doctorInfo);
        editor.putString(KEY_DOCTOR_INFO, jsonString);
        editor.apply();
    }

    public DoctorInfo getDoctorInfo() {
        String content = preferences.getString(KEY_DOCTOR_INFO, null);

        if (content == null) return null;

        // Parsed the same way as getConsServiceRespBody: a missing key gives null, and malformed
        // stored text makes Gson throw.
        return gson.fromJson(content, DoctorInfo.class);
    }

    public void clearDoctorInfo() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(KEY_DOCTOR_INFO);
        editor.apply();
    }


    /**
     * 清除首页家庭医生服务信息（医生个人信息保留）
     */
    public void clear() {
        clearConsServiceRespBody();
    }
}
