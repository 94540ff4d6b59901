/*
 * Robolectric tests of the web payment dialog, driving it the way its page's script would. pay()
 * starts a payment of 6 through PayDriver and finds the PayWebDialog that is shown and its
 * WebView. It then returns the object the page reaches as the JavaScript interface named fee. The
 * tests call pay() again before each payment, so every assertion reads the single result the game
 * got for that payment: onSuccess, or onFailture with a code and message.
 */
package com.ralrotia.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.game.DemoActivity;
import com.example.game.Driver;
import com.ralrotia.order.view.PayConfirmDialog;
import com.ralrotia.order.view.PayWebDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.OrderRoutes;

@RunWith(RobolectricTestRunner.class)
public class WebPayTest {

    private DemoActivity game;
    private PayWebDialog dialog;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        // Every test starts signed in. appPay is reset before each test because OrderRoutes holds
        // it in a static field that outlives a test.
        game = PayDriver.signedIn();
        OrderRoutes.appPay = 0;
    }

    /** Pays and returns the page's fee bridge. */
    private PayWebDialog.JsObj pay() {
        // Results are cleared first, so the result checked afterwards comes from this payment
        // alone.
        DemoActivity.results.clear();
        PayDriver.pay(game, 6f);
        dialog = PayDriver.shown(PayWebDialog.class);
        web = PayDriver.find(dialog.getWindow().getDecorView(), WebView.class);
        // This is the object the dialog registered on its WebView under the name fee. The shadow
        // hands it back so the test can call it as the page would.
        return (PayWebDialog.JsObj) shadowOf(web).getJavascriptInterface("fee");
    }

    @Test
    public void pageGetsTheOrderAndClosePayFlagsGiveTheResult() {
        pay().closePay("1");
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // The scheme, host and path are compared apart from the query, whose parameters are
        // checked one by one below.
        assertEquals(OrderRoutes.HOST + "/h5/pay", page.getScheme() + "://" + page.getHost() + page.getPath());
        assertTrue(page.getQueryParameter("moid").startsWith("M"));
        assertEquals("demo_channel", page.getQueryParameter("dcn"));
        // The 6f amount reaches the page as 6.0, the same text as String.valueOf(6f).
        assertEquals("6.0", page.getQueryParameter("dmoney"));
        assertEquals("onSuccess", PayDriver.onlyResult());

        // A second payment in the same test. pay() cleared the earlier onSuccess, so this failure
        // is the only result.
        pay().closePay("0");
        assertEquals("onFailture 203 支付失败", PayDriver.onlyResult());
    }

    @Test
    public void alipayEndsUnpaidAndWechatIsCheckedUnpaid() throws Exception {
        PayWebDialog.JsObj ali = pay();
        Thread script = new Thread(() -> ali.enAli("")); // the page's script calls from its own thread
        script.start();
        script.join();
        // Driver.idle runs the work queued from the script's thread before the latest toast is
        // read.
        Driver.idle();
        assertEquals("暂不支持该支付类型，请选择其他支付方式.", ShadowToast.getTextOfLatestToast());
        ali.enAli(Base64.encodeToString("out_trade_no=M1&total_amount=6.00".getBytes(), Base64.NO_WRAP));
        assertEquals("onFailture 6001 支付未完成", PayDriver.onlyResult());

        PayWebDialog.JsObj fee = pay();
        String moid = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("moid");
        // The trade URL carries the same moid that the page was loaded with.
        fee.enWX("{\"trade\":\"" + OrderRoutes.HOST + "/wx/h5?uuid=" + moid + "\",\"uuid\":\"" + moid + "\"}");
        assertTrue(shadowOf(game.getApplication()).getNextStartedActivity().getDataString().endsWith("&type=android"));
        fee.checkWX();
        assertEquals("onFailture 203 微信支付未完成", PayDriver.onlyResult());
    }

    @Test
    public void closeAsksToConfirmAndAPageErrorFails() {
        pay();
        // The close button does not end the payment at once: it opens PayConfirmDialog, and only
        // that dialog's cancel button fails the payment with 205.
        Driver.click(Driver.byId(dialog.getWindow().getDecorView(), "sy37_m_img_payweb_close"));
        Driver.click(Driver.byId(PayDriver.shown(PayConfirmDialog.class).getWindow().getDecorView(), "tv_cancel"));
        assertEquals("onFailture 205 取消支付", PayDriver.onlyResult());

        pay();
        // The load error goes through the WebViewClient the dialog set on its WebView, and the
        // error's description becomes the failure message.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", shadowOf(web).getLastLoadedUrl());
        assertEquals("onFailture 203 net::ERR_NAME_NOT_RESOLVED", PayDriver.onlyResult());
    }
}
