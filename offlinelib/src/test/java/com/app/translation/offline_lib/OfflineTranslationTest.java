/*
 * Runs OfflineTranslation end to end against a local HttpServer. serve() publishes one zip at one
 * path and points offline.server at it, download() returns the code its listener reported, and
 * zip() builds single-entry archives. The instance is a singleton, so tearDown releases the pair
 * and clears the property to keep each test's state out of the next.
 */
package com.app.translation.offline_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class OfflineTranslationTest {
    private final OfflineTranslation translation = OfflineTranslation.getInstance();
    private HttpServer server;
    private boolean chunked;

    @After
    public void tearDown() {
        translation.release("en_zh-cn");
        System.clearProperty("offline.server");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void servedPackIsInstalledAndTranslates() throws IOException {
        serve("/en-zh.zip", zip("en-zh/en-zh.txt", "mr. jiang\t江泽民\nvisited\t访问了\n"));
        File root = Environment.getExternalStorageDirectory();

        // After success the pack is unpacked under ctnmt/ and the downloaded zip in apk/ has been
        // removed.
        assertEquals(0, download());
        assertTrue(new File(root, "ctnmt/en-zh/en-zh.txt").isFile());
        assertFalse(new File(root, "apk/en-zh.zip").exists());
        assertEquals(0, translation.init("en_zh-cn"));
        // The pack's phrases are lowercase, so this match relies on normalizeText lowercasing
        // English input. The engine output then goes through applyNameHonorifics, which yields the
        // expected string.
        assertEquals("江先生 访问了", translation.translation("Mr. Jiang visited", "en_zh-cn"));
        translation.release("en_zh-cn");
        // After release the pair has no engine, so translation gives null.
        assertNull(translation.translation("Mr. Jiang visited", "en_zh-cn"));
    }

    @Test
    public void unsetServerAndMissingPackFailDownload() throws IOException {
        // No property means an empty URL, which is reported as download failure -10.
        assertEquals(-10, download());
        serve("/fr-zh.zip", zip("fr-zh/fr-zh.txt", "bonjour\t你好\n"));
        // The server answers 404 for /en-zh.zip, which is also -10.
        assertEquals(-10, download());
    }

    @Test
    public void unknownLengthPackInstallsAndTinyBodyFails() throws IOException {
        // With chunked set, serve passes length 0, which HttpServer sends as a chunked body with
        // no Content-Length.
        chunked = true;
        serve("/en-zh.zip", zip("en-zh/en-zh.txt", "visited\t访问了\n"));
        assertEquals(0, download());
        chunked = false;
        serve("/en-zh.zip", "not a zip".getBytes(StandardCharsets.UTF_8));
        // A short body that is not a zip is reported as -10, a download failure, rather than -9.
        assertEquals(-10, download());
    }

    @Test
    public void brokenArchivesFailInstall() throws IOException {
        serve("/en-zh.zip", zip("../escaped.txt", "written outside ctnmt\n"));
        // An entry name that climbs out of the target folder fails the install with -9. Nothing is
        // written at the storage root, where ctnmt/../escaped.txt would resolve.
        assertEquals(-9, download());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "escaped.txt").exists());

        // the central directory gives the entry fewer compressed bytes than it has: reading it ends early
        byte[] cut = zip("en-zh/en-zh.txt", "mr. jiang\t江泽民\nvisited\t访问了\n");
        // The scan starts 22 bytes from the end, the size of an end-of-central-directory record
        // without a comment, which also keeps i + 23 inside the array. The bytes "PK", 1, 2 mark a
        // central directory header.
        for (int i = cut.length - 22; i >= 0; i--) {
            if (cut[i] == 'P' && cut[i + 1] == 'K' && cut[i + 2] == 1 && cut[i + 3] == 2) {
                // Offset 20 of that header holds the 4-byte little-endian compressed size, which
                // becomes 2.
                cut[i + 20] = 2;
                cut[i + 21] = cut[i + 22] = cut[i + 23] = 0;
            }
        }
        serve("/en-zh.zip", cut);
        assertEquals(-9, download());
    }

    @Test
    public void initWithoutInstalledPackFails() {
        // No pack is installed for this pair, so the engine cannot list its folder and init
        // returns its error code.
        assertNotEquals(0, translation.init("ja_zh-cn"));
    }

    private int download() {
        // The value 1 matches neither callback. The result is read right after download returns,
        // so this helper relies on the listener having been called by then.
        int[] outcome = {1};
        translation.download("en_zh-cn", new DownLoadListener() {
            @Override
            public void success() {
                outcome[0] = 0;
            }

            @Override
            public void failure(int error) {
                outcome[0] = error;
            }
        });
        return outcome[0];
    }

    private void serve(String path, byte[] body) throws IOException {
        if (server != null) {
            server.stop(0);
        }
        // Port 0 lets the system pick a free port, which is then written to offline.server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals(path);
            // Every path reaches this handler. Only the given path gets the body; any other gets
            // 404 with length -1, meaning no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? (chunked ? 0 : body.length) : -1);
            if (found) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("offline.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static byte[] zip(String entry, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the ZipOutputStream writes the central directory, so the bytes are read only
        // after the try block.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
