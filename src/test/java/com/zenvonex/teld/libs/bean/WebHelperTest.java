/*
 * Checks the address that WebHelper.getWebUrlPath builds from the base address, the module path
 * and the URL-encoded parameters. It also checks when that base address is swapped for
 * TokenManager.appKeyName or appKeyValue, depending on the polling and status flags. These flags
 * live in static TokenManager fields, so tearDown resets them all after each test.
 */
package com.zenvonex.teld.libs.bean;

import android.app.Application;

import com.zenvonex.teld.libs.util.TokenManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Where a request goes: WebHelper.getWebUrlPath and the TokenManager status rule that swaps the
 * address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebHelperTest {

    @After
    public void tearDown() {
        TokenManager.pollingStatusA = false;
        TokenManager.pollingStatusB = false;
        TokenManager.statusAValid = false;
        TokenManager.statusBValid = false;
        TokenManager.appKeyName = "";
        TokenManager.appKeyValue = "";
    }

    /**
     * Builds a GET helper whose keyValues alternate name and value; with no keyValues, setWebList
     * is never called.
     */
    private static WebHelper helper(String ip, String module, String... keyValues) {
        WebHelper helper = new WebHelper(ip, module, WebHelper.WebMethod.GET);
        if (keyValues.length > 0) {
            List<WebParam> params = new ArrayList<WebParam>();
            for (int i = 0; i < keyValues.length; i += 2) {
                params.add(new WebParam(keyValues[i], keyValues[i + 1]));
            }
            helper.setWebList(params);
        }
        return helper;
    }

    @Test
    public void joinsAddressModuleAndEncodedValues() {
        // The space becomes %20 rather than +, and non-ASCII text is sent as percent-escaped UTF-8
        // bytes.
        assertEquals("http://127.0.0.1:8080/api/list?page=1&q=a%20b%E4%B8%AD",
                helper("http://127.0.0.1:8080", "api/list", "page", "1", "q", "a b中").getWebUrlPath());
        // without parameters the slash that getServiceIp adds is dropped again
        assertEquals("http://127.0.0.1:8080", helper("http://127.0.0.1:8080/", "").getWebUrlPath());
    }

    @Test
    public void validStatusSendsRequestsToTheAppKeyAddress() {
        // A valid status A with polling A on sends ordinary requests to appKeyName; appKeyValue is
        // used only by the ShangHai-flagged helper below.
        TokenManager.appKeyName = "http://10.0.0.1/";
        TokenManager.appKeyValue = "http://10.0.0.2/";
        TokenManager.pollingStatusA = true;
        TokenManager.statusAValid = true;

        assertEquals("http://10.0.0.1/api/x", helper("http://127.0.0.1", "api/x").getWebUrlPath());

        // status B counts only while B is polled too
        WebHelper shangHai = helper("http://127.0.0.1", "api/x");
        shangHai.setShangHaiFlag(true);
        TokenManager.statusBValid = true;
        assertEquals("http://127.0.0.1/api/x", shangHai.getWebUrlPath());
        TokenManager.pollingStatusB = true;
        assertEquals("http://10.0.0.2/api/x", shangHai.getWebUrlPath());

        // with polling A off no address is swapped
        TokenManager.pollingStatusA = false;
        // statusAValid is still true here, so the polling flag alone decides.
        assertEquals("http://127.0.0.1/api/x", helper("http://127.0.0.1", "api/x").getWebUrlPath());
    }
}
