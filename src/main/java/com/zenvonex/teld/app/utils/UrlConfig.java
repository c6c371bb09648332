/*
 * Keeps the base address of every backend service and web page as public static strings that can
 * be changed at run time, and rewrites them all for the environment chosen in
 * VersionCheckUtils.webSelect. initUrls calls one of the private use...Urls methods to overwrite
 * the base fields. It then calls initDerivedUrls to rebuild the page URLs that are concatenated
 * from those bases. A system property can then point every base at a single backend. The
 * build...Url helpers read the fields when they are called, so they follow whichever environment
 * was applied last. initUrls has to run before other code reads the fields, or that code sees the
 * default main-domain values.
 */
package com.zenvonex.teld.app.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 根据不同的环境动态配置ws及H5的地址
 */
public class UrlConfig {
    public static String bisgUrl = "https://bisg.svc-main.example/";
    public static String basesgUrl = "https://basesg.svc-main.example/";
    public static String vsmsgUrl = "https://vsmsg.svc-main.example/";
    public static String ascsgUrl = "https://ascsg.svc-main.example/";
    public static String userApiUrl = "https://userapisg.svc-main.example/";
    public static String cscsgUrl = "https://cscsg.svc-main.example/";
    public static String cmsApiSgUrl = "https://cmsapisg.svc-main.example/";
    public static String atmsApiUrl = "https://atmsapisg.svc-main.example/";
    public static String bclsgUrl = "https://bclsg.svc-main.example/";
    public static String smsApiUrl = "https://smsapisg.svc-main.example/";
    public static String rrcsgUrl = "https://rrcsg.svc-main.example/";
    public static String payApiUrl = "https://payapisg.svc-main.example/";
    public static String sdsgUrl = "https://sdsg.svc-main.example/";
    public static String evrsgUrl = "https://evrsg.svc-main.example/";
    /**
     * Unlike its neighbours, this default uses plain http.
     */
    public static String mallApiUrl = "http://mallapi.svc-main.example/";
    public static String sgUrl = "https://sg.svc-main.example/";
    public static String newMallUrl = "https://newmall.svc-main.example/";
    public static String mallUrl = "https://mall.svc-main.example/";
    public static String wxUrl = "https://wx.svc-main.example/";
    public static String cmsApiUrl = "https://cmsapi.svc-main.example/";
    public static String bossUrl = "https://boss.svc-main.example/";
    public static String cvUrl = "https://cv.svc-main.example/";
    public static String mevrUrl = "https://mevr.svc-main.example/";
    public static String bdpsgUrl = "https://bdpsg.svc-main.example/";
    /**
     * Only a domain suffix with a leading dot and no scheme or slash. It is the one String field
     * the teld.backend override in initUrls leaves untouched.
     */
    public static String domainSuffix = ".svc-main.example";
    /**
     * Starts out equal to rrcsgUrl but is a separate field, so each environment method can give it
     * its own host.
     */
    public static String rrcsgMirrorUrl = "https://rrcsg.svc-main.example/";
    public static String appViewUrl = "https://appview.svc-main.example/";
    public static String sysSrvUrl = "https://syssrvsg.svc-main.example/";
    public static String escsgUrl = "https://escsg.svc-main.example/";
    /**
     * Starts out equal to bdpsgUrl. Like rrcsgMirrorUrl, every environment method assigns it
     * separately.
     */
    public static String bdpsgBackupUrl = "https://bdpsg.svc-main.example/";

