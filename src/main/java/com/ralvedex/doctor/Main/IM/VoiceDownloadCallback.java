package com.ralvedex.doctor.Main.IM;

public interface VoiceDownloadCallback {
    /**
     * 回调提供给上层
     * @param resultCode 结果
     * @param localPath 本地文件
     */
    void onResult(int resultCode, Object localPath);
}
