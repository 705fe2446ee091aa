/*
 * Keeps one student's account, school, class and onboarding state in a single private
 * SharedPreferences file, each value under a fixed string key. Every setter opens an editor,
 * writes one value and calls apply(), so the change is visible to reads in this process at once
 * while the disk write happens in the background. Getters fall back to a default when a key is
 * absent: "" for most strings, "0" for the class id, 0 for most ints, -1 for the learn-task card
 * and sex, true for the first-time flags and false for the channel and unlock flags. setUserName
 * links the known-user string set to the seven first-time flags. The Kotlin properties at the end
 * wrap the same keys, and their JvmName annotations keep the JVM signatures distinct from the
 * get/set functions of the same name.
 */
package lib.student.control

import android.content.Context
import android.content.SharedPreferences

class StudentPreferences(context: Context?) {
    /**
     * Preference key used by setShare_Id and the share_Id property; the stored key is the string
     * on the right, not the constant's name.
     */
    private val SHARE_ID = "productSever"
    private val USER_ID = "user_id"
    private var USER_NAME = "user_name"
    private var USER_IMAGR = "user_image"
    private var SCHOOL_LOGO = "school_logo"
    private var SCHOOL_NAME = "school_name"
    private var SCHOOL_ADD = "school_add"
    private var SCHOOL_PHONE = "school_phone"
    /**
     * Key under which getJiGouLogo, setJiGouLogo and the jiGouLogo property store their value.
     */
    private var JIGOU_LOGO = "backgroundPic"
    private val CLASS_ID = "class_id"
    private val CLASS_TYPE = "class_type"
    private val ClASS_STATUS = "class_status"
    private val CLASS_BOOK_ID = "class_book_id"
    private val CLASS_LEVEL_ID = "class_level_id"
    private val CLASS_BOOK_NAME = "class_book_name"
    private val IS_CLASS_UNLOCK = "is_class_unlock"
    private val CLASS_UNLOCK = "class_unlockLevel"
    private val CLASS_NAME = "class_name"
    private val TEST_STATUS = "test_status"
    private val UID = "uid"
    private val CHECK_BOX = "check_box"
    private val CHECK_EXO_PLAYER = "check_ExoPlayer"
    private val IS_FIRST_LAUNCH = "is_first_launch"
    private val USER_MESSAGE_COUNT = "user_message_count"
    /**
     * Key of the string set that collects every distinct name passed to setUserName; membership in
     * it decides whether the first-time flags are switched off.
     */
    private val USET_NAME_ALL = "uset_name_all"
    private val BUC_KET = "buc_ket"
    private val OBJECT_KEY = "object_key"
    private val STS_URL = "STS_URL"
    private val IS_FIRST_NO_GRADE = "is_first_no_grade"
    private val IS_FIRST_STYLE1_HOMEWORK = "first_style1_homeWork"
    private val IS_FIRST_DO_HOMEWORK = "is_first_do_homework"
    private val IS_FIRST_LESSON = "is_first_lesson"
    private val IS_FIRST_PART_LIST = "is_first_part_list"
    private val IS_FIRST_HOME_HAVE_HOMEWORK = "is_first_home_have_homework"
    private val IS_FIRST_MINE = "is_first_mine"
    /**
     * Key for the learn-task card status; its stored name differs from the constant's name, so
     * other code reading this file must use the string on the right.
     */
    private val LEARNTASK_CARD_STATUS = "isXueTaskFlowCard"

    private val USER_PHONE = "user_phone"
    private val USER_SCHOOL = "user_school"


    private val COMEOUE_THREE = "comeoue_three"


    private val RADIO_ONE = "radio_one"
    private val RADIO_TWO = "radio_two"
    private val RADIO_SEVEN = "radio_seven"
    private val RADIO_EIGHT = "radio_eight"
    private val RADIO_NINE = "radio_nine"
    private val RADIO_TEN = "radio_ten"

    /**
     * The non-null assertion makes the constructor throw NullPointerException when given a null
     * context; every accessor below reads and writes through this one instance.
     */
    private val mSP: SharedPreferences = context!!.getSharedPreferences("QU_XUE_STUDENT", Context.MODE_PRIVATE)

