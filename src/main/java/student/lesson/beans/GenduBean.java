/*
 * Nested getter/setter holders for a list of practice sentences. GenduBean wraps an ArrayList of
 * SentenceListBean. Each SentenceListBean carries a practice id, a requirement text, a subject
 * type code and one SubjectInfoBean. The SubjectInfoBean holds an audio reference, the sentence
 * text and a comment on the sentence. The classes only hold data: nothing here fills or validates
 * them, and each field stays null or 0 until its setter runs.
 */
package student.lesson.beans;

import java.util.ArrayList;

public class GenduBean {

    /**
     * The getter returns this same list object, not a copy, so a caller that adds or removes items
     * changes the bean's contents.
     */
    private ArrayList<SentenceListBean> sentenceList;

    public ArrayList<SentenceListBean> getSentenceList() {
        return sentenceList;
    }

    public void setSentenceList(ArrayList<SentenceListBean> sentenceList) {
        this.sentenceList = sentenceList;
    }

    /**
     * A static nested class, so instances can be created on their own without an enclosing
     * GenduBean.
     */
    public static class SentenceListBean {
        private int practiceId;
        private String requirement;
        private int subjectType;
        private SubjectInfoBean subjectInfo;

        public int getPracticeId() {
            return practiceId;
        }

        public void setPracticeId(int practiceId) {
            this.practiceId = practiceId;
        }

        public String getRequirement() {
            return requirement;
        }

        public void setRequirement(String requirement) {
            this.requirement = requirement;
        }

        public int getSubjectType() {
            return subjectType;
        }

        public void setSubjectType(int subjectType) {
            this.subjectType = subjectType;
        }

        public SubjectInfoBean getSubjectInfo() {
            return subjectInfo;
        }

        public void setSubjectInfo(SubjectInfoBean subjectInfo) {
            this.subjectInfo = subjectInfo;
        }

        public static class SubjectInfoBean {
            /**
             * practiceId is stored both here and on the enclosing SentenceListBean. Nothing in
             * these classes keeps the two values equal.
             */
            private int practiceId;
            private String audio;
            private String sentence;
            private String sentenceComment;

            public int getPracticeId() {
                return practiceId;
            }

            public void setPracticeId(int practiceId) {
                this.practiceId = practiceId;
            }

            public String getAudio() {
                return audio;
            }

            public void setAudio(String audio) {
                this.audio = audio;
            }

            public String getSentence() {
                return sentence;
            }

            public void setSentence(String sentence) {
                this.sentence = sentence;
            }

            public String getSentenceComment() {
                return sentenceComment;
            }

            public void setSentenceComment(String sentenceComment) {
                this.sentenceComment = sentenceComment;
            }
        }
    }
}
