/*
 * Reads whole streams into bytes or text and writes byte arrays, turning each IOException into an
 * UncheckedIOException. close ignores null and swallows failures while closing.
 */
package solneren.jad_bo.solneren.solneren.jad_pc;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Stream helpers that turn I/O failures into unchecked ones.
 */
public class IoUtils {

    public static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // already closed or broken: nothing to release
        }
    }

    public static void write(OutputStream out, byte[] bytes) {
        try {
            out.write(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Copies at most 8192 bytes per read until read reports the end of the stream, so a
     * 20,000-byte stream needs at least three reads. The input stream is left open for its owner.
     */
    public static byte[] readBytes(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String readString(InputStream in) {
        return readString(in, "UTF-8");
    }

    /**
     * The charset is looked up by name, so an unknown name fails as UnsupportedEncodingException
     * and surfaces unchecked. readString without a charset uses UTF-8.
     */
    public static String readString(InputStream in, String charset) {
        try {
            return new String(readBytes(in), charset);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
