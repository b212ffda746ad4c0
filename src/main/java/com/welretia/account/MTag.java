/*
 * Keeps one static flag shared across the JVM; nothing here resets it.
 */
package com.welretia.account;

public class MTag {
    //切换账号时中断正在进行的登陆
    public static Boolean Interrupt = false;
}