    // 基于各个Url拼接的Url
    public static String ticketAddUrl = cvUrl + "module/Ticket.html#/TicketAdd";
    /**
     * Derived fields get their values once, in the static initializer, from the defaults above.
     * After any base field changes they keep the old host until initDerivedUrls runs again.
     */
    public static String pictivityCarListUrl = cvUrl + "module/Pictivity.html#/CarList?CityCode=";
    public static String chargeViewUrl = bossUrl + "AccountPay/ChargeView";
    public static String powerDispatchingUrl = bossUrl + "TPS/App_PowerDispatchingShow";
    /**
     * Ends with an empty cityCode parameter, so callers are expected to append the code.
     * pictivityCarListUrl also ends this way, with CityCode=.
     */
    public static String appFindUrl = cvUrl + "module/APPpage.html#/AppFind?cityCode=";
    public static String rechargeUrl = cvUrl + "module/Recharge.html#/";
    public static String monthlyBillUrl = cvUrl + "module/MonthlyBill.html";
    public static String rechargeDepositUrl = cvUrl + "module/Recharge.html#/RechargeDeposit";
    public static String tipsChargeUrl = cvUrl + "module/TipsCharge.html#/Charge";
    public static String htmlBaseUrl = cvUrl + "Html/";
    public static String powerCurveUrl = cvUrl + "module/PowerCurve.html";
    public static String memberCenterUrl = cvUrl + "module/MemberCenter.html#/";
    public static String integralRuleUrl = cvUrl + "module/MemberCenter.html#/IntegralRule";
    /**
     * Built from htmlBaseUrl, not from cvUrl directly. This only works because htmlBaseUrl is
     * declared and assigned earlier. initDerivedUrls keeps the same order.
     */
    public static String growthValueUrl = htmlBaseUrl + "GrowthValue.html";
    /**
     * The version=340 query value is fixed text inside the URL and is not computed anywhere here.
     */
    public static String calendarUrl = cvUrl + "module/calendar.html#/calendarApp?version=340";
    /**
     * The only derived page that uses newMallUrl as its base. Every other page URL hangs off cvUrl
     * or bossUrl.
     */
    public static String rechargeablePileUrl = newMallUrl + "XMallSpa/#/rechargeablePileList";
    public static String failOrderUrl = cvUrl + "module/FailOrder.html#/PageOrder?";
    /**
     * These four are plain copies of a base string taken when they are assigned, not live links.
     * For example, changing smsApiUrl alone leaves SMS_API_HOST and serviceIpUrl as they were
     * until initDerivedUrls copies them again.
     */
    public static String BASE_API_HOST = basesgUrl;
    public static String SMS_API_HOST = smsApiUrl;
    public static String serviceIpUrl = smsApiUrl;
    public static String bossApiUrl = rrcsgUrl;
    public static String chargePointTypeUrl = cvUrl + "module/ChargePointType.html#/";

    /**
     * Switches every base field to the svc-net hosts over https. Each host is written out in full
     * rather than built from domainSuffix, because the host names differ between environments
     * (sgUrl becomes "sgi." here).
     */
    private static void usePrimaryNetUrls() {
        bisgUrl = "https://bisg.svc-net.example/";
        basesgUrl = "https://basesg.svc-net.example/";
        vsmsgUrl = "https://vsmsg.svc-net.example/";
        ascsgUrl = "https://ascsg.svc-net.example/";
        userApiUrl = "https://userapisg.svc-net.example/";
        cscsgUrl = "https://cscsg.svc-net.example/";
        cmsApiSgUrl = "https://cmsapisg.svc-net.example/";
        atmsApiUrl = "https://atmsapisg.svc-net.example/";
        bclsgUrl = "https://bclsg.svc-net.example/";
        smsApiUrl = "https://smsapisg.svc-net.example/";
        rrcsgUrl = "https://rrcsg.svc-net.example/";
        payApiUrl = "https://payapisg.svc-net.example/";
        sdsgUrl = "https://sdsg.svc-net.example/";
        evrsgUrl = "https://evrsg.svc-net.example/";
        mallApiUrl = "http://mallapi.svc-net.example/";
        sgUrl = "https://sgi.svc-net.example/";
        newMallUrl = "https://newmall.svc-net.example/";
        mallUrl = "https://mall.svc-net.example/";
        wxUrl = "https://wx.svc-net.example/";
        cmsApiUrl = "https://cmsapi.svc-net.example/";
        bossUrl = "https://boss.svc-net.example/";
        cvUrl = "https://cv.svc-net.example/";
        mevrUrl = "https://mevr.svc-net.example/";
        bdpsgUrl = "https://bdpsg.svc-net.example/";
        domainSuffix = ".svc-net.example";
        rrcsgMirrorUrl = "https://rrcsg.svc-net.example/";
        appViewUrl = "https://appview.svc-net.example/";
        sysSrvUrl = "https://syssrvsg.svc-net.example/";
        escsgUrl = "https://escsg.svc-net.example/";
        bdpsgBackupUrl = "https://bdpsg.svc-net.example/";

    }

