/*
 * Holds a list of content entries, where each entry has vocabulary, annotation, audio and
 * phonogram strings, a grammar object and two progress counters. There is no logic here, only
 * getters and setters. The outer class and both nested classes implement Serializable, so a whole
 * instance can pass through Java serialization.
 */
package student.lesson.beans;

import java.io.Serializable;
import java.util.List;

public class GaoPinBean implements Serializable {

    /**
     * Null until setContentList is called, so readers must check before iterating.
     */
    private List<ContentListBean> contentList;

    public List<ContentListBean> getContentList() {
        return contentList;
    }

    public void setContentList(List<ContentListBean> contentList) {
        this.contentList = contentList;
    }

    public static class ContentListBean implements Serializable {
        /**
         * vocabulary : string
         * annotation : string
         * audio : string
         * phonogram : string
         * grammar : {}
         */

        private String vocabulary;
        private String annotation;
        private String audio;
        private String phonogram;
        private GrammarBean grammar;

        //单元习题个数
        private Integer typeSubjectNum;
        //单元习题做完个数
        private Integer typeHaveLearnedNum;

        /**
         * Boxed Integer that is null unless it has been set, so unboxing it to an int throws a
         * NullPointerException.
         */
        public Integer getTypeSubjectNum() {
            return typeSubjectNum;
        }

        public void setTypeSubjectNum(Integer typeSubjectNum) {
            this.typeSubjectNum = typeSubjectNum;
        }

        /**
         * Same null rule as getTypeSubjectNum, so check both before working out progress, for
         * example 3 done out of 10.
         */
        public Integer getTypeHaveLearnedNum() {
            return typeHaveLearnedNum;
        }

        public void setTypeHaveLearnedNum(Integer typeHaveLearnedNum) {
            this.typeHaveLearnedNum = typeHaveLearnedNum;
        }

        public String getVocabulary() {
            return vocabulary;
        }

        public void setVocabulary(String vocabulary) {
            this.vocabulary = vocabulary;
        }

        public String getAnnotation() {
            return annotation;
        }

        public void setAnnotation(String annotation) {
            this.annotation = annotation;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public String getPhonogram() {
            return phonogram;
        }

        public void setPhonogram(String phonogram) {
            this.phonogram = phonogram;
        }

        public GrammarBean getGrammar() {
            return grammar;
        }

        public void setGrammar(GrammarBean grammar) {
            this.grammar = grammar;
        }

        /**
         * Declares no fields and carries no data, but it must stay Serializable so that an entry
         * whose grammar is non-null can still be serialized.
         */
        public static class GrammarBean implements Serializable {
        }
    }
}
