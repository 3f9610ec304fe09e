/*
 * Holds the site addresses and client key as constants. ApiUrl is built from AppRootUrl, so
 * changing the root moves both.
 */
package com.tellelix.recruit.common;

/**
 * 站点配置：站点根地址、接口地址与客户端key（站点无法访问，指向本机的替代站点 stubs/）
 */
public class Conf {
    public static final String AppRootUrl = "http://localhost:18760";

    public static final String ApiUrl = AppRootUrl + "/api.php";

    public static final String PhoneKey = "recruit-android";
}
