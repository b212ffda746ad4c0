/*
 * Stand-in for the host framework's logged-in user, handed to the game by onChannelLogin.
 */
package com.welretia.sdk;

public class UserInfo {
    private final String userID;
    private final String userName;
    private final String token;

    public UserInfo(String userID, String userName, String token) {
        this.userID = userID;
        this.userName = userName;
        this.token = token;
    }

    @Override
    public String toString() {
        return "UserInfo(userID=" + userID + ", userName=" + userName + ", token=" + token + ")";
    }
}
