/*
 * Gives a response's content as a buffered stream, as bytes or as text, and close releases it.
 */
package solneren.jad_bo.solneren.solneren.network;

import java.io.BufferedInputStream;
import java.io.Closeable;

/**
 * What a response carries.
 */
public interface ResponseBody extends Closeable {
    BufferedInputStream getStream();

    byte[] getBytes();

    String getString();

    @Override
    void close();
}
