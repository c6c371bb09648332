/*
 * Part of the backend stand-in (see BackendStub): one line per SID that the app calls, each computing its answer
 * from the records and the request; the few handlers that need more than the generic list/get/add/update/delete
 * follow the table.
 */
package com.zenvonex.teld.stub;

import static com.zenvonex.teld.stub.Store.arr;
import static com.zenvonex.teld.stub.Store.obj;
import static com.zenvonex.teld.stub.Store.page;
import static com.zenvonex.teld.stub.Store.update;
import static com.zenvonex.teld.stub.Store.where;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.stub.BackendStub.Enc;
import com.zenvonex.teld.stub.BackendStub.Err;
import com.zenvonex.teld.stub.BackendStub.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class Routes {
    private final Store d;

    private Routes(Store d) {
        this.d = d;
    }

    static void register(BackendStub b) {
        Routes x = new Routes(b.db);
        // ---- account, log-in and tokens (userApiUrl)
        b.on("UserAPI-APP-AnonymousLogin", r -> new Enc(x.d.issue("")));
        b.on("UserAPI-APP-AnonymousRefreshToken", r -> new Enc(x.d.issue("")));
        b.on("UserAPI-APP-NRefreshToken", x::refresh);
        b.on("UserAPI-APP-NLoginWithPwd", x::login);
        b.on("UserAPI-APP-CheckCreditDevice", r -> x.d.userByMobile(r.s("Mobile", "UserName")) != null ? "1" : new Err("BIZ-User-0049", "此账号尚未注册"));
        b.on("UserAPI-APP-SendSMSCode", x::sendCode);
        b.on("UserAPI-APP-VerifySMSCode", r -> x.codeOk(r) ? "true" : new Err("BIZ-User-0031", "验证码错误"));
        b.on("UserAPI-APP-IsRegisted", r -> x.d.userByMobile(x.plain(r.s("Mobile"))) != null ? "true" : "false");
        b.on("UserAPI-APP-LoginWithVCode", x::codeLogin);
        b.on("UserAPI-APP-RegistWithVCode", x::register);
        b.on("UserAPI-APP-FindPassword", x::resetPassword);
        b.on("UserAPI-APP-UpdatePasswordWithVCode", x::resetPassword);
        b.on("UserAPI-APP-NUpdatePassword", x::changePassword);
        b.on("UserAPI-APP-UpdatePasswordDirectly", r -> x.me(r, u -> { u.put("password", r.s("password", "Password")); return Store.view(u); }));
        b.on("UserAPI-APP-UpdateMobile", x::updateMobile);
        b.on("UserAPI-APP-GetCurrentUser", r -> x.me(r, Store::view));
        b.on("UserAPI-APP-GetPushSwitch", r -> x.me(r, u -> u.getJSONObject("pushSwitch")));
        b.on("UserAPI-APP-SetPushSwitch", r -> x.me(r, u -> { // switchInfo arrives empty when the app encrypts it with an empty key
            if (!r.has("switchInfo")) return new Err("400", "参数不能为空");
            update(u.getJSONObject("pushSwitch"), r);
            return u.getJSONObject("pushSwitch");
        }));
        b.on("UserAPI-APP-UpdateGeolocation", r -> { if (r.user != null) r.user.put("geo", obj("City", r.s("City"), "CityCode", r.s("CityCode"), "Point", r.s("Point"))); return "1"; });
        // ---- customer info (cscsgUrl)
        b.on("CSC-CustomerInfomationUpdate", r -> x.me(r, u -> Store.view(r.all.get("deliveryAddress") instanceof JSONObject ? x.address(u, r.all.getJSONObject("deliveryAddress")) : Store.merge(update(u, r), r))));
        b.on("CSC-UpdateCustomerAvatar", r -> x.me(r, u -> { u.put("headImg", x.d.base + "img/avatar-" + u.getString("userID") + "-" + x.d.nextId("") + ".png"); return u.getString("headImg"); }));
        b.on("CSC-getCustomerInfoChargingNum", r -> x.me(r, u -> obj("ChargingNum", u.getString("ChargingNum"), "MaxChargingNum", u.getString("MaxChargingNum"))));
        b.on("CSC-CustomerInfoChargingUpdate", r -> x.me(r, u -> { u.put("ChargingNum", r.s("ChargingNum")); return "1"; }));
        b.on("CSC-GetCustomerSetPayNo", r -> x.me(r, u -> u.getJSONObject("deduction")));
        b.on("CSC-GetCustomerAccountNo", r -> x.me(r, u -> u.getJSONObject("deduction").getString("AccountSeq"))); // the account codes in paying order, "&"-joined
        b.on("CSC-CustomerSetCouponPayNo", r -> x.me(r, u -> update(u.getJSONObject("deduction"), r)));
        b.on("CSC-CustomerSetAccountNo", r -> x.me(r, u -> { u.getJSONObject("deduction").put("AccountSeq", r.s("PaySeq")); return r.s("PaySeq"); }));
        b.on("CSC-GetAlipayCheckInfo", r -> x.me(r, u -> obj("isSign", u.getJSONObject("deduction").getString("aliPaySigned"), "alipayUID", "")));
        b.on("CSC-GetAliPayRightParam", r -> new Err("PAY-0001", "支付宝授权未完成"));
        b.on("CSC-AliPayLxApi", r -> new Err("PAY-0001", "支付宝授权未完成"));
        b.on("CSC-SaveAliPayWithhold", r -> new Err("PAY-0001", "支付宝代扣未签约"));
        // ---- accounts (ascsgUrl, escsgUrl)
        b.on("ASC-GetAccountRecordList", r -> x.me(r, u -> page(x.accountRecords(r), r)));
        b.on("ASC-GetAccount", r -> x.me(r, u -> { JSONObject a = Store.copy(x.mine1(r, "accounts")); JSONArray t = a.getJSONArray("thirdBalanceAccount"); a.put("thirdBalanceAccount", t == null || t.isEmpty() ? "N" : "Y"); return a; }));
        b.on("ASC-GetCustAllAccountInfo", r -> x.me(r, u -> { JSONObject a = Store.copy(x.mine1(r, "accounts")); a.put("usable", a.getDoubleValue("balance") > 0); a.put("disableReason", a.getBooleanValue("usable") ? "" : "余额不足"); return obj("accountSeq", "balance_enterprise_third_zhima", "balanceAccount", a, "zhimaCredit", null, "enterpriseAccount", x.enterpriseAccounts(r), "thirdAccount", a.get("thirdBalanceAccount")); }));
        b.on("ASC-GetThirdBalanceAccountList", r -> { JSONObject a = x.mine1(r, "accounts"); return a.get("thirdBalanceAccount") == null ? new JSONArray() : a.get("thirdBalanceAccount"); });
        b.on("ASC-GetBusUnitListByCusID", r -> obj("companyAccounts", arr(where(x.d.mine("companies", r), r, "UnitID:companyId"))));
        b.on("BaseESC-GetCustBusUnitNameByRight", x::busUnits);
        // ---- membership and real name (atmsApiUrl)
        b.on("ATMS-GetCertificationInfoByUserID", r -> x.me(r, u -> u.getJSONObject("certification")));
        b.on("ATMS-AssociatorCertification", r -> x.me(r, u -> { JSONObject c = u.getJSONObject("certification"); update(c, r); c.put("certificationStage", "1"); c.put("certificationStageName", "审核中"); return c; }));
        b.on("ATMS-GetAssociatorLevelInfoByUserID", r -> { JSONObject u = x.d.byId("users", "userID", r.s("userID")); u = u == null ? r.user : u; return u == null ? new Err("401", "请先登录") : u.getJSONObject("level"); });
        b.on("ATMS-GetAssociatorPrivilegeInfoByUserID", r -> arr(x.d.list("privileges")));
        b.on("ATMS-GetActionStatusByActionID", r -> x.me(r, u -> x.task(u, r.s("actionID"))));
        b.on("ATMS-GetAssociatorCheckInfo", r -> x.me(r, u -> obj("IsTodayCheck", u.getString("todayCheck"), "CheckingDayNum", u.getString("checkDays"))));
        b.on("ATMS-AssociatorCheck", x::signIn);
        b.on("ATMS-GetActionRecordByUserID", r -> x.me(r, u -> { JSONObject p = page(x.actionRecords(r), r); p.put("Data", p.get("rows")); return p; }));
        b.on("ATMS-AutoLoginAndRedirect", r -> x.me(r, u -> x.d.base + "mall/autologin?user=" + u.getString("userID")));
        b.on("ATMSSG-GetCarCertificationInfoByUserID", r -> arr(x.d.mine("cars", r)));
        b.on("ATMSSG-GetCarCertificationDetailByID", r -> x.one(r, "cars", "id", "id", "carId", "ID"));
        b.on("ATMSSG-SaveCarCertification", x::saveCar);
        b.on("ATMSSG-DeleteCarCertificationByID", r -> x.del(r, "cars", "id", "id", "carId", "ID"));
        // ---- cars (evrsgUrl) and car models (basesgUrl)
        b.on("EVRSG-GetMyCarList", r -> arr(x.d.mine("cars", r)));
        b.on("EVRSG-GetCarBoxItem", r -> x.one(r, "carBoxes", "carBoxNo", "carBoxNo", "SNCode"));
        b.on("EVRSG-CarBoxIsBinded", r -> { JSONObject c = x.d.byId("carBoxes", "carBoxNo", r.s("carBoxNo")); return c == null ? new Err("EVR-0001", "车盒不存在") : c.getString("binded"); });
        b.on("BaseApi-GetCarBrand", r -> obj("carBrands", x.brands(x.d.list("carTypes")), "timestamp", x.d.settings().getString("timestamp")));
        b.on("BaseApi-GetVehiclesInfoBySta", r -> x.brands(x.chargedTypes(r.s("StaID"))));
        b.on("BaseApi-GetCarInfoForcarTypeID", r -> { List<JSONObject> l = new ArrayList<JSONObject>(); for (String id : r.s("carTypeID").split(",")) if (x.d.byId("carTypes", "carTypeID", id.trim()) != null) l.add(x.d.byId("carTypes", "carTypeID", id.trim())); return arr(l); });
        b.on("BaseApi-GetAreaCarLicense", r -> { JSONObject c = x.city(r.s("cityName")); JSONArray a = new JSONArray(); if (c != null) a.add(obj("licensePlate", c.getString("carLicense"))); return a; });
        b.on("CarModelAnalyse-GetCarModelNameByBillID", x::guessCarModel);
        b.on("BaseApi-ConfirmCarModel", r -> x.edit(r, "orders", "orderID", "orderID", "carTypeID", r.s("carTypeID")));
        // ---- cities and stations (basesgUrl, bisgUrl)
        b.on("BaseApi-GetCities", r -> obj("timestamp", x.d.settings().getString("timestamp"), "hasUpdate", r.s("timeStamp").equals(x.d.settings().getString("timestamp")) ? "FALSE" : "TRUE", "cities", arr(where(x.d.list("cities"), r, "~cityName:CityName"))));
        b.on("BaseApi-GetAreaByCityName", r -> arr(where(x.d.list("cities"), r, "~cityName:CityName,ProvinceName")));
        b.on("BaseApi-GetGeographicalPosition", r -> x.cityCounts());
        b.on("BaseApi-App0304_SearchStation", x::searchStations);
        b.on("BaseApi-App0306_GetAllStations", x::stationMap);
        b.on("BaseApi-GetDestinationAndStaByKeyword", r -> obj("stations", arr(x.priced(x.withDistance(where(x.inArea(r), r, "~keyword:name,stationAddress"), r))), "destinations", x.places(where(x.d.list("cities"), r, "~keyword:CityName"))));
        b.on("BaseApi-App0304_GetStationDetails", x::stationDetail);
        b.on("BaseApi-App0304_GetTerminalOfStation", x::stationTerminals);
        b.on("BaseApi-App0307_GetTerminalConditions", x::terminalConditions);
        b.on("BaseApi-App0304_GetTerminalDetails", r -> x.terminal(x.d.byId("terminals", "terminalCode", r.s("pillCode", "terminalCode")), r));
        b.on("BaseApi-App0307_TerminalDetailsByCodeEnd", r -> x.terminalByEnd(r));
        b.on("BaseApi-App0308_GetPriceInfoBySta", x::stationPrices);
        b.on("BaseApi-GetPilePrice", r -> x.pilePrice(r));
        b.on("BaseApi-GetStaFilesByID", r -> { JSONObject s = x.d.byId("stations", "id", r.s("StaID")); return s == null ? new JSONArray() : s.getJSONArray("positionimgs"); });
        b.on("BaseApi-App0304_GetStationConditions", r -> obj("timestamp", x.d.settings().getString("timestamp"), "hasUpdate", "TRUE", "filter", x.d.settings().getJSONArray("stationConditions")));
        b.on("BaseApi-App0304_GetUserStationConditions", r -> r.user == null ? new JSONArray() : r.user.getJSONArray("stationConditions"));
        b.on("BaseApi-SetStationConditions", r -> x.me(r, u -> x.saveSetting(u, "stationConditions", r)));
        b.on("BaseApi-App0305_GetNavigationConditions", r -> r.user == null ? x.d.settings().getJSONArray("naviConditions") : r.user.getJSONArray("naviConditions"));
        b.on("BaseApi-App0305_SetNavigationConditions", r -> x.me(r, u -> { u.put("naviConditions", JSON.parseArray(r.s("filterData"))); return "1"; }));
        // ---- favourites and recent (basesgUrl)
        b.on("BaseApi-App0304_GetUserStation", r -> x.favStations(r));
        b.on("BaseApi-AddUserStation", r -> x.me(r, u -> { x.fav(u, "favStations", r.s("stationId", "StaID", "body"), true); return x.favStations(r); }));
        b.on("BaseApi-DeleteUserStation", r -> x.me(r, u -> { x.fav(u, "favStations", r.s("stationId", "StaID", "body"), false); return x.favStations(r); }));
        b.on("BaseApi-App0304_GetUserTerminal", r -> x.favPiles(r));
        b.on("BaseApi-AddUserPile", r -> x.me(r, u -> { x.fav(u, "favPiles", r.s("PillCode"), true); return x.favPiles(r); }));
        b.on("BaseApi-DeleteUserPile", r -> x.me(r, u -> { x.fav(u, "favPiles", r.s("PillCode"), false); return x.favPiles(r); }));
        b.on("BaseApi-App0304_GetRecentlyChargStation", r -> x.recent(r, "stations", "stationID", "id"));
        b.on("BaseApi-App0308_GetRecentlyChargTerminal", r -> x.recent(r, "terminals", "terminalCode", "terminalCode"));
        // ---- reservations, locks, charging (basesgUrl)
        b.on("BaseApi-App0305_GetCRSOrders", r -> arr(where(x.crsOrders(r), r, "orderId:orderID")));
        b.on("BaseApi-App0304_GetCRSDetail", r -> x.me(r, u -> { for (JSONObject o : x.crsOrders(r)) if (o.getString("orderID").equals(r.s("orderId", "orderID"))) return o; return new Err("404", "记录不存在"); }));
        b.on("BaseApi-App0304_SubmitCRS", x::reserve);
        b.on("BaseApi-App0304_RenewCRS", x::renew);
        b.on("BaseApi-App0304_CancelCRS", x::cancelReservation);
        b.on("BaseApi-App0304_GetCancelCRSCode", r -> x.d.settings().getJSONArray("cancelReasons"));
        b.on("BaseApi-App0307_LockOrderList", r -> arr(x.d.mine("lockOrders", r)));
        b.on("BaseApi-App0307_CancelLockOrderByID", r -> { Object o = x.del(r, "lockOrders", "orderID", "orderID", "OrderId"); return "1".equals(o) ? "true" : o; });
        b.on("BaseApi-App0304_GetLockInfo", r -> x.lock(r, null));
        b.on("BaseApi-App0304_PutLockInfo", r -> x.lock(r, r.s("operateType")));
        b.on("BaseApi-App0308_GetTimeFeeOfHome", x::timeFees);
        b.on("BaseApi-App0308_GetLastErrOrder", r -> { List<JSONObject> l = where(x.d.mine("orders", r), r); for (JSONObject o : l) if ("unpaid".equals(o.getString("payState"))) return obj("orderCode", o.getString("orderCode"), "orderID", o.getString("orderID")); return null; });
        b.on("BaseApi-ChargeImmediately", x::startCharge);
        b.on("BaseApi-ChargeWithTimer", x::startCharge);
        b.on("BaseApi-ChargeEconomic", x::startCharge);
        b.on("BaseApi-ChargeInfo", x::charging);
        b.on("BaseApi-App0307_StopChargeReasonInfo", r -> { for (Object o : x.d.settings().getJSONArray("stopReasons")) if (r.s("stopReasonCode").equals(((JSONObject) o).getString("stopReasonCode"))) return o; return null; });
        b.on("BaseApi-App0308_GetParkTicketByOrder", r -> x.one(r, "parkTickets", "orderID", "orderID", "chargeID"));
        b.on("BaseApi-App0308_UseParkTicketByOrder", r -> x.edit(r, "parkTickets", "orderID", "orderID", "used", "1"));
        b.on("BaseApi-App0307_ChargeListByPile", r -> page(where(x.d.list("orders"), r, "TerminalCode:terminalCode"), r));
        b.on("BaseApi-GetChargeListBySta", r -> page(where(x.d.list("orders"), r, "StaID|stationId|body:stationID"), r));
        b.on("BaseApi-App0307_GetVehiclesListBySta", x::stationCars);
        // ---- personal piles, bookings and applications (basesgUrl)
        b.on("BaseApi-CheckSN", x::checkSn);
        b.on("BaseApi-BindUserPile", r -> x.me(r, u -> x.d.add("piles", r, "applyID", "auditStateCode", "01", "auditStateName", "审核中", "isShare", String.valueOf("1".equals(r.s("isShare"))))));
        b.on("BaseApi-PersonalPileList", r -> arr(x.d.mine("piles", r)));
        b.on("BaseApi-PersonalPileInfo", r -> x.one(r, "piles", "applyID", "applyID", "ApplyID"));
        b.on("BaseApi-EditBindUserPile", r -> x.edit(r, "piles", "applyID", "applyID", "isShare", String.valueOf("1".equals(r.s("isShare")))));
        b.on("BaseApi-EditBindUserPileByNotAudit", r -> x.edit(r, "piles", "applyID", "applyID", "isShare", String.valueOf("1".equals(r.s("isShare")))));
        b.on("BaseApi-EditBindUserPileImg", r -> x.edit(r, "piles", "applyID", "applyID"));
        b.on("BaseApi-DelUserPlie", r -> x.del(r, "piles", "applyID", "applyID"));
        b.on("BaseApi-GetBillCountForOwner", r -> String.valueOf(x.ownerBookings(r).size()));
        b.on("BaseApi-GetPersonalReservationsForMain", r -> page(where(x.ownerBookings(r), r, "orderState:stateCode"), r));
        b.on("BaseApi-PersonalReservation", r -> x.me(r, u -> x.book(r, u)));
        b.on("BaseApi-PersonalCancelReservation", r -> { JSONObject o = x.d.byId("bookings", "orderId", r.s("orderId")); return o != null && r.user != null && x.ownerBookings(r).contains(o) ? o.fluentPut("orderState", "3").fluentPut("stateCode", "03").fluentPut("stateName", "已取消").fluentPut("orderDealDesc", r.s("dealDesc")).fluentPut("terminalOwnerCancel", true)
                : x.edit(r, "bookings", "orderId", "orderId", "orderState", "3", "stateCode", "03", "stateName", "已取消", "orderDealDesc", r.s("dealDesc"), "terminalOwnerCancel", false); }); // the booker or the pile's owner
        b.on("BaseApi-App0307_BespokeCountByPersonPile", r -> String.valueOf(where(x.d.list("bookings"), r, "StaID|staID:stationID").size()));
        b.on("BaseApi-App0307_BespokeListByPersonPile", r -> page(where(x.d.list("bookings"), r, "StaID|staID:stationID"), r));
        b.on("BaseApi-App0306_GetEquipmentList", r -> arr(where(x.d.list("equipment"), r, "cateItemType")));
        b.on("BaseApi-App0306_SavePersonPileApply", r -> x.me(r, u -> { JSONObject e = x.d.byId("equipment", "ID", r.s("terminalTypeID")); return x.d.add("pileApplies", r, "applyID", "applyState", "0", "stateCode", "01", "stateName", "待受理", "carType", r.s("carTypeName"), "terminalName", e == null ? "" : e.getString("terminalName")); }));
        b.on("BaseApi-App0306_GetPersonPileApplyList", r -> page(x.d.mine("pileApplies", r), r, "items"));
        // ---- trips (basesgUrl)
        b.on("BaseApi-App0305_SaveUserTrip", r -> x.me(r, u -> x.d.add("trips", r, "tripID", "tripCreateTime", Store.now()).getString("tripID")));
        b.on("BaseApi-App0305_GetUserTrip", r -> page(x.d.mine("trips", r), r, "items", "trips"));
        b.on("BaseApi-App0305_DeleteUserTrip", r -> x.del(r, "trips", "tripID", "tripID"));
        // ---- bills, payments, coupons (sdsgUrl, rrcsgUrl, vsmsgUrl, payApiUrl, mallApiUrl)
        b.on("BossSD-GetChargeRecordList", r -> x.me(r, u -> page(x.chargeRecords(x.d.mine("orders", r)), r)));
        b.on("BossSD-GetPersonalPileChargeList", r -> x.me(r, u -> page(x.chargeRecords(x.pileOrders(r)), r)));
        b.on("BossSD-ChargeDetaileRecord", x::chargeDetail);
        b.on("BossSD-GetPersonalPileChareInfo", x::chargeDetail);
        b.on("BossSD-GetBillPaymentInfo", r -> x.me(r, u -> x.bill(r)));
        b.on("BossSD-GetBillPaymentAmount", r -> x.me(r, u -> x.amount(r, "1")));
        b.on("BossSD-ChargeBillTally", x::tally);
        b.on("BossSD-SetInvoiceTag", r -> { for (Object id : JSON.parseArray(r.s("orderID").startsWith("[") ? r.s("orderID") : JSON.toJSONString(Collections.singletonList(r.s("orderID"))))) { JSONObject o = x.d.byId("orders", "orderID", String.valueOf(id)); if (o != null) o.put("applyInvoice", r.s("applyInvoice")); } return "1"; });
        b.on("BossSD-GetChargeNumListByPillID", r -> obj("itemCount", where(x.d.list("orders"), r, "TerminalCode:terminalCode").size()));
        b.on("BossSD-GetChargeNumListBySta", r -> obj("itemCount", where(x.d.list("orders"), r, "StaID|staID:stationID").size()));
        b.on("BossSD-GetVoucherConsumeList", r -> page(where(x.d.list("voucherUses"), r, "cardID"), r, "items"));
        b.on("BossRRC-GetchargeList", r -> page(x.rechargeRecords(where(x.d.mine("recharges", r), r, "00".equals(r.s("Type")) ? "" : "Type:type")), r, "items"));
        b.on("BossRRC-GetchargeInfo", r -> { List<JSONObject> l = x.rechargeRecords(where(x.d.mine("recharges", r), r, "ChargeBillID:chargeBillID")); return l.isEmpty() || !r.has("ChargeBillID") ? new Err("404", "记录不存在") : l.get(0); });
        b.on("BossRRC-GetrefundInfo", r -> { JSONObject f = x.d.byId("refunds", "refundId", r.s("RefundBillID")); return f == null ? new Err("404", "记录不存在") : obj("stateCode", "1".equals(f.getString("stateCode")) ? "03" : "01", "money", f.get("refundMoney"), "refundCreateTime", f.getString("operateTime").replace(' ', 'T'), "oderCode", f.get("refundCode")); });
        b.on("BossRRC-GetCanRefundRechargeBillLsit", r -> page(x.refundable(r), r, "chargeList"));
        b.on("BossRRC-GetRefundListData", r -> page(newestFirst(x.d.mine("refunds", r)), r, "refundList"));
        b.on("BossRRC-GetRefundSumMoneyByCustID", r -> x.me(r, u -> { JSONObject a = x.mine1(r, "accounts"); return obj("canRefundMoney", a.getString("balance"), "maxRefundMoney", a.getString("balance"), "balance", a.getString("balance"), "activityMoney", "0.00"); }));
        b.on("BossRRC-AddRefundBillForAPP", x::refund);
        b.on("BossRRC-ApplyRefundDeposit", x::refundDeposit);
        b.on("BossRRC-PersonRechargeViaThirdPayByToken", x::unpaidRecharge);
        b.on("BossRRC-EnterpriseRechargeViaThirdPay", x::unpaidRecharge);
        b.on("BossRRC-CancelThirdPayByChargeID", r -> x.edit(r, "recharges", "chargeBillID", "chargeID", "payState", "cancelled"));
        b.on("BossRRC-GetThirdPayActivityInfo", r -> arr(x.d.list("payActivities")));
        b.on("PayAPI-ReturnNotify", r -> obj("payState", "unpaid", "payResult", "0"));
        b.on("Mall-Order-GetOrderPayCredential", r -> new Err("PAY-0002", "订单未支付"));
        b.on("VSM-GetCustCoupon", r -> page(where(x.ofCompany(r, "coupons", "companyID", "companyId"), r, "couponType:state"), r, "coupons"));
        b.on("VSM-GetCouponCountByType", r -> x.counts(x.ofCompany(r, "coupons", "companyID")));
        b.on("VSM-GetVoucherList", r -> page(where(x.ofCompany(r, "vouchers"), r, "cardType:state"), r, "cards"));
        b.on("VSM-GetCompanyVoucherList", r -> page(where(x.ofCompany(r, "vouchers", "companyID", "companyUserID"), r, "cardType:state"), r, "cards"));
        b.on("VSM-GetVoucherCountByType", r -> x.counts(x.ofCompany(r, "vouchers", "companyID")));
        b.on("VSM-GetCouponForVoucher", r -> arr(where(x.ofCompany(r, "coupons"), r, "type:state")));
        b.on("VSM-GetVoucherForCoupon", r -> arr(where(x.ofCompany(r, "vouchers"), r, "type:state")));
        b.on("VSM-BindVoucher", x::bindVoucher);
        b.on("VSM-GetVoucherState", r -> { JSONObject v = x.d.byId("vouchers", "cardCode", r.s("voucherCode")); return obj("VourState", v == null ? "1" : !v.getString("userID").isEmpty() ? "2" : "3".equals(v.getString("state")) ? "4" : "3"); });
        // ---- content (cmsApiSgUrl, sysSrvUrl, bclsgUrl, bdpsg)
        b.on("CMS-GetSysReleaseWithLatest", r -> x.d.settings().getJSONObject("release"));
        b.on("CMS-GetAppAd", r -> arr(where(x.d.list("ads"), r, "Type", "cityCode:cityCode")));
        b.on("CMS-GetBannerByType", r -> arr(x.links(where(x.d.list("banners"), r, "type"), "contentUrl")));
        b.on("CMS-GetPortalInfo", r -> x.portal(r));
        b.on("CMS-Home", r -> x.d.settings().getJSONObject("skin"));
        b.on("CMS-GetActivityByPageCount", x::activityBlock);
        b.on("CMS-GetNewsAPP", r -> page(x.links(x.d.list("news"), "url"), r));
        b.on("SYSSrv-GetModuleInfo", r -> arr(x.d.list("modules")));
        b.on("CPUBSG-GetCodeItems", r -> arr(where(x.d.list("codeItems"), r, "setId")));
        b.on("BDP-CMOLAP-ChrgFailureAnalysis-GetAnalysisText", r -> x.failure(r));
        b.on("BDP-CMOLAP-ECPT-GetCMBillDataByBillID", r -> x.one(r, "orders", "orderID", "billID", "orderID"));
        // ---- community (smsApiUrl)
        b.on("SMS-GetThemeList", r -> page(x.themes(), r));
        b.on("SMS-GetTrendsCommentary", r -> page(x.posts(r), r));
        b.on("SMS-GetTrendsByThemeName", r -> page(x.posts(r), r));
        b.on("SMS-GetTrendsListByWhere", r -> page(x.posts(r), r));
        b.on("SMS-GetMyTrends", r -> page(x.myTrends(r), r));
        b.on("SMS-GetTrendsDetails", x::trendDetail);
        b.on("SMS-PostinsertTrends", r -> x.me(r, u -> x.newPost(r, u)));
        b.on("SMS-DelTrend", r -> x.del(r, "posts", "ID", "trendId", "tdId"));
        b.on("SMS-GetTrendsPraise", r -> x.praise(r, "posts", "tdId|TDID"));
        b.on("SMS-PostinsertTrendsReply", r -> x.me(r, u -> x.reply(r, u, "posts", "TDID|tdId")));
        b.on("SMS-DelTrendReply", r -> x.delReply(r, "posts"));
        b.on("SMS-GetSCommentaryByWherePage", r -> page(where(x.d.list("comments"), r, "StaID|body:StationId", "tagID:tagIds"), r));
        b.on("SMS-GetStationCommentaryAPPMain", r -> page(where(x.d.list("comments"), r, "StaID|stationId:StationId"), r));
        b.on("SMS-GetStationCommentaryOne", r -> x.one(r, "comments", "ID", "SCID"));
        b.on("SMS-GetMyCommentListWithReply", r -> page(r.has("userId") ? where(x.d.list("comments"), r, "userId:userID") : x.d.mine("comments", r), r));
        b.on("SMS-AddStationComment", r -> x.me(r, u -> x.newComment(r, u)));
        b.on("SMS-DeleteCommentByID", r -> x.del(r, "comments", "ID", "SCID"));
        b.on("SMS-AddCommentPraise", r -> x.praise(r, "comments", "SCID"));
        b.on("SMS-AddCommentReply", r -> x.me(r, u -> x.reply(r, u, "comments", "SCID")));
        b.on("SMS-DeleteCommentReply", r -> x.delReply(r, "comments"));
        b.on("SMS-GetStationCommentTags", r -> x.tags(r));
        b.on("SMS-GetStationScoreTags", r -> arr(x.d.list("scoreTags")));
        b.on("SMS-IsCommented", r -> where(x.d.mine("comments", r), r, "orderId:orderID").isEmpty() ? "true" : "false");
        b.on("SMS-GetUserInfoByUserId", r -> x.userCard(r));
        b.on("SMS-AddUserConcern", x::follow);
        b.on("SMS-GetUserConcernPersonInfo", r -> page(x.people(r, true), r));
        b.on("SMS-GetUserFansInfo", r -> page(x.people(r, false), r));
        // ---- messages and feedback (smsApiUrl)
        b.on("SMS-AddUserPrivateMsgGroup", x::chatGroup);
        b.on("SMS-GetPcguList", r -> page(x.myGroups(r), r));
        b.on("SMS-DelUPCGroup", r -> x.del(r, "chatGroups", "PMGId", "pCGId"));
        b.on("SMS-GetPMGContentList", r -> page(newestFirst(where(x.d.list("chatMsgs"), r, "groupId")), r));
        b.on("SMS-SendPrivateMsg", x::sendMsg);
        b.on("SMS-GetAllSystemMessage", r -> page(x.d.mine("messages", r), r));
        b.on("SMS-InsertSystemMessageRead", x::readMessages);
        b.on("SMS-DeleteSystemMessageDel", x::deleteMessages);
        b.on("SMS-GetAllReplyList", r -> page(x.repliesToMe(r), r));
        b.on("SMS-GetAllMsg", r -> x.unread(r));
        b.on("SMS-FeedbackInsert", r -> x.me(r, u -> x.newFeedback(r)));
        b.on("SMS-SelectFeedbackList", r -> page(x.d.mine("feedback", r), r));
        b.on("SMS-SelectFeedbackApi", r -> x.one(r, "feedback", "FBID", "feedBackId", "FeedbackId", "FBID"));
        b.on("SMS-FeedbackReplyInsert", r -> x.me(r, u -> { JSONObject f = x.d.byId("feedback", "FBID", r.s("FBID", "FeedbackId")); if (f == null) return new Err("404", "反馈不存在"); f.getJSONArray("FbrVM").add(obj("FRID", x.d.nextId("FR"), "FRType", r.s("Type"), "ReplyUserID", u.getString("userID"), "ReplyUserName", u.getString("alias"), "FRContent", r.s("Content"), "ReplyTime", Store.now(), "ReplyTimeValue", Store.now())); return f; }));
        b.on("SMS-FeedbackReminder", r -> x.edit(r, "feedback", "FBID", "FeedbackId", "Reminded", "1"));
        b.on("SMS-FeedbackCopy", r -> x.me(r, u -> { JSONObject f = Store.copy(x.d.byId("feedback", "FBID", r.s("FeedbackId"))); if (f == null) return new Err("404", "反馈不存在"); String id = x.d.nextId(""); f.put("FBID", id); f.put("CFID", id); f.put("id", id); x.d.coll("feedback").add(f); return id; }));
        b.on("SMS-DelFeedbackByID", r -> x.del(r, "feedback", "FBID", "FBID", "id", "feedBackId", "body"));
        b.on("SMS-InsertChargeOrderOperation", r -> x.me(r, u -> x.d.add("operations", r, "opId").getString("opId")));
        b.on("SMS-InsertStationOperation", r -> x.me(r, u -> x.d.add("operations", r, "opId").getString("opId")));
    }

    interface Fn {
        Object apply(JSONObject user) throws Exception;
    }

    /**
     * Runs fn for the logged-in caller. A token this server never issued (or no longer knows) gets the expired-token
     * code that makes the app refresh its token; a known anonymous session gets a plain "log in first" error.
     */
    Object me(Req r, Fn fn) throws Exception {
        if (r.user == null) {
            return r.token != null && !d.tokens.containsKey(r.token) ? new Err("BIZ-User-0043", "登录已过期") : new Err("BIZ-User-0001", "请先登录");
        }
        return fn.apply(r.user);
    }

    JSONObject mine1(Req r, String coll) {
        List<JSONObject> l = d.mine(coll, r);
        return l.isEmpty() ? new JSONObject() : l.get(0);
    }

    /** The accounts of the caller's companies, as the paying-account choice (AccountEnterprise) reads them. */
    JSONArray enterpriseAccounts(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject c : d.mine("companies", r)) {
            boolean usable = c.getDoubleValue("balance") > 0;
            a.add(obj("enterpriseID", c.get("companyId"), "companyID", c.get("companyId"), "enterpriseName", c.get("companyName"), "companyName", "", "balance", c.get("balance"),
                    "creditUsable", "1".equals(c.getString("hasCredit")) ? "1" : "0", "creditAllMoney", c.get("creditAllMoney"), "creditAvailableMoney", c.get("creditAvailableMoney"),
                    "usable", usable, "disableReason", usable ? "" : "余额不足"));
        }
        return a;
    }

    Object one(Req r, String coll, String field, String... params) {
        JSONObject o = d.byId(coll, field, r.s(params));
        return o == null ? new Err("404", "记录不存在") : o;
    }

    Object edit(Req r, String coll, String field, String param, Object... kv) {
        JSONObject o = d.byId(coll, field, r.s(param.split("\\|")));
        if (o == null) return new Err("404", "记录不存在");
        if (o.containsKey("userID") && !o.getString("userID").isEmpty() && !o.getString("userID").equals(r.uid()))
            return new Err("403", "无权操作");
        update(o, r);
        for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    Object del(Req r, String coll, String field, String... params) {
        JSONObject o = d.byId(coll, field, r.s(params));
        if (o == null) return new Err("404", "记录不存在");
        if (o.containsKey("userID") && !o.getString("userID").isEmpty() && !o.getString("userID").equals(r.uid()))
            return new Err("403", "无权操作");
        d.remove(coll, o);
        return "1";
    }

    // ---------------------------------------------------------------- account

    /** A parameter the app may send DES/CBC-encrypted under its key placeholder, in plain text. */
    static String plain(String v) {
        String t = Crypto.decryptCbc(v, BackendStub.KEY, BackendStub.IV);
        return t == null ? v : t.trim();
    }

    Object codeLogin(Req r) {
        JSONObject u = d.userByMobile(r.s("UserName"));
        if (u == null) return new Err("BIZ-User-0049", "此账号尚未注册，请先注册");
        if (!codeOk(r)) return new Err("BIZ-User-0031", "验证码错误");
        return new Enc(d.issue(u.getString("userID")));
    }

    Object login(Req r) {
        String mobile = r.s("UserName", "Mobile");
        JSONObject u = d.userByMobile(mobile);
        if (u == null) return new Err("BIZ-User-0049", "此账号尚未注册，请先注册");
        if (!r.s("Password").equals(u.getString("password"))) return new Err("BIZ-User-0010", "用户名或密码错误");
        return new Enc(d.issue(u.getString("userID")));
    }

    Object refresh(Req r) {
        String rt = r.s("RefreshToken");
        String uid = d.tokens.get(rt);
        if (uid == null && r.user != null) uid = r.uid();
        if (uid == null || uid.isEmpty()) return new Err("TTP-SG-1013", "登录已失效，请重新登录");
        return new Enc(d.issue(uid));
    }

    Object sendCode(Req r) {
        String m = r.s("Mobile", "mobile", "NewMobile");
        if (m.isEmpty()) return new Err("400", "参数不能为空");
        d.data.getJSONObject("smsCodes").put(m, d.settings().getString("smsCode"));
        return "1";
    }

    boolean codeOk(Req r) {
        String code = d.data.getJSONObject("smsCodes").getString(r.s("Mobile", "mobile", "NewMobile", "UserName"));
        return code != null && code.equals(r.s("VCode"));
    }

    Object register(Req r) {
        String m = r.s("UserName", "Mobile");
        if (d.userByMobile(m) != null) return new Err("BIZ-User-0050", "此账号已注册");
        if (!codeOk(r)) return new Err("BIZ-User-0031", "验证码错误");
        JSONObject u = Store.copy(d.settings().getJSONObject("newUser"));
        String id = d.nextId("U");
        u.put("userID", id);
        u.put("customerID", id);
        u.put("mobile", m);
        u.put("password", r.s("Password"));
        u.put("alias", r.s("NickName").isEmpty() ? m : r.s("NickName"));
        d.coll("users").add(u);
        d.coll("accounts").add(obj("userID", id, "balance", "0.00", "couponNum", "0", "cardNum", "0", "isNewUser", "1"));
        return new Enc(d.issue(id));
    }

    Object resetPassword(Req r) {
        JSONObject u = d.userByMobile(r.s("Mobile"));
        if (u == null) return new Err("BIZ-User-0049", "此账号尚未注册");
        if (!codeOk(r)) return new Err("BIZ-User-0031", "验证码错误");
        u.put("password", r.s("Password"));
        return Store.view(u);
    }

    Object changePassword(Req r) throws Exception {
        return me(r, u -> {
            if (!r.s("OldPassword").equals(u.getString("password"))) return new Err("BIZ-User-0011", "原密码错误");
            u.put("password", r.s("NewPassword"));
            return Store.view(u);
        });
    }

    Object updateMobile(Req r) throws Exception {
        return me(r, u -> {
            String m = r.s("NewMobile");
            if (d.userByMobile(m) != null) return new Err("BIZ-User-0050", "该手机号已被使用");
            if (!m.equals(r.s("Mobile")) && !codeOk(r)) return new Err("BIZ-User-0031", "验证码错误");
            u.put("mobile", m);
            return Store.view(u);
        });
    }

    Object signIn(Req r) throws Exception {
        return me(r, u -> {
            if (!"1".equals(u.getString("todayCheck"))) {
                u.put("todayCheck", "1");
                u.put("checkDays", String.valueOf(u.getIntValue("checkDays") + 1));
                JSONObject lv = u.getJSONObject("level");
                lv.put("score", String.valueOf(lv.getIntValue("score") + 5));
                lv.put("xp", String.valueOf(lv.getIntValue("xp") + 5));
                d.coll("pointRecords").add(obj("userID", u.getString("userID"), "actionID", "sign", "actionTime", Store.now(), "actionScore", "5", "scoreExplain", "每日签到", "isScoreAdd", "1",
                        "actionXP", "5", "xpExplain", "每日签到", "isXpAdd", "1"));
            }
            return obj("IsTodayCheck", "1", "CheckingDayNum", u.getString("checkDays"), "todayXP", "5", "todayScore", "5");
        });
    }

    /** The caller's point records (type 1: those that changed the points) or growth records (type 2: those that changed the growth value). */
    List<JSONObject> actionRecords(Req r) {
        String f = "2".equals(r.s("type")) ? "actionXP" : "actionScore";
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : d.mine("pointRecords", r)) if (o.getIntValue(f) != 0) out.add(o);
        return out;
    }

    /** A member task of the data (settings.tasks, by the id the app sends) and whether the user has done it. */
    Object task(JSONObject u, String actionID) {
        JSONObject t = null;
        for (Object o : d.settings().getJSONArray("tasks")) if (((JSONObject) o).getString("actionID").equalsIgnoreCase(actionID)) t = Store.copy((JSONObject) o);
        if (t == null) return new Err("404", "任务不存在");
        boolean done = false;
        for (JSONObject c : d.mine("cars", reqOf(u))) done |= "car".equals(t.getString("kind")) && "2".equals(c.getString("stage")); // a verified car
        if ("realname".equals(t.getString("kind"))) done = "2".equals(u.getJSONObject("certification").getString("certificationStage"));
        if ("profile".equals(t.getString("kind"))) done = u.getString("realname") != null && !u.getString("realname").isEmpty();
        return t.fluentPut("isCompleted", String.valueOf(done));
    }

    /** Adds the caller's car, or edits it when the id is one of theirs; a certification request waits for review. */
    Object saveCar(Req r) throws Exception {
        return me(r, u -> {
            JSONObject c = d.byId("carTypes", "carTypeID", r.s("carType"));
            boolean cert = "1".equals(r.s("isCertification"));
            Object[] kv = {"carTypeName", c == null ? "" : c.getString("carTypeName"), "brandName", c == null ? "" : c.getString("brandName"),
                    "stage", cert ? "1" : "0", "stageName", cert ? "审核中" : "未认证"};
            Object o = r.has("id") ? edit(r, "cars", "id", "id", kv) : d.add("cars", r, "id", kv);
            if (o instanceof JSONObject && !r.files.isEmpty()) ((JSONObject) o).put("credentialsImg", d.base + "img/license-" + d.nextId("") + ".jpg");
            if (o instanceof JSONObject && !r.has("id")) ((JSONObject) o).put("isDefault", d.mine("cars", r).size() == 1 ? "1" : "0");
            return o;
        });
    }

    static Req reqOf(JSONObject u) {
        Req q = new Req();
        q.user = u;
        return q;
    }

    /** Keeps the delivery address sent (region codes, receiver, phone, street) with the names of its regions (the data's regions). */
    JSONObject address(JSONObject u, JSONObject sent) {
        JSONObject a = Store.copy(sent), names = d.data.getJSONObject("regions");
        for (String level : new String[] {"province", "city", "district"}) a.put(level + "Value", names.getString(a.getString(level + "Code")));
        return u.fluentPut("deliveryAddress", a);
    }

    Object saveSetting(JSONObject u, String key, Req r) {
        String v = r.s("body", "conditions", "param");
        try {
            u.put(key, JSON.parseArray(v));
        } catch (Exception e) {
            u.put(key, new JSONArray());
        }
        return u.get(key);
    }

    // ---------------------------------------------------------------- stations

    JSONObject city(String name) {
        for (JSONObject c : d.list("cities")) if (!name.isEmpty() && (name.contains(c.getString("CityName")) || c.getString("CityName").contains(name))) return c;
        return null;
    }

    /** Stations and terminals per city, and per province (placed at its first city), as the national map reads them. */
    JSONObject cityCounts() {
        JSONArray citys = new JSONArray(), provins = new JSONArray();
        java.util.Map<String, JSONObject> byProvince = new java.util.LinkedHashMap<String, JSONObject>();
        for (JSONObject c : d.list("cities")) {
            int n = 0, t = 0;
            for (JSONObject s : d.list("stations"))
                if (c.getString("CityCode").equals(s.getString("cityCode"))) {
                    n++;
                    for (JSONObject x : d.list("terminals")) if (s.getString("id").equals(x.getString("stationId"))) t++;
                }
            JSONObject city = obj("cityCode", c.getString("CityCode"), "cityName", c.getString("CityName"), "lat", c.getDoubleValue("CityLat"), "lng", c.getDoubleValue("CityLng"),
                    "operatingNum", n, "buildingNum", 0, "terminalNum", t);
            citys.add(city);
            JSONObject p = byProvince.get(c.getString("ProvinceName"));
            if (p == null) byProvince.put(c.getString("ProvinceName"), Store.copy(city));
            else for (String k : new String[] {"operatingNum", "terminalNum"}) p.put(k, p.getIntValue(k) + city.getIntValue(k));
        }
        provins.addAll(byProvince.values());
        return obj("provins", provins, "citys", citys);
    }

    /**
     * Stations that match the search: city, keyword, within locationFilterValue km of the sent place (locationFilterType 1),
     * a terminal whose power is in the "a-b" range, an idle terminal (stationState 1), operator, owner and station type;
     * each with its current price period. Sorted as sortType says: 3 best score, 4 lowest price, 5 highest price, else nearest.
     */
    Object searchStations(Req r) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        double km;
        try {
            km = "1".equals(r.s("locationFilterType")) ? Double.parseDouble(r.s("locationFilterValue")) : -1;
        } catch (NumberFormatException e) {
            km = -1;
        }
        for (JSONObject s : withDistance(where(inArea(r), r, "~keyword:name,stationAddress,businessDistrict"), r)) {
            boolean power = !r.has("power"), idle = false;
            for (JSONObject t : d.list("terminals")) {
                if (!s.getString("id").equals(t.getString("stationId"))) continue;
                power |= inPower(r, t);
                idle |= "1".equals(t.getString("stateCode"));
            }
            if (power && (idle || !r.s("stationState").contains("1")) && (km < 0 || Store.dist(s, r) <= km)
                    && in(r, "operatorType", s) && in(r, "stationOwner", s) && in(r, "stationType", s)) out.add(withRanges(s, periods(s.getString("id"))));
        }
        String sort = r.s("sortType");
        Collections.sort(out, "3".equals(sort) ? Comparator.comparingDouble(o -> -o.getDoubleValue("score"))
                : "4".equals(sort) ? Comparator.comparingDouble(o -> o.getDoubleValue("nowPrice"))
                : "5".equals(sort) ? Comparator.comparingDouble(o -> -o.getDoubleValue("nowPrice"))
                : Comparator.comparingDouble(o -> Store.dist(o, r)));
        return page(out, r, "stations");
    }

    /** Stations in the sent area: their city code starts with the cityCode sent (the province code "11" holds "110100"). */
    List<JSONObject> inArea(Req r) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject s : d.list("stations")) if (s.getString("cityCode").startsWith(r.s("cityCode"))) l.add(s);
        return l;
    }

    /** Whether the record's field is one of the comma-separated values of the parameter (any record when it is absent). */
    static boolean in(Req r, String param, JSONObject o) {
        return !r.has(param) || java.util.Arrays.asList(r.s(param).split(",")).contains(o.getString(param));
    }

    /** Whether the terminal's power is within the "a-b" kW range of the power parameter (any terminal without one). */
    static boolean inPower(Req r, JSONObject t) {
        String[] ab = r.s("power").split("-");
        try {
            return ab.length < 2 || Double.parseDouble(ab[0]) <= t.getDoubleValue("power") && t.getDoubleValue("power") <= Double.parseDouble(ab[1]);
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** Copies of the stations, each with its distance in km from the caller's lat/lng (when sent). */
    List<JSONObject> withDistance(List<JSONObject> stations, Req r) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject s : stations) {
            JSONObject c = Store.copy(s);
            double km = Store.dist(s, r);
            if (km >= 0) c.put("distance", String.format(java.util.Locale.ROOT, "%.1fkm", km));
            out.add(c);
        }
        return out;
    }

    /** The stations (copies), each with its current and next price period, as the station lists read them. */
    List<JSONObject> priced(List<JSONObject> stations) {
        for (JSONObject s : stations) withRanges(s, periods(s.getString("id")));
        return stations;
    }

    /** Places as SoundSearchDestinationsModel reads them (name, lat, lng), from city records. */
    JSONArray places(List<JSONObject> cities) {
        JSONArray a = new JSONArray();
        for (JSONObject c : cities) a.add(obj("name", c.getString("CityName"), "lat", c.getString("CityLat"), "lng", c.getString("CityLng")));
        return a;
    }

    Object stationMap(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject s : d.list("stations"))
            a.add(obj("id", s.getString("id"), "name", s.getString("name"), "lat", s.get("lat"), "lng", s.get("lng"), "stationType", s.get("stationType"),
                    "isFast", s.getIntValue("fastTerminalNum") > 0 ? "1" : "0", "fastDCTerminalNum", s.get("fastTerminalNum"), "slowTerminalNum", s.get("slowTerminalNum"),
                    "minPrice", s.get("price"), "maxPrice", s.get("price"), "address", s.get("stationAddress"), "DataType", "1",
                    "operateType", s.containsKey("operateType") ? s.getString("operateType") : ""));
        String ts = d.settings().getString("timestamp");
        boolean same = ts.equals(r.s("timestamp"));
        return Crypto.encryptEmbedded(JSON.toJSONString(obj("stations", same ? new JSONArray() : a, "timestamp", ts, "hasUpdate", same ? "FALSE" : "TRUE")));
    }

    Object stationDetail(Req r) {
        JSONObject s = d.byId("stations", "id", r.s("stationId", "StaID"));
        if (s == null) return new Err("404", "电站不存在");
        JSONObject o = Store.copy(s);
        o.put("stationId", s.getString("id"));
        o.put("stationName", s.getString("name"));
        o.put("imageSize", String.valueOf(s.getJSONArray("positionimgs") == null ? 0 : s.getJSONArray("positionimgs").size()));
        o.put("collected", r.user != null && r.user.getJSONArray("favStations").contains(s.getString("id")) ? "1" : "0");
        double km = Store.dist(s, r);
        if (km >= 0) o.put("distance", String.format(java.util.Locale.ROOT, "%.1fkm", km));
        return withRanges(o, periods(s.getString("id")));
    }

    /**
     * The station's terminal filter as TerminalScreenModel reads it: groups of the kinds and states its terminals have and
     * (when they differ) their powers as a range, last; and the quick tags (each kind, and idle when one is).
     */
    JSONObject terminalConditions(Req r) {
        JSONArray kinds = new JSONArray(), states = new JSONArray(), powers = new JSONArray(), home = new JSONArray(), filter = new JSONArray();
        java.util.TreeSet<Integer> kw = new java.util.TreeSet<Integer>();
        for (JSONObject t : where(d.list("terminals"), r, "stationId")) {
            JSONObject kind = obj("itemCode", t.getString("isFast"), "itemName", "1".equals(t.getString("isFast")) ? "快充" : "慢充");
            JSONObject state = obj("itemCode", t.getString("stateCode"), "itemName", t.getString("stateName"));
            if (!kinds.contains(kind)) kinds.add(kind);
            if (!states.contains(state)) states.add(state);
            kw.add(t.getIntValue("power"));
        }
        for (int p : kw) powers.add(obj("itemCode", String.valueOf(p), "itemName", String.valueOf(p)));
        for (Object k : kinds) home.add(obj("filterTypeName", "isFast", "filterItemCode", ((JSONObject) k).get("itemCode"), "filterItemName", ((JSONObject) k).get("itemName")));
        if (states.contains(obj("itemCode", "1", "itemName", "空闲"))) home.add(obj("filterTypeName", "stateCode", "filterItemCode", "1", "filterItemName", "空闲"));
        filter.add(obj("filterTypeName", "isFast", "filterTypeDesc", "充电方式", "filterItem", kinds));
        filter.add(obj("filterTypeName", "stateCode", "filterTypeDesc", "终端状态", "filterItem", states));
        if (powers.size() > 1) filter.add(obj("filterTypeName", "power", "filterTypeDesc", "充电功率", "filterItem", powers));
        return obj("filter", filter, "homeFilter", home);
    }

    /** The station's terminals that match its terminal filter (kinds, states, power range) and keyword; orderBy 1 puts idle ones first. */
    JSONArray stationTerminals(Req r) {
        JSONArray a = new JSONArray();
        List<JSONObject> ts = where(d.list("terminals"), r, "stationId|StaID:stationId", "~keyword:terminalName,terminalCode");
        if ("1".equals(r.s("orderBy"))) ts.sort(Comparator.comparing((JSONObject t) -> !"1".equals(t.getString("stateCode"))));
        for (JSONObject t : ts)
            if (in(r, "isFast", t) && in(r, "stateCode", t) && inPower(r, t)) // in the list's shape: two-digit state, Y/N flags, park
                a.add(Store.copy(t).fluentPut("stateCode", t.getString("stateCodeV3")).fluentPut("isFast", "1".equals(t.getString("isFast")) ? "Y" : "N").fluentPut("park", t.getString("carPark"))
                        .fluentPut("supportOrder", String.valueOf("1".equals(t.getString("supportOrder")))).fluentPut("canOrder", String.valueOf("1".equals(t.getString("canOrder"))))
                        .fluentPut("collected", r.user != null && r.user.getJSONArray("favPiles").contains(t.getString("terminalCode")) ? "Y" : "N"));
        return a;
    }

    Object terminal(JSONObject t, Req r) {
        if (t == null) return new Err("BIZ-Base-0404", "终端不存在");
        JSONObject s = d.byId("stations", "id", t.getString("stationId"));
        JSONObject o = Store.copy(t);
        o.put("StaID", t.getString("stationId"));
        o.put("StaName", s == null ? "" : s.getString("name"));
        o.put("pillCode", t.getString("terminalCode"));
        o.put("pillName", t.getString("terminalName"));
        o.put("pillID", t.getString("terminalId"));
        o.put("isFast", "1".equals(t.getString("isFast")) ? "Y" : "N"); // Y/N, as the terminal's page reads it
        o.put("prices", pricesOf(t.getString("stationId")));
        o.put("hasCollected", r.user != null && r.user.getJSONArray("favPiles").contains(t.getString("terminalCode")) ? "Y" : "N");
        if (s != null) {
            o.put("lat", s.get("lat"));
            o.put("lng", s.get("lng"));
        }
        o.putIfAbsent("isPersonalTerminal", "false");
        JSONObject pile = d.byId("piles", "terminalCode", t.getString("terminalCode"));
        if (pile != null) { // a personal pile: its owner, and a booker within an accepted booking, may charge on it
            boolean owner = pile.getString("userID").equals(r.uid()), booked = false;
            String now = Store.now().substring(0, 16);
            for (JSONObject b : d.mine("bookings", r))
                booked |= b.getString("terminalCode").equals(t.getString("terminalCode")) && "02".equals(b.getString("stateCode"))
                        && minute(b.getString("startTime")).compareTo(now) <= 0 && now.compareTo(minute(b.getString("endTime"))) < 0;
            o.put("isMyPersonalTerminal", String.valueOf(owner));
            if (owner || booked) o.put("allowCharge", "true");
        }
        JSONObject mine = null; // orderInfo: the TerminalAppointmentChargeModel of this terminal for the caller
        for (JSONObject v : d.mine("reservations", r)) if (v.getString("terminalCode").equals(t.getString("terminalCode")) && "11".equals(v.getString("stateCode"))) mine = v;
        return obj("terminal", o, "thirdApp", new JSONArray(), "orderInfo", obj("supportOrder", "1".equals(t.getString("supportOrder")), "canOrder", "1".equals(t.getString("canOrder")),
                "canNotOrderReasonDesc", "该终端暂不可预约", "canOrderAdvanceTime", "30", "orderPriceDesc", "5元/次", "orderedByMyself", mine != null, "orderAccountType", "01",
                "orderID", mine == null ? "" : mine.getString("orderID"), "orderChargeStartTime", mine == null ? "" : mine.getString("startTime"), "continueOrder", mine != null && mine.getBooleanValue("continueOrder"),
                "continueOrderMinute", mine == null ? "" : mine.getString("continueOrderMinute"), "continueOrderPrice", mine == null ? "" : mine.getString("continueOrderPrice")));
    }

    JSONArray pricesOf(String stationId) {
        JSONArray a = new JSONArray();
        for (JSONObject p : d.list("prices")) if (p.getString("stationId").equals(stationId)) a.add(p);
        return a;
    }

    /** The terminal's price per kWh now: its station's price whose period holds the time; 0 without one. */
    double priceNow(JSONObject t) {
        for (Object o : pricesOf(t.getString("stationId"))) if (current((JSONObject) o)) return ((JSONObject) o).getDoubleValue("rangePrice");
        return 0;
    }

    /** The station's price periods of its first terminal type, by start time. */
    List<JSONObject> periods(String stationId) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (Object o : pricesOf(stationId)) {
            JSONObject p = (JSONObject) o;
            if (l.isEmpty() || p.getString("terminalType").equals(l.get(0).getString("terminalType"))) l.add(p);
        }
        l.sort(Comparator.comparing(p -> p.getString("timeRange")));
        return l;
    }

    /** Whether now (HH:mm) falls within the period's "HH:mm-HH:mm". */
    static boolean current(JSONObject period) {
        String now = Store.now().substring(11, 16);
        String[] t = period.getString("timeRange").split("-");
        return t[0].compareTo(now) <= 0 && now.compareTo(t[1]) < 0;
    }

    /**
     * Puts the current price period and the next one on the station, under the names the list (StationInfo: nowPrice,
     * nextTime, nextPrice) and the details (PlantStationDetailInfo: range*) read.
     */
    static JSONObject withRanges(JSONObject s, List<JSONObject> l) {
        if (l.isEmpty()) return s;
        int i = 0;
        while (i < l.size() - 1 && !current(l.get(i))) i++;
        JSONObject c = l.get(i), n = l.size() > 1 ? l.get((i + 1) % l.size()) : null;
        String next = n == null ? "" : n.getString("timeRange").split("-")[0];
        return s.fluentPut("nowPrice", c.get("rangePrice")).fluentPut("nextTime", next).fluentPut("nextPrice", n == null ? "" : n.get("rangePrice"))
                .fluentPut("rangeSize", l.size()).fluentPut("rangeTime", c.get("timeRange")).fluentPut("rangePrice", c.get("rangePrice") + "元/度")
                .fluentPut("originalRangePrice", c.get("originalPrice") == null || c.getString("rangePrice").equals(c.getString("originalPrice")) ? "" : c.get("originalPrice") + "元/度")
                .fluentPut("nextRangeTime", next).fluentPut("nextRangePrice", n == null ? "" : n.get("rangePrice") + "元/度");
    }

    /** The station's price periods per terminal type, the current one marked, as ChargingPriceModel reads them. */
    JSONArray stationPrices(Req r) {
        java.util.Map<String, JSONArray> byType = new java.util.LinkedHashMap<String, JSONArray>();
        for (Object o : pricesOf(r.s("stationID", "StaID", "stationId"))) {
            JSONObject p = Store.copy((JSONObject) o);
            byType.computeIfAbsent(p.getString("terminalType"), k -> new JSONArray()).add(p.fluentPut("currentRange", current(p)));
        }
        JSONArray a = new JSONArray();
        for (java.util.Map.Entry<String, JSONArray> e : byType.entrySet()) a.add(obj("terminalType", e.getKey(), "rangePrice", e.getValue()));
        return a;
    }

    Object terminalByEnd(Req r) {
        String end = r.s("terminalCodeEnd");
        for (JSONObject t : where(d.list("terminals"), r, "stationID|stationId:stationId"))
            if (!end.isEmpty() && t.getString("terminalCode").endsWith(end)) return terminal(t, r);
        return new Err("BIZ-Base-0404", "终端不存在");
    }

    Object pilePrice(Req r) {
        JSONObject t = d.byId("terminals", "terminalCode", r.s("PileCode"));
        return t == null ? new JSONArray() : pricesOf(t.getString("stationId"));
    }

    void fav(JSONObject u, String key, String id, boolean add) {
        JSONArray a = u.getJSONArray(key);
        a.remove(id);
        if (add && !id.isEmpty()) a.add(id);
    }

    JSONArray favStations(Req r) {
        JSONArray a = new JSONArray();
        if (r.user == null) return a;
        for (Object id : r.user.getJSONArray("favStations")) {
            JSONObject s = d.byId("stations", "id", (String) id);
            if (s != null) a.add(s);
        }
        return a;
    }

    JSONArray favPiles(Req r) {
        JSONArray a = new JSONArray();
        if (r.user == null) return a;
        for (Object id : r.user.getJSONArray("favPiles")) {
            JSONObject t = d.byId("terminals", "terminalCode", (String) id);
            if (t != null) {
                JSONObject c = Store.copy(t);
                c.put("code", t.getString("terminalCode"));
                c.put("name", t.getString("terminalName"));
                c.put("collected", "1");
                a.add(c);
            }
        }
        return a;
    }

    JSONArray recent(Req r, String coll, String orderField, String field) {
        JSONArray a = new JSONArray();
        List<JSONObject> os = d.mine("orders", r);
        Collections.reverse(os);
        for (JSONObject o : os) {
            JSONObject s = d.byId(coll, field, o.getString(orderField));
            if (s != null && !a.contains(s)) a.add(s);
        }
        return a;
    }

    // ---------------------------------------------------------------- reservations, locks, charging

    Object reserve(Req r) throws Exception {
        return me(r, u -> {
            JSONObject t = d.byId("terminals", "terminalCode", r.s("terminalCode"));
            if (t == null) return new Err("BIZ-Base-0404", "终端不存在");
            if (!"1".equals(t.getString("canOrder"))) return new Err("BIZ-CRS-0001", "该终端不支持预约");
            JSONObject s = d.byId("stations", "id", t.getString("stationId"));
            t.put("canOrder", "0");
            return d.add("reservations", r, "orderID", "orderTime", r.s("orderTime"), "stationID", s.getString("id"), "stationName", s.getString("name"),
                    "stationLat", s.get("lat"), "stationLng", s.get("lng"), "terminalName", t.getString("terminalName"), "personalTerminal", false,
                    "terminalCode", t.getString("terminalCode"), "stateCode", "11", "stateName", "预约中", "startTime", r.s("orderTime"), "personalTerminalOrder", false,
                    "canCancel", true, "continueOrder", true, "continueOrderMinute", "30", "continueOrderPrice", "5"); // one extension of 30 minutes for 5 yuan
        });
    }

    /** The caller's reservation named by orderID, while it runs (stateCode 11); null otherwise. */
    JSONObject running(Req r, String... params) {
        for (JSONObject v : d.mine("reservations", r)) if (v.getString("orderID").equals(r.s(params)) && "11".equals(v.getString("stateCode"))) return v;
        return null;
    }

    /** Extends a running reservation once: its time moves on by the extension's minutes. */
    Object renew(Req r) throws Exception {
        return me(r, u -> {
            JSONObject v = running(r, "orderID");
            if (v == null || !v.getBooleanValue("continueOrder")) return new Err("BIZ-CRS-0002", "该预约不能延长");
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
            String t = f.format(new java.util.Date(f.parse(v.getString("orderTime")).getTime() + v.getIntValue("continueOrderMinute") * 60000L));
            return v.fluentPut("orderTime", t).fluentPut("startTime", t).fluentPut("continueOrder", false);
        });
    }

    /** The description of a cancel reason code (BaseApi-App0304_GetCancelCRSCode's list). */
    String reason(String code) {
        for (Object o : d.settings().getJSONArray("cancelReasons")) if (code.equals(((JSONObject) o).getString("cancelResonCode"))) return ((JSONObject) o).getString("cancelResonDesc");
        return "";
    }

    /** Cancels a running reservation with the reason sent; it stays in the list as cancelled and frees the terminal. */
    Object cancelReservation(Req r) throws Exception {
        return me(r, u -> {
            JSONObject v = running(r, "OrderId", "orderID");
            if (v == null) return new Err("404", "记录不存在");
            JSONObject t = d.byId("terminals", "terminalCode", v.getString("terminalCode"));
            if (t != null) t.put("canOrder", "1");
            return v.fluentPut("stateCode", "04").fluentPut("stateName", "预约已取消").fluentPut("cancelTime", Store.now().substring(0, 16))
                    .fluentPut("orderDealDesc", r.has("CancelReasonDesc") ? r.s("CancelReasonDesc") : reason(r.s("CancelReasonCode"))).fluentPut("canCancel", false).fluentPut("continueOrder", false);
        });
    }

    Object lock(Req r, String op) throws Exception {
        return me(r, u -> {
            JSONObject t = d.byId("terminals", "terminalCode", r.s("pileCode"));
            if (t == null || !"1".equals(t.getString("hasLock"))) return new Err("35", "该终端没有地锁");
            if (op != null) {
                // lockStateCode as the app reads it: "0" raised (the bay is locked), "1" lowered; lowering opens a lock order
                boolean down = "down".equals(op);
                t.put("lockStateCode", down ? "1" : "0");
                t.put("lockStateName", down ? "已降下" : "已升起");
                JSONObject s = d.byId("stations", "id", t.getString("stationId"));
                if (down) d.add("lockOrders", r, "orderID", "orderCreateTime", Store.now(), "stationID", s.getString("id"), "stationName", s.getString("name"), "terminalCode", t.getString("terminalCode"),
                        "terminalName", t.getString("terminalName"), "parkCarNo", t.getString("carPark"), "lockStateCode", "1", "lockStateName", "已降下", "parkStateCode", t.getString("parkStateCode"), "parkStateName", t.getString("parkStateName"));
            }
            return obj("pileCode", t.getString("terminalCode"), "lockStateCode", t.getString("lockStateCode"), "lockStateName", t.getString("lockStateName"),
                    "parkStateCode", t.getString("parkStateCode"), "parkStateName", t.getString("parkStateName"), "freeTime", "15", "price", "0.00", "distanceLimit", true);
        });
    }

    JSONArray timeFees(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject o : d.mine("orders", r))
            if ("timeout".equals(o.getString("state")))
                a.add(obj("terminalID", o.get("terminalCode"), "terminalCode", o.get("terminalCode"), "orderID", o.get("orderID"), "usedTimeLenght", o.get("timeoutMinutes"),
                        "timeoutFreeTime", "15", "unitPrice", "0.50", "timeoutFreeCost", o.get("timeoutFee"), "isCharging", "0"));
        return a;
    }

    Object startCharge(Req r) throws Exception {
        return me(r, u -> {
            JSONArray unpaid = new JSONArray(); // the NoPay list the charge handlers read with errcode "44"
            for (JSONObject o : d.mine("orders", r)) if ("unpaid".equals(o.getString("payState")) && !"charging".equals(o.getString("state"))) unpaid.add(obj("orderId", o.getString("orderID")));
            if (!unpaid.isEmpty()) {
                Err e = new Err("44", "您有未支付的订单，请先支付");
                e.data = unpaid;
                return e;
            }
            String code = r.s("terminalCode", "deviceID", "pillCode");
            JSONObject t = d.byId("terminals", "terminalCode", code);
            if (t == null) return new Err("BIZ-Base-0404", "终端不存在");
            if (!"1".equals(t.getString("stateCode"))) return new Err("BIZ-Charge-0002", "终端不空闲");
            double balance = mine1(r, "accounts").getDoubleValue("balance"), price = priceNow(t);
            if (r.s("companyId", "thirdBalanceAccountID").isEmpty() && balance < price) // paid from the personal balance: it must buy one kWh at the price now
                return new Err("1042", String.format("账户余额%.2f元，不足以支付1度电（当前%.2f元/度），请先充值", balance, price));
            JSONObject s = d.byId("stations", "id", t.getString("stationId")), p = d.byId("piles", "terminalCode", code);
            if (s == null && p != null) s = obj("id", p.getString("stationID"), "name", p.getString("stationName")); // a personal pile's own station
            t.put("stateCode", "3");
            t.put("stateName", "充电中");
            t.put("stateCodeV3", "02");
            u.put("ChargingState", "0");
            String oid = d.nextId("OD");
            d.add("orders", r, "orderID", "orderID", oid, "chargeId", oid, "orderCode", "C" + oid, "stationID", s.getString("id"), "stationName", s.getString("name"),
                    "terminalCode", code, "terminalName", t.getString("terminalName"), "state", "charging", "payState", "unpaid", "startTime", Store.now(),
                    "electricMoney", "0.00", "serviceMoney", "0.00", "timeRange", r.s("timeRange"), "terminalStateCode", "3", "terminalStateName", "充电中", "parkCarNo", t.getString("carPark"));
            return obj("orderID", oid, "chargeId", oid, "orderCode", "C" + oid);
        });
    }

    JSONArray charging(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject o : d.mine("orders", r)) {
            if (!"charging".equals(o.getString("state"))) continue;
            String w = o.getString("timeRange"); // as ChargingStationModel reads them: the bay as parkCar, the timed windows ("start#end,...") as "start-end" items
            a.add(Store.copy(o).fluentPut("parkCar", o.get("parkCarNo")).fluentPut("timeRange", w == null || w.isEmpty() ? new JSONArray() : JSON.toJSON(w.replace('#', '-').split(","))));
        }
        return a;
    }

    Object chargeDetail(Req r) throws Exception {
        return me(r, u -> {
            JSONObject o = d.byId("orders", "orderID", r.s("orderID", "orderId"));
            if (o == null || !u.getString("userID").equals(o.getString("userID"))) return new Err("404", "订单不存在");
            JSONObject info = Store.copy(o);
            info.put("totalMoney", String.format("%.2f", o.getDoubleValue("electricMoney") + o.getDoubleValue("serviceMoney")));
            boolean paid = "paid".equals(o.getString("payState")), live = "charging".equals(o.getString("state"));
            info.putAll(obj("orderId", o.get("orderID"), "StaID", o.get("stationID"), "electircmoney", o.get("electricMoney"), "sreviceMoney", o.get("serviceMoney"),
                    "parkName", o.getString("parkName") == null ? "无" : o.getString("parkName"), "chargeMode", o.getString("chargeMode") == null ? "立即充电" : o.getString("chargeMode"),
                    "chargeTime", o.getString("chargeTime") == null ? "" : o.getString("chargeTime"), "orderStateCode", live ? "03" : paid ? "04" : "01",
                    "orderStateName", live ? "充电中" : paid ? "已支付" : "待支付", "stopCode", live ? "" : "1", "isCreditBill", "false",
                    "rechargeAccount", paid && !o.containsKey("paidMoney") ? info.getString("totalMoney") : money(cents(o.getDoubleValue("paidBalance"))), "thirdBalanceAccount", "0.00",
                    "cardAccount", money(cents(o.getDoubleValue("paidCards"))), "couponAccount", money(cents(o.getDoubleValue("paidCoupon"))), "creditAccount", "0.00"));
            return obj("chargeInfo", info, "rangeCharge", o.getJSONArray("rangeCharge") == null ? new JSONArray() : o.getJSONArray("rangeCharge"),
                    "carTypeConfirm", obj("carTypeID", o.getString("carTypeID"), "confirmed", o.getString("carTypeID") == null ? "0" : "1"),
                    "lockInfo", obj("hasLock", "0"), "orderChargeInfo", obj("orderID", o.get("orderID"), "payState", o.get("payState")),
                    "timeoutInfo", obj("timeoutFee", o.get("timeoutFee") == null ? "0.00" : o.get("timeoutFee")));
        });
    }

    /**
     * The bill as OrderPayModel reads it: what is left to pay (orderAllDebt), the balance, whether coupons and vouchers
     * can be chosen ("Y"/"N") and, as the caller's deduction setting asks, the coupon used by default.
     */
    JSONObject bill(Req r) {
        JSONObject o = d.byId("orders", "orderID", r.s("orderId", "orderID"));
        JSONObject a = mine1(r, "accounts"), set = r.user.getJSONObject("deduction"), auto = null;
        double due = o == null ? 0 : o.getDoubleValue("electricMoney") + o.getDoubleValue("serviceMoney");
        List<JSONObject> coupons = new ArrayList<JSONObject>(), cards = new ArrayList<JSONObject>();
        for (JSONObject c : ofCompany(r, "coupons")) if ("1".equals(c.getString("state"))) coupons.add(c);
        for (JSONObject v : ofCompany(r, "vouchers")) if ("1".equals(v.getString("state"))) cards.add(v);
        if (!coupons.isEmpty() && set.getBooleanValue("AutoUseCoupon") && due > set.getDoubleValue("UseCouponLimitMoney")) auto = coupons.get(0);
        boolean cardLeft = false;
        for (JSONObject v : cards) cardLeft |= v.getDoubleValue("balance") > 0;
        return obj("staID", o == null ? "" : o.getString("stationID"), "staName", o == null ? "" : o.getString("stationName"), "pillCode", o == null ? "" : o.getString("terminalCode"),
                "pillName", o == null ? "" : o.getString("terminalName"), "orderAllMoney", String.format("%.2f", due), "orderElectricMoney", o == null ? "0.00" : o.getString("electricMoney"),
                "orderServiceMoney", o == null ? "0.00" : o.getString("serviceMoney"), "orderElectricNum", o == null ? "0" : o.getString("electricNum"),
                "balance", a.getString("balance"), "hasCoupon", coupons.isEmpty() ? "N" : "Y", "coupon", auto, "creditAvailableMoney", a.getString("creditAvailableMoney"),
                "hasCredit", a.getString("hasCredit"), "creditAllMoney", a.getString("creditAllMoney"), "hasCards", cards.isEmpty() ? "N" : "Y", "hasAvailableCards", cardLeft ? "Y" : "N",
                "ChargeBeginTime", o == null ? "" : o.getString("startTime"), "orderAllDebt", o == null ? "0.00" : money(debt(o)),
                "totalMoney", String.format("%.2f", due), "payState", o == null ? "" : o.getString("payState"));
    }

    /**
     * Payment quote for what is left of the bill, taken off in turn: the chosen coupon (its discount, read as "X折", off the
     * service fee, up to maxDeduction), the chosen vouchers (cardIds), the balance when useBalance is "Y"; the rest is left
     * to a third-party service.
     */
    JSONObject amount(Req r, String quote) {
        JSONObject o = d.byId("orders", "orderID", r.s("orderId", "orderID"));
        JSONObject c = d.byId("coupons", "id", r.s("couponId"));
        long left = o == null ? 0 : debt(o), coupon = 0, cards = 0, balance = 0;
        if (o != null && c != null && r.uid().equals(c.getString("userID")) && "1".equals(c.getString("state")))
            coupon = Math.min(left, Math.min(cents(c.getDoubleValue("maxDeduction")), cents(o.getDoubleValue("serviceMoney") * (1 - c.getDoubleValue("discount") / 10))));
        for (JSONObject v : cards(r)) cards += Math.min(left - coupon - cards, cents(v.getDoubleValue("balance")));
        if ("Y".equals(r.s("useBalance"))) balance = Math.max(0, Math.min(left - coupon - cards, cents(mine1(r, "accounts").getDoubleValue("balance"))));
        return obj("couponDeductionMoney", money(coupon), "cardDeductionMoney", money(cards), "balanceDeductionMoney", money(balance), "creditDeductionMoney", "0.00",
                "thirdDeductionMoney", money(left - coupon - cards - balance), "verifyCode", quote + (o == null ? "" : o.getString("orderID")));
    }

    /**
     * Pays the account side of the quote, each part no more than the amount the app sent for it: the coupon is used, the
     * vouchers and the balance are lowered, and the order is paid when nothing is left for a third-party service (which
     * stays unpaid, as the payment stand-ins answer).
     */
    Object tally(Req r) throws Exception {
        return me(r, u -> {
            JSONObject o = d.byId("orders", "orderID", r.s("orderId", "orderID"));
            if (o == null || !r.uid().equals(o.getString("userID"))) return new Err("404", "订单不存在");
            if ("paid".equals(o.getString("payState"))) return new Err("4103", "该订单已经支付");
            JSONObject q = amount(r, "1"), a = mine1(r, "accounts");
            long coupon = settled(r, q, "couponDeductionMoney"), cards = settled(r, q, "cardDeductionMoney"), balance = settled(r, q, "balanceDeductionMoney");
            if (coupon > 0) d.byId("coupons", "id", r.s("couponId")).put("state", "2");
            long cardsLeft = cards;
            for (JSONObject v : cards(r)) {
                long use = Math.min(cardsLeft, cents(v.getDoubleValue("balance")));
                cardsLeft -= use;
                v.put("balance", money(cents(v.getDoubleValue("balance")) - use));
                if (cents(v.getDoubleValue("balance")) == 0) v.put("state", "2");
                d.coll("voucherUses").add(obj("cardID", v.get("cardID"), "orderID", o.get("orderID"), "useMoney", money(use), "useTime", Store.now(), "stationName", o.get("stationName"),
                        "terminalCode", o.get("terminalCode"), "orderCreateTime", o.get("startTime"), "orderMoney", total(o), "cardDeductMoney", money(use), "cardBalance", v.get("balance")));
            }
            a.put("balance", money(cents(a.getDoubleValue("balance")) - balance));
            for (Object[] part : new Object[][] {{"paidMoney", coupon + cards + balance}, {"paidCoupon", coupon}, {"paidCards", cards}, {"paidBalance", balance}})
                o.put((String) part[0], money(cents(o.getDoubleValue((String) part[0])) + (Long) part[1]));
            if (debt(o) == 0) o.put("payState", "paid");
            q.putAll(obj("couponDeductionMoney", money(coupon), "cardDeductionMoney", money(cards), "balanceDeductionMoney", money(balance), "thirdDeductionMoney", money(debt(o))));
            q.put("PaymentResult", "Y");
            q.put("payState", o.getString("payState"));
            return q;
        });
    }

    /** A part of the quote to settle: no more than the amount the app sent for it (the quote's when it sent none). */
    static long settled(Req r, JSONObject q, String part) {
        long quoted = cents(q.getDoubleValue(part));
        try {
            return Math.min(quoted, cents(Double.parseDouble(r.s(part))));
        } catch (NumberFormatException e) {
            return quoted;
        }
    }

    /** The caller's unused vouchers named in cardIds ("V1,V2", or the JSON array the tally sends) that still hold money. */
    List<JSONObject> cards(Req r) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (String id : r.s("cardIds").replaceAll("[\\[\\]\" ]", "").split(",")) {
            JSONObject v = d.byId("vouchers", "cardID", id);
            if (v != null && r.uid().equals(v.getString("userID")) && "1".equals(v.getString("state")) && v.getDoubleValue("balance") > 0) out.add(v);
        }
        return out;
    }

    /** What is left to pay of the order, in cents. */
    static long debt(JSONObject o) {
        return cents(o.getDoubleValue("electricMoney") + o.getDoubleValue("serviceMoney")) - cents(o.getDoubleValue("paidMoney"));
    }

    static long cents(double yuan) {
        return Math.round(yuan * 100);
    }

    static String money(long cents) {
        return String.format(java.util.Locale.ROOT, "%.2f", cents / 100.0);
    }

    static String total(JSONObject o) {
        return String.format("%.2f", o.getDoubleValue("electricMoney") + o.getDoubleValue("serviceMoney"));
    }

    /** The caller's orders, newest first, as ChargeRecodeModel reads them. */
    List<JSONObject> chargeRecords(List<JSONObject> in) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : in) {
            JSONObject t = d.byId("terminals", "terminalCode", o.getString("terminalCode")), c = d.byId("carTypes", "carTypeID", o.getString("carTypeID"));
            String st = "charging".equals(o.getString("state")) ? "03" : "paid".equals(o.getString("payState")) ? "04" : "01";
            out.add(0, obj("id", o.get("orderID"), "chargeDate", o.get("startTime"), "electricMoney", o.get("electricMoney"), "serviceMoney", o.get("serviceMoney"),
                    "money", total(o), "orderFrom", o.getString("orderFrom") == null ? "APP" : o.getString("orderFrom"), "electricNum", o.getString("electricNum") == null ? "0" : o.getString("electricNum"), "orderType", "timeout".equals(o.getString("state")) ? 7 : 1,
                    "stationID", o.get("stationID"), "stationName", o.get("stationName"), "terminalCode", o.get("terminalCode"), "terminalName", o.get("terminalName"),
                    "orderStateCode", st, "orderStateName", st.equals("03") ? "充电中" : st.equals("04") ? "已支付" : "待支付", "timeoutMinute", o.get("timeoutMinutes"),
                    "isDirectCurrentSubStation", t != null && "1".equals(t.getString("isFast")) ? "true" : "false", "isAfford", st.equals("04") ? "1" : "0",
                    "carTypeConfirm", c == null ? null : obj("carTypeID", c.get("carTypeID"), "carTypeName", c.get("carTypeName"), "carBrandName", c.get("brandName"), "isConfirmed", "true")));
        }
        return out;
    }

    /** Orders charged on the caller's personal piles. */
    List<JSONObject> pileOrders(Req r) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject p : d.mine("piles", r))
            for (JSONObject o : d.list("orders")) if (p.getString("terminalCode").equals(o.getString("terminalCode"))) out.add(o);
        return out;
    }

    /** Car models ranked by how near their fast-charge power is to the order's mean charging power. */
    JSONArray guessCarModel(Req r) throws Exception {
        JSONObject o = d.byId("orders", "orderID", r.s("billid", "billID").replace("'", ""));
        List<JSONObject> l = new ArrayList<JSONObject>();
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (o == null || o.getString("endTime") == null) return arr(l);
        String b = r.s("beginTime").replace("'", ""), e = r.s("endTime").replace("'", "");
        double h = (f.parse(e.isEmpty() ? o.getString("endTime") : e).getTime() - f.parse(b.isEmpty() ? o.getString("startTime") : b).getTime()) / 3600000.0;
        double kw = h <= 0 ? 0 : o.getDoubleValue("electricNum") / h;
        for (JSONObject c : d.list("carTypes")) {
            double p = c.getDoubleValue("fastChargePower");
            long rate = kw <= 0 || p <= 0 ? 0 : Math.round(100 * Math.min(kw, p) / Math.max(kw, p));
            if (rate > 0) l.add(obj("carBrandlName", c.get("brandName"), "carModelID", c.get("carTypeID"), "carModelName", c.get("carTypeName"), "accuracyRate", rate + "%", "rate", rate));
        }
        Collections.sort(l, Comparator.comparingLong(c -> -c.getLongValue("rate")));
        return arr(l);
    }

    /** Brands that have one of the models, as CarTypeDataModel reads them: the list's section title is the first letter, the models a JSON string. */
    JSONArray brands(List<JSONObject> models) {
        JSONArray a = new JSONArray();
        for (JSONObject b : d.list("carBrands")) {
            JSONArray types = new JSONArray();
            for (JSONObject c : models)
                if (b.getString("brandName").equals(c.getString("brandName"))) types.add(obj("typeId", c.get("carTypeID"), "typeName", c.get("carTypeName"), "typeImg", c.get("carTypeImg")));
            if (!types.isEmpty())
                a.add(obj("brandId", b.get("id"), "brandName", b.get("brandName"), "brandImg", b.get("brandImg"), "firstLetter", b.get("firstLetter"), "title", b.get("firstLetter"), "carType", types.toJSONString()));
        }
        return a;
    }

    /** The car models that have charged at the station (an order there names the model). */
    List<JSONObject> chargedTypes(String stationId) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject c : d.list("carTypes"))
            for (JSONObject o : d.list("orders"))
                if (!stationId.isEmpty() && stationId.equals(o.getString("stationID")) && c.getString("carTypeID").equals(o.getString("carTypeID")) && !l.contains(c)) l.add(c);
        return l;
    }

    /** The models that have charged at the station and the caller's own, as StationCarModel reads them. */
    JSONArray stationCars(Req r) {
        List<JSONObject> charged = chargedTypes(r.s("StaID", "stationId", "body"));
        List<String> mine = new ArrayList<String>();
        for (JSONObject car : d.mine("cars", r)) mine.add(car.getString("carType"));
        JSONArray a = new JSONArray();
        for (JSONObject c : d.list("carTypes"))
            if (charged.contains(c) || mine.contains(c.getString("carTypeID")))
                a.add(obj("typeID", c.get("carTypeID"), "typeName", c.get("carTypeName"), "typeImg", c.get("carTypeImg"), "brandName", c.get("brandName"),
                        "isMyCar", String.valueOf(mine.contains(c.getString("carTypeID"))), "hasConfirmed", String.valueOf(charged.contains(c))));
        return a;
    }

    static final String[] CHANNELS = {"WX", "01", "微信支付", "ALI", "02", "支付宝", "UN", "03", "银联支付", "BD", "06", "百度钱包", "SGC", "14", "电e宝"};

    /** Recharges, newest first, as RechargeRecordInfo and RechargeDetailsInfo read them (typeCode from the pay channel, chargeStateCode 01 = paid). */
    List<JSONObject> rechargeRecords(List<JSONObject> in) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : in) {
            String ch = String.valueOf(c.get("channel")).toUpperCase(), code = "99", name = "其他支付", time = c.getString("chargeTime");
            for (int i = 0; i < CHANNELS.length; i += 3) if (ch.startsWith(CHANNELS[i])) { code = CHANNELS[i + 1]; name = CHANNELS[i + 2]; break; }
            boolean paid = "paid".equals(c.getString("payState"));
            JSONObject v = Store.copy(c);
            v.putAll(obj("id", c.get("chargeBillID"), "oderCode", c.get("chargeBillID"), "typeCode", code, "typeName", name, "chargeTypeCode", code, "chargeTypeName", name,
                    "chargeToType", c.getString("chargeToType") == null ? "00" : c.getString("chargeToType"), "chargeStateCode", paid ? "01" : "02",
                    "chargeStateName", paid ? "充值成功" : "cancelled".equals(c.getString("payState")) ? "已取消" : "未支付", "operateTime", time,
                    "operateMonth", time == null ? "" : time.substring(0, 4) + "年" + time.substring(5, 7) + "月", "money", c.get("money") == null ? "0.00" : c.get("money")));
            out.add(0, v);
        }
        return out;
    }

    /**
     * Balance or deposit movements of the caller within the last monthRange (1, 3, 6 months, 4 = all), newest first, as
     * BalanceRecordInfo reads them: 01 paid recharge, 02 refund, 03 paid charge order.
     */
    List<JSONObject> accountRecords(Req r) {
        boolean dep = "deposit".equals(r.s("recordType"));
        int m = r.i(4, "monthRange");
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.add(java.util.Calendar.MONTH, m == 1 ? -1 : m == 2 ? -3 : m == 3 ? -6 : -1200);
        String from = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject c : d.mine("recharges", r))
            if ("paid".equals(c.getString("payState")) && dep == "deposit".equals(c.getString("recordType")))
                l.add(obj("typeCode", "01", "typeName", dep ? "押金缴纳" : "充值", "money", c.getString("money"), "operateTime", c.getString("chargeTime")));
        for (JSONObject f : d.mine("refunds", r))
            if (dep == "deposit".equals(f.getString("refundType")))
                l.add(obj("typeCode", "02", "typeName", "退款(" + f.get("stateName") + ")", "money", "-" + f.getString("refundMoney"), "operateTime", f.getString("operateTime")));
        if (!dep) for (JSONObject o : d.mine("orders", r))
            if ("paid".equals(o.getString("payState")))
                l.add(obj("typeCode", "03", "typeName", "充电消费 " + o.getString("stationName"), "money", "-" + total(o), "operateTime", o.getString("endTime")));
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : l) {
            String t = o.getString("operateTime") == null ? "" : o.getString("operateTime");
            if (t.compareTo(from) < 0) continue;
            String mo = o.getString("money");
            o.put("moneyDesc", (mo.startsWith("-") ? mo : "+" + mo) + "元");
            o.put("operateMonth", t.length() < 7 ? "" : t.substring(0, 4) + "年" + t.substring(5, 7) + "月");
            out.add(o);
        }
        Collections.sort(out, Comparator.comparing((JSONObject o) -> o.getString("operateTime")).reversed());
        return out;
    }

    /** The page of the caller's companies (matching FieldValue) that "filter" asks for, as BusiCustomerModel rows with total and totalPage. */
    JSONObject busUnits(Req r) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject c : where(d.mine("companies", r), r, "~FieldValue:companyName,FullName"))
            l.add(obj("ID", c.getString("companyId"), "Type", c.getString("companyType"), "Name", c.getString("companyName")));
        JSONObject p = page(l, r);
        p.put("totalPage", p.get("pageCount"));
        return p;
    }

    Object bindVoucher(Req r) throws Exception {
        return me(r, u -> {
            JSONObject v = d.byId("vouchers", "cardCode", r.s("voucherCode"));
            if (v == null) return new Err("VSM-0001", "代金券不存在");
            if (!v.getString("userID").isEmpty()) return new Err("VSM-0002", "该代金券已被绑定");
            if (!r.s("verifyCode").equals(v.getString("verifyCode"))) return new Err("VSM-0003", "验证码错误");
            v.put("userID", u.getString("userID"));
            v.put("companyId", r.s("companyID"));
            return v.getString("cardID");
        });
    }

    /** The caller's paid recharges with what is left to refund, as ApplyRefundListModel reads them. */
    List<JSONObject> refundable(Req r) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : rechargeRecords(d.mine("recharges", r))) {
            if (!"paid".equals(c.getString("payState"))) continue;
            double back = 0;
            for (JSONObject f : d.mine("refunds", r)) if (c.getString("chargeBillID").equals(f.getString("chargeId"))) back += f.getDoubleValue("refundMoney");
            out.add(obj("chargeId", c.get("chargeBillID"), "chargeOrderCode", c.get("chargeBillID"), "chargeSerialNumber", c.get("chargeBillID"), "operateTime", c.get("chargeTime"),
                    "chargeTypeCode", c.get("chargeTypeCode"), "chargeTypeName", c.get("chargeTypeName"), "chargeMoney", c.get("money"), "ifGift", "0", "activityMoney", "0.00",
                    "refundedMoney", String.format("%.2f", back), "canRefundMoney", String.format("%.2f", c.getDoubleValue("money") - back)));
        }
        return out;
    }

    /** A refund of part of a paid recharge: at most what is left of it, and of the balance, which it lowers at once. */
    Object refund(Req r) throws Exception {
        return me(r, u -> {
            JSONObject a = mine1(r, "accounts");
            long want = cents(Double.parseDouble(r.s("refundMoney"))), can = -1;
            for (JSONObject c : refundable(r)) if (c.getString("chargeId").equals(r.s("chargeId"))) can = cents(c.getDoubleValue("canRefundMoney"));
            if (can < 0) return new Err("404", "充值记录不存在");
            if (want <= 0 || want > can || want > cents(a.getDoubleValue("balance"))) return new Err("RRC-0001", "退款金额超出限制");
            a.put("balance", money(cents(a.getDoubleValue("balance")) - want));
            return newRefund(r, "recharge", want);
        });
    }

    /** Asks for the paid deposit back: the deposit stays frozen (depositBeFrozen) while the refund runs. */
    Object refundDeposit(Req r) throws Exception {
        return me(r, u -> {
            JSONObject a = mine1(r, "accounts");
            if (!a.getBooleanValue("paidDeposit")) return new Err("RRC-0002", "未缴纳押金");
            if (a.getBooleanValue("depositBeFrozen")) return new Err("RRC-0003", "押金正在退款中");
            a.put("depositBeFrozen", "1");
            return newRefund(r, "deposit", cents(a.getDoubleValue("depositMoney")));
        });
    }

    /** Stores a running refund under the names the refund history (ApplyRefundHistoryModel, stateCode "1" done) reads; returns its id. */
    String newRefund(Req r, String type, long cents) {
        String id = d.nextId("TK");
        d.coll("refunds").add(obj("refundId", id, "refundCode", id, "userID", r.uid(), "refundType", type, "chargeId", r.s("chargeId"), "refundMoney", money(cents),
                "operateTime", Store.now(), "stateCode", "0", "stateName", "退款中"));
        return id;
    }

    Object unpaidRecharge(Req r) throws Exception {
        return me(r, u -> {
            JSONObject c = d.add("recharges", r, "chargeBillID", "payState", "unpaid", "money", r.s("money", "Money", "amount"), "chargeTime", Store.now());
            return obj("chargeBillID", c.getString("chargeBillID"), "payState", "unpaid", "payResult", "0",
                    "extraData", JSON.toJSONString(obj("PayCenterBillID", c.getString("chargeBillID"))), "respValue", "stand-in credential " + c.getString("chargeBillID"));
        });
    }

    /** The caller's coupons or vouchers of the company the request names (by the first parameter sent), or their own ones ("" names none). */
    List<JSONObject> ofCompany(Req r, String coll, String... params) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : d.mine(coll, r)) if (r.s(params).equalsIgnoreCase(o.getString("companyId"))) out.add(o);
        return out;
    }

    JSONObject counts(List<JSONObject> l) {
        int[] n = new int[3];
        for (JSONObject o : l) {
            int s = o.getIntValue("state") - 1; // state 1 unused, 2 used, 3 expired (the app's couponType/cardType)
            if (s >= 0 && s < 3) n[s]++;
        }
        return obj("availableNum", String.valueOf(n[0]), "usedNum", String.valueOf(n[1]), "outOfDateNum", String.valueOf(n[2]), "itemCount", l.size());
    }

    List<JSONObject> ownerBookings(Req r) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject p : d.mine("piles", r))
            for (JSONObject b : d.list("bookings")) if (b.getString("terminalCode").equals(p.getString("terminalCode"))) out.add(b);
        return out;
    }

    /**
     * The caller's reservations, then their bookings of personal piles, in the shape 我的预约, Home's countdown and the
     * booking's detail read; the running ones (reservation 11, booking 01/02) first.
     */
    List<JSONObject> crsOrders(Req r) {
        List<JSONObject> out = d.mine("reservations", r);
        for (JSONObject b : d.mine("bookings", r)) {
            JSONObject p = d.byId("piles", "terminalCode", b.getString("terminalCode")), t = d.byId("terminals", "terminalCode", b.getString("terminalCode"));
            JSONObject owner = p == null ? null : d.byId("users", "userID", p.getString("userID"));
            String start = minute(b.getString("startTime")), end = minute(b.getString("endTime"));
            boolean cancelled = "03".equals(b.getString("stateCode")); // the pile's cancelled booking (03) is the booker's cancelled reservation (04)
            out.add(obj("orderID", b.get("orderId"), "stationID", p == null ? "" : p.get("stationID"), "stationName", p == null ? "" : p.get("stationName"),
                    "stationAddress", p == null ? "" : p.get("stationAddress"), "stationImg", p == null ? "" : p.get("stationImgDefault"), "teldStation", p != null && p.getBooleanValue("teldStation"),
                    "stationOwnerUserID", owner == null ? "" : owner.get("userID"), "stationOwnerNickName", owner == null ? "" : owner.get("alias"), "stationOwnerHeadImg", owner == null ? "" : owner.get("headImg"),
                    "terminalCode", b.get("terminalCode"), "terminalName", t == null ? "" : t.get("terminalName"), "stateCode", cancelled ? "04" : b.get("stateCode"), "stateName", cancelled ? "预约已取消" : b.get("stateName"), "terminalOwnerCancel", b.get("terminalOwnerCancel"),
                    "startTime", start + ":00", "orderTime", start, "endTime", end, "canCancel", open(b) && end.compareTo(Store.now()) > 0, "orderDealDesc", b.get("orderDealDesc"),
                    "linkTel", t == null ? "" : t.get("linkPhone"), "personalTerminalOrder", true, "personalTerminal", true));
        }
        out.sort(Comparator.comparing(o -> "11".equals(o.getString("stateCode")) || open(o) ? 0 : 1));
        return out;
    }

    /** Whether a booking of a personal pile still stands: waiting for the owner (01) or accepted (02). */
    static boolean open(JSONObject b) {
        return "01".equals(b.getString("stateCode")) || "02".equals(b.getString("stateCode"));
    }

    /** A time kept as the app sent it (yyyyMMddHHmm) or as the data holds it (yyyy-MM-dd HH:mm), as yyyy-MM-dd HH:mm. */
    static String minute(String time) {
        return time == null ? "" : time.replaceAll("\\D", "").replaceFirst("(\\d{4})(\\d\\d)(\\d\\d)(\\d\\d)(\\d\\d).*", "$1-$2-$3 $4:$5");
    }

    /** Books another owner's pile; a shared pile takes the booking at once (02), another waits for its owner (01). */
    Object book(Req r, JSONObject u) {
        JSONObject p = d.byId("piles", "terminalCode", r.s("terminalCode"));
        if (p == null) return new Err("BIZ-Base-0404", "终端不存在");
        boolean shared = p.getBooleanValue("isShare");
        return d.add("bookings", r, "orderId", "orderState", shared ? "2" : "1", "stateCode", shared ? "02" : "01", "stateName", shared ? "预约成功" : "已预约",
                "orderUserName", u.getString("alias"), "orderUserMobile", u.getString("mobile"), "stationID", p.getString("stationID"));
    }

    Object checkSn(Req r) {
        String sn = r.s("sn").replaceFirst("^XLH:", ""); // the scan screen sends the pile's whole QR code, "XLH:" and its serial number
        for (JSONObject p : d.list("piles")) if (sn.equals(p.getString("sn"))) return new Err("BIZ-Pile-0002", "该序列号已绑定");
        for (JSONObject t : d.list("snList")) if (sn.equals(t.getString("sn"))) return t;
        return new Err("BIZ-Pile-0001", "序列号无效");
    }

    // ---------------------------------------------------------------- content

    JSONObject portal(Req r) {
        JSONObject p = Store.copy(d.settings().getJSONObject("portal"));
        boolean same = p.getString("Timestamp").equals(r.s("TimeStamp"));
        p.put("updateFlag", same ? "0" : "1");
        if (same) p.put("PartList", new JSONArray());
        for (Object c : p.getJSONArray("PartList")) for (Object i : ((JSONObject) c).getJSONArray("PAB")) link((JSONObject) i, "PBI_URL");
        return p;
    }

    /** Makes the record's page (a path on this server, as the data holds it) a full URL. */
    JSONObject link(JSONObject o, String field) {
        String v = o.getString(field);
        if (v != null && !v.isEmpty()) o.put(field, d.base + v);
        return o;
    }

    /** Copies of the records, each with its page made a full URL. */
    List<JSONObject> links(List<JSONObject> in, String field) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : in) out.add(link(Store.copy(o), field));
        return out;
    }

    /**
     * Home's activity block as MainMidWebInfo reads it: the page and height of the latest running activity (none: no
     * page), and whether the activities changed since the timestamp the app sent.
     */
    JSONObject activityBlock(Req r) {
        String today = Store.now().substring(0, 10), ts = d.settings().getString("timestamp");
        JSONObject a = null;
        for (JSONObject o : links(d.list("activities"), "linkUrl"))
            if (today.compareTo(o.getString("beginTime")) >= 0 && today.compareTo(o.getString("endTime")) <= 0) a = o;
        return obj("Url", a == null ? "" : a.getString("linkUrl"), "Height", a == null ? 0 : a.getIntValue("height"), "timestamp", ts,
                "hasUpdate", ts.equals(r.s("timestamp")) ? "False" : "True");
    }

    JSONObject failure(Req r) {
        JSONObject t = d.byId("terminals", "terminalCode", r.s("pipleCode"));
        return obj("analysisText", t == null ? "未找到该终端" : "终端" + t.getString("terminalName") + "当前状态：" + t.getString("stateName"));
    }

    List<JSONObject> posts(Req r) {
        List<JSONObject> l = where(d.list("posts"), r, "~theme|Theme:ThemeList", "~city:City,CityName");
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject p : l) {
            // MYPraise: whether the caller likes the post (the feed's like button toggles on it)
            JSONObject c = Store.copy(p);
            c.put("MYPraise", "0");
            for (Object e : p.getJSONArray("Praise")) if (r.user != null && r.uid().equals(((JSONObject) e).getString("PraiseId"))) c.put("MYPraise", "1");
            out.add(0, c);
        }
        return out;
    }

    /** The topics, each with the number of posts that carry it (ThemeTalkCount). */
    List<JSONObject> themes() {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject t : d.list("themes")) {
            int n = 0;
            for (JSONObject p : d.list("posts")) if (p.getJSONArray("ThemeList").contains(obj("ThemeName", t.getString("ThemeName")))) n++;
            out.add(Store.copy(t).fluentPut("ThemeTalkCount", String.valueOf(n)));
        }
        return out;
    }

    /** One post under the names the detail screen (DynamicDetailInfo) reads: likers as LikeUser, replies as Reply. */
    Object trendDetail(Req r) {
        JSONObject p = d.byId("posts", "ID", r.s("tdId", "trendId"));
        if (p == null) return new Err("404", "记录不存在");
        JSONObject o = Store.copy(p);
        o.put("User", p.getString("USER"));
        o.put("Alias", p.getString("ALIAS"));
        o.put("TimeValue", p.getString("Time"));
        o.put("AllPrais", String.valueOf(p.getJSONArray("Praise").size()));
        o.put("LikeUser", p.getJSONArray("Praise"));
        o.put("Reply", p.getJSONArray("ReplyList"));
        o.put("Imgs", p.getJSONArray("imgsList"));
        return o;
    }

    /** A user's posts, newest first, under the names the user page (MyDynamicModel) reads. */
    List<JSONObject> myTrends(Req r) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        String uid = userIdOf(r);
        for (JSONObject p : d.list("posts")) {
            if (!uid.equals(p.getString("userID"))) continue;
            JSONArray thumbs = new JSONArray(), full = new JSONArray();
            for (Object i : p.getJSONArray("imgsList")) {
                thumbs.add(((JSONObject) i).getString("Thumbnail"));
                full.add(((JSONObject) i).getString("NormalImg"));
            }
            out.add(0, obj("TdId", p.getString("ID"), "TdTime", p.getString("Time"), "TdConvertTime", p.getString("Time"), "TdContent", p.getString("Content"),
                    "TdThumbnail", thumbs, "TdArtwork", full, "TdCityCode", p.getString("City"), "TdCityName", p.getString("CityName"), "TdAddress", p.getString("Position"),
                    "PraiseCount", String.valueOf(p.getJSONArray("Praise").size()), "ReplyCount", String.valueOf(p.getJSONArray("ReplyList").size())));
        }
        return out;
    }

    JSONObject newPost(Req r, JSONObject u) {
        JSONObject p = d.add("posts", r, "ID", "USER", u.getString("userID"), "ALIAS", u.getString("alias"), "Time", Store.now(), "ALLPraise", "0",
                "Praise", new JSONArray(), "ReplyList", new JSONArray(), "imgsList", new JSONArray());
        if (!p.containsKey("Content")) p.put("Content", r.s("Content", "content"));
        JSONObject city = d.byId("cities", "CityCode", r.s("City", "city")); // the feed shows "city·place"
        p.put("City", r.s("City", "city"));
        p.put("CityName", city == null ? "" : city.getString("CityName"));
        p.put("Position", r.s("Position", "position"));
        JSONArray themes = new JSONArray();
        for (String t : r.s("Theme", "theme").split(",")) if (!t.isEmpty()) themes.add(obj("ThemeName", t));
        p.put("ThemeList", themes);
        return p;
    }

    JSONObject newComment(Req r, JSONObject u) {
        JSONObject c = d.add("comments", r, "ID", "User", u.getString("userID"), "Alias", u.getString("alias"), "Time", Store.now(), "AllPrais", "0",
                "LikeUser", new JSONArray(), "Reply", new JSONArray());
        if (!c.containsKey("StationId")) c.put("StationId", r.s("StaID", "StationId", "stationId"));
        if (!c.containsKey("Content")) c.put("Content", r.s("Content"));
        JSONObject st = d.byId("stations", "id", c.getString("StationId"));
        c.put("StationName", st == null ? "" : st.getString("name"));
        c.put("Score", r.s("Score"));
        c.put("tagIds", String.join(",", JSON.parseArray(r.s("tags").isEmpty() ? "[]" : r.s("tags"), String.class)));
        c.put("Imgs", new JSONArray());
        return c;
    }

    /** A feedback record under the names the feedback list and detail read (CF*, its replies FbrVM, its images FdiVM). */
    String newFeedback(Req r) {
        String now = Store.now();
        JSONObject f = d.add("feedback", r, "FBID", "CFState", "0", "StateName", "已提交", "CFTime", now, "CFTimeValue", now, "CFSourceFrom", r.s("sourcefrom"),
                "CFTitle", r.s("Title"), "CFType", r.s("Type"), "CFContent", r.s("Content"), "FRRead", "0", "FbrVM", new JSONArray(), "FdiVM", new JSONArray(), "CanReminder", true);
        f.put("CFID", f.getString("FBID"));
        return f.getString("FBID");
    }

    Object praise(Req r, String coll, String idParams) throws Exception {
        return me(r, u -> {
            JSONObject o = d.byId(coll, "ID", r.s(idParams.split("\\|")));
            if (o == null) return new Err("404", "记录不存在");
            String list = coll.equals("posts") ? "Praise" : "LikeUser", count = coll.equals("posts") ? "ALLPraise" : "AllPrais";
            JSONArray a = o.getJSONArray(list);
            JSONObject mine = null;
            for (Object e : a) if (u.getString("userID").equals(((JSONObject) e).getString("User"))) mine = (JSONObject) e;
            a.remove(mine);
            // One liker, under the names the post beans (PraiseId, UserPraise, headImg, gender) and the comment beans read.
            if (!"0".equals(r.s("praiseType", "type"))) a.add(obj("PraiseId", u.getString("userID"), "UserPraise", u.getString("alias"), "headImg", u.getString("headImg"),
                    "gender", u.getString("gender"), "User", u.getString("userID"), "Alias", u.getString("alias"), "FilePath", u.getString("headImg")));
            o.put(count, String.valueOf(a.size()));
            return obj("praiseNum", a.size(), "isPraise", "0".equals(r.s("praiseType", "type")) ? "0" : "1");
        });
    }

    Object reply(Req r, JSONObject u, String coll, String idParams) {
        JSONObject o = d.byId(coll, "ID", r.s(idParams.split("\\|")));
        if (o == null) return new Err("404", "记录不存在");
        JSONObject rp = obj("ID", d.nextId("R"), "userID", u.getString("userID"), "UserId", u.getString("userID"), "UserName", u.getString("alias"),
                "ReplyToID", r.s("ReplyToID"), "Content", r.s("Content"), "Time", Store.now(), "parentId", o.getString("ID"),
                "ReplyUserID", u.getString("userID"), "ReplyAlias", u.getString("alias"), "ReplyTime", Store.now(), "SCID", o.getString("ID"), "FilePath", u.getString("headImg"));
        o.getJSONArray(coll.equals("posts") ? "ReplyList" : "Reply").add(rp);
        d.coll("replies").add(rp);
        return rp;
    }

    Object delReply(Req r, String coll) throws Exception {
        return me(r, u -> {
            JSONObject rp = d.byId("replies", "ID", r.s("trendReplyId", "SCID"));
            if (rp == null) return new Err("404", "回复不存在");
            if (!u.getString("userID").equals(rp.getString("userID"))) return new Err("403", "无权操作");
            d.remove("replies", rp);
            JSONObject o = d.byId(coll, "ID", rp.getString("parentId"));
            if (o != null) o.getJSONArray(coll.equals("posts") ? "ReplyList" : "Reply").remove(rp);
            return "1";
        });
    }

    JSONArray tags(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject t : d.list("commentTags")) {
            int n = 0;
            for (JSONObject c : where(d.list("comments"), r, "stationId|StaID:StationId"))
                if (String.valueOf(c.get("tagIds")).contains(t.getString("tagId"))) n++;
            JSONObject c = Store.copy(t);
            c.put("commentNum", String.valueOf(n));
            a.add(c);
        }
        return a;
    }

    /** The user a request names by userId; with none, the caller (their own page, posts and comments). */
    String userIdOf(Req r) {
        return r.has("userId") ? r.s("userId") : r.uid();
    }

    Object userCard(Req r) {
        JSONObject u = d.byId("users", "userID", userIdOf(r));
        if (u == null) return new Err("404", "用户不存在");
        int fans = 0;
        for (JSONObject o : d.list("users")) if (o.getJSONArray("concern").contains(u.getString("userID"))) fans++;
        return obj("UserId", u.getString("userID"), "Alias", u.getString("alias"), "FilePath", u.getString("headImg"), "Gender", u.getString("gender"),
                "UserConcernNum", String.valueOf(u.getJSONArray("concern").size()), "UserFansNum", String.valueOf(fans),
                "IsConcern", r.user != null && r.user.getJSONArray("concern").contains(u.getString("userID")) ? "1" : "0",
                // the names the user page (MyCommentLayout.setTopText) reads
                "UserNickName", u.getString("alias"), "UserHeadImg", u.getString("headImg"), "TrendsNum", String.valueOf(myTrends(r).size()),
                "IsFollow", r.user != null && r.user.getJSONArray("concern").contains(u.getString("userID")) ? "1" : "0");
    }

    Object follow(Req r) throws Exception {
        return me(r, u -> {
            String other = r.s("beUserId");
            if (d.byId("users", "userID", other) == null) return new Err("404", "用户不存在");
            JSONArray a = u.getJSONArray("concern");
            a.remove(other);
            if ("0".equals(r.s("opType"))) a.add(other); // the app sends 0 to follow, 1 to unfollow
            return a.contains(other) ? "1" : "0";
        });
    }

    List<JSONObject> people(Req r, boolean followed) {
        JSONObject u = d.byId("users", "userID", r.s("userId"));
        List<JSONObject> out = new ArrayList<JSONObject>();
        if (u == null) u = r.user;
        if (u == null) return out;
        String who = followed ? "" : "Fans"; // a fan's row (FansListModel) names them FansNickName / FansHeadImg
        for (JSONObject o : d.list("users")) {
            boolean hit = followed ? u.getJSONArray("concern").contains(o.getString("userID")) : o.getJSONArray("concern").contains(u.getString("userID"));
            if (hit) out.add(obj("UserId", o.getString("userID"), who + "NickName", o.getString("alias"), who + "HeadImg", o.getString("headImg"), "Gender", o.getString("gender"),
                    "UserLv", o.getJSONObject("level").getString("gradeNO"), "IsFollow", r.user != null && r.user.getJSONArray("concern").contains(o.getString("userID")) ? "1" : "0"));
        }
        return where(out, r, "~KeyWord:" + who + "NickName");
    }

    Object chatGroup(Req r) throws Exception {
        return me(r, u -> {
            String other = r.s("destUserId", "beUserId");
            if (d.byId("users", "userID", other) == null) return new Err("404", "用户不存在");
            for (JSONObject g : d.list("chatGroups")) {
                JSONArray m = g.getJSONArray("members");
                if (m.contains(other) && m.contains(u.getString("userID"))) return g.getString("PMGId");
            }
            String id = d.nextId("G");
            JSONArray members = new JSONArray();
            members.add(u.getString("userID"));
            members.add(other);
            d.coll("chatGroups").add(obj("PMGId", id, "id", id, "members", members, "NotReadChatCount", "0"));
            return id;
        });
    }

    List<JSONObject> myGroups(Req r) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        if (r.user == null) return out;
        for (JSONObject g : d.list("chatGroups")) {
            if (!g.getJSONArray("members").contains(r.uid())) continue;
            // one conversation as the letter list (MyPrivateLetterListModel) reads it: the other member, the latest message
            JSONObject c = Store.copy(g);
            for (Object m : g.getJSONArray("members")) {
                JSONObject o = d.byId("users", "userID", (String) m);
                if (o != null && !o.getString("userID").equals(r.uid())) c.put("PCGUsers", obj("User", o.getString("userID"), "Alias", o.getString("alias"),
                        "FilePath", o.getString("headImg"), "Gender", o.getString("gender"), "UserLv", o.getJSONObject("level").getString("gradeNO")));
            }
            for (JSONObject m : d.list("chatMsgs")) {
                if (g.getString("PMGId").equals(m.getString("groupId")))
                    c.put("UserPMGInfo", obj("Content", m.getString("content"), "SendTime", m.getString("time"), "TimeValue", m.getString("time"), "Thumbnail", "", "NormalImg", ""));
            }
            out.add(c);
        }
        return out;
    }

    Object sendMsg(Req r) throws Exception {
        return me(r, u -> {
            JSONObject g = d.byId("chatGroups", "PMGId", r.s("privateChatGroupId", "groupId"));
            if (g == null || !g.getJSONArray("members").contains(u.getString("userID"))) return new Err("404", "会话不存在");
            String id = d.nextId("M");
            // with the names a chat line (ChatMsgConInfo) reads
            d.coll("chatMsgs").add(obj("id", id, "groupId", g.getString("PMGId"), "userID", u.getString("userID"), "content", r.s("content"), "contentType", r.s("contentType"), "time", Store.now(),
                    "PC_ID", id, "PC_Content", r.s("content"), "PC_Type", r.s("contentType"), "PC_Time", Store.now(), "PC_TimeValue", Store.now(),
                    "pMSendUser", obj("USERID", u.getString("userID"), "UserNickName", u.getString("alias"), "UserHeadImg", u.getString("headImg"), "Gender", u.getString("gender"))));
            return obj("code", id, "label", Store.now());
        });
    }

    static List<JSONObject> newestFirst(List<JSONObject> l) {
        List<JSONObject> out = new ArrayList<JSONObject>(l);
        Collections.reverse(out);
        return out;
    }

    List<JSONObject> repliesToMe(Req r) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        if (r.user == null) return out;
        for (JSONObject rp : d.list("replies")) {
            JSONObject p = d.byId("posts", "ID", rp.getString("parentId"));
            if (p == null) p = d.byId("comments", "ID", rp.getString("parentId"));
            if (p == null || !r.uid().equals(p.getString("userID")) || r.uid().equals(rp.getString("userID"))) continue;
            // one row as the replies screen (CommentDynamicRowsModel) reads it: the post or comment, then who replied what
            boolean post = p.containsKey("ALIAS");
            JSONObject who = d.byId("users", "userID", rp.getString("userID"));
            out.add(0, obj("ID", p.getString("ID"), "Title", p.getString("Content"), "USER", r.uid(), "ALIAS", post ? p.getString("ALIAS") : p.getString("Alias"),
                    "Content", rp.getString("Content"), "Time", rp.getString("Time"), "TimeValue", rp.getString("Time"), "ReplyType", post ? "1" : "0", "ReplyOperate", "1",
                    "ReplyUser", rp.getString("userID"), "ReplyALIAS", rp.getString("ReplyAlias"), "ReplyFilePath", rp.getString("FilePath"),
                    "ReplyGender", who == null ? "" : who.getString("gender"), "ReplyUserLv", who == null ? "" : who.getJSONObject("level").getString("gradeNO"),
                    "StaId", post ? "" : p.getString("StationId"), "StaName", post ? "" : p.getString("StationName"), "StaImg", "", "StaTag", ""));
        }
        return out;
    }

    /** Marks the caller's notices read: the ids the app sends (smrId, comma-separated), or "*" for all. */
    Object readMessages(Req r) throws Exception {
        return me(r, u -> {
            String ids = "," + r.s("smrId", "smId") + ",";
            int n = 0;
            for (JSONObject m : d.mine("messages", r)) {
                if (ids.equals(",*,") || ids.contains("," + m.getString("ID") + ",")) {
                    m.put("Read", "1");
                    n++;
                }
            }
            return n > 0 ? "1" : new Err("404", "记录不存在");
        });
    }

    /** Deletes the caller's notices named in smId (comma-separated). */
    Object deleteMessages(Req r) throws Exception {
        return me(r, u -> {
            String ids = "," + r.s("smId") + ",";
            int n = 0;
            for (JSONObject m : d.mine("messages", r)) {
                if (ids.contains("," + m.getString("ID") + ",")) {
                    d.remove("messages", m);
                    n++;
                }
            }
            return n > 0 ? "1" : new Err("404", "记录不存在");
        });
    }

    /** The message centre's rows (NoticeSysInfo): each kind's unread count and its latest text. */
    JSONObject unread(Req r) {
        int sys = 0;
        String lastSys = "";
        for (JSONObject m : d.mine("messages", r)) {
            if (!"1".equals(m.getString("Read"))) sys++;
            lastSys = m.getString("Title");
        }
        List<JSONObject> replies = repliesToMe(r);
        int unreadMsgs = 0;
        String lastMsg = "";
        for (JSONObject g : myGroups(r)) {
            for (JSONObject m : where(d.list("chatMsgs"), r)) {
                if (!g.getString("PMGId").equals(m.getString("groupId"))) continue;
                lastMsg = m.getString("content");
                if (!r.uid().equals(m.getString("userID")) && !"1".equals(m.getString("Read"))) unreadMsgs++;
            }
        }
        List<JSONObject> fb = d.mine("feedback", r);
        return obj("SysMsgCount", String.valueOf(sys), "LastSysMsg", lastSys,
                "TrendCommentaryCount", String.valueOf(replies.size()), "LastTrendCommentary", replies.isEmpty() ? "" : replies.get(0).getString("Content"),
                "PrivateMsgCount", String.valueOf(unreadMsgs), "LastPrivateMsg", lastMsg,
                "FeedbackCount", "0", "LastFeedback", fb.isEmpty() ? "" : fb.get(fb.size() - 1).getString("Content"));
    }
}
