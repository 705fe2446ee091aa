/*
 * Carries the book, level, lesson, homework and module identifiers as a Parcelable, so they can
 * travel between Android components in a Bundle or Intent.
 */
package student.lesson.v2.learn

import android.os.Parcel
import android.os.Parcelable

data class PracticeArguments(
    val bookId: Int,
    val levelId: Int,
    val lessonId: Int,
    val isHomework: Boolean,
    val homeworkId: String?,
    val moduleId: Int,
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one side means
     * changing the other. The flag is stored as a byte, and any nonzero byte is read back as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(bookId)
        parcel.writeInt(levelId)
        parcel.writeInt(lessonId)
        parcel.writeByte(if (isHomework) 1 else 0)
        parcel.writeString(homeworkId)
        parcel.writeInt(moduleId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this Parcelable.Creator by the name CREATOR to rebuild instances from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PracticeArguments> {
        override fun createFromParcel(parcel: Parcel): PracticeArguments {
            return PracticeArguments(parcel)
        }

        override fun newArray(size: Int): Array<PracticeArguments?> {
            return arrayOfNulls(size)
        }
    }
}
