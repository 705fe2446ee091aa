/*
 * A Serializable wrapper for the unitArr list of BaoWeiFirstBean units, matching the result object
 * of Data1.strtwo.
 */
package student.lesson.beans;

import java.io.Serializable;
import java.util.List;

public class LessonSelectBaoWeiBean implements Serializable {


    private List<BaoWeiFirstBean> unitArr;

    public List<BaoWeiFirstBean> getUnitArr() {
        return unitArr;
    }

    public void setUnitArr(List<BaoWeiFirstBean> unitArr) {
        this.unitArr = unitArr;
    }

}
