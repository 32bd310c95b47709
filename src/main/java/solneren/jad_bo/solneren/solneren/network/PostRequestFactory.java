/*
 * Returns a Request.Builder with the method already set to POST; callers still supply url, body
 * and callback.
 */
package solneren.jad_bo.solneren.solneren.network;

/**
 * 工厂方法，创建post请求
 */
public final class PostRequestFactory {

    /**
     * 创建builder
     *
     * @return builder
     */
    public static Request.Builder create() {
        return Request.newBuilder().setMethod(Request.HttpMethod.POST);
    }

}
