/*
 * Holds the code and message that every response shares. Gson fills these private fields directly,
 * and subclasses add their own data field the same way.
 */
package com.zenbetra.hlib.async;

/**
 * 接口返回的公共部分: code 与 message, data 由子类定义
 */
public class BaseEntity {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
