/*
 * Describes one HTTP call and launches it. Builder.start copies the builder's fields into a
 * Request. execute then checks the context and url, stores the context, wraps the request in a
 * RequestTask and hands it to TaskDispatcher. Results come back through RequestTask.TaskCallback,
 * which forwards to the caller's ResultCallback when one is set. Without a callback, a successful
 * message is closed, a failure is dropped, and a validation error becomes an
 * IllegalArgumentException.
 */
package solneren.jad_bo.solneren.solneren.network;

import android.content.Context;
import android.text.TextUtils;

import ad.sdk.mediation.core.TaskDispatcher;
import solneren.jad_bo.solneren.solneren.jad_pc.IoUtils;

public class Request {
    public final ResponseParser responseParser;
    public final String url;
    public final HttpMethod method;
    public final RequestBody body;
    public final int connectTimeout;
    public final int readTimeout;
    public final boolean followRedirects;
    public final boolean ignoreSsl;
    public final ResultCallback callback;
    public final Object tag;
    /**
     * Stays null until execute accepts the request, so getContext returns null before start.
     */
    public Context context;
    /**
     * Defaults to false; isHandled combines it with callback.
     */
    public boolean responded;

    /**
     * Copies the builder's values once, so later builder changes do not affect this request.
     * Builder fields left unset arrive as null, 0 or false.
     */
    public Request(Builder builder) {
        this.method = builder.method;
        this.responseParser = builder.responseParser;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.url = builder.url;
        this.body = builder.body;
        this.followRedirects = builder.followRedirects;
        this.ignoreSsl = builder.ignoreSsl;
        this.callback = builder.callback;
        this.tag = builder.tag;
    }


    /**
     * 启动请求
     *
     * @param request 请求
     * @param context 上下文
     */
    public static void start(Request request,
                             Context context) {
        request.execute(context);
    }

    /**
     * 是否已自行处理网络响应或设置了{@link ResultCallback}回调，否则使用默认结果处理
     *
     * @return 是否被处理
     */
    public boolean isHandled() {
        // For example, responded false with a callback set gives true; both unset gives false.
        return responded || callback != null;
    }

    public ResponseParser getResponseParser() {
        return responseParser;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public RequestBody getBody() {
        return body;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public Context getContext() {
        return context;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * 开始后，回调handler。
     *
     * @param context 上下文对象
     */
    private void execute(Context context) {
        // The context is checked first, so a null context together with an empty url reports only
        // 20024.
        if (context == null) {
            reportError(callback, 20024, "Context error");
            return;
        }
        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(url)) {
            reportError(callback, 20025, "url is null");
            return;
        }
        // The context is stored only after both checks pass, so a rejected request keeps a null
        // context. It must be set before the task is built because the task receives this request.
        this.context = context;

        RequestTask task = new RequestTask(this);

        task.setCallback(new RequestTask.TaskCallback() {
            @Override
            public void onResponse(AdEventMessage message) {
                if (callback != null) {
                    callback.onSuccess(message);
                } else {
                    // With no callback, nothing else takes the message, so it is closed here.
                    IoUtils.close(message);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure with no callback is dropped without any report.
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
        TaskDispatcher.INSTANCE.execute(task);
    }

    /**
     * 处理错误，没有回调时抛出异常
     */
    private void reportError(ResultCallback handler, int code, String msg) {
        // Without a handler, these validation errors are thrown, so Builder.start without a
        // callback can throw on a null context or an empty url.
        if (handler == null) {
            throw new IllegalArgumentException(msg);
        }
        handler.onError(code, msg);
    }

    /**
     * value is what toString returns; for example, POST.toString() is "POST".
     */
    public enum HttpMethod {
        GET("GET"),
        POST("POST");

        public final String value;

        HttpMethod(String s) {
            this.value = s;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * The builder stays mutable after start, and each start call builds a new Request from the
     * current field values.
     */
    public static class Builder {
        public Object tag;
        public String url;
        public HttpMethod method;
        public ResponseParser responseParser;
        public RequestBody body;
        public int connectTimeout;
        public int readTimeout;
        public boolean followRedirects;
        public boolean ignoreSsl;
        public ResultCallback callback;

        /**
         * Timeouts are stored without range checks.
         */
        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setFollowRedirects(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        /**
         * @param method HttpMethod.GET or POST
         * @return builder
         */
        public Builder setMethod(HttpMethod method) {
            // method defaults to null; PostRequestFactory presets POST.
            this.method = method;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setBody(RequestBody requestBody) {
            this.body = requestBody;
            return this;
        }

        public Builder setResponseParser(ResponseParser responseParser) {
            this.responseParser = responseParser;
            return this;
        }

        public Builder setCallback(ResultCallback callback) {
            this.callback = callback;
            return this;
        }


        /**
         * 基于当前builder构造{@link Request}请求，开始执行
         *
         * @param context 上下文
         */
        public void start(Context context) {
            Request.start(new Request(this), context);
        }
    }

    /**
     * When a callback is set, onSuccess receives the message, and execute does not close it.
     */
    public interface ResultCallback {
        void onSuccess(AdEventMessage responseData);

        void onError(int code, String msg);
    }
}
