/*
 * Converts objects to and from byte arrays with standard Java object streams. Both methods print
 * any exception caught inside their try block and return null instead of throwing.
 */
package com.netease.vopen.bi.serial;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 序列化工具
 */
public class SerializeUtil {
    /**
     * 序列化
     *
     * @param object 序列化的内容
     * @return 序列化后的内容
     */
    public static byte[] serialize(Object object) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            oos.flush();
            // The array is read only after flush so that all buffered object data has reached
            // baos.
            return baos.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 反序列化
     *
     * @param bytes 需要反序列化的bytes
     * @return 反序列化后的对象
     */
    public static Object deserialize(byte[] bytes) {
        // A null bytes argument throws NullPointerException here, outside the try, so it is not
        // caught.
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bais);
            // The result is a plain Object that callers cast back to the serialized type.
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
