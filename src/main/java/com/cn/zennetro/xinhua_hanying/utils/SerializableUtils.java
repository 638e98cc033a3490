/*
 * Turns one Java-serialized object from a stream back into an object; the caller casts it to the
 * index type it expects.
 */
package com.cn.zennetro.xinhua_hanying.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * 读取 assets 里 Java 序列化的索引数据（pinyin.index、bushou.index、bihua.index、country.index）
 */
public class SerializableUtils {

    /**
     * 读出流中的一个对象并关闭流；类找不到也按 IOException 抛出
     */
    public static Object readSerializable(InputStream is) throws IOException {
        // Closing the ObjectInputStream also closes is, so the caller must not reuse that stream.
        try (ObjectInputStream ois = new ObjectInputStream(is)) {
            return ois.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }
}
