package com.ixvenor.wzb.tools;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * 缓存目录下按 key 存放的序列化对象
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context ctx) {
        return new ACache(new File(ctx.getCacheDir(), "ACache"));
    }

    /**
     * Returns null when nothing is stored under key or the file can't be read.
     */
    public Object getAsObject(String key) {
        File file = new File(dir, String.valueOf(key.hashCode()));
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
