package solneren.jad_bo.solneren.solneren.network;

/**
 * How a response is read.
 */
public interface ResponseParser {

    /** A parameter of a header value such as "text/html; charset=utf-8"; def when it has none. */
    static String getParameter(String headerValue, String name, String def) {
        if (headerValue != null) {
            for (String part : headerValue.split(";")) {
                // The limit of 2 keeps any later '=' in the value, so "charset=a=b" gives "a=b".
                // The first matching name wins.
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(name)) {
                    return pair[1].trim().replace("\"", "");
                }
            }
        }
        return def;
    }
}
