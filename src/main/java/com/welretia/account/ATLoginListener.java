/*
 * Declares the two callbacks that report a login's success or failure as text.
 */
package com.welretia.account;

public interface ATLoginListener {
    void Login_Success(String data);
    void Login_Failure(String data);
}
