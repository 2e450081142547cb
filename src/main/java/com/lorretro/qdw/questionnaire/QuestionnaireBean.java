/*
 * One risk-assessment question with its five option texts and the score of the chosen answer;
 * Answer is an inner class bound to its question.
 */
package com.lorretro.qdw.questionnaire;

/**
 * 风险测评题目
 */
public class QuestionnaireBean {
    private String question;    // 题目
    private Answer answer;      // 选项
    /**
     * Starting at -1 lets a caller tell an unanswered question from one answered with a score of
     * 0.
     */
    private int score = -1;     // 得分，-1 表示未作答

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * 题目的五个选项
     */
    public class Answer {
        /**
         * Answer is not static, so outside QuestionnaireBean it is created as question.new
         * Answer(), and each instance holds a reference to its question.
         */
        private String a;
        private String b;
        private String c;
        private String d;
        private String e;

        public String getA() {
            return a;
        }

        public void setA(String a) {
            this.a = a;
        }

        public String getB() {
            return b;
        }

        public void setB(String b) {
            this.b = b;
        }

        public String getC() {
            return c;
        }

        public void setC(String c) {
            this.c = c;
        }

        public String getD() {
            return d;
        }

        public void setD(String d) {
            this.d = d;
        }

        public String getE() {
            return e;
        }

        public void setE(String e) {
            this.e = e;
        }
    }
}
