/*
 * Holds a nested, three-level result as plain beans with getters and setters and no logic of their
 * own. The outer bean carries error and code strings plus a ResultBean. That ResultBean wraps an
 * int flag and a UserLevelAttainedBeanX, whose list holds UserLevelAttainedBean entries of three
 * int values. Callers go through result, then userLevelAttained twice, to reach the list, and any
 * object level stays null until its setter is called.
 */
package student.user.bean;

import java.util.List;

public class AttainedBean {

    private String error;
    private String code;
    /**
     * Null until setResult is called, so callers must check it before reading the nested levels.
     */
    private ResultBean result;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * A primitive int, so it reads 0 rather than null when never set.
         */
        private int isNewOrOldInterface;
        /**
         * Has the same name as the list field one level down, but this one is the wrapper object,
         * not the list.
         */
        private UserLevelAttainedBeanX userLevelAttained;

        public int getIsNewOrOldInterface() {
            return isNewOrOldInterface;
        }

        public void setIsNewOrOldInterface(int isNewOrOldInterface) {
            this.isNewOrOldInterface = isNewOrOldInterface;
        }

        public UserLevelAttainedBeanX getUserLevelAttained() {
            return userLevelAttained;
        }

        public void setUserLevelAttained(UserLevelAttainedBeanX userLevelAttained) {
            this.userLevelAttained = userLevelAttained;
        }

        public static class UserLevelAttainedBeanX {
            /**
             * The setter stores the reference as passed, without copying or a null check, so the
             * getter may return null or the caller's own list.
             */
            private List<UserLevelAttainedBean> userLevelAttained;

            public List<UserLevelAttainedBean> getUserLevelAttained() {
                return userLevelAttained;
            }

            public void setUserLevelAttained(List<UserLevelAttainedBean> userLevelAttained) {
                this.userLevelAttained = userLevelAttained;
            }

            public static class UserLevelAttainedBean {

                /**
                 * All three values are ints that default to 0, and nothing here keeps graspNum
                 * within sumCount.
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
