/*
 * Holds one terminal's booking state as plain serializable fields. Booleans cover whether booking
 * is supported or allowed, whether it is the caller's own booking and whether it can be extended.
 * Strings cover the refusal reason code and text, the account, the order id, the start and end
 * times, the prices and the extension length. Every member except one only copies a value in or
 * out. getSubmitOrderLimitMoneyValue parses the stored limit string into a float and falls back to
 * 0. Nothing is checked or cross-validated, so the code filling the fields decides which
 * combinations appear.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure.
 * Adding, removing or retyping a member changes that value, and instances serialized before the
 * change then fail to deserialize.
 */
public class TerminalAppointmentChargeModel implements Serializable {
   private String canNotOrderReasonCode;
   private String canNotOrderReasonDesc;
   /**
    * Primitive boolean, as are orderedByMyself, supportOrder and continueOrder, so each reads
    * false until its setter runs and an absent value cannot be told apart from an explicit false.
    */
   private boolean canOrder;
   private String canOrderAdvanceTime;
   private boolean orderedByMyself;
   private String orderAccountID;
   private String orderAccountType;
   /**
    * Start and end times stay raw strings; nothing here parses or orders them, so an end before a
    * start is stored as given.
    */
   private String orderChargeEndTime;
   private String orderChargeStartTime;
   private String orderID;
   private boolean supportOrder;
   private String orderPriceDesc;
   private boolean continueOrder;
   private String continueOrderMinute;
   private String continueOrderPrice;
   /**
    * Kept exactly as set; getSubmitOrderLimitMoney returns it unchanged, and only
    * getSubmitOrderLimitMoneyValue yields a number.
    */
   private String submitOrderLimitMoney;
   
   
   
   
   public boolean getSupportOrder() {
      return supportOrder;
   }
   public void setSupportOrder(boolean supportOrder) {
      this.supportOrder = supportOrder;
   }
   /**
    * @return canNotOrderReasonDesc reference the field canNotOrderReasonDesc;
    */
   public String getCanNotOrderReasonDesc() {
      return canNotOrderReasonDesc;
   }
   public void setCanNotOrderReasonDesc(String canNotOrderReasonDesc) {
      this.canNotOrderReasonDesc = canNotOrderReasonDesc;
   }
   /**
    * @return canOrder reference the field canOrder;
    */
   public boolean getCanOrder() {
      return canOrder;
   }
   public void setCanOrder(boolean canOrder) {
      this.canOrder = canOrder;
   }
   /**
    * @return canNotOrderReasonCode reference the field canNotOrderReasonCode;
    */
   public String getCanNotOrderReasonCode() {
      return canNotOrderReasonCode;
   }
   public void setCanNotOrderReasonCode(String canNotOrderReasonCode) {
      this.canNotOrderReasonCode = canNotOrderReasonCode;
   }
   /**
    * @return orderedByMyself reference the field orderedByMyself;
    */
   public boolean getOrderedByMyself() {
      return orderedByMyself;
   }
   public void setOrderedByMyself(boolean orderedByMyself) {
      this.orderedByMyself = orderedByMyself;
   }
   /**
    * @return orderChargeStartTime reference the field orderChargeStartTime;
    */
   public String getOrderChargeStartTime() {
      return orderChargeStartTime;
   }
   public void setOrderChargeStartTime(String orderChargeStartTime) {
      this.orderChargeStartTime = orderChargeStartTime;
   }
   /**
    * @return orderChargeEndTime reference the field orderChargeEndTime;
    */
   public String getOrderChargeEndTime() {
      return orderChargeEndTime;
   }
   public void setOrderChargeEndTime(String orderChargeEndTime) {
      this.orderChargeEndTime = orderChargeEndTime;
   }
   /**
    * @return orderAccountType reference the field orderAccountType;
    */
   public String getOrderAccountType() {
      return orderAccountType;
   }
   public void setOrderAccountType(String orderAccountType) {
      this.orderAccountType = orderAccountType;
   }
   /**
    * @return orderAccountID reference the field orderAccountID;
    */
   public String getOrderAccountID() {
      return orderAccountID;
   }
   public void setOrderAccountID(String orderAccountID) {
      this.orderAccountID = orderAccountID;
   }
   /**
    * @return canOrderAdvanceTime reference the field canOrderAdvanceTime;
    */
   public String getCanOrderAdvanceTime() {
      return canOrderAdvanceTime;
   }
   public void setCanOrderAdvanceTime(String canOrderAdvanceTime) {
      this.canOrderAdvanceTime = canOrderAdvanceTime;
   }
   /**
    * @return orderPriceDesc reference the field orderPriceDesc;
    */
   public String getOrderPriceDesc() {
      return orderPriceDesc;
   }
   public void setOrderPriceDesc(String orderPriceDesc) {
      this.orderPriceDesc = orderPriceDesc;
   }
   /**
    * @return continueOrder reference the field continueOrder;
    */
   public boolean isContinueOrder() {
      return continueOrder;
   }
   public void setContinueOrder(boolean continueOrder) {
      this.continueOrder = continueOrder;
   }
   /**
    * @return continueOrderMinute reference the field continueOrderMinute;
    */
   public String getContinueOrderMinute() {
      return continueOrderMinute;
   }
   public void setContinueOrderMinute(String continueOrderMinute) {
      this.continueOrderMinute = continueOrderMinute;
   }
   /**
    * @return continueOrderPrice reference the field continueOrderPrice;
    */
   public String getContinueOrderPrice() {
      return continueOrderPrice;
   }
   public void setContinueOrderPrice(String continueOrderPrice) {
      this.continueOrderPrice = continueOrderPrice;
   }
   /**
    * @return orderID reference the field orderID;
    */
   public String getOrderID() {
      return orderID;
   }
   public void setOrderID(String orderID) {
      this.orderID = orderID;
   }
   
   
   public String getSubmitOrderLimitMoney() {
	return submitOrderLimitMoney;
}
   
   /**
    * Parses on every call with no caching. "12.5" gives 12.5f, while null (NullPointerException)
    * or "abc" (NumberFormatException) is caught and yields 0, so a zero limit cannot be told from
    * a missing or malformed one.
    */
   public float getSubmitOrderLimitMoneyValue(){
	   float mMoney = 0;
	   try {
		   // Float.parseFloat ignores surrounding whitespace, so " 5 " reads as 5.0f, but a comma
		   // decimal such as "5,5" throws and gives 0.
		   mMoney = Float.parseFloat(submitOrderLimitMoney);
	} catch (Exception e) {
		// missing or not a number: stays 0
	}
	   return mMoney;
   }
   

public void setSubmitOrderLimitMoney(String submitOrderLimitMoney) {
	this.submitOrderLimitMoney = submitOrderLimitMoney;
}
   
   
   
}
