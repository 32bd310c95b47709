/*
 * Wraps a fixed byte array as a request body. The array length is reported as the content length,
 * and writeTo passes the whole array to IoUtils in one call.
 */
package solneren.jad_bo.solneren.solneren.network;

import ad.adapter.Constants;
import solneren.jad_bo.solneren.solneren.jad_pc.IoUtils;

import java.io.OutputStream;
import java.nio.charset.Charset;

public class ByteArrayBody implements RequestBody {
    public final byte[] content;
    public final Charset charset;
    public final String contentType;

    public ByteArrayBody(byte[] content) {
        // Uses the charset named by Constants.charsetName and the content type
        // "application/stream". The charset is stored next to the bytes and does not change them.
        this(content, Charset.forName(Constants.charsetName),
                "application/stream");
    }

    public ByteArrayBody(byte[] content, Charset charset, String contentType) {
        this.content = content;
        this.charset = charset;
        this.contentType = contentType;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public long getContentLength() {
        // The length is taken from the array itself, so a null array makes this throw
        // NullPointerException.
        return content.length;
    }

    @Override
    public void writeTo(OutputStream os) {
        IoUtils.write(os, content);
    }
}
