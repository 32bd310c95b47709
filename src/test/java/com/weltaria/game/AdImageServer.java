/*
 * Runs one HTTP server on the loopback address, on a port the system picks, created once and kept
 * for the JVM's life. It answers every path with the same in-memory PNG, which png, chunk and
 * writeInt build. start is synchronized, so concurrent callers create the server only once. Each
 * call also increments starts and rewrites ads.stub.imageUrl with a fresh query, so no two calls
 * get the same URL.
 */
package com.weltaria.game;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * A loopback server for the ad stand-ins' images: it serves one small PNG and points the setting
 * ads.stub.imageUrl at itself.
 */
public final class AdImageServer {
    /**
     * Made on the first start and never stopped here; starts counts the calls to start and numbers
     * each URL.
     */
    private static HttpServer server;
    private static int starts;

    public static synchronized void start() throws Exception {
        if (server == null) {
            final byte[] png = png(64, 64, 0xFF2E7D32);
            // Port 0 lets the system choose a free port, which getAddress reads back. A backlog of
            // 0 takes the system default.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                exchange.getResponseHeaders().add("Content-Type", "image/png");
                // The exact body length is sent before the body, and the context "/" matches every
                // request path.
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(png);
                }
            });
            server.start();
        }
        // A new address each time: Volley holds back a request for an address whose earlier request
        // was never delivered (a test ended first), so tests must not share one.
        System.setProperty("ads.stub.imageUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png?n=" + (++starts));
    }

    /** A solid square of one colour. */
    private static byte[] png(int w, int h, int argb) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            // Each scanline begins with filter byte 0, followed by pixels as R, G, B, then A from
            // the top byte. write keeps only the low 8 bits, so the shifts need no masks. A 64×64
            // image gives 64 × (1 + 64 × 4) = 16448 raw bytes.
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(argb >> 16);
                raw.write(argb >> 8);
                raw.write(argb);
                raw.write(argb >>> 24);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[65536];
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        // Deflates into the 64 KiB buffer until the whole stream is out, appending only the bytes
        // each call produced.
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // Width and height fill only the last byte of their 4-byte fields, so w and h must be
        // below 256. Then come bit depth 8, colour type 6 (RGBA), and 0 for compression, filter
        // and interlace.
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 6, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        // The CRC covers the type and data but not the length, as PNG requires.
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        writeInt(out, data.length);
        out.write(type.getBytes("US-ASCII"));
        out.write(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        // Writes big-endian, taking the low 8 bits of each shifted value.
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
