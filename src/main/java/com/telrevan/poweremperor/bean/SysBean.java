package com.telrevan.poweremperor.bean;

/**
 * One system setting from the server, such as the text of an agreement.
 */
public class SysBean {
    private String codeKey;
    private String codeValue;

    public String getCodeKey() {
        return codeKey;
    }

    public String getCodeValue() {
        return codeValue;
    }
}
