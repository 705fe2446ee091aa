package lib.common.picture

import java.io.Serializable

/**
 * Options of one picture pick, passed to the picture screens as the PICTURE_CONFIG extra: camera or
 * album, whether to crop and to what size, how many pictures may be chosen, and the folder for
 * temp files.
 */
class PictureConfig(val isCamera: Boolean, val isCrop: Boolean) : Serializable {
    /**
     * Stays 0 until setSize4Crop is called.
     */
    var cropWidth = 0
        private set
    var cropHeight = 0
        private set
    var maxSelectNumber = 1
        private set
    var picDir = ""

    /**
     * Any value of 1 or less, including 0 or a negative number, counts as a single pick.
     */
    val isSingle: Boolean
        get() = maxSelectNumber <= 1

    fun setSize4Crop(width: Int, height: Int) {
        cropWidth = width
        cropHeight = height
    }

    fun setMaxNumber(number: Int) {
        maxSelectNumber = number
    }
}
