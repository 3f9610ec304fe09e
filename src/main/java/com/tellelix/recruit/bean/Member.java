/*
 * Holds a member's username and type. utype is kept as a string, so compare it with "1" or "2"
 * rather than as a number.
 */
package com.tellelix.recruit.bean;

/**
 * 会员，utype：1 招聘者，2 求职者
 */
public class Member {
    private String username;
    private String utype;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUtype() {
        return utype;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }
}
