/*
 * A Serializable holder for one unit entry, with a book id, a level id, a title, a name, its list
 * of BaoWeiSecondBean modules, and an istitle int. The fields match the unitArr items in
 * Data1.strtwo by name. The exceptions are istitle, which has no key in that JSON, and the JSON's
 * lessonId, which has no field here.
 */
package student.lesson.beans;

import java.io.Serializable;
import java.util.List;

public class BaoWeiFirstBean implements Serializable {
    /**
     * Nothing checks this value. It is 0 until setIstitle is called.
     */
    private int istitle;

    public int getIstitle() {
        return istitle;
    }

    public void setIstitle(int istitle) {
        this.istitle = istitle;
    }

    /**
     * Declared as a String, while the sample JSON gives bookId as the number 14 and levelId as 1.
     */
    private String bookId;
    private String levelId;
    private String lessonTitle;
    private String lessonName;
    private List<BaoWeiSecondBean> moduleArr;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }


    public List<BaoWeiSecondBean> getModuleArr() {
        return moduleArr;
    }

    public void setModuleArr(List<BaoWeiSecondBean> moduleArr) {
        this.moduleArr = moduleArr;
    }
}
