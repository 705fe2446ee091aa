/*
 * Converts Retrofit response bodies with Gson, with extra handling when the declared type is a
 * parameterized ServiceData. The adapter is looked up once per type. Each body is read fully into
 * a string, parsed into a JSON tree and bound by that adapter. A syntax or binding failure becomes
 * a parse-error MJSONException.
 */
package lib.common.net

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * 解析服务器返回的 {"code":200,"result":..,"error":".."}：
 * code 非 200 时只带 code 和 error 交给 observer 按码处理；
 * code 200 却没有 result 时抛 MJSONException(200)（ServiceObserver 的 onError4CodeWin）；
 * 内容不是这个格式或解析失败时抛 MJSONException(解析异常)。
 */
class MJsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        // Only a generic ServiceData<...> counts as the envelope. A raw ServiceData type is bound
        // directly, without the code checks.
        val envelope = (type as? ParameterizedType)?.rawType == ServiceData::class.java
        return Converter<ResponseBody, Any?> { body ->
            val text = body.use { it.string() }
            // A String return type gets the raw text, unparsed.
            if (type == String::class.java) return@Converter text
            val json = parse(text)
            if (!envelope) return@Converter fromTree(adapter, json)
            val obj = if (json.isJsonObject) json.asJsonObject else throw parseError()
            // A missing or non-primitive code counts as a parse error.
            val code = obj.get("code")?.takeIf { it.isJsonPrimitive }?.asInt ?: throw parseError()
            val error = obj.get("error")?.takeUnless { it.isJsonNull }?.asString
            when {
                // Example: {"code":401,"error":"x"} yields ServiceData(null, "x", 401) without
                // binding any result.
                code != 200 -> ServiceData(null, error, code)
                obj.get("result") == null || obj.get("result").isJsonNull -> throw MJSONException(200, error ?: "")
                else -> fromTree(adapter, obj)
            }
        }
    }

    private fun parse(text: String): JsonElement = try {
        JsonParser.parseString(text)
    } catch (e: JsonParseException) {
        // Malformed text becomes the same parse-error exception as a binding failure, so callers
        // see one error type.
        throw parseError()
    }

    private fun fromTree(adapter: com.google.gson.TypeAdapter<*>, json: JsonElement): Any? = try {
        adapter.fromJsonTree(json)
    } catch (e: RuntimeException) {
        throw parseError()
    }

    private fun parseError() = MJSONException(ApiException.PARSE_JSON_EXCEPTION, "解析异常")

    companion object {
        @JvmStatic
        fun create() = MJsonConverterFactory(Gson())
    }
}
