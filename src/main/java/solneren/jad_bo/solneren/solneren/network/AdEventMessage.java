/*
 * Pairs a status code with its body, and closing the message closes the body. A message in
 * try-with-resources therefore releases the response stream.
 */
package solneren.jad_bo.solneren.solneren.network;

import java.io.Closeable;

/**
 * An HTTP response: its status code and body.
 */
public class AdEventMessage implements Closeable {
    private final int code;
    private final ResponseBody body;

    public AdEventMessage(int code, ResponseBody body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public ResponseBody getBody() {
        return body;
    }

    @Override
    public void close() {
        body.close();
    }
}
