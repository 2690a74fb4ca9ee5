/*
 * Reads a JSON object stored as a value in an APK's signing block, turns it into a string map, and
 * wraps its channel entry in a ChannelConfig. readConfig calls readChannelMap, which calls
 * readBlockValue to find the raw bytes and then copies each JSON key into a map. readBlockValue
 * follows the ZIP end record to the central directory, checks the magic and both copies of the
 * block size, and then scans the pairs, using readInt and readLong for the little-endian fields.
 * Any exception along the way is logged and gives null, and the file is closed on every path once
 * it has been opened.
 */
package com.fensatia.center.utils.channel;

import com.fensatia.center.utils.Logger;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the channel ID-value pair (id 0x71777777, a JSON object) from the APK Signing Block, which
 * stands right before the ZIP central directory. No APK, no signing block or no pair gives null.
 */
public class ChannelConfigParser {
  public static final int CHANNEL_BLOCK_ID = 0x71777777;
  private static final int EOCD_SIGNATURE = 0x06054b50;
  private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";

  private ChannelConfigParser() {
  }

  public static ChannelConfig readConfig(File apkFile) {
    Map<String, String> map = readChannelMap(apkFile);
    if (map == null) {
      return null;
    }
    // A map without a "channel" key still yields a ChannelConfig, but its getChannel returns null.
    return new ChannelConfig(map.get("channel"));
  }

  public static Map<String, String> readChannelMap(File apkFile) {
    try {
      byte[] value = readBlockValue(apkFile, CHANNEL_BLOCK_ID);
      if (value == null) {
        return null;
      }
      // The bytes are decoded as UTF-8 and must form one JSON object. A parse error, or any value
      // that getString rejects, reaches the catch, so the result is null rather than a partial
      // map.
      JSONObject json = new JSONObject(new String(value, Charset.forName("UTF-8")));
      Map<String, String> map = new HashMap<String, String>();
      Iterator<String> keys = json.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        map.put(key, json.getString(key));
      }
      return map;
    } catch (Exception e) {
      Logger.logError(e);
    }
    return null;
  }

  private static byte[] readBlockValue(File apkFile, int id) throws Exception {
    if (apkFile == null || !apkFile.isFile()) {
      return null;
    }
    RandomAccessFile apk = new RandomAccessFile(apkFile, "r");
    try {
      long length = apk.length();
      // End of central directory: 22 bytes plus a comment of at most 65535 bytes.
      long eocd = -1;
      // Scans backwards one byte at a time from the last position where a 22-byte record fits,
      // trying at most 65536 positions and never going below 0, and the first hit from the end
      // wins. A file shorter than 22 bytes starts below 0, so it finds nothing and returns null.
      for (long pos = length - 22; pos >= 0 && pos >= length - 22 - 0xFFFF; pos--) {
        if (readInt(apk, pos) == EOCD_SIGNATURE) {
          eocd = pos;
          break;
        }
      }
      if (eocd < 0) {
        return null;
      }
      // Offset 16 of the end record holds the central directory's start as an unsigned 32-bit
      // value, and the mask keeps offsets above 2 GB positive. At least 24 bytes must come before
      // that start to hold the block's trailing size and magic.
      long centralDirectory = readInt(apk, eocd + 16) & 0xFFFFFFFFL;
      if (centralDirectory < 24 || centralDirectory > length) {
        return null;
      }
      // The block ends with its size (8 bytes) and the 16-byte magic.
      byte[] magic = new byte[16];
      apk.seek(centralDirectory - 16);
      apk.readFully(magic);
      if (!SIGNING_BLOCK_MAGIC.equals(new String(magic, Charset.forName("US-ASCII")))) {
        return null;
      }
      // The trailing size counts everything after the leading 8-byte size field, so the block
      // starts blockSize + 8 bytes before the central directory, and the leading copy must hold
      // the same value. For example, a size of 100 puts blockStart at centralDirectory - 108.
      long blockSize = readLong(apk, centralDirectory - 24);
      long blockStart = centralDirectory - blockSize - 8;
      if (blockSize < 24 || blockStart < 0 || readLong(apk, blockStart) != blockSize) {
        return null;
      }
      // ID-value pairs: an 8-byte length, then a 4-byte id and the value.
      long pos = blockStart + 8;
      // The pairs lie between the leading size field and the trailing size field.
      long end = centralDirectory - 24;
      // Each round needs 12 bytes for a pair's length and id. A length under 4, or one that would
      // run past end, stops the scan with null instead of skipping ahead.
      while (pos + 12 <= end) {
        long pairLength = readLong(apk, pos);
        if (pairLength < 4 || pos + 8 + pairLength > end) {
          return null;
        }
        // The first pair with a matching id wins. Its value is the pair length minus the 4-byte
        // id, so a length of exactly 4 gives an empty array.
        if (readInt(apk, pos + 8) == id) {
          byte[] value = new byte[(int) (pairLength - 4)];
          apk.seek(pos + 12);
          apk.readFully(value);
          return value;
        }
        // Moves past the 8-byte length plus pairLength bytes of id and value. For example, a first
        // pair of length 9 puts the second pair at blockStart + 25.
        pos += 8 + pairLength;
      }
      return null;
    } finally {
      apk.close();
    }
  }

  private static int readInt(RandomAccessFile apk, long pos) throws Exception {
    byte[] bytes = new byte[4];
    apk.seek(pos);
    apk.readFully(bytes);
    // ZIP and signing-block fields are little-endian. Reading past the end of the file makes
    // readFully throw, and readChannelMap turns that into null.
    return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
  }

  private static long readLong(RandomAccessFile apk, long pos) throws Exception {
    byte[] bytes = new byte[8];
    apk.seek(pos);
    apk.readFully(bytes);
    return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getLong();
  }
}