    /**
     * Removes every key at once, including the known-user set, so afterwards all getters return
     * their defaults and the next setUserName treats any name as new.
     */
    fun clear() {
        mSP.edit().clear().apply()
    }

    /**
     * The six radio slots each hold one string and read back "" until written; only these six
     * numbers have keys.
     */
    fun setRaido_One(radio_one: String) {
        mSP.edit().putString(RADIO_ONE, radio_one).apply()
    }

    fun getRadio_One(): String? {
        return mSP.getString(RADIO_ONE, "")
    }

    fun setRaido_Two(radio_two: String) {
        mSP.edit().putString(RADIO_TWO, radio_two).apply()
    }

    fun getRaido_Two(): String? {
        return mSP.getString(RADIO_TWO, "")
    }

    fun setRaido_Seven(radio_seven: String) {
        mSP.edit().putString(RADIO_SEVEN, radio_seven).apply()
    }

    fun getRaido_Seven(): String? {
        return mSP.getString(RADIO_SEVEN, "")
    }

    fun setRaido_Eight(radio_eight: String) {
        mSP.edit().putString(RADIO_EIGHT, radio_eight).apply()
    }

    fun getRaido_Eight(): String? {
        return mSP.getString(RADIO_EIGHT, "")
    }

    fun setRaido_Nine(radio_nine: String) {
        mSP.edit().putString(RADIO_NINE, radio_nine).apply()
    }

    fun getRaido_Nine(): String? {
        return mSP.getString(RADIO_NINE, "")
    }

    fun setRaido_Ten(radio_ten: String) {
        mSP.edit().putString(RADIO_TEN, radio_ten).apply()
    }

    fun getRaido_Ten(): String? {
        return mSP.getString(RADIO_TEN, "")
    }

    fun setCheck(check: Boolean) {
        mSP.edit().putBoolean(CHECK_BOX, check).apply()
    }

    /**
     * Defaults to true, so the box reads as checked until false is stored.
     */
    fun getCheck(): Boolean {
        return mSP.getBoolean(CHECK_BOX, true)
    }

    fun setExoPlayerCheck(check: Boolean) {
        mSP.edit().putBoolean(CHECK_EXO_PLAYER, check).apply()
    }

    /**
     * Also defaults to true when nothing has been stored.
     */
    fun getExoPlayerCheck(): Boolean {
        return mSP.getBoolean(CHECK_EXO_PLAYER, true)
    }

    /**
     * bucket, objectkey and stsUrl have setters here, and their values are read back only through
     * the matching properties near the end.
     */
    fun setBucket(bucket: String) {
        mSP.edit().putString(BUC_KET, bucket).apply()
    }

    fun setObjectkey(objectkey: String) {
        mSP.edit().putString(OBJECT_KEY, objectkey).apply()
    }

    fun setStsUrl(stsurl: String) {
        mSP.edit().putString(STS_URL, stsurl).apply()
    }

    fun setCOMEON(comeon: Int) {
        mSP.edit().putInt(COMEOUE_THREE, comeon).apply()
    }

    /**
     * Returns 0 when the key has never been written.
     */
    fun getCOMEON(): Int {
        return mSP.getInt(COMEOUE_THREE, 0)
    }

    fun setUID(uid: String) {
        mSP.edit().putString(UID, uid).apply()
    }

    fun getUID(): String {
        // getString is typed String? in Kotlin; the elvis turns a null into "" so callers get a
        // non-null String.
        return mSP.getString(UID, "") ?: ""
    }

    fun setTestStatuse(testStatus: Int) {
        mSP.edit().putInt(TEST_STATUS, testStatus).apply()
    }

    fun getTestStatus(): Int {
        return mSP.getInt(TEST_STATUS, 0)
    }

    /**
     * Stored under the "productSever" key; read back through the share_Id property.
     */
    fun setShare_Id(productSever: String) {
        mSP.edit().putString(SHARE_ID, productSever).apply()
    }

    fun setUesr_name(user_name: String) {
        mSP.edit().putString(USER_NAME, user_name).apply()
    }

    fun getUser_name(): String? {

        // Can return null in Kotlin's view, which is why the user_name and uesr_name properties
        // add an elvis to "".
        return mSP.getString(USER_NAME, "")
    }

