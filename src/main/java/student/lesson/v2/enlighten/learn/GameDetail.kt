/*
 * Parcelable holder for one game module's id, version and URL. The activity's intent carries a
 * list of these, and EnlightenGameFragment receives one of them. The Parcel constructor reads two
 * ints and then a nullable string, in the same order writeToParcel writes them, so any change to
 * one must be made in the other too.
 */
package student.lesson.v2.enlighten.learn

import android.os.Parcel
import android.os.Parcelable

data class GameDetail(
        val gameId: Int,
        val gameVersion: Int,
        val gameUrl: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(gameId)
        parcel.writeInt(gameVersion)
        parcel.writeString(gameUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GameDetail> {
        override fun createFromParcel(parcel: Parcel): GameDetail {
            return GameDetail(parcel)
        }

        override fun newArray(size: Int): Array<GameDetail?> {
            return arrayOfNulls(size)
        }
    }
}
