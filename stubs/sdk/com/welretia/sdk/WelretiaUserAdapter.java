/*
 * Stand-in for the host framework's base class of a channel's user (login) plug-in.
 */
package com.welretia.sdk;

public abstract class WelretiaUserAdapter {
    public abstract void login();

    public abstract void exit();

    public abstract boolean isSupportMethod(String methodName);
}
