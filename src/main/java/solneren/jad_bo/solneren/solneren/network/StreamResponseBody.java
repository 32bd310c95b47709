/*
 * Wraps a buffered response stream together with a charset-bearing string, so callers can take the
 * raw stream, drain it to bytes or decode it to text. getBytes and getString both read the same
 * stream. getString asks ResponseParser.getParameter for the "charset" parameter, with
 * Constants.charsetName as the fallback. close rethrows any failure unchecked through sneakyThrow.
 */
package solneren.jad_bo.solneren.solneren.network;

import android.text.TextUtils;

import ad.adapter.Constants;
import solneren.jad_bo.solneren.solneren.jad_pc.IoUtils;

import java.io.BufferedInputStream;

/**
 * 字节流类型
 */
public class StreamResponseBody implements ResponseBody {
    public BufferedInputStream stream;
    /**
     * Not a bare charset name: getString looks up a "charset" parameter inside it.
     */
    public String charsetName;

    public StreamResponseBody(String charsetName, BufferedInputStream stream) {
        this.charsetName = charsetName;
        this.stream = stream;
    }

    @Override
    public BufferedInputStream getStream() {
        return stream;
    }

    @Override
    public byte[] getBytes() {
        return IoUtils.readBytes(stream);
    }

    @Override
    public void close() {
        try {
            stream.close();
        } catch (Throwable e) {
            // An IOException from close escapes without being declared. sneakyThrow never returns,
            // so this throw only satisfies the compiler.
            throw sneakyThrow(e);
        }
    }

    @Override
    public String getString() {

        String content = ResponseParser.getParameter(charsetName,
                "charset",
                Constants.charsetName);
        // An empty lookup result leaves the charset choice to IoUtils.readString's single-argument
        // form.
        if (TextUtils.isEmpty(content)) {
            return IoUtils.readString(stream);
        } else {
            return IoUtils.readString(stream, content);
        }
    }

    /**
     * 不声明受检异常而直接抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked because of type erasure, so the original Throwable propagates
        // unchanged.
        throw (T) thrown;
    }
}
