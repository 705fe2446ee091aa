/*
 * Follow-read sentences for one lesson. The result carries the lesson's book, unit, lesson and
 * module ids next to a list of dialogs, and each dialog holds its sentences in order. Each
 * sentence has an audio reference, the sentence text and a comment line. Fields have getters only.
 * A missing list stays null rather than empty.
 */
package student.lesson.beans;

import java.util.List;

/**
 * 一节课的跟读句子（按对话分组）
 */
public class ReadingListBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int bookId;
        private int unitId;
        private int lessonId;
        private int moduleId;
        private List<DialogReadingListBean> dialogReadingList;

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

        public List<DialogReadingListBean> getDialogReadingList() {
            return dialogReadingList;
        }

        public static class DialogReadingListBean {
            /**
             * dialogNo is kept as a String, so ordering or comparing dialogs by it is textual, not
             * numeric.
             */
            private String dialogNo;
            private List<SentenceListBean> sentenceList;

            public String getDialogNo() {
                return dialogNo;
            }

            public List<SentenceListBean> getSentenceList() {
                return sentenceList;
            }

            public static class SentenceListBean {
                private String audio;
                private String sentence;
                private String sentenceComment;

                public String getAudio() {
                    return audio;
                }

                public String getSentence() {
                    return sentence;
                }

                public String getSentenceComment() {
                    return sentenceComment;
                }
            }
        }
    }
}
