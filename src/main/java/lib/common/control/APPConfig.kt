/*
 * Points every server address at the app.base_url system property when it is set and not empty.
 * The property is read again on each access, so nothing is cached.
 */
package lib.common.control

/**
 * 服务器地址配置。系统属性 app.base_url（如 http://127.0.0.1:8080/）设置后，
 * 应用里所有服务器地址都改指向它（测试与本机运行用），否则用各自的默认地址。
 */
object APPConfig {

    private val override: String?
        get() = System.getProperty("app.base_url")?.takeIf { it.isNotEmpty() }

    val BASE_URL: String
        get() = override ?: "https://server.example/"

    /**
     * 把写死的服务器地址换到 app.base_url 上（路径里连续的 / 合成一个）；未设置时原样返回。
     */
    fun url(address: String): String {
        val base = override ?: return address
        val hostEnd = address.indexOf('/', address.indexOf("://") + 3)
        val path = if (hostEnd < 0) "" else address.substring(hostEnd).replace(Regex("/{2,}"), "/")
        return base.trimEnd('/') + path
    }
}
