/*
 * Grade choices for adding a tutor book: result holds gradeList, and each entry pairs a numeric
 * gradeId with its display text. All fields are read through getters only.
 */
package student.lesson.beans;

import java.util.List;

/**
 * 添加教辅书时可选的年级
 */
public class GradleBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<GradeListBean> gradeList;

        public List<GradeListBean> getGradeList() {
            return gradeList;
        }

        public static class GradeListBean {
            private int gradeId;
            private String grade;

            public int getGradeId() {
                return gradeId;
            }

            public String getGrade() {
                return grade;
            }
        }
    }
}
