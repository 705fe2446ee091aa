/*
 * Parsed response envelope: result payload, optional error text, status code.
 */
package lib.common.net

data class ServiceData<out D : Any?>(val result: D, val error: String?, val code: Int)
