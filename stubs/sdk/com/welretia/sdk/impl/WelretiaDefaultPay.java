/*
 * Stand-in for the host framework's default pay plug-in; the official channel only constructs it.
 */
package com.welretia.sdk.impl;

public class WelretiaDefaultPay {
}
