/*
 * List item that is Parcelable, so a list of items can travel inside an Intent to the detail
 * screen. writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package student.ai.ears.index

import android.os.Parcel
import android.os.Parcelable

data class EarsItem(
    val earsId: Int,
    val audio: String?,  //音频地址
    val topic: String?,  //主题编号
    val topicId: Int,
    val name: String?,  //主题名称
    val bookId: Int,
    val levelId: Int,
    val classId: String?,
    val channelId: String?
) : Parcelable {

    /**
     * Reads run in the same order writeToParcel writes. Adding, removing or reordering a field
     * means changing both places.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(earsId)
        parcel.writeString(audio)
        parcel.writeString(topic)
        parcel.writeInt(topicId)
        parcel.writeString(name)
        parcel.writeInt(bookId)
        parcel.writeInt(levelId)
        parcel.writeString(classId)
        parcel.writeString(channelId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion by the name CREATOR to rebuild items from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<EarsItem> {
        override fun createFromParcel(parcel: Parcel): EarsItem {
            return EarsItem(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<EarsItem?> {
            return arrayOfNulls(size)
        }
    }
}
