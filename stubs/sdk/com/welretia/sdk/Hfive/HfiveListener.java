/*
 * Stand-in for the H5 pay service's callbacks (billing, not rebuilt).
 */
package com.welretia.sdk.Hfive;

public interface HfiveListener {
    void Response(String url);

    void Failure(String msg);

    interface CheckPayListener {
        void Response();
    }
}
