/*
 * Checks how TeldAppUtils reads the server's common answer shape (state, data, errmsg, errcode)
 * into a BaseBean. It also checks how checkResponse turns a failed or empty answer into a toast.
 * Each test gets a fresh HostActivity that Robolectric has taken through its full start-up, and
 * that activity is passed to checkResponse. Toast text is read back from the message view of the
 * libs toast layout.
 */
package com.zenvonex.teld.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebListAsset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeldAppUtilsTest {

    /**
     * A good answer has state "1" and an object in data, which parseBaseBean hands back as JSON
     * text rather than as an object.
     */
    private static final String GOOD = "{\"state\":\"1\",\"data\":{\"Balance\":\"12.50\"},\"errmsg\":\"\",\"errcode\":\"\"}";
    /**
     * A failed answer has null data, and its errmsg is the text that checkResponse shows.
     */
    private static final String ERROR = "{\"state\":\"0\",\"data\":null,\"errmsg\":\"订单已支付\",\"errcode\":\"4103\"}";

    /**
     * The request callbacks have empty bodies because the tests need only a running activity, not
     * its requests.
     */
    public static class HostActivity extends TeldBaseActivity {
        @Override
        public void requestJsonOnStart(int msgFlag) {
        }

        @Override
        public void requestJsonOnSucceed(String json, int msgFlag) {
        }

        @Override
        public void requestJsonOnError(int msgFlag, WebListAsset webAsset) {
        }

        @Override
        public void requestJsonOnTokenError(boolean forceRetry) {
        }
    }

    private HostActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @Test
    public void parseBaseBean_goodAnswer_givesDataAsJsonText() {
        BaseBean bean = TeldAppUtils.parseBaseBean(GOOD);
        assertTrue(TeldAppUtils.isEqual(bean.getState(), "1"));
        assertEquals("12.50", JSON.parseObject(bean.getData()).getString("Balance"));
    }

    @Test
    public void parseBaseBean_errorAnswer_keepsCodeAndMessage() {
        BaseBean bean = TeldAppUtils.parseBaseBean(ERROR);
        assertEquals("0", bean.getState());
        assertEquals("4103", bean.getErrcode());
        assertEquals("订单已支付", bean.getErrmsg());
        assertNull(bean.getData());
    }

    @Test
    public void parseBaseBean_emptyOrBrokenAnswer_givesEmptyBean() {
        // Null, empty and non-JSON text each give a bean rather than null or an exception, and
        // none of them reads as state "1".
        for (String json : new String[] { null, "", "<html>502</html>" }) {
            BaseBean bean = TeldAppUtils.parseBaseBean(json);
            assertNotNull(bean);
            assertFalse(TeldAppUtils.isEqual(bean.getState(), "1"));
        }
    }

    @Test
    public void checkResponse_goodAnswer_showsNothing() {
        assertTrue(TeldAppUtils.checkResponse(activity, GOOD));
        // ShadowToast counts only the toasts of the current test, so zero means checkResponse
        // showed none.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void checkResponse_errorAnswer_showsServerMessage() {
        assertFalse(TeldAppUtils.checkResponse(activity, ERROR));
        assertEquals("订单已支付", latestToastText());
    }

    @Test
    public void checkResponse_emptyAnswer_saysSo() {
        assertFalse(TeldAppUtils.checkResponse(activity, ""));
        // An empty answer has no errmsg, so the toast carries a fixed text of its own.
        assertEquals("数据返回为空", latestToastText());
    }

    @Test
    public void toSuccessJson_isReadBackByParseBaseBean() {
        // toSuccessJson wraps the array as data with state "1"; parseBaseBean then gives that
        // array back as JSON text, here [{"a":1}].
        BaseBean bean = TeldAppUtils.parseBaseBean(TeldAppUtils.toSuccessJson(JSON.parseArray("[{\"a\":1}]")));
        assertEquals("1", bean.getState());
        assertEquals(1, JSON.parseArray(bean.getData()).getJSONObject(0).getIntValue("a"));
    }

    private static String latestToastText() {
        // The toast text is read from the toastMessage TextView inside the toast's view.
        TextView message = (TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.zenvonex.teld.libs.R.id.toastMessage);
        return message.getText().toString();
    }
}
