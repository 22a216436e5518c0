/*
 * Holds three strings, first, second and third, each starting empty and changed through its
 * setter; the class is Serializable.
 */
package app.base.model;

import java.io.Serializable;

public class TextTriple implements Serializable {

    /**
     * Because of the empty defaults, the getters return "" until a value is set, though a setter
     * can still store null.
     */
    private String first=""
            ,second="",third="";
    public TextTriple(){}
    public void setIgnored(boolean b) {
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }
}
