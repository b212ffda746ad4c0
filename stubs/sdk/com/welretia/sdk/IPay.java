/*
 * Stand-in for the host framework's interface of a channel's pay plug-in.
 */
package com.welretia.sdk;

public interface IPay {
    boolean isSupportMethod(String methodName);

    void pay(PayParams params);
}
