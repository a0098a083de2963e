/*
 * Robolectric tests of the good detail screen. Each test builds a good's JSON with good(), starts
 * GoodDetailActivity with it as the "JsonStr" extra through open(), and checks the views or the
 * intents the screen started, which nextStarted() takes off the application's queue one at a time.
 * The trade SDK is stubbed, so buy pages arrive as plain ACTION_VIEW intents and activity results
 * only reach the log.
 */
package com.melrilor.Baicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoodDetailTest {
    /**
     * Today's date in the default time zone; a PushTime on it is expected to show as hour and
     * minute ("15:07"), an older one as month and day ("01-05").
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * quanLink and introduce are Object so a test can pass JSONObject.NULL, stored as a JSON null,
     * for a good without coupon or reason; click_url is what the buy buttons are expected to open.
     */
    private static JSONObject good(String siteId, String pushTime, String price, Object quanLink, Object introduce) throws Exception {
        return new JSONObject().put("Title", "毛巾").put("SiteId", siteId).put("PushTime", pushTime).put("Price", price)
                .put("Quan_link", quanLink).put("Introduce", introduce)
                .put("PicUrl", "http://127.0.0.1:1/1.jpg").put("click_url", "https://example.com/item/1");
    }

    private static GoodDetailActivity open(String jsonStr) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodDetailActivity.class);
        return Robolectric.buildActivity(GoodDetailActivity.class, intent.putExtra("JsonStr", jsonStr)).setup().get();
    }

    /**
     * Each call removes one started intent, so the calls must follow the order in which the screen
     * started them.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsAGoodWithACoupon() throws Exception {
        // Site id "0" is expected as 淘宝 and "1" as 天猫; "12.50" loses its trailing zero and shows
        // as "12.5元". With a coupon the second bottom bar is hidden.
        GoodDetailActivity activity = open(good("0", TODAY + " 15:07:00", "12.50", "https://example.com/coupon/1", "吸水").toString());
        assertEquals("毛巾", activity.titleTv.getText().toString());
        assertEquals("淘宝 15:07", activity.siteTextV.getText().toString());
        assertEquals("12.5元 (需内部领券)", activity.priceTextV.getText().toString());
        assertEquals("吸水", activity.introduceTv.getText().toString());
        assertNotNull(activity.mainPic.getDrawable());
        assertEquals(View.GONE, activity.mBottomBar2.getVisibility());
    }

    @Test
    public void showsAGoodWithoutACoupon() throws Exception {
        // Without a coupon the second bar shows and a null Introduce is replaced by a text built
        // from the price; "12.00" shows as "12元".
        GoodDetailActivity activity = open(good("1", "2026-01-05 09:00:00", "12.00", JSONObject.NULL, JSONObject.NULL).toString());
        assertEquals("天猫 01-05", activity.siteTextV.getText().toString());
        assertEquals("12元 (需内部领券)", activity.priceTextV.getText().toString());
        assertEquals("优惠期间价格仅12元 (需内部领券). 无优惠券商品下单后,截图给QQ群群主,群主会给您发红包哦~\uD83D\uDE0D",
                activity.introduceTv.getText().toString());
        assertEquals(View.VISIBLE, activity.mBottomBar2.getVisibility());
        // Only zeros after a decimal point are dropped: "100" stays "100".
        assertEquals("100元 (需内部领券)", open(good("1", "2026-01-05 09:00:00", "100", JSONObject.NULL, "i").toString())
                .priceTextV.getText().toString());
    }

    @Test
    public void buttonsOpenTheGoodsPagesOrClose() throws Exception {
        GoodDetailActivity activity = open(good("0", "2026-01-05 09:00:00", "1", "https://example.com/coupon/1", "i").toString());
        // The coupon button opens Quan_link; the buy buttons open click_url, the first as an
        // ACTION_VIEW.
        activity.mCouponButtonImageV.performClick();
        assertEquals("https://example.com/coupon/1", nextStarted().getDataString());
        activity.mBuyButtonImageV.performClick();
        Intent buy = nextStarted();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals("https://example.com/item/1", buy.getDataString());
        activity.mBuyButtonImageV2.performClick();
        assertEquals("https://example.com/item/1", nextStarted().getDataString());
        activity.backActionImageV.performClick();
        assertTrue(activity.isFinishing());
        GoodDetailActivity second = open(good("0", "2026-01-05 09:00:00", "1", JSONObject.NULL, "i").toString());
        second.mShareButtonImageV2.performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void withoutAGoodItOpensMainActivityAndCloses() throws Exception {
        JSONObject noQuanLink = good("0", TODAY + " 15:07:00", "1", JSONObject.NULL, "i");
        noQuanLink.remove("Quan_link");
        // No extra at all, text that isn't JSON, and a good lacking the Quan_link key are each
        // expected to start MainActivity and finish; a Quan_link that is JSON null is accepted.
        for (String jsonStr : new String[]{null, "{bad", noQuanLink.toString()}) {
            GoodDetailActivity activity = open(jsonStr);
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
        // backAction is expected to start GoodDetailActivity again, and that intent, opened like
        // any other, to lead on to MainActivity and a finish, so it carries no good the screen
        // accepts.
        open(good("0", TODAY + " 15:07:00", "1", JSONObject.NULL, "i").toString()).backAction(null);
        Intent back = nextStarted();
        assertEquals(GoodDetailActivity.class.getName(), back.getComponent().getClassName());
        GoodDetailActivity fromBack = Robolectric.buildActivity(GoodDetailActivity.class, back).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(fromBack.isFinishing());
    }

    @Test
    public void activityResultsGoToTheTradeSdk() throws Exception {
        GoodDetailActivity activity = open(good("0", TODAY + " 15:07:00", "1", JSONObject.NULL, "i").toString());
        // Request code 7 should reach CallbackContext.onActivityResult, which the stub only logs
        // under its class name; the log is searched for the code.
        activity.onActivityResult(7, 1, new Intent());
        assertTrue(ShadowLog.getLogsForTag("CallbackContext").stream().anyMatch(log -> log.msg.contains("requestCode=7")));
    }
}