    fun setUser_School(user_school: String) {
        mSP.edit().putString(USER_SCHOOL, user_school).apply()
    }

    fun getUser_School(): String {
        return mSP.getString(USER_SCHOOL, "") ?: ""
    }

    /**
     * Read back through the class_UnlockLevel property, which defaults to 0.
     */
    fun setClass_UnlockLevel(class_unlocklev: Int) {
        mSP.edit().putInt(CLASS_UNLOCK, class_unlocklev).apply()
    }

    fun setUserId(userId: String?) {
        // Passing null here removes the key, per the Editor contract, so getUserId then returns
        // "".
        mSP.edit().putString(USER_ID, userId).apply()
    }

    fun getUserId(): String {
        return mSP.getString(USER_ID, "") ?: ""
    }

    fun setLearnTaskCardStatus(isXueTaskFlowCard: Int) {
        mSP.edit().putInt(LEARNTASK_CARD_STATUS, isXueTaskFlowCard).apply()
    }

    //默认-1
    fun getLearnTaskCardStatus(): Int {
        // A stored 0 is a real value, and -1 is what callers see before anything has been stored.
        return mSP.getInt(LEARNTASK_CARD_STATUS, -1)
    }

    fun setClassType(classType: Int) {
        mSP.edit().putInt(CLASS_TYPE, classType).apply()
    }

    /**
     * Read back through the claseeStatus property with default 0.
     */
    fun setClaseeStatus(classstatus: Int) {
        mSP.edit().putInt(ClASS_STATUS, classstatus).apply()
    }

    fun setClassName(className: String) {
        mSP.edit().putString(CLASS_NAME, className).apply()
    }

    fun getClassName(): String {
        // The non-null assertion relies on getString returning the "" default when the key is
        // absent.
        return mSP.getString(CLASS_NAME, "")!!
    }

    fun getSchoolName(): String {
        return mSP.getString(SCHOOL_NAME, "")!!
    }

    fun setSchoolName(name: String?) {
        // A null name removes the key, after which getSchoolName returns "" again.
        mSP.edit().putString(SCHOOL_NAME, name).apply()
    }

    fun setSchoolLogo(logoUrl: String?) {
        mSP.edit().putString(SCHOOL_LOGO, logoUrl).apply()
    }

    fun getJiGouLogo(): String {
        return mSP.getString(JIGOU_LOGO, "")!!
    }

    fun setJiGouLogo(logoUrl: String?) {
        mSP.edit().putString(JIGOU_LOGO, logoUrl).apply()
    }

    fun setClassId(classId: String) {
        mSP.edit().putString(CLASS_ID, classId).apply()
    }

    // 存储的值类型不符时返回默认值 "0"
    fun getClassId(): String {
        return try {
            // Unlike the other string getters, an absent class id yields "0" rather than "".
            mSP.getString(CLASS_ID, "0")!!
        } catch (e: ClassCastException) {
            "0"
        }
    }

    fun setClassBookId(bookId: Int) {
        mSP.edit().putInt(CLASS_BOOK_ID, bookId).apply()
    }

    /**
     * Book id, level id and book name share the class's defaults: 0 for the ints, "" for the name.
     */
    fun getClassBookId(): Int {
        return mSP.getInt(CLASS_BOOK_ID, 0)
    }

    fun setClassBookName(name: String) {
        mSP.edit().putString(CLASS_BOOK_NAME, name).apply()
    }

    fun getClassBookName(): String {
        return mSP.getString(CLASS_BOOK_NAME, "") ?: ""
    }

    fun setClassLevelId(levelId: Int) {
        mSP.edit().putInt(CLASS_LEVEL_ID, levelId).apply()
    }

    fun getClassLevelId(): Int {
        return mSP.getInt(CLASS_LEVEL_ID, 0)
    }

    fun setLockLevelStatus(isUnlock: Boolean) {
        // Read through the lockLevelStatus property, which defaults to false.
        mSP.edit().putBoolean(IS_CLASS_UNLOCK, isUnlock).apply()
    }

    fun setFirstLaunchStatus(isFirst: Boolean) {
        mSP.edit().putBoolean(IS_FIRST_LAUNCH, isFirst).apply()
    }