    /**
     * Switches every base field to the svc-cn hosts over http. sgUrl also gets an explicit port,
     * so a simple swap of the domain suffix would not produce these values.
     */
    private static void useCnUrls() {
        bisgUrl = "http://bisg.svc-cn.example/";
        basesgUrl = "http://basesg.svc-cn.example/";
        vsmsgUrl = "http://vsmsg.svc-cn.example/";
        ascsgUrl = "http://ascsg.svc-cn.example/";
        userApiUrl = "http://userapisg.svc-cn.example/";
        cscsgUrl = "http://cscsg.svc-cn.example/";
        cmsApiSgUrl = "http://cmsapisg.svc-cn.example/";
        atmsApiUrl = "http://atmsapisg.svc-cn.example/";
        bclsgUrl = "http://bclsg.svc-cn.example/";
        smsApiUrl = "http://smsapisg.svc-cn.example/";
        rrcsgUrl = "http://rrcsg.svc-cn.example/";
        payApiUrl = "http://payapisg.svc-cn.example/";
        sdsgUrl = "http://sdsg.svc-cn.example/";
        evrsgUrl = "http://evrsg.svc-cn.example/";
        mallApiUrl = "http://mallapi.svc-cn.example/";
        sgUrl = "http://sgi.svc-cn.example:7777/";
        newMallUrl = "http://newmall.svc-cn.example/";
        mallUrl = "http://mall.svc-cn.example/";
        wxUrl = "http://wx.svc-cn.example/";
        cmsApiUrl = "http://cmsapi.svc-cn.example/";
        bossUrl = "http://boss.svc-cn.example/";
        cvUrl = "http://cv.svc-cn.example/";
        mevrUrl = "http://mevr.svc-cn.example/";
        bdpsgUrl = "http://bdpsg.svc-cn.example/";
        domainSuffix = ".svc-cn.example";
        rrcsgMirrorUrl = "http://rrcsg.svc-cn.example/";
        appViewUrl = "http://appview.svc-cn.example/";
        sysSrvUrl = "http://syssrvsg.svc-cn.example/";
        escsgUrl = "http://escsg.svc-cn.example/";
        bdpsgBackupUrl = "http://bdpsg.svc-cn.example/";

    }

    /**
     * Switches every base field to the svc-com hosts over http. Here both mallApiUrl and sgUrl
     * carry an explicit port.
     */
    private static void useComUrls() {
        bisgUrl = "http://bisg.svc-com.example/";
        basesgUrl = "http://basesg.svc-com.example/";
        vsmsgUrl = "http://vsmsg.svc-com.example/";
        ascsgUrl = "http://ascsg.svc-com.example/";
        userApiUrl = "http://userapisg.svc-com.example/";
        cscsgUrl = "http://cscsg.svc-com.example/";
        cmsApiSgUrl = "http://cmsapisg.svc-com.example/";
        atmsApiUrl = "http://atmsapisg.svc-com.example/";
        bclsgUrl = "http://bclsg.svc-com.example/";
        smsApiUrl = "http://smsapisg.svc-com.example/";
        rrcsgUrl = "http://rrcsg.svc-com.example/";
        payApiUrl = "http://payapisg.svc-com.example/";
        sdsgUrl = "http://sdsg.svc-com.example/";
        evrsgUrl = "http://evrsg.svc-com.example/";
        mallApiUrl = "http://mallapi.svc-com.example:7777/";
        sgUrl = "http://sgi.svc-com.example:7777/";
        newMallUrl = "http://newmall.svc-com.example/";
        mallUrl = "http://mall.svc-com.example/";
        wxUrl = "http://wx.svc-com.example/";
        cmsApiUrl = "http://cmsapi.svc-com.example/";
        bossUrl = "http://boss.svc-com.example/";
        cvUrl = "http://cv.svc-com.example/";
        mevrUrl = "http://mevr.svc-com.example/";
        bdpsgUrl = "http://bdpsg.svc-com.example/";
        domainSuffix = ".svc-com.example";
        rrcsgMirrorUrl = "http://rrcsg.svc-com.example/";
        appViewUrl = "http://appview.svc-com.example/";
        sysSrvUrl = "http://syssrvsg.svc-com.example/";
        escsgUrl = "http://escsg.svc-com.example/";
        bdpsgBackupUrl = "http://bdpsg.svc-com.example/";

    }

