package student.user.v2.dub.my.sub

/**
 * A null dubRecordList is handled by the presenter as an empty list.
 */
class MyDubListResponse(val dubRecordList: MutableList<MyDubItem>?)
