/*
 * Holds one user's account data in memory: identity, birth year and month, payment amounts and
 * play-time limits. Most members are plain setters and getters. The uid is static and so shared by
 * all instances, and setLastAmount keeps a running total per user id.
 */
package com.welretia.account;

public class UserInfo {

    /**
     * Boxed Booleans, so getAutoLogin and getLimitMode return null until set.
     */
    private Boolean autoLogin;
    private Boolean limitMode;
    private int limitTime;
    private int Guest_limitTime;
    private int LastAmount=0;
    private String m_user_id = "";
    private static String Uid;
    private String dev;
    private String pi;
    private String idCard;
    private String amount;
    private String phone;
    private String birthday_year;  //出生年月
    private String birthday_month;
    private int yp_Level;

    /**
     * Both limits start at 61; getlimitTime also restores limitTime to 61 on holidays.
     */
    public UserInfo(){
        limitTime = 61;
        Guest_limitTime = 61;
    }

    public void setAmount(String string)
    {
        amount = string;
    }
    public void setAutoLogin(Boolean Tag)
    {
        autoLogin = Tag;
    }
    public void setBirthday_month(String string)
    {
        birthday_month = string;
    }
    public void setBirthday_year(String string)
    {
        birthday_year = string;
    }
    public void setDev(String string)
    {
        dev = string;
    }
    public void setGuest_limitTime(int time){
        Guest_limitTime = time;
    }
    public void setIdCard(String string)
    {
        idCard = string;
    }
    public void setLastAmount(int amount)
    {
        LastAmount = amount;
    }
    public void setLimitMode(Boolean Tag)
    {
        limitMode = Tag;
    }
    public void setLimitTime(int time)
    {
        limitTime = time;
    }
    public void setM_user_id(String string) { m_user_id = string; }
    public void setPhone(String string)
    {
        phone = string;
    }
    public void setPi(String string)
    {
        pi = string;
    }
    public void setYp_Level(int a)
    {
        yp_Level = a;
    }
    public String getDev()
    {
        return dev;
    }
    public String getPi()
    {
        return pi;
    }
    public String getPhone()
    {
        return phone;
    }
    public String getIdCard()
    {
        return idCard;
    }
    public String getBirthday_year()
    {
        return birthday_year;
    }
    public String getBirthday_month()
    {
        return birthday_month;
    }
    public int getYp_Level()
    {
        return yp_Level;
    }
    public String getAmount()
    {
        return amount;
    }
    public Boolean getAutoLogin()
    {
        return autoLogin;
    }
    public Boolean getLimitMode()
    {
        return limitMode;
    }

    /**
     * An instance method that writes the static field, so setting it through any instance changes
     * getUid for all of them.
     */
    public void setUid(String Uid) {
        UserInfo.Uid = Uid;
    }
    static public String getUid() {
        return Uid;
    }
    public String getM_user_id(){
        return m_user_id;
    }
    public void setLastAmount(String amount,String user_id){
        // Null-safe comparison: the total restarts from zero whenever the user id differs from the
        // stored one, including the first call, since m_user_id starts as an empty string. With
        // m_user_id "a" and LastAmount 30, ("20","a") gives 50, while ("20","b") gives 20.
        if(user_id == null ? m_user_id != null : !user_id.equals(m_user_id))
            LastAmount = 0;

        m_user_id = user_id;
        // amount must be a decimal integer; other text throws NumberFormatException after
        // m_user_id has already been updated.
        LastAmount = LastAmount + Integer.parseInt(amount);
    }
    public int getLastAmount()
    {
        return LastAmount;
    }
    public int getLimitTime(){
        return limitTime;
    }
    public int getGuest_limitTime(){
        return Guest_limitTime;
    }

    /**
     * For non-guests, passing holiday equal to 1 resets limitTime to 61 before returning it; guests get
     * their own limit unchanged.
     */
    public int getlimitTime(int holiday,Boolean guest){
        // guest is unboxed here, so a null argument throws NullPointerException.
        if(!guest)
        {
            if (holiday == 1){
                limitTime = 61;
            }
            return limitTime;
        }
        else
        {
            return Guest_limitTime;
        }

    }
    /**
     * Returns the same field as getLimitTime, without the holiday reset.
     */
    public int getTime(){
        return limitTime;
    }
}
