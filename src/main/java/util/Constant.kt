/*
 * Request codes for results and permissions, plus the QR scan result extra key.
 */
package util

object Constant {
    const val HOME_REQUEST_ADD_BOOK = 11005

    const val REQ_QR_CODE = 11002
    const val REQ_PERM_CAMERA = 11003
    const val REQ_PERM_EXTERNAL_STORAGE = 11004

    const val INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result"
}
