/*
 * Holds a numeric code and optional message for a failed request. It is a plain value handed to
 * onFailed rather than a throwable, and its companion lists the codes the observers compare
 * against.
 */
package lib.common.net

/**
 * 统一管理网络请求错误
 */
class ApiException(val code: Int, val message: String?) {
    /**
     * 1001 and 1002 lie outside the HTTP status range, so parse and unknown failures cannot clash
     * with a status kept from an HttpException.
     */
    companion object {
        /**
         * 接口不存在=404
         */
        const val NOT_FOUND = 404
        /**
         * 请求超时
         */
        const val REQUEST_TIMEOUT = 408
        /**
         * 标识用户被踢下线或者ticket过期
         */
        const val USER_CODE_ERROR = 505
        /**
         * 内部服务器错误=500,
         */
        const val INTERNAL_SERVER_ERROR = 500
        /**
         * 未认证（签名错误）=401,
         */
        const val UNAUTHORIZED = 401
        /**
         * 网关错误=502,
         */
        const val BAD_GATEWAY = 502
        /**
         * 服务不可用=503,
         */
        const val SERVICE_UNAVAILABLE = 503
        /**
         * 网关超时=504,
         */
        const val GATEWAY_TIMEOUT = 504
        /**
         * 禁止访问=403,
         */
        const val FORBIDDEN = 403
        /**
         * 解析异常
         */
        const val PARSE_JSON_EXCEPTION = 1001
        /**
         * 未知错误
         */
        const val UN_KNOW = 1002
        /**
         * 版本落后
         */
        const val VERSION_UPGRADE = 506
    }
}
