/*
 * Carries one EventBus event: a final screen number plus either a number or a text, set by
 * whichever constructor is used.
 */
package com.welretia.account;

/**
 * EventBus 消息：界面编号 + 附带的数字或文字
 */
public class EventMsg {
    private final int eventMsg;
    /**
     * Stays 0, and descMsg stays null, when the constructor used does not set them.
     */
    private int desc;
    private String descMsg;

    public EventMsg(int eventMsg) {
        this.eventMsg = eventMsg;
    }

    public EventMsg(int eventMsg, int desc) {
        this.eventMsg = eventMsg;
        this.desc = desc;
    }

    public EventMsg(int eventMsg, String descMsg) {
        this.eventMsg = eventMsg;
        this.descMsg = descMsg;
    }

    public Integer getEventMsg() {
        return eventMsg;
    }

    public Integer getDesc() {
        return desc;
    }

    public String getDescMsg() {
        return descMsg;
    }
}
