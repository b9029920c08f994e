/*
 * Holds an id and a message, each set through its setter.
 */
package com.telrevan.poweremperor.bean;

public class Test {
    private int id;
    private String msg;

    public void setId(int id) {
        this.id = id;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