    /**
     * Switches every base field to the svc-comcn hosts. All use http except mallUrl, which stays
     * on https.
     */
    private static void useComCnUrls() {
        bisgUrl = "http://bisg.svc-comcn.example/";
        basesgUrl = "http://basesg.svc-comcn.example/";
        vsmsgUrl = "http://vsmsg.svc-comcn.example/";
        ascsgUrl = "http://ascsg.svc-comcn.example/";
        userApiUrl = "http://userapisg.svc-comcn.example/";
        cscsgUrl = "http://cscsg.svc-comcn.example/";
        cmsApiSgUrl = "http://cmsapisg.svc-comcn.example/";
        atmsApiUrl = "http://atmsapisg.svc-comcn.example/";
        bclsgUrl = "http://bclsg.svc-comcn.example/";
        smsApiUrl = "http://smsapisg.svc-comcn.example/";
        rrcsgUrl = "http://rrcsg.svc-comcn.example/";
        payApiUrl = "http://payapisg.svc-comcn.example/";
        sdsgUrl = "http://sdsg.svc-comcn.example/";
        evrsgUrl = "http://evrsg.svc-comcn.example/";
        mallApiUrl = "http://mallapi.svc-comcn.example/";
        sgUrl = "http://sgi.svc-comcn.example:7777/";
        newMallUrl = "http://newmall.svc-comcn.example/";
        mallUrl = "https://mall.svc-comcn.example/";
        wxUrl = "http://wx.svc-comcn.example/";
        cmsApiUrl = "http://cmsapi.svc-comcn.example/";
        bossUrl = "http://boss.svc-comcn.example/";
        cvUrl = "http://cv.svc-comcn.example/";
        mevrUrl = "http://mevr.svc-comcn.example/";
        bdpsgUrl = "http://bdpsg.svc-comcn.example/";
        domainSuffix = ".svc-comcn.example";
        rrcsgMirrorUrl = "http://rrcsg.svc-comcn.example/";
        appViewUrl = "http://appview.svc-comcn.example/";
        sysSrvUrl = "http://syssrvsg.svc-comcn.example/";
        escsgUrl = "http://escsg.svc-comcn.example/";
        bdpsgBackupUrl = "http://bdpsg.svc-comcn.example/";

    }

    /**
     * Switches every base field to the svc-wnet hosts. As in the comcn set, mallUrl is the only
     * https entry.
     */
    private static void useNetUrls() {
        bisgUrl = "http://bisg.svc-wnet.example/";
        basesgUrl = "http://basesg.svc-wnet.example/";
        vsmsgUrl = "http://vsmsg.svc-wnet.example/";
        ascsgUrl = "http://ascsg.svc-wnet.example/";
        userApiUrl = "http://userapisg.svc-wnet.example/";
        cscsgUrl = "http://cscsg.svc-wnet.example/";
        cmsApiSgUrl = "http://cmsapisg.svc-wnet.example/";
        atmsApiUrl = "http://atmsapisg.svc-wnet.example/";
        bclsgUrl = "http://bclsg.svc-wnet.example/";
        smsApiUrl = "http://smsapisg.svc-wnet.example/";
        rrcsgUrl = "http://rrcsg.svc-wnet.example/";
        payApiUrl = "http://payapisg.svc-wnet.example/";
        sdsgUrl = "http://sdsg.svc-wnet.example/";
        evrsgUrl = "http://evrsg.svc-wnet.example/";
        mallApiUrl = "http://mallapi.svc-wnet.example/";
        sgUrl = "http://sgi.svc-wnet.example:7777/";
        newMallUrl = "http://newmall.svc-wnet.example/";
        mallUrl = "https://mall.svc-wnet.example/";
        wxUrl = "http://wx.svc-wnet.example/";
        cmsApiUrl = "http://cmsapi.svc-wnet.example/";
        bossUrl = "http://boss.svc-wnet.example/";
        cvUrl = "http://cv.svc-wnet.example/";
        mevrUrl = "http://mevr.svc-wnet.example/";
        bdpsgUrl = "http://bdpsg.svc-wnet.example/";
        domainSuffix = ".svc-wnet.example";
        rrcsgMirrorUrl = "http://rrcsg.svc-wnet.example/";
        appViewUrl = "http://appview.svc-wnet.example/";
        sysSrvUrl = "http://syssrvsg.svc-wnet.example/";
        escsgUrl = "http://escsg.svc-wnet.example/";
        bdpsgBackupUrl = "http://bdpsg.svc-wnet.example/";

    }

