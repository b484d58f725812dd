/*
 * Records microphone audio to a timestamp-named AAC file under the app's voice directory. While
 * recording, it posts a volume level to the caller's Handler every 200 ms. stop returns the file
 * path and the duration in whole seconds. release shuts the recorder down without building a
 * result. Both stop and release remove the polling runnable, so no levels are posted after the
 * recorder is released.
 */
package com.ralvedex.doctor.Main.IM;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.VoiceResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class VoiceRecorder {
    private File outputFile;
    private MediaRecorder recorder;
    private VoiceResult result;
    private Handler statusHandler;
    private long startTime;
    /**
     * Created with the no-argument Handler constructor, so the instance must be built on a thread
     * with a Looper. The amplitude runnable runs on that thread.
     */
    private final Handler handler = new Handler();

    private Runnable amplitudeRunnable = new Runnable() {

        private int referenceAmplitude = 600;
        private int divisor = 5;
        private int delayMillis = 200;

        @Override
        public void run() {
            // Example: a max amplitude of 6000 divides to 10, which gives 20 dB and level 4. An
            // amplitude under 600 divides to 0, and log10(0) is negative infinity. Its int cast is
            // negative, so the level is clamped to 0.
            int currentAmplitude = (int) (recorder.getMaxAmplitude() / referenceAmplitude);
            double db = 20 * Math.log10(Math.abs(currentAmplitude));
            int level = (int) (db) / divisor;
            if (level < 0) {
                level = 0;
            }
            Message msg = Message.obtain();
            msg.what = level;
            statusHandler.sendMessage(msg);
            // The runnable reposts itself and keeps polling until stop or release removes it.
            handler.postDelayed(amplitudeRunnable, delayMillis);
        }
    };

    /**
     * 开始录音
     *
     * @param context       调用方 Context
     * @param statusHandler 接收音量等级的 Handler
     * @throws IOException
     */
    public void start(Context context, Handler statusHandler) throws IOException {
        String state = Environment.getExternalStorageState();
        // 如果状态不是mounted，无法读写
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            // Without mounted external storage the method returns silently. statusHandler and
            // outputFile are left untouched, so on a fresh instance stop reports -1.
            return;
        }
        this.statusHandler = statusHandler;

        File dir = new File(DocApplication.voiceDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        outputFile = new File(DocApplication.voiceDir + System.currentTimeMillis() + ".aac");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        recorder.setOutputFormat(6);// 输出格式，aac
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);// 编码格式，aac
        recorder.setOutputFile(outputFile.getAbsolutePath());
        // The empty file is created before prepare, and the recorder then writes into it.
        outputFile.createNewFile();
        recorder.prepare();
        recorder.start();
        // startTime is taken after start returns, and stop measures the duration from it.
        startTime = System.currentTimeMillis();
        handler.post(amplitudeRunnable);
    }

    /**
     * 关闭录制的语音文件
     *
     * @return 录音文件路径和时长（秒），文件为空时时长为 -1
     */
    public VoiceResult stop() {
        result = new VoiceResult();
        // The finally block releases the recorder and stops polling even if stop throws. Any
        // exception is still passed on to the caller.
        if (recorder != null) {
            try {
                recorder.stop();
            } finally {
                recorder.release();
                recorder = null;
                handler.removeCallbacks(amplitudeRunnable);
            }
        }
        // outputFile is null if start returned early; no recording is reported then.
        if (outputFile == null) {
            result.timeLen = -1;
            return result;
        }
        result.fileAbsolutePath = outputFile.getAbsolutePath();
        long time = System.currentTimeMillis();
        long fileLen = getFileLength(outputFile);
        // The duration is whole seconds, truncated: 3500 ms gives 3. An empty file reports -1.
        if (fileLen != 0L) {
            result.timeLen = (int) (time - startTime) / 1000;
        } else {
            result.timeLen = -1;
        }
        return result;
    }

    /**
     * 结束录音并释放录音器
     */
    public void release() {
        try {
            if (recorder != null) {
                // The listeners and preview display are cleared before stopping. Unlike stop, any
                // exception here is printed and not passed on.
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);
                recorder.setPreviewDisplay(null);
                try {
                    recorder.stop();
                } finally {
                    recorder.release();
                    recorder = null;
                    handler.removeCallbacks(amplitudeRunnable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long getFileLength(final File file) {
        long fileLen = 0L;
        FileInputStream is = null;
        try {
            if (file.exists()) {
                is = new FileInputStream(file);
                // available() on a fresh stream of a local file is used as its length in bytes.
                fileLen = is.available();
            }
        } catch (Exception e) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileLen;
    }


}
