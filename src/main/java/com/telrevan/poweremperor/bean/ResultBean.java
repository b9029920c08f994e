/*
 * Holds the three parts of one reply, with T the type of data; it has getters and no setters.
 */
package com.telrevan.poweremperor.bean;

/**
 * The server's answer: {"code":200,"msg":"...","data":...}.
 */
public class ResultBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