    fun getFirstLaunchStatus(): Boolean {
        // A fresh install, or any state after clear(), reports true until false is written.
        return mSP.getBoolean(IS_FIRST_LAUNCH, true)
    }

    fun setMessageCount(count: Int) {
        mSP.edit().putInt(USER_MESSAGE_COUNT, count).apply()
    }

    fun getMessageCount(): Int {
        // Returns 0 until a count is stored.
        return mSP.getInt(USER_MESSAGE_COUNT, 0)
    }

    /**
     * Each first-time flag below defaults to true, so a guide counts as not yet shown until its
     * flag is set to false.
     */
    fun setFirstNoGrade(isFirst: Boolean) {
        mSP.edit().putBoolean(IS_FIRST_NO_GRADE, isFirst).apply()
    }

    fun getFirstNoGrade(): Boolean {
        return mSP.getBoolean(IS_FIRST_NO_GRADE, true)
    }

    fun setFirstStyle1HomeWork(isFirst: Boolean) {
        mSP.edit().putBoolean(IS_FIRST_STYLE1_HOMEWORK, isFirst).apply()
    }

    fun getFirstStyle1HomeWork(): Boolean {
        return mSP.getBoolean(IS_FIRST_STYLE1_HOMEWORK, true)
    }

    fun setFirstDoHomework(isFirst: Boolean) {
        mSP.edit().putBoolean(IS_FIRST_DO_HOMEWORK, isFirst).apply()
    }

    fun getFirstDoHomework(): Boolean {
        return mSP.getBoolean(IS_FIRST_DO_HOMEWORK, true)
    }

    fun setFirstLesson(isFirst: Boolean) {
        mSP.edit().putBoolean(IS_FIRST_LESSON, isFirst).apply()
    }

    fun getFirstLesson(): Boolean {
        return mSP.getBoolean(IS_FIRST_LESSON, true)
    }

    fun setFirstPartList(isFirst: Boolean) {
        mSP.edit().putBoolean(IS_FIRST_PART_LIST, isFirst).apply()
    }

    fun getFirstPartList(): Boolean {
        return mSP.getBoolean(IS_FIRST_PART_LIST, true)
    }

    fun setFirstHaveHomework(isFirst: Boolean) {
        // setFirstHaveHomework and setFirstMine are among the seven flags that setUserName
        // switches off for a known name.
        mSP.edit().putBoolean(IS_FIRST_HOME_HAVE_HOMEWORK, isFirst).apply()
    }

    fun setFirstMine(isFirst: Boolean) {
        mSP.edit().putBoolean(IS_FIRST_MINE, isFirst).apply()
    }

    fun getFirstHaveHomework(): Boolean {
        return mSP.getBoolean(IS_FIRST_HOME_HAVE_HOMEWORK, true)
    }

    fun getFirstMine(): Boolean {
        return mSP.getBoolean(IS_FIRST_MINE, true)
    }

    fun setUserName(userName: String) {
        // The userName property's setter routes here, while its getter reads the phone key, so
        // writing userName does not change what it reads back.
        val set: MutableSet<String>
        set = HashSet()
        // Copies the stored set into a new HashSet because the instance getStringSet returns must
        // not be modified; writing a fresh set also lets the editor see a change.
        set.addAll(mSP.getStringSet(USET_NAME_ALL, HashSet())!!)

        // 如果set中包含userName,表示此用户不是新用户,将各种首次引导标记设为false
        if (set.contains(userName)) {
            // Example: the stored set is {"a"}; setUserName("a") sets all seven flags to false and
            // stores nothing else, while setUserName("b") leaves the flags as they were and stores
            // {"a","b"}.
            setFirstNoGrade(false)
            setFirstDoHomework(false)
            setFirstLesson(false)
            setFirstPartList(false)
            setFirstHaveHomework(false)
            setFirstMine(false)
            setFirstStyle1HomeWork(false)
            // A known name is not added again, so the set write below is skipped.
            return
        }
        set.add(userName)
        // Only new names reach this write, so the set grows by at most one name per call.
        mSP.edit().putStringSet(USET_NAME_ALL, set).apply()
    }

    /**
     * The getter returns a copy, so changing it has no effect until the whole set is assigned
     * back.
     */
    var usetNameAllSet: HashSet<String>
        get() {
            val set = HashSet<String>()
            set.addAll(mSP.getStringSet(USET_NAME_ALL, HashSet<String>())!!)
            return set
        }
        @JvmName("usetNameAllSetValue") set(value) = setUsetNameAllSet(value)

