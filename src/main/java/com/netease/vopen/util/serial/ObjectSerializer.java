/*
 * Converts objects to and from byte arrays with standard Java serialization over in-memory
 * streams. Both methods print the stack trace and return null on any exception, such as a
 * non-Serializable object or corrupt bytes.
 */
package com.netease.vopen.util.serial;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Object 序列化与反序列化
 * 
 */
public class ObjectSerializer {

    public static byte[] serialize(Object obj) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream out;
        try {
            out = new ObjectOutputStream(bos);
            out.writeObject(obj);
            // Flushing pushes buffered object data into bos before its bytes are copied, so the
            // array is complete.
            out.flush();
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object deserialize(byte[] b) {
        // A null array makes this constructor throw before the try block, so that error is not
        // caught here.
        ByteArrayInputStream bis = new ByteArrayInputStream(b);
        ObjectInputStream in;

        Object obj;
        try {
            in = new ObjectInputStream(bis);
            obj = in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }
}
