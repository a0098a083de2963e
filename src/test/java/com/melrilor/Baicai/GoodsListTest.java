/*
 * End-to-end tests of the goods lists. Each test starts a real goods server process through
 * GoodsServerProcess, which also points MTool.serverUrl at it, then launches MainActivity and uses
 * waitFor while OkHttp replies come back on other threads and post work to the main looper.
 * Expected titles come from the server's data file, served in pages of five. Tests that break the
 * server address by pointing it at port 1, where nothing listens, need no cleanup, because the
 * next start sets the address again.
 */
package com.melrilor.Baicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoodsListTest {
    /**
     * Destroyed after each test, so every test gets its own server on its own free port.
     */
    private Process server;

    @After
    public void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    private MainActivity start(String... serverSettings) throws Exception {
        server = GoodsServerProcess.start(serverSettings);
        return Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Up to 200 rounds of 25 ms of looper time plus 25 ms of real sleep, about five seconds; the
     * looper time runs delayed posts, the sleep lets the network threads answer. The last idle and
     * assert make a timeout fail the test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<position>", so the tab
     * is looked up by that tag once the idle has let the pager add it; it returns after rows
     * arrived and the refresh spinner stopped.
     */
    private static CouponFragment tab(MainActivity activity, int position) throws InterruptedException {
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        CouponFragment fragment = (CouponFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        waitFor(() -> fragment.adapter.getAdapterItemCount() > 0 && !fragment.xRefreshView.isRefreshing());
        return fragment;
    }

    /**
     * Binds every item into a fresh holder of view type 0, so rows outside the visible area are
     * counted too.
     */
    private static String titles(CouponFragment fragment) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < fragment.adapter.getAdapterItemCount(); i++) {
            SimpleAdapter.SimpleAdapterViewHolder row = fragment.adapter.createViewHolder(fragment.recyclerView, 0);
            fragment.adapter.bindViewHolder(row, i);
            titles.append(row.nameTv.getText()).append(';');
        }
        return titles.toString();
    }

    /**
     * Only laid-out positions have a holder; others give null.
     */
    private static SimpleAdapter.SimpleAdapterViewHolder row(CouponFragment fragment, int position) {
        return (SimpleAdapter.SimpleAdapterViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void startShowsTheHotTabsFirstPage() throws Exception {
        MainActivity activity = start();
        CouponFragment hot = tab(activity, 0);
        // The stubbed trade SDK reports success on the main looper, so this log line appears once
        // the looper has run.
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.equals("AlibcTradeSDK初始化完成")));
        assertEquals("hot", ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getPageTitle(0));
        // The hot tab holds four goods, fewer than the page size of five, so its first page is the
        // whole type.
        assertEquals("纯棉加厚毛巾 3条装;保温杯 500ml;抽纸 24包整箱;电动牙刷;", titles(hot));
        SimpleAdapter.SimpleAdapterViewHolder taobao = row(hot, 0);
        assertEquals("淘宝", taobao.siteTv.getText().toString());
        assertEquals("12-16", taobao.timeTv.getText().toString());
        // A good with a coupon is expected to add "(需领内部券)" after "元包邮"; the 天猫 row without one
        // shows only "39元包邮" and a reason built from that price.
        assertEquals("12.5元包邮(需领内部券)", taobao.priceTv.getText().toString());
        assertEquals("推荐理由  吸水不掉毛", taobao.introductionTv.getText().toString());
        SimpleAdapter.SimpleAdapterViewHolder tmall = row(hot, 1);
        assertEquals("天猫", tmall.siteTv.getText().toString());
        assertEquals("39元包邮", tmall.priceTv.getText().toString());
        assertEquals("推荐理由  优惠期间价格仅39元包邮. 无优惠券商品下单后,截图给QQ群群主,群主会给您发福利哦~😍",
                tmall.introductionTv.getText().toString());
    }

    @Test
    public void otherTabsShowTheirGoods() throws Exception {
        MainActivity activity = start();
        // Tab 1 sends type "99"; tab 2's title is no type, so it gets the first five goods of all
        // types.
        assertEquals("手机支架;数据线 2米;加绒袜子 5双;", titles(tab(activity, 1)));
        assertEquals("纯棉加厚毛巾 3条装;保温杯 500ml;抽纸 24包整箱;电动牙刷;手机支架;", titles(tab(activity, 2)));
    }

    @Test
    public void tabsKeepTheirGoodsWhenTheScreenIsRecreated() throws Exception {
        server = GoodsServerProcess.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().recreate();
        assertEquals("纯棉加厚毛巾 3条装;保温杯 500ml;抽纸 24包整箱;电动牙刷;", titles(tab(controller.get(), 0)));
        // The update dialog is still expected after the screen was recreated.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void rowsOfTodayShowTheTimeAndTheTextNullAsNoCouponOrReason() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The text "null", not a JSON null, in Quan_link and Introduce is expected to count as no
        // coupon and no reason. The adapter is used directly, with no server.
        JSONObject good = new JSONObject("{\"Quan_link\":\"null\",\"Introduce\":\"null\"}").put("Title", "t")
                .put("SiteId", "1").put("PushTime", today + " 15:07:00").put("Price", "100").put("PicUrl", "");
        SimpleAdapter adapter = new SimpleAdapter(new JSONArray().put(good), RuntimeEnvironment.getApplication());
        SimpleAdapter.SimpleAdapterViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("15:07", row.timeTv.getText().toString());
        assertEquals("100元包邮", row.priceTv.getText().toString());
        assertTrue(row.introductionTv.getText().toString().startsWith("推荐理由  优惠期间价格仅100元包邮. "));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageAndRetriesAFailedOne() throws Exception {
        CouponFragment all = tab(start(), 2);
        String serverUrl = MTool.serverUrl;
        // With nothing listening on port 1 the next-page request fails, and the list must keep its
        // five rows.
        MTool.serverUrl = "http://127.0.0.1:1/";
        all.recyclerView.scrollBy(0, 10000);
        waitFor(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.startsWith("onFailure()")));
        assertEquals(5, all.adapter.getAdapterItemCount());
        MTool.serverUrl = serverUrl;
        // The stub only loads more on a downward scroll that reaches the end, so the list first
        // moves up to allow a new one; the retry also needs the stub's loading flag reset through
        // stopLoadMore.
        all.recyclerView.scrollBy(0, -200);
        all.recyclerView.scrollBy(0, 10000);
        waitFor(() -> all.adapter.getAdapterItemCount() > 5);
        assertEquals("纯棉加厚毛巾 3条装;保温杯 500ml;抽纸 24包整箱;电动牙刷;手机支架;"
                + "数据线 2米;加绒袜子 5双;空气炸锅;羽绒服;坚果礼盒;", titles(all));
    }

    @Test
    public void pullingDownReloadsTheFirstPageInPlaceOfTheList() throws Exception {
        CouponFragment all = tab(start(), 2);
        all.recyclerView.scrollBy(0, 10000);
        waitFor(() -> all.adapter.getAdapterItemCount() == 10);
        all.recyclerView.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // A drag from y 10 to 450 at x 100, meant to pull SwipeRefreshLayout into refreshing; the
        // stub then calls onRefresh.
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 450}, {MotionEvent.ACTION_UP, 450}}) {
            all.xRefreshView.dispatchTouchEvent(MotionEvent.obtain(now, now, move[0], 100, move[1], 0));
        }
        // Refreshing replaces the ten loaded rows with the first page of five.
        waitFor(() -> all.adapter.getAdapterItemCount() == 5);
        assertEquals("纯棉加厚毛巾 3条装;保温杯 500ml;抽纸 24包整箱;电动牙刷;手机支架;", titles(all));
    }

    @Test
    public void updateDialogOpensTheUpdateUrlOrCloses() throws Exception {
        start();
        // The server's default latest version is 1.1 and the client is older, so a dialog is
        // expected.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新版本,烦请您升级", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        // The server's default update URL is its own address plus "Baicai.apk", which matches
        // serverUrl after GoodsServerProcess set it.
        assertEquals(MTool.serverUrl + "Baicai.apk", update.getDataString());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void noUpdateDialogWhenTheClientIsTheLatest() throws Exception {
        // With "1.0" as the latest version the client isn't older; loading a tab gives the config
        // reply time to arrive.
        tab(start("1.0"), 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noUpdateDialogWhenTheScreenClosesFirst() throws Exception {
        server = GoodsServerProcess.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // This loop doesn't idle the main looper, so whatever the config reply posts there stays
        // queued until after destroy.
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("Tag").stream().noneMatch(log -> log.msg.contains("needUpdate")); i++) {
            Thread.sleep(25);
        }
        Thread.sleep(200);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tappingARowOpensItsGoodAlsoAfterAFailedRefresh() throws Exception {
        CouponFragment hot = tab(start(), 0);
        // The refresh fails, and the old rows must stay clickable; row 1 opens the second good.
        MTool.serverUrl = "http://127.0.0.1:1/";
        hot.xRefreshView.startRefresh();
        waitFor(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.startsWith("onFailure()")));
        row(hot, 1).itemView.performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GoodDetailActivity activity = Robolectric.buildActivity(GoodDetailActivity.class, detail).setup().get();
        assertEquals("保温杯 500ml", activity.titleTv.getText().toString());
    }
}
