/*
 * Serializable pair of an account id and a nickname for one user in a post's mention list, with
 * plain accessors and no defaults or checks.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class DynamicUsersListModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String USERID;          //账号
    private String ALIAS;            //呢称

    public String getUSERID() {
        return USERID;
    }

    public void setUSERID(String uSERID) {
        USERID = uSERID;
    }

    public String getALIAS() {
        return ALIAS;
    }

    public void setALIAS(String aLIAS) {
        ALIAS = aLIAS;
    }

}
