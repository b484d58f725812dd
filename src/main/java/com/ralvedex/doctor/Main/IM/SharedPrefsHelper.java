/*
 * Stores Serializable objects in SharedPreferences as hex text and reads them back. saveObject and
 * loadObject both use the key as the preferences file name and as the entry name inside it, so a
 * value can only be read back with the exact key it was saved under. The class also holds a
 * process-wide speaker flag that VoicePlayer reads when it picks an audio route.
 */
package com.ralvedex.doctor.Main.IM;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvedex.doctor.util.SerializeUtil;

import java.io.Serializable;

public class SharedPrefsHelper {
    public static String prefKey = "";

    /**
     * When true, VoicePlayer plays on the loudspeaker with the ring stream; when false, it uses
     * earpiece in-call mode. The flag lives only in memory and this class does not persist it.
     */
    public static boolean speakerEnabled = true;

    /**
     * 把一个对象序列化并存入指定的xml
     */
    public static void saveObject(Context context, String key,
                                  Serializable object) {
        // Any exception from serializing or writing is caught here, so the caller gets no sign
        // that nothing was stored.
        try {
            String sb = SerializeUtil.serializeToHex(object);
            saveString(context, key, sb);
        } catch (Exception e) {
        }
    }

    /**
     * 把字符串存入指定的xml
     */
    private static void saveString(Context context, String key, String objBase64) {
        try {
            SharedPreferences.Editor speditor = context.getSharedPreferences(key,
                    Context.MODE_PRIVATE).edit();
            speditor.putString(key, objBase64);
            // commit writes synchronously, so a loadObject call right after it sees the new value.
            speditor.commit();
        } catch (Exception e) {

        }

    }

    /**
     * 把一个xml中反序列化成一个对象
     */
    public static Object loadObject(Context context, String key) {

        // A key that was never saved reads back as the default from loadString, and any exception
        // from deserializing makes this method return null.
        try {
            String objBase64 = loadString(context, key);
            Object object = SerializeUtil.deserializeFromHex(objBase64);
            return object;
        } catch (Exception e) {
        }
        return null;
    }

    private static String loadString(Context context, String key) {
        try {
            SharedPreferences sp = context.getSharedPreferences(key,
                    Context.MODE_PRIVATE);
            String objBase64 = sp.getString(key, "");
            return objBase64;
        } catch (Exception e) {
        }
        return "";
    }


}
