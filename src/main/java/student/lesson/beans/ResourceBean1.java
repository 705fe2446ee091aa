/*
 * A response model with an error, code and result envelope, like the JSON in Data1. result is a
 * ResultBean holding a text field comeOueThree and an AiRadioUrlDescBean. That inner bean carries
 * ten independent String slots, radio_1 to radio_10, each with its own getter and setter. No class
 * here validates or fills these fields.
 */
package student.lesson.beans;

public class ResourceBean1 {

    private String error;
    /**
     * Stored as text such as "200". Comparisons must therefore use string equality, e.g.
     * "200".equals(getCode()), because == tests identity.
     */
    private String code;
    /**
     * Null until setResult or a mapper supplies it. Callers must check getResult() before calling
     * getAiRadioUrlDesc or getComeOueThree on it.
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

        private AiRadioUrlDescBean aiRadioUrlDesc;
        private String comeOueThree;

        public String getComeOueThree() {
            return comeOueThree;
        }

        public void setComeOueThree(String comeOueThree) {
            this.comeOueThree = comeOueThree;
        }

        public AiRadioUrlDescBean getAiRadioUrlDesc() {
            return aiRadioUrlDesc;
        }

        public void setAiRadioUrlDesc(AiRadioUrlDescBean aiRadioUrlDesc) {
            this.aiRadioUrlDesc = aiRadioUrlDesc;
        }

        /**
         * Ten separate fields rather than an array, so slot n can only be read through getRadio_n.
         * There is no index-based accessor, so walking slots 1 to 10 needs a switch over the ten
         * getters.
         */
        public static class AiRadioUrlDescBean {

            /**
             * The fields are declared from radio_10 down to radio_1. Each getter and setter pair
             * touches only its own field, so this order has no effect.
             */
            private String radio_10;
            private String radio_9;
            private String radio_8;
            private String radio_7;
            private String radio_6;
            private String radio_5;
            private String radio_4;
            private String radio_3;
            private String radio_2;
            private String radio_1;

            public String getRadio_10() {
                return radio_10;
            }

            public void setRadio_10(String radio_10) {
                this.radio_10 = radio_10;
            }

            public String getRadio_9() {
                return radio_9;
            }

            public void setRadio_9(String radio_9) {
                this.radio_9 = radio_9;
            }

            public String getRadio_8() {
                return radio_8;
            }

            public void setRadio_8(String radio_8) {
                this.radio_8 = radio_8;
            }

            public String getRadio_7() {
                return radio_7;
            }

            public void setRadio_7(String radio_7) {
                this.radio_7 = radio_7;
            }

            public String getRadio_6() {
                return radio_6;
            }

            public void setRadio_6(String radio_6) {
                this.radio_6 = radio_6;
            }

            public String getRadio_5() {
                return radio_5;
            }

            public void setRadio_5(String radio_5) {
                this.radio_5 = radio_5;
            }

            public String getRadio_4() {
                return radio_4;
            }

            public void setRadio_4(String radio_4) {
                this.radio_4 = radio_4;
            }

            public String getRadio_3() {
                return radio_3;
            }

            public void setRadio_3(String radio_3) {
                this.radio_3 = radio_3;
            }

            public String getRadio_2() {
                return radio_2;
            }

            public void setRadio_2(String radio_2) {
                this.radio_2 = radio_2;
            }

            public String getRadio_1() {
                return radio_1;
            }

            public void setRadio_1(String radio_1) {
                this.radio_1 = radio_1;
            }
        }
    }
}