    /**
     * Switches every base field to the svc-top hosts over http. sgUrl again uses an explicit port.
     */
    private static void useMouldTopUrls() {
        bisgUrl = "http://bisg.svc-top.example/";
        basesgUrl = "http://basesg.svc-top.example/";
        vsmsgUrl = "http://vsmsg.svc-top.example/";
        ascsgUrl = "http://ascsg.svc-top.example/";
        userApiUrl = "http://userapisg.svc-top.example/";
        cscsgUrl = "http://cscsg.svc-top.example/";
        cmsApiSgUrl = "http://cmsapisg.svc-top.example/";
        atmsApiUrl = "http://atmsapisg.svc-top.example/";
        bclsgUrl = "http://bclsg.svc-top.example/";
        smsApiUrl = "http://smsapisg.svc-top.example/";
        rrcsgUrl = "http://rrcsg.svc-top.example/";
        payApiUrl = "http://payapisg.svc-top.example/";
        sdsgUrl = "http://sdsg.svc-top.example/";
        evrsgUrl = "http://evrsg.svc-top.example/";
        mallApiUrl = "http://mallapi.svc-top.example/";
        sgUrl = "http://sgi.svc-top.example:7777/";
        newMallUrl = "http://newmall.svc-top.example/";
        mallUrl = "http://mall.svc-top.example/";
        wxUrl = "http://wx.svc-top.example/";
        cmsApiUrl = "http://cmsapi.svc-top.example/";
        bossUrl = "http://boss.svc-top.example/";
        cvUrl = "http://cv.svc-top.example/";
        mevrUrl = "http://mevr.svc-top.example/";
        bdpsgUrl = "http://bdpsg.svc-top.example/";
        domainSuffix = ".svc-top.example";
        evrsgUrl = "http://evrsg.svc-top.example/";
        rrcsgMirrorUrl = "http://rrcsg.svc-top.example/";
        appViewUrl = "http://appview.svc-top.example/";
        sysSrvUrl = "http://syssrvsg.svc-top.example/";
        escsgUrl = "http://escsg.svc-top.example/";
        bdpsgBackupUrl = "http://bdpsg.svc-top.example/";

    }

    /**
     * Mixes sources: several API bases point at raw IP addresses with per-service ports, while
     * others point at svc-ccp, svc-ccp2 or svc-cn hosts. bisgUrl, vsmsgUrl and ascsgUrl are not
     * assigned here, so they keep whatever value they held before this call.
     */
    private static void useMouldCcpUrls() {
        basesgUrl = "http://203.0.113.10:9501/";
        userApiUrl = "http://203.0.113.10:9902/";
        cscsgUrl = "http://203.0.113.10:9904/";
        cmsApiSgUrl = "http://203.0.113.20:9905/";
        atmsApiUrl = "http://203.0.113.20:9906/";
        bclsgUrl = "http://203.0.113.20/";
        smsApiUrl = "http://203.0.113.10:9908/";
        rrcsgUrl = "http://203.0.113.10:9907/";
        payApiUrl = "http://payapisg.svc-cn.example/";
        sdsgUrl = "http://sdsg.svc-ccp.example/";
        evrsgUrl = "http://evrsg.svc-ccp2.example/";
        mallApiUrl = "http://mallapi.svc-ccp2.example/";
        sgUrl = "http://sgi.svc-ccp2.example:7777/";
        newMallUrl = "http://newmall.svc-cn.example/";
        mallUrl = "http://mall.svc-cn.example/";
        wxUrl = "http://wx.svc-cn.example/";
        cmsApiUrl = "http://cmsapi.svc-cn.example/";
        bossUrl = "http://boss.svc-cn.example/";
        cvUrl = "http://cv.svc-cn.example/";
        mevrUrl = "http://mevr.svc-cn.example/";
        bdpsgUrl = "http://bdpsg.svc-cn.example/";
        domainSuffix = ".svc-cn.example";
        rrcsgMirrorUrl = "http://rrcsg.svc-ccp.example/";
        appViewUrl = "http://appview.svc-ccp.example/";
        sysSrvUrl = "http://syssrvsg.svc-ccp.example/";
        escsgUrl = "http://escsg.svc-ccp.example/";
        bdpsgBackupUrl = "http://bdpsg.svc-ccp.example/";

    }

