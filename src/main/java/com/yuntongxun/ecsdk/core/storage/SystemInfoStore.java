/*
 * Persists a map of integer keys to values in one file through Java serialization: the lazily
 * created singleton reads the whole map at construction, and putValue rewrites the whole file on
 * each change. The file sits under StoragePaths.internalMsgRoot, so the first getInstance also
 * initializes StoragePaths.
 */
package com.yuntongxun.ecsdk.core.storage;

import com.yuntongxun.ecsdk.core.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class SystemInfoStore {
    private static SystemInfoStore instance;
    private static final String tag = Logger2.tagFor(SystemInfoStore.class);
    private String filePath;
    private Map<Integer, Object> values = null;

    private SystemInfoStore(String str) {
        this.filePath = str;
        // A missing file is created and an empty one yields an empty map; any failure, such as a
        // corrupt file or missing directory, also falls back to an empty map, which the next
        // putValue writes over the file.
        try {
            File file = new File(this.filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            if (file.length() == 0) {
                this.values = new HashMap();
                return;
            }
            FileInputStream fileInputStream = new FileInputStream(file);
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
            this.values = (Map) objectInputStream.readObject();
            objectInputStream.close();
            fileInputStream.close();
        } catch (Exception e) {
            this.values = new HashMap();
        }
    }

    public static SystemInfoStore getInstance() {
        if (instance == null) {
            instance = new SystemInfoStore(StoragePaths.internalMsgRoot + "systemInfo.cfg");
        }
        return instance;
    }

    public final Object getValue(int i) {
        return this.values.get(Integer.valueOf(i));
    }

    /**
     * A stored null counts as absent and also yields the default.
     */
    public final Object getValueOrDefault(int i, String str) {
        Object value = getValue(i);
        return value == null ? str : value;
    }

    public final void putValue(int i, Object obj) {
        this.values.put(Integer.valueOf(i), obj);
        // IOException is only logged; the new value stays in memory, so reads see it even when the
        // file does not.
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(this.filePath);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(this.values);
            objectOutputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            Logger2.log(tag, e, "get IOException");
        }
    }
}
