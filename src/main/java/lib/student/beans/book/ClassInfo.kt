/*
 * Carries book, level, lesson, class and homework identifiers as a Parcelable so they can be
 * passed between Android components. The secondary constructor must read the five fields in
 * exactly the order writeToParcel writes them.
 */
package lib.student.beans.book

import android.os.Parcel
import android.os.Parcelable

/**
 * @param bookId 书ID
 * @param levelId 层级ID，即PEP教材中的单元ID
 * @param lessonId 课阶ID，没有细分则传0
 * @param classId 老师创建班级的ID，学生校本的是其他构造函数，为NULL
 * @param homeworkId 老师布置的课后作业ID，没有传0。（真正课堂应该传作业ID，练习室是作业ID）
 */
data class ClassInfo(val bookId: Int, val levelId: Int, val lessonId: Int, val classId: String?, val homeworkId: Int) : Parcelable {

    /**
     * Reads three ints, then the nullable classId string, then homeworkId; reordering either side
     * shifts every later field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(bookId)
        parcel.writeInt(levelId)
        parcel.writeInt(lessonId)
        // classId may be null, and writeString accepts null, so readString returns it as null.
        parcel.writeString(classId)
        parcel.writeInt(homeworkId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR produces the static CREATOR field that Android looks up to
     * rebuild parcels.
     */
    companion object CREATOR : Parcelable.Creator<ClassInfo> {
        override fun createFromParcel(parcel: Parcel): ClassInfo {
            return ClassInfo(parcel)
        }

        override fun newArray(size: Int): Array<ClassInfo?> {
            return arrayOfNulls(size)
        }
    }


}
