/*
 * Supplies a request body. RequestTask sends its length as a fixed streaming length, so writeTo
 * must write exactly that many bytes.
 */
package solneren.jad_bo.solneren.solneren.network;

import java.io.OutputStream;

/**
 * What a request sends.
 */
public interface RequestBody {
    String getContentType();

    long getContentLength();

    void writeTo(OutputStream os);
}
