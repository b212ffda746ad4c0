/*
 * Callbacks for an SMS request: Response on success, Failure with error text.
 */
package com.welretia.accountHttp;

public interface SendMesHttpListener {
    void Response();
    void Failure(String errorMsg);
}
