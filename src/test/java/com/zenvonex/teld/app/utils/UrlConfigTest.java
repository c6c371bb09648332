/*
 * Checks that UrlConfig.initUrls rebuilds its static addresses from the environment chosen in
 * VersionCheckUtils.webSelect. It also checks that a "teld.backend" system property replaces every
 * base address while domainSuffix still follows the environment. Both inputs are global, so
 * tearDown clears the property and restores TELD_CN before the next test.
 */
package com.zenvonex.teld.app.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class UrlConfigTest {

    @After
    public void tearDown() {
        System.clearProperty("teld.backend");
        VersionCheckUtils.webSelect = VersionCheckUtils.TeldWebSelect.TELD_CN;
    }

    @Test
    public void initUrls_usesTheSelectedEnvironment() {
        VersionCheckUtils.webSelect = VersionCheckUtils.TeldWebSelect.WYQCD_CN;
        UrlConfig.initUrls();
        assertEquals("http://basesg.svc-cn.example/", UrlConfig.basesgUrl);
        // BASE_API_HOST and SMS_API_HOST take the values of basesgUrl and smsApiUrl.
        assertEquals(UrlConfig.basesgUrl, UrlConfig.BASE_API_HOST);
        assertEquals(UrlConfig.smsApiUrl, UrlConfig.SMS_API_HOST);
        assertEquals("http://rrcsg.svc-cn.example/", UrlConfig.bossApiUrl);
        assertEquals("http://cv.svc-cn.example/module/Recharge.html#/", UrlConfig.rechargeUrl);

        // initUrls can run again: switching the environment and calling it once more rewrites the
        // fields.
        VersionCheckUtils.webSelect = VersionCheckUtils.TeldWebSelect.WYQCD_NET;
        UrlConfig.initUrls();
        assertEquals("http://userapisg.svc-wnet.example/", UrlConfig.userApiUrl);
        assertEquals("http://smsapisg.svc-wnet.example/", UrlConfig.serviceIpUrl);
    }

    @Test
    public void initUrls_localBackendReplacesEveryBaseUrl() {
        System.setProperty("teld.backend", "http://127.0.0.1:8099/");
        VersionCheckUtils.webSelect = VersionCheckUtils.TeldWebSelect.TELD_NET;
        UrlConfig.initUrls();
        assertEquals("http://127.0.0.1:8099/", UrlConfig.basesgUrl);
        assertEquals("http://127.0.0.1:8099/", UrlConfig.userApiUrl);
        assertEquals("http://127.0.0.1:8099/", UrlConfig.BASE_API_HOST);
        // Page addresses keep their own path after the backend base, such as
        // module/Recharge.html#/ here.
        assertEquals("http://127.0.0.1:8099/module/Recharge.html#/", UrlConfig.rechargeUrl);
        assertEquals("http://127.0.0.1:8099/Html/GrowthValue.html", UrlConfig.growthValueUrl);
        assertEquals(".svc-net.example", UrlConfig.domainSuffix);
    }
}
