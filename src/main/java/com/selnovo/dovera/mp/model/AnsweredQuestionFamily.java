/*
 * Mutable holder for two strings, a and q, with plain getters and setters and no checks.
 */
package com.selnovo.dovera.mp.model;

public class AnsweredQuestionFamily {
    private String a;
    private String q;

    public String getA() {
        return a;
    }

    public String getQ() {
        return q;
    }

    public void setA(String a) {
        this.a = a;
    }

    public void setQ(String q) {
        this.q = q;
    }
}
