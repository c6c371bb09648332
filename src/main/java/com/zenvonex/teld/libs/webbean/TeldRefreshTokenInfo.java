/*
 * Serializable holder for an OAuth2 session: access and refresh tokens, their expiry and type, a
 * session ID with its timeout, and a numeric timestamp. Every value except the timestamp is stored
 * as a String exactly as set, so callers must parse expiry or timeout values themselves.
 */
package com.zenvonex.teld.libs.webbean;

import java.io.Serializable;

/**
 * 功能描述： Oauth2 会话<br/>
 */
public class TeldRefreshTokenInfo implements Serializable {

    /**
     * Timespan is the only numeric field and sits apart from the string token values; it is read
     * and written only through this pair and defaults to 0 until set.
     */
    public long getTimespan() {
        return Timespan;
    }

    public void setTimespan(long timespan) {
        Timespan = timespan;
    }


    //认证令牌
    private String AccessToken;
    //刷新令牌
    private String RefreshToken;
    //认证令牌失效时间,timespan
    private String ExpiresIn;
    //认证令牌类型
    private String TokenType;
    //会话ID
    private String SessionID;
    //会话失效时间，datetime
    private String SessionTimeout;
    //时间戳
    private long Timespan;

    public String getAccessToken() {
        return AccessToken;
    }

    public void setAccessToken(String AccessToken) {
        this.AccessToken = AccessToken;
    }

    public String getRefreshToken() {
        return RefreshToken;
    }

    public void setRefreshToken(String RefreshToken) {
        this.RefreshToken = RefreshToken;
    }

    public String getExpiresIn() {
        return ExpiresIn;
    }

    public void setExpiresIn(String ExpiresIn) {
        this.ExpiresIn = ExpiresIn;
    }

    public String getTokenType() {
        return TokenType;
    }

    public void setTokenType(String TokenType) {
        this.TokenType = TokenType;
    }

    public String getSessionID() {
        return SessionID;
    }

    public void setSessionID(String SessionID) {
        this.SessionID = SessionID;
    }

    public String getSessionTimeout() {
        return SessionTimeout;
    }

    public void setSessionTimeout(String SessionTimeout) {
        this.SessionTimeout = SessionTimeout;
    }

}