    /**
     * Rebuilds the page URLs that are derived from the base URLs.
     */
    private static void initDerivedUrls() {
        // Must run after the base fields are set. Each line reads the current cvUrl, bossUrl,
        // newMallUrl, basesgUrl, smsApiUrl or rrcsgUrl at this moment.
        ticketAddUrl = cvUrl + "module/Ticket.html#/TicketAdd";
        pictivityCarListUrl = cvUrl + "module/Pictivity.html#/CarList?CityCode=";
        chargeViewUrl = bossUrl + "AccountPay/ChargeView";
        powerDispatchingUrl = bossUrl + "TPS/App_PowerDispatchingShow";
        appFindUrl = cvUrl + "module/APPpage.html#/AppFind?cityCode=";
        rechargeUrl = cvUrl + "module/Recharge.html#/";
        monthlyBillUrl = cvUrl + "module/MonthlyBill.html";
        rechargeDepositUrl = cvUrl + "module/Recharge.html#/RechargeDeposit";
        tipsChargeUrl = cvUrl + "module/TipsCharge.html#/Charge";
        htmlBaseUrl = cvUrl + "Html/";
        powerCurveUrl = cvUrl + "module/PowerCurve.html";
        memberCenterUrl = cvUrl + "module/MemberCenter.html#/";
        integralRuleUrl = cvUrl + "module/MemberCenter.html#/IntegralRule";
        // Has to stay below the htmlBaseUrl assignment, or it would append to the previous
        // environment's htmlBaseUrl.
        growthValueUrl = htmlBaseUrl + "GrowthValue.html";
        calendarUrl = cvUrl + "module/calendar.html#/calendarApp?version=340";
        rechargeablePileUrl = newMallUrl + "XMallSpa/#/rechargeablePileList";
        failOrderUrl = cvUrl + "module/FailOrder.html#/PageOrder?";
        // Refreshes the plain copies so that they match the bases just chosen.
        BASE_API_HOST = basesgUrl;
        SMS_API_HOST = smsApiUrl;
        serviceIpUrl = smsApiUrl;
        bossApiUrl = rrcsgUrl;
        chargePointTypeUrl = cvUrl + "module/ChargePointType.html#/";
    }

    /**
     * Applies the URLs of the environment selected in VersionCheckUtils.
     */
    public static void initUrls() {
        // Switches on an enum value. A selection with no matching case changes nothing and leaves
        // the current values in place. A null selection makes the switch throw
        // NullPointerException before any field changes.
        switch (VersionCheckUtils.webSelect) {
            // Each case first overwrites the base fields and then rebuilds the derived ones.
            // Skipping the second call would leave page URLs pointing at the previous environment.
            case TELD_NET:
                usePrimaryNetUrls();
                initDerivedUrls();
                break;
            case WYQCD_CN:
                useCnUrls();
                initDerivedUrls();
                break;
            case WYQCD_COM:
                useComUrls();
                initDerivedUrls();
                break;
            case WYQCD_NET:
                useNetUrls();
                initDerivedUrls();
                break;
            case WYQCD_COM_CN:
                useComCnUrls();
                initDerivedUrls();
                break;
            case MOULD_TOP:
                useMouldTopUrls();
                initDerivedUrls();
                break;
            case MOULD_CCP:
                useMouldCcpUrls();
                initDerivedUrls();
                break;
        }
        // -Dteld.backend=http://127.0.0.1:PORT/ points every base URL at a local backend.
        String backend = System.getProperty("teld.backend");
        // The override applies only when the property is set and non-empty, and it runs after the
        // environment switch, so it wins over any environment.
        if (backend != null && !backend.isEmpty()) {
            // Reflection covers every declared field of this class, derived ones included. Every
            // String field except domainSuffix receives the same backend value.
            for (Field f : UrlConfig.class.getDeclaredFields()) {
                // The type and static checks limit the override to static String fields.
                // domainSuffix is skipped because it is a suffix, not a URL.
                if (f.getType() == String.class && Modifier.isStatic(f.getModifiers()) && !f.getName().equals("domainSuffix")) {
                    try {
                        // A null target is used because the fields are static. A failure on one
                        // field is swallowed, and the loop moves on to the next field.
                        f.set(null, backend);
                    } catch (IllegalAccessException e) {
                    }
                }
            }
            initDerivedUrls();
        }
    }

