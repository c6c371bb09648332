/*
 * Carries the payload of one push notification: a charge-full model plus three boolean flags for
 * stop-charge, user messages and system messages. The flags are independent, so several can be
 * true at once, and all start false until set.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 推送消息的实体（app可能有多种推送消息）
 */
public class PushMessage implements Serializable {

    private static final long serialVersionUID = -7248580269907353757L;

    /**
     * 充电完成时推送消息的对象成员
     */
    private CarChargeFullModel chargeFull;

    /**
     * 停充完成时推送消息的标识
     */
    private boolean chargeEnd;

    /**
     * 平台用户消息的标识
     */
    private boolean userMessage;

    /**
     * 公告等 系统消息
     */
    private boolean systemMessage;

    /**
     * Creates an empty CarChargeFullModel on the first read, so callers never get null here. If
     * setChargeFull is given null, the next read replaces it with a new empty model.
     */
    public CarChargeFullModel getChargeFull() {
        if (this.chargeFull == null) {
            this.chargeFull = new CarChargeFullModel();
        }
        return this.chargeFull;
    }

    public void setChargeFull(CarChargeFullModel chargeFull) {
        this.chargeFull = chargeFull;
    }

    public boolean isChargeEnd() {
        return this.chargeEnd;
    }

    public void setChargeEnd(boolean chargeEnd) {
        this.chargeEnd = chargeEnd;
    }

    public boolean isUserMessage() {
        return userMessage;
    }

    public void setUserMessage(boolean userMessage) {
        this.userMessage = userMessage;
    }

    public boolean isSystemMessage() {
        return systemMessage;
    }

    public void setSystemMessage(boolean systemMessage) {
        this.systemMessage = systemMessage;
    }
}
