package lib.student.beans.learn

import android.os.Parcel
import android.os.Parcelable

/**
 * 参数
 * @param bookId String? 课程ID
 * @param levelId String? 关卡ID
 * @param lessonId String? 课ID
 * @param moduleIdList List<String>?   栏目IDList
 * @param moduleNameList List<String>? 栏目NameList
 * @param sectionId Int 扩展参数 //默认传0
 * @param isNewOrOldInterface Int //区分学习中心的新版和旧版接口
 * @param homeworkId String? 作业ID
 * @param isHomework Boolean //是否为作业
 */
data class LearnDetailArguments(
    val bookId: String?,
    val levelId: String?,
    val lessonId: String?,
    val moduleIdList: List<String>?,
    val moduleNameList: List<String>?,
    val sectionId: Int = 0,
    val isNewOrOldInterface: Int = 0,
    val homeworkId: String? = null,
    val isHomework : Boolean = false
) : Parcelable {
    /**
     * Fields are read in exactly the order writeToParcel writes them; reordering or adding a field
     * on only one side shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bookId)
        parcel.writeString(levelId)
        parcel.writeString(lessonId)
        // A null list is written as a marker, so createStringArrayList returns null again rather
        // than an empty list.
        parcel.writeStringList(moduleIdList)
        parcel.writeStringList(moduleNameList)
        parcel.writeInt(sectionId)
        parcel.writeInt(isNewOrOldInterface)
        parcel.writeString(homeworkId)
        // Parcel has no boolean writer here, so the flag is stored as one byte and read back as
        // true for any non-zero value.
        parcel.writeByte(if (isHomework) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this creator by the name CREATOR, so the companion must keep that name.
     */
    companion object CREATOR : Parcelable.Creator<LearnDetailArguments> {
        override fun createFromParcel(parcel: Parcel): LearnDetailArguments {
            return LearnDetailArguments(parcel)
        }

        override fun newArray(size: Int): Array<LearnDetailArguments?> {
            return arrayOfNulls(size)
        }
    }
}