    /**
     * Appends payment parameters to rechargeUrl, which already ends with "#/", so the query sits
     * after the fragment marker. Arguments are concatenated without encoding, and a null String
     * argument appears as the text "null".
     */
    public static String buildRechargePayUrl(String replacePay, String lastChannel, int skin, String payChannel) {
        // noWeixin is always sent empty and paySystem is always Android. v is the current time in
        // milliseconds, so two calls made in different milliseconds give different URLs.
        return rechargeUrl + "?replacePay=" + replacePay + "&lastChannel=" + lastChannel + "&noWeixin=&skin=" + skin + "&paySystem=Android&v=" + System.currentTimeMillis() + "&payChannel=" + payChannel;
    }

    /**
     * Same pattern as buildRechargePayUrl, but on rechargeDepositUrl and with a different
     * parameter order. Values are inserted raw.
     */
    public static String buildDepositPayUrl(String lastChannel, int skin, String payChannel) {
        return UrlConfig.rechargeDepositUrl + "?payChannel=" + payChannel + "&skin=" + skin + "&lastChannel=" + lastChannel + "&v=" + System.currentTimeMillis();
    }

    /**
     * Builds the power-curve page URL for a bill, with the SID query value fixed.
     */
    public static String buildBillDataUrl(String billId, String startTime, String endTime, String dc) {
        String url = UrlConfig.powerCurveUrl + "?SID=BDP-CMOLAP-ECPT-GetCMBillDataByBillID&billID=" + billId + "&startTime=" + startTime + "&endTime="
                + endTime + "&dc=" + dc;
        // Arguments are only partly escaped. Each space becomes %20 and each apostrophe becomes
        // %27, for example billId "A 1'" gives "A%201%27". Other reserved characters are left as
        // they are. replaceAll takes a regex, but these patterns are single literal characters.
        url = url.replaceAll(" ", "%20");
        url = url.replaceAll("'", "%27");
        // Removes every line-feed character after escaping. A carriage return is not matched and
        // stays in the URL.
        Pattern p = Pattern.compile("\n");
        Matcher matcher = p.matcher(url);
        return matcher.replaceAll("");
    }

    /**
     * 充值金额
     */
    public static final String buildChargeMoneyUrl(String money){
        // Uses a fixed host instead of a field, so it ignores both the chosen environment and the
        // teld.backend override.
        return "https://web.svc-main.example/app/chargeMoney.html?money="+money;
    }

    /**
     * 授信金额
     */
    public static final String buildCreditMoneyUrl(String balance,String allMoney){
        // Same fixed host as buildChargeMoneyUrl. Both values are inserted without encoding.
        return "https://web.svc-main.example/app/creditMoney.html?balance=" + balance + "&allMoney=" + allMoney;
    }

    /**
     * Picks a page under mevrUrl by type: 0 OnlineDiag, 1 BehavAnaly, 2 CarAddress, 3 TestReport,
     * 4 InfoMessage. For example, type 1 with carId "C9" gives mevrUrl +
     * "?v=<millis>&from=app#/BehavAnaly/C9".
     */
    public static String buildDiagnosisUrl(String carId, int type) {
        // Starts as null, so any type outside 0 to 4 returns null, and callers must handle that.
        String url = null;
        switch (type) {
            case 0: {//实时诊断
                // carId goes into the fragment path after "#/", not into the query. The v
                // timestamp keeps each URL distinct from one millisecond to the next.
                url = UrlConfig.mevrUrl + "?v=" + System.currentTimeMillis() + "&from=app#/OnlineDiag/" + carId;
                break;
            }
            case 1: {//驾驶行为分析
                url = UrlConfig.mevrUrl + "?v=" + System.currentTimeMillis() + "&from=app#/BehavAnaly/" + carId;
                break;
            }
            case 2: {//司机归属地
                url = UrlConfig.mevrUrl +"?v=" + System.currentTimeMillis() + "&from=app#/CarAddress/"+ carId;
                break;
            }
            case 3: {//测试报告
                url = UrlConfig.mevrUrl +"?v=" + System.currentTimeMillis() + "&from=app#/TestReport/"+ carId;
                break;
            }
            case 4: {//资讯消息
                url = UrlConfig.mevrUrl +"?v=" + System.currentTimeMillis() + "&from=app#/InfoMessage/"+ carId;
                break;
            }
        }
        return url;
    }
}
