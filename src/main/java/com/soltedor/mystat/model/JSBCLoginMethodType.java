/*
 * Login-method enum that maps each way of signing in to a fixed integer code (password 1, SMS 2,
 * carrier one-tap 3), read through getValue.
 */
package com.soltedor.mystat.model;

public enum JSBCLoginMethodType {
    /**
     * 密码登录
     */
    JSBCLoginMethodPassword(1),
    /**
     * 短信登录
     */
    JSBCLoginMethodSms(2),
    /**
     * 一键登录
     */
    JSBCLoginMethodCarrier(3);

    private  int value;

    JSBCLoginMethodType(int i) {
        this.value = i;
    }

    public int getValue() {
        return this.value;
    }
}
