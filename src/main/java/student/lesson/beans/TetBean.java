/*
 * Mutable holder for a lesson's unit id, unit name and first-of-unit flag, with a getter and
 * setter for each. isone is compared as text, so only the exact string "true" marks the first
 * lesson.
 */
package student.lesson.beans;

/**
 * 每节课所属单元，isone 为 "true" 表示单元的第一课
 */
public class TetBean {
    private int unitId;
    private String unitName;
    private String isone;

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getIsone() {
        return isone;
    }

    public void setIsone(String isone) {
        this.isone = isone;
    }
}