    /**
     * Replaces the whole stored set; giving it an empty set makes every later name count as new in
     * setUserName.
     */
    fun setUsetNameAllSet(set: HashSet<String>) {
        mSP.edit().putStringSet(USET_NAME_ALL, set).apply()
    }

    var phone: String
        get() = mSP.getString(USER_PHONE, "") ?: ""
        @JvmName("phoneValue") set(phone) {
            mSP.edit().putString(USER_PHONE, phone).apply()
        }

    fun setPhone(phone: String) {
        // Goes through the property setter, whose JVM name "phoneValue" keeps it from clashing
        // with this function.
        this.phone = phone
    }

    fun getUserAvatar(): String {
        // Avatar, address and phone getters assert non-null, relying on the "" default for absent
        // keys.
        return mSP.getString(USER_IMAGR, "")!!
    }

    fun setUserAvatar(image: String) {
        // Stored under "user_image"; the userAvatar and image properties both read and write this
        // same key.
        mSP.edit().putString(USER_IMAGR, image).apply()
    }

    fun getSchoolAdd(): String {
        return mSP.getString(SCHOOL_ADD, "")!!
    }

    fun setSchoolAdd(name: String?) {
        // A null address removes the key, the same as setSchoolName.
        mSP.edit().putString(SCHOOL_ADD, name).apply()
    }

    fun getSchoolPhone(): String {
        return mSP.getString(SCHOOL_PHONE, "")!!
    }

    fun setSchoolPhone(phone: String?) {
        // A null school phone removes its key, and getSchoolPhone then returns "".
        mSP.edit().putString(SCHOOL_PHONE, phone).apply()
    }

    fun setLanvatiaSuccessCount(count: Int) {
        // The success and error counts sit under literal keys with no constants and are written
        // independently.
        mSP.edit().putInt("lanvatiaSuccessCount", count).apply()
    }

    fun setLanvatiaErrorCount(count: Int) {
        mSP.edit().putInt("lanvatiaErrorCount", count).apply()
    }

    fun getLanvatiaSuccessErrorCount(): IntArray {
        // Index 0 holds the success count and index 1 the error count; for example, after setting
        // 3 and 1 the result is [3, 1], and both default to 0.
        return intArrayOf(
            mSP.getInt("lanvatiaSuccessCount", 0),
            mSP.getInt("lanvatiaErrorCount", 0)
        )
    }

    fun setIsSuZhouXDFChannel(isSuZhouXDF: Boolean) {
        // Read back through isSuZhouXDFChannel, which returns false until true is stored.
        mSP.edit().putBoolean("isSuZhouXDFChannel", isSuZhouXDF).apply()
    }

    val isSuZhouXDFChannel: Boolean
        get() = mSP.getBoolean("isSuZhouXDFChannel", false)

    //设置用户性别，默认-1
    fun setUserSex(userSex: Int) {
        mSP.edit().putInt("user_sex", userSex).apply()
    }

    fun getUserSex(): Int {
        // Returns -1 until a value is stored.
        return mSP.getInt("user_sex", -1)
    }

    fun setUserQuXueCoin(quxueCoin: Int) {
        mSP.edit().putInt("quxue_coin", quxueCoin).apply()
    }

    fun getUserQuXueCoin(): Int {
        // Defaults to 0 when the coin count was never stored.
        return mSP.getInt("quxue_coin", 0)
    }

    fun saveIsNewOrOldInterface(value: Int) {
        mSP.edit().putInt("isNewOrOldInterface", value).apply()
    }

    fun isNewOrOldInterface(): Int {
        // Returns an Int rather than a Boolean, with 0 when nothing is stored.
        return mSP.getInt("isNewOrOldInterface", 0)
    }

