/*
 * Builds small APK-shaped ZIP files in a temporary folder and runs ChannelConfigParser on them.
 * writeApk writes a one-entry ZIP; when given channel JSON, it also splices a signing block
 * between the entry data and the central directory and updates the end record's offset to match.
 * One test reads every key back through readChannelMap and the channel through readConfig. The
 * other checks that a ZIP without a block, a missing file and a plain text file each give null.
 */
package com.fensatia.center.utils.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelConfigParserTest {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Writes a small APK; with channelJson, an APK Signing Block holding a v2 pair, then the channel pair. */
    public static void writeApk(File file, String channelJson) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before toByteArray, because closing is what writes the central
        // directory and end record.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[] {1, 2, 3});
            zip.closeEntry();
        }
        byte[] zip = bytes.toByteArray();
        if (channelJson == null) {
            Files.write(file.toPath(), zip);
            return;
        }
        byte[] value = channelJson.getBytes(StandardCharsets.UTF_8);
        // Total pair bytes: a first pair of an 8-byte length, a 4-byte id and 5 value bytes, then
        // the channel pair built the same way. For example, 60 bytes of JSON give 17 + 72 = 89.
        int pairs = (8 + 4 + 5) + (8 + 4 + value.length);
        ByteBuffer block = ByteBuffer.allocate(8 + pairs + 8 + 16).order(ByteOrder.LITTLE_ENDIAN);
        // Both size fields hold pairs + 24, which is the block's length minus its leading 8-byte
        // size field, matching the parser's blockStart formula.
        block.putLong(pairs + 8 + 16);
        // A first pair with a different id and five zero bytes makes the parser step over one pair
        // before it reaches the channel pair.
        block.putLong(4 + 5).putInt(0x7109871a).put(new byte[5]);
        block.putLong(4 + value.length).putInt(0x71777777).put(value);
        block.putLong(pairs + 8 + 16).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // With no ZIP comment, the end record is the last 22 bytes, and its bytes 16 to 19 hold
        // the central directory offset.
        int eocd = zip.length - 22;
        int centralDirectory = in.getInt(eocd + 16);
        ByteBuffer out = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // The block goes right before the central directory, shifting the directory and the end
        // record by the block's length.
        out.put(zip, 0, centralDirectory).put(block.array()).put(zip, centralDirectory, zip.length - centralDirectory);
        // The end record now starts at eocd + block length, so its offset field at +16 is
        // rewritten to the shifted directory start. The directory's own entry offsets still point
        // into the unchanged front part.
        out.putInt(eocd + block.capacity() + 16, centralDirectory + block.capacity());
        Files.write(file.toPath(), out.array());
    }

    @Test
    public void readsTheChannelPairFromTheSigningBlock() throws Exception {
        File apk = folder.newFile("channel.apk");
        writeApk(apk, "{\"channel\":\"Debug\",\"Gamble_PackageID\":\"7001\",\"Gamble_TFID\":\"88\"}");

        Map<String, String> map = ChannelConfigParser.readChannelMap(apk);
        // These values come back as the same strings because the JSON stores them quoted.
        assertEquals("7001", map.get("Gamble_PackageID"));
        assertEquals("88", map.get("Gamble_TFID"));
        assertEquals("Debug", ChannelConfigParser.readConfig(apk).getChannel());
    }

    @Test
    public void noBlockNoFileAndNoZipGiveNull() throws Exception {
        // A ZIP with no block fails the magic check before the central directory, so both
        // readChannelMap and readConfig return null.
        File plain = folder.newFile("plain.apk");
        writeApk(plain, null);
        assertNull(ChannelConfigParser.readChannelMap(plain));
        assertNull(ChannelConfigParser.readConfig(plain));

        // A missing file fails the isFile check, so the file is never opened.
        assertNull(ChannelConfigParser.readConfig(new File(folder.getRoot(), "missing.apk")));

        // The text is shorter than 22 bytes, so no end record position is tried and the result is
        // null without an exception.
        File text = folder.newFile("text.apk");
        Files.write(text.toPath(), "not a zip at all".getBytes(StandardCharsets.UTF_8));
        assertNull(ChannelConfigParser.readChannelMap(text));
    }
}
