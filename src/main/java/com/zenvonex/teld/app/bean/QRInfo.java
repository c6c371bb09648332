/*
 * Holds the four text fields of the payment QR code content, each read and written through a plain
 * getter and setter pair with no checks, so any field stays null until it is set.
 */
package com.zenvonex.teld.app.bean;

/**
 * The content of the user's payment QR code, sent as JSON.
 */
public class QRInfo {

    private String userID;
    private String customerID;
    /**
     * The balance is kept as text, so this class applies no rounding or number format and passes
     * the value through unchanged.
     */
    private String balance;
    private String timestamp;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
