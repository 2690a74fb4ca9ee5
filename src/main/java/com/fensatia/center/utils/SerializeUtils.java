/*
 * Converts Serializable objects to Base64 text with Java object serialization, and converts that
 * text back to objects.
 */
package com.fensatia.center.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeUtils {

  public static String serialize(Object object) {
    String serStr = "";
    // A null object and any serialization failure both yield an empty string.
    if (object == null) return "";
    try {
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
      objectOutputStream.writeObject(object);
      serStr =
          new String(
              Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
      objectOutputStream.close();
      byteArrayOutputStream.close();
    } catch (Exception ex) {
      Logger.logError(ex);
    }
    return serStr;
  }

  public static Object deserialize(String str) {
    Object object = null;
    try {
      // A null or malformed string, or a class that cannot be found, is caught and yields null.
      // The failure is logged twice, once with its location and once as plain text.
      byte[] bytes = Base64.decode(str.getBytes(), Base64.DEFAULT);
      ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
      ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
      object = objectInputStream.readObject();
      objectInputStream.close();
      byteArrayInputStream.close();
    } catch (Exception ex) {
        Logger.logError(ex);

        Logger.error(ex.toString());
    }
    return object;
  }
}
