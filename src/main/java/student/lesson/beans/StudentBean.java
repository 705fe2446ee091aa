/*
 * Words to follow-read in one lesson. The result repeats the book, unit, lesson and module ids and
 * holds a flat wordReadingList. Each word carries its practiceId, text, comment, audio and an
 * image reference. Everything is read through getters, and an absent list stays null.
 */
package student.lesson.beans;

import java.util.List;

/**
 * 一节课的单词（跟读单词列表）
 */
public class StudentBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int bookId;
        private int unitId;
        private int lessonId;
        private int moduleId;
        private List<WordReadingListBean> wordReadingList;

        public int getBookId() {
            return bookId;
        }

        public int getUnitId() {
            return unitId;
        }

        public int getLessonId() {
            return lessonId;
        }

        public int getModuleId() {
            return moduleId;
        }

        public List<WordReadingListBean> getWordReadingList() {
            return wordReadingList;
        }

        /**
         * practiceId is the only per-word id here; the other ids live on the enclosing ResultBean.
         */
        public static class WordReadingListBean {
            private int practiceId;
            private String word;
            private String comment;
            private String audio;
            private String wordImg;

            public int getPracticeId() {
                return practiceId;
            }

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
        }
    }
}
