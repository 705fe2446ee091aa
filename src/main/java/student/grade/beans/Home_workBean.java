/*
 * Holds a response made of a result payload, an error string and an integer code, with nested
 * static classes for the payload: a homework list with its count, one book-and-level progress
 * entry, and a wrapper around a list of per-type counters. Every class is a plain public holder
 * with a default constructor and getter/setter pairs, the shape that reflection-based mappers fill
 * field by field. No setter validates or copies its input, and unset int fields stay 0 while unset
 * object fields stay null, so readers must handle null result, null nested parts and null lists.
 */
package student.grade.beans;

import java.util.List;

public class Home_workBean {

    /**
     * Null until set, so getResult().getX() chains need a null check first.
     */
    private ResultBean result;
    private String error;
    /**
     * Stored as given; nothing in this class ties a code value to whether result or error is
     * filled.
     */
    private int code;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Groups the three payload sections; each may be null independently.
     */
    public static class ResultBean {

        private ClassHomeworkListBean classHomeworkList;
        private PartListBean partList;
        /**
         * Reaching the counter list takes two calls,
         * getUserLevelAttained().getUserLevelAttained(), because the wrapper class reuses the same
         * field name.
         */
        private UserLevelAttainedBeanX userLevelAttained;

        public UserLevelAttainedBeanX getUserLevelAttained() {
            return userLevelAttained;
        }

        public void setUserLevelAttained(UserLevelAttainedBeanX userLevelAttained) {
            this.userLevelAttained = userLevelAttained;
        }

        public ClassHomeworkListBean getClassHomeworkList() {
            return classHomeworkList;
        }

        public void setClassHomeworkList(ClassHomeworkListBean classHomeworkList) {
            this.classHomeworkList = classHomeworkList;
        }

        public PartListBean getPartList() {
            return partList;
        }

        public void setPartList(PartListBean partList) {
            this.partList = partList;
        }

        public static class ClassHomeworkListBean {

            /**
             * Kept separately from homeworkList; nothing here keeps it equal to the list's size.
             */
            private int homeworkNum;
            /**
             * The getter returns this stored list itself, so changes a caller makes to it also
             * change this object.
             */
            private List<HomeworkListBean> homeworkList;

            public int getHomeworkNum() {
                return homeworkNum;
            }

            public void setHomeworkNum(int homeworkNum) {
                this.homeworkNum = homeworkNum;
            }

            public List<HomeworkListBean> getHomeworkList() {
                return homeworkList;
            }

            public void setHomeworkList(List<HomeworkListBean> homeworkList) {
                this.homeworkList = homeworkList;
            }

            /**
             * One homework item, identified by homeworkId.
             */
            public static class HomeworkListBean {

                /**
                 * Kept as a raw string; no date parsing or format check happens in this class.
                 */
                private String endTime;
                private String homeworkContent;
                private int homeworkId;
                private String homeworkName;
                /**
                 * An int code passed through unchanged; its meaning is not defined here.
                 */
                private int homeworkStatus;

                public String getHomeworkContent() {
                    return homeworkContent;
                }

                public void setHomeworkContent(String homeworkContent) {
                    this.homeworkContent = homeworkContent;
                }

                public int getHomeworkId() {
                    return homeworkId;
                }

                public void setHomeworkId(int homeworkId) {
                    this.homeworkId = homeworkId;
                }

                public int getHomeworkStatus() {
                    return homeworkStatus;
                }

                public void setHomeworkStatus(int homeworkStatus) {
                    this.homeworkStatus = homeworkStatus;
                }

                public String getHomeworkName() {
                    return homeworkName;
                }

                public void setHomeworkName(String homeworkName) {
                    this.homeworkName = homeworkName;
                }

                public String getEndTime() {
                    return endTime;
                }

                public void setEndTime(String endTime) {
                    this.endTime = endTime;
                }
            }
        }

        /**
         * A single entry, not a list, despite its name: one book with one level and that level's
         * lesson counts.
         */
        public static class PartListBean {

            /**
             * Field and accessor names stay spelled as booklId, and renaming them would change the
             * property name that name-based mappers match.
             */
            private int booklId;
            private String bookName;
            private int levelId;
            private int levelStatus;
            private String levelName;
            private String levelImg;
            /**
             * Stored independently of lessonProgress; no check keeps progress within this count.
             */
            private int lessonNum;
            private int lessonProgress;

            public int getBooklId() {
                return booklId;
            }

            public void setBooklId(int booklId) {
                this.booklId = booklId;
            }

            public String getBookName() {
                return bookName;
            }

            public void setBookName(String bookName) {
                this.bookName = bookName;
            }

            public int getLevelId() {
                return levelId;
            }

            public void setLevelId(int levelId) {
                this.levelId = levelId;
            }

            public int getLevelStatus() {
                return levelStatus;
            }

            public void setLevelStatus(int levelStatus) {
                this.levelStatus = levelStatus;
            }

            public String getLevelName() {
                return levelName;
            }

            public void setLevelName(String levelName) {
                this.levelName = levelName;
            }

            public String getLevelImg() {
                return levelImg;
            }

            public void setLevelImg(String levelImg) {
                this.levelImg = levelImg;
            }

            public int getLessonNum() {
                return lessonNum;
            }

            public void setLessonNum(int lessonNum) {
                this.lessonNum = lessonNum;
            }

            public int getLessonProgress() {
                return lessonProgress;
            }

            public void setLessonProgress(int lessonProgress) {
                this.lessonProgress = lessonProgress;
            }
        }

        /**
         * Exists only to wrap a list so that ResultBean reaches it through one more object level.
         */
        public static class UserLevelAttainedBeanX {
            /**
             * May be null or empty; the getter returns the stored list without copying it.
             */
            private List<UserLevelAttainedBean> userLevelAttained;

            public List<UserLevelAttainedBean> getUserLevelAttained() {
                return userLevelAttained;
            }

            public void setUserLevelAttained(List<UserLevelAttainedBean> userLevelAttained) {
                this.userLevelAttained = userLevelAttained;
            }

            /**
             * One counter record keyed by an int type.
             */
            public static class UserLevelAttainedBean {

                /**
                 * graspNum and sumCount are independent ints with no enforced relation, so any
                 * ratio a caller computes from them must guard against a sumCount of 0.
                 */
                private int graspNum;
                private int sumCount;
                private int type;

                public int getGraspNum() {
                    return graspNum;
                }

                public void setGraspNum(int graspNum) {
                    this.graspNum = graspNum;
                }

                public int getSumCount() {
                    return sumCount;
                }

                public void setSumCount(int sumCount) {
                    this.sumCount = sumCount;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }
            }
        }
    }
}
