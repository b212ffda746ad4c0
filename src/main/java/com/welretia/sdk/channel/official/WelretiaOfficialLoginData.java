/*
 * Holds the login result JSON that WelretiaOfficialLogin parses with Moshi, exposing it only
 * through getters. Because Moshi maps JSON keys by field name, renaming a field changes which key
 * it reads. toString prints every field, token included.
 */
package com.welretia.sdk.channel.official;

public class WelretiaOfficialLoginData {
    /**
     * Field names are the JSON keys as written, mixed case included.
     */
    private int LoginTime;

    private String phone;

    private String account;

    private String Login_Mode;

    private String token;

    private String user_id;

    public WelretiaOfficialLoginData(int pLoginTime , String pPhone , String pAccount , String pLogin_Mode , String Token , String User_ID){
            this.LoginTime=pLoginTime;
            this.phone=pPhone;
            this.account=pAccount;
            this.Login_Mode=pLogin_Mode;
            this.token=Token;
            this.user_id=User_ID;
    }

    @Override
    public String toString() {
        return "WelretiaOfficialLoginData(LoginTime=" + this.getLoginTime() + ", phone=" + this.getPhone() + ", account=" + this.getAccount() + ", Login_Mode=" + this.getLogin_Mode() + ", token=" + this.getToken() + ", user_id=" + this.getUser_id() + ")";
    }

    public int getLoginTime() {
        return LoginTime;
    }

    public String getAccount() {
        return account;
    }
    public String getLogin_Mode(){
        return  Login_Mode;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public  String getUser_id(){
        return user_id;
    }
}