    /*
     * Property forms of the accessors above, for callers that write `user.classId = ..`. Their JVM
     * names differ so that the get/set functions above stay callable too.
     */
    @get:JvmName("userIdValue") @set:JvmName("userIdValue")
    var userId: String get() = getUserId(); set(value) = setUserId(value)
    /**
     * Read-only; the UID is written only through setUID.
     */
    val uid: String get() = getUID()
    @get:JvmName("classIdValue") @set:JvmName("classIdValue")
    var classId: String get() = getClassId(); set(value) = setClassId(value)
    @get:JvmName("classNameValue") @set:JvmName("classNameValue")
    var className: String get() = getClassName(); set(value) = setClassName(value)
    @get:JvmName("classBookIdValue") @set:JvmName("classBookIdValue")
    var classBookId: Int get() = getClassBookId(); set(value) = setClassBookId(value)
    @get:JvmName("classLevelIdValue") @set:JvmName("classLevelIdValue")
    var classLevelId: Int get() = getClassLevelId(); set(value) = setClassLevelId(value)
    @get:JvmName("classBookNameValue") @set:JvmName("classBookNameValue")
    var classBookName: String get() = getClassBookName(); set(value) = setClassBookName(value)
    @set:JvmName("classTypeValue")
    var classType: Int get() = mSP.getInt(CLASS_TYPE, 0); set(value) = setClassType(value)
    @set:JvmName("claseeStatusValue")
    var claseeStatus: Int get() = mSP.getInt(ClASS_STATUS, 0); set(value) = setClaseeStatus(value)
    @set:JvmName("class_UnlockLevelValue")
    var class_UnlockLevel: Int get() = mSP.getInt(CLASS_UNLOCK, 0); set(value) = setClass_UnlockLevel(value)
    @set:JvmName("lockLevelStatusValue")
    var lockLevelStatus: Boolean get() = mSP.getBoolean(IS_CLASS_UNLOCK, false); set(value) = setLockLevelStatus(value)
    @get:JvmName("user_nameValue")
    val user_name: String get() = getUser_name() ?: ""
    @set:JvmName("uesr_nameValue")
    var uesr_name: String get() = getUser_name() ?: ""; set(value) = setUesr_name(value)
    /** The account name (the login phone) recorded in the known-user set. */
    @set:JvmName("userNameValue")
    var userName: String get() = phone; set(value) = setUserName(value)
    @get:JvmName("userAvatarValue") @set:JvmName("userAvatarValue")
    var userAvatar: String get() = getUserAvatar(); set(value) = setUserAvatar(value)
    /**
     * An alias of userAvatar that shares the "user_image" key, without a JvmName because no image
     * functions exist.
     */
    var image: String get() = getUserAvatar(); set(value) = setUserAvatar(value)
    @get:JvmName("schoolNameValue") @set:JvmName("schoolNameValue")
    var schoolName: String? get() = getSchoolName(); set(value) = setSchoolName(value)
    @get:JvmName("schoolAddValue") @set:JvmName("schoolAddValue")
    var schoolAdd: String? get() = getSchoolAdd(); set(value) = setSchoolAdd(value)
    @get:JvmName("schoolPhoneValue") @set:JvmName("schoolPhoneValue")
    var schoolPhone: String? get() = getSchoolPhone(); set(value) = setSchoolPhone(value)
    @set:JvmName("schoolLogoValue")
    var schoolLogo: String? get() = mSP.getString(SCHOOL_LOGO, ""); set(value) = setSchoolLogo(value)
    @get:JvmName("jiGouLogoValue") @set:JvmName("jiGouLogoValue")
    var jiGouLogo: String? get() = getJiGouLogo(); set(value) = setJiGouLogo(value)
    @set:JvmName("share_IdValue")
    var share_Id: String get() = mSP.getString(SHARE_ID, "") ?: ""; set(value) = setShare_Id(value)
    @set:JvmName("bucketValue")
    var bucket: String get() = mSP.getString(BUC_KET, "") ?: ""; set(value) = setBucket(value)
    @set:JvmName("objectkeyValue")
    var objectkey: String get() = mSP.getString(OBJECT_KEY, "") ?: ""; set(value) = setObjectkey(value)
    @set:JvmName("stsUrlValue")
    var stsUrl: String get() = mSP.getString(STS_URL, "") ?: ""; set(value) = setStsUrl(value)
    @get:JvmName("learnTaskCardStatusValue") @set:JvmName("learnTaskCardStatusValue")
    var learnTaskCardStatus: Int get() = getLearnTaskCardStatus(); set(value) = setLearnTaskCardStatus(value)
    @get:JvmName("messageCountValue") @set:JvmName("messageCountValue")
    var messageCount: Int get() = getMessageCount(); set(value) = setMessageCount(value)
    @get:JvmName("userQuXueCoinValue") @set:JvmName("userQuXueCoinValue")
    var userQuXueCoin: Int get() = getUserQuXueCoin(); set(value) = setUserQuXueCoin(value)
    @get:JvmName("userSexValue")
    val userSex: Int get() = getUserSex()
    @get:JvmName("testStatusValue")
    val testStatus: Int get() = getTestStatus()
    @get:JvmName("COMEONValue")
    val COMEON: Int get() = getCOMEON()
    @get:JvmName("cOMEONValue")
    val cOMEON: Int get() = getCOMEON()
    val comeon: Int get() = getCOMEON()
    @get:JvmName("checkValue") @set:JvmName("checkValue")
    var check: Boolean get() = getCheck(); set(value) = setCheck(value)
    @get:JvmName("exoPlayerCheckValue") @set:JvmName("exoPlayerCheckValue")
    var exoPlayerCheck: Boolean get() = getExoPlayerCheck(); set(value) = setExoPlayerCheck(value)
    @get:JvmName("firstLaunchStatusValue") @set:JvmName("firstLaunchStatusValue")
    var firstLaunchStatus: Boolean get() = getFirstLaunchStatus(); set(value) = setFirstLaunchStatus(value)
    @get:JvmName("firstNoGradeValue") @set:JvmName("firstNoGradeValue")
    var firstNoGrade: Boolean get() = getFirstNoGrade(); set(value) = setFirstNoGrade(value)
    @get:JvmName("firstStyle1HomeWorkValue") @set:JvmName("firstStyle1HomeWorkValue")
    var firstStyle1HomeWork: Boolean get() = getFirstStyle1HomeWork(); set(value) = setFirstStyle1HomeWork(value)
    @get:JvmName("firstDoHomeworkValue") @set:JvmName("firstDoHomeworkValue")
    var firstDoHomework: Boolean get() = getFirstDoHomework(); set(value) = setFirstDoHomework(value)
    @get:JvmName("firstLessonValue") @set:JvmName("firstLessonValue")
    var firstLesson: Boolean get() = getFirstLesson(); set(value) = setFirstLesson(value)
    @get:JvmName("firstPartListValue") @set:JvmName("firstPartListValue")
    var firstPartList: Boolean get() = getFirstPartList(); set(value) = setFirstPartList(value)
    @get:JvmName("firstHaveHomeworkValue") @set:JvmName("firstHaveHomeworkValue")
    var firstHaveHomework: Boolean get() = getFirstHaveHomework(); set(value) = setFirstHaveHomework(value)
    @get:JvmName("firstMineValue") @set:JvmName("firstMineValue")
    var firstMine: Boolean get() = getFirstMine(); set(value) = setFirstMine(value)
    @get:JvmName("raido_TwoValue")
    val raido_Two: String? get() = getRaido_Two()
    @get:JvmName("raido_SevenValue")
    val raido_Seven: String? get() = getRaido_Seven()
    @get:JvmName("raido_EightValue")
    val raido_Eight: String? get() = getRaido_Eight()
    @get:JvmName("raido_NineValue")
    val raido_Nine: String? get() = getRaido_Nine()
    @get:JvmName("raido_TenValue")
    val raido_Ten: String? get() = getRaido_Ten()
    @set:JvmName("lanvatiaSuccessCountValue")
    var lanvatiaSuccessCount: Int get() = mSP.getInt("lanvatiaSuccessCount", 0); set(value) = setLanvatiaSuccessCount(value)
    @set:JvmName("lanvatiaErrorCountValue")
    var lanvatiaErrorCount: Int get() = mSP.getInt("lanvatiaErrorCount", 0); set(value) = setLanvatiaErrorCount(value)
    @get:JvmName("lanvatiaSuccessErrorCountValue")
    val lanvatiaSuccessErrorCount: IntArray get() = getLanvatiaSuccessErrorCount()
    @get:JvmName("newOrOldInterfaceValue")
    val isNewOrOldInterface: Int get() = isNewOrOldInterface()
}
