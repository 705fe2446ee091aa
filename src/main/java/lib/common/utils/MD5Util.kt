/*
 * Computes the MD5 of a string's UTF-8 bytes and formats each byte as two lowercase hex digits,
 * giving 32 characters.
 */
package lib.common.utils

import java.security.MessageDigest

object MD5Util {

    /**
     * 字符串的 MD5，32 位小写十六进制，如 "abc" -> "900150983cd24fb0d6963f7d28e17f72"
     */
    @JvmStatic
    fun generateMD5Str(str: String): String =
        MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
