package com.lc.ibps.api.base.constants;

/**
 * Stand-in for the IBPS platform's result states: the codes and texts the providers answer with.
 */
public enum StateEnum {

    ERROR(500, "系统错误"),
    ILLEGAL_ACCOUNT_NOT_EXIST(6020101, "账号不存在"),
    ILLEGAL_ACCOUNT_NO_MOBILE(6020102, "账号没有绑定手机号");

    private final int code;
    private final String text;

    StateEnum(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
