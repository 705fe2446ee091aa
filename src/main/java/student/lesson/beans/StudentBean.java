package student.lesson.beans;

import java.util.List;

/**
 * 教辅书一课的单词跟读题目（/quxue/getToturBookSubject 的返回）
 */
public class StudentBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int moduleId;
        private int bookId;
        private int unitId;
        private int lessonId;
        private List<WordReadingListBean> wordReadingList;

        public int getModuleId() {
            return moduleId;
        }

        public int getBookId() {
            return bookId;
        }

        public int getUnitId() {
            return unitId;
        }

        public int getLessonId() {
            return lessonId;
        }

        public List<WordReadingListBean> getWordReadingList() {
            return wordReadingList;
        }

        public static class WordReadingListBean {
            private String word;
            private String comment;
            private String audio;
            private String wordImg;
            private int practiceId;

            public String getWord() {
                return word;
            }

            public String getComment() {
                return comment;
            }

            public String getAudio() {
                return audio;
            }

            public String getWordImg() {
                return wordImg;
            }

            public int getPracticeId() {
                return practiceId;
            }
        }
    }
}
