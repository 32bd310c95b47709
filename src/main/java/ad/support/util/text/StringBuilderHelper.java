/*
 * Builds a log line step by step: appendAndLog changes the builder, so after create("a"),
 * appending "b" and then "c" logs "ab" and then "abc".
 */
package ad.support.util.text;

import ad.mediation.sdk.core.util.AdLog;

/**
 * Builds log texts.
 */
public class StringBuilderHelper {

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }

    public static void appendAndLog(StringBuilder builder, String text) {
        AdLog.d(builder.append(text).toString());
    }
}
