/*
 * Holds the current user in a public static field that any code may replace.
 */
package com.ixvenor.wzb.bean;

/**
 * 当前用户；登录前 uuId 为空
 */
public class UserBean {

    public static UserBean myInfoBean = new UserBean();

    private String uuId = "";

    public String getUuId() {
        return uuId;
    }
}
