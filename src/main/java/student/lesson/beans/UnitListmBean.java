/*
 * Table of contents of a tutor book: a list of units, each with id, name and its own lesson list.
 * Outer classes expose getters only. The lesson class also has setters, so its unit fields can be
 * filled in after loading. The text it is given can then be shown as one flat list of lessons,
 * where each lesson knows its unit.
 */
package student.lesson.beans;

import java.util.List;

/**
 * 教辅书目录：单元及其课程
 */
public class UnitListmBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<UnitListBean> unitList;

        public List<UnitListBean> getUnitList() {
            return unitList;
        }

        public static class UnitListBean {
            private int unitId;
            private String unitName;
            private List<LessonListBean> lessonList;

            public int getUnitId() {
                return unitId;
            }

            public String getUnitName() {
                return unitName;
            }

            public List<LessonListBean> getLessonList() {
                return lessonList;
            }

            /**
             * 一节课；unitId、unitName、isone 由界面补上，isone 为 "true" 表示单元的第一课（显示单元名）
             */
            public static class LessonListBean {
                /**
                 * lessonId and lessonName come with the lesson itself; the three fields below them
                 * mirror TetBean's unitId, unitName and isone.
                 */
                private int lessonId;
                private String lessonName;
                /**
                 * Copied from the enclosing UnitListBean; it starts at 0 until a caller sets it.
                 */
                private int unitId;
                private String unitName;
                /**
                 * Stays null until set, and null does not equal "true", so an unset lesson shows
                 * no unit header.
                 */
                private String isone;

                public int getLessonId() {
                    return lessonId;
                }

                public void setLessonId(int lessonId) {
                    this.lessonId = lessonId;
                }

                public String getLessonName() {
                    return lessonName;
                }

                public void setLessonName(String lessonName) {
                    this.lessonName = lessonName;
                }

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
        }
    }
}
