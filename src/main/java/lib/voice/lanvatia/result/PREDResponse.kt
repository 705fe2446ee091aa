package lib.voice.lanvatia.result

/**
 * Engine response for paragraph reading; refText echoes the reference the recording was scored
 * against.
 */
data class PREDResponse(
    val tokenId: String?,
    val refText: RefText?,
    @get:JvmName("resultValue")
    val result: PREDResult
) {
    /**
     * The property getter is renamed resultValue so this explicit getter does not clash with it on
     * the JVM.
     */
    fun getResult(): PREDResult = result
}
