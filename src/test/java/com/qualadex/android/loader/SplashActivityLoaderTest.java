/*
 * Robolectric tests run SplashActivityLoader, and once the whole SplashActivity, against two
 * sources: a local HTTP server that serves one flashcard state for user 1, and the static lists in
 * the billing stub. setUp stores user 1 and a subscription mastery app, starts the server and
 * empties those lists. Each test then adds assets, runs load() and checks SplashLoaderResults and
 * what was stored.
 */
package com.qualadex.android.loader;

import android.app.Application;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.SplashLoaderResults;
import com.qualadex.android.TimePeriod;
import com.qualadex.android.activity.SplashActivity;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.App;
import com.qualadex.android.sync.SyncUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityLoaderTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private HttpServer mServer;

    /** Serves user 1's states, stores user 1 and a subscription mastery app. */
    @Before
    public void setUp() throws Exception {
        // Port 8089 is fixed, so tearDown must stop the server or the next setUp cannot bind it
        // again.
        mServer = HttpServer.create(new InetSocketAddress(8089), 0);
        mServer.createContext("/users/1/flashcard_states.json", exchange -> {
            byte[] body = "[{id:5,type:'FlashcardState',parent_id:1,image_url:'/a.png',local_image_url:'b.png'}]".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
        store("{id:1,type:'UserAsset',first_name:'Ann'}", "{id:1,type:'AppAsset',purchase_order_type_name:'Subscription',mastery_app:true}");
        // The billing lists are static and outlive each test, so they are emptied here to keep one
        // test's purchases out of the next.
        BillingClient.sPurchases.clear();
        BillingClient.sSubscriptionHistory.clear();
        BillingClient.sSkuDetails.clear();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    /**
     * Parses each string with org.json, which accepts the unquoted keys and single quotes used
     * throughout, and stores it as an asset.
     */
    private void store(String... assets) throws Exception {
        for (String json : assets) {
            AssetHelper.store(mApp.getContentResolver(), new JSONObject(json));
        }
    }

    private int storedStates() {
        return AssetHelper.loadFlashcardStates(mApp.getContentResolver(), AssetHelper.loadUser(mApp, 1), false, true).size();
    }

    /** Runs the loader as the splash screen does: in the background while the main looper runs. */
    private SplashLoaderResults load(Bundle args) throws Exception {
        FutureTask<SplashLoaderResults> task = new FutureTask<>(new SplashActivityLoader(mApp, args)::loadInBackground);
        new Thread(task).start();
        // Idling the main looper while waiting runs anything the loader posts to the main thread;
        // blocking straight on task.get() would leave that work unrun.
        while (!task.isDone()) {
            shadowOf(mApp.getMainLooper()).idle();
        }
        return task.get();
    }

    @Test
    public void splashSyncsTesterDownloadsStatesCleansImagesAndFinishes() throws Exception {
        store("{id:1,type:'UserAsset',first_name:'Ann',tester:true}");
        File localImage = new File(mApp.getFilesDir(), "b.png");
        assertTrue(new File(mApp.getFilesDir(), "a.png").createNewFile() && localImage.createNewFile());

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The activity finishes itself once loading is done, so the looper is pumped until then.
        while (!activity.isFinishing()) {
            shadowOf(mApp.getMainLooper()).idle();
        }
        // One state came from the server and one sync was requested. b.png, the state's local
        // image, was removed, and the first Analytics log carries the user's first name.
        assertEquals(1, storedStates());
        assertEquals(1, ShadowContentResolver.getStatus(SyncUtils.ACCOUNT, SyncUtils.AUTHORITY).syncRequests);
        assertFalse(localImage.exists());
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("First Name=Ann"));
    }

    @Test
    public void pushLaunchSkipsDownloadUnlessForcedAndOverduePeriodRequiresOnline() throws Exception {
        store("{id:3,type:'UserCertificationAsset',parent_id:1,activated:true,certification:{days_in_period:7}}");
        Bundle args = new Bundle();
        args.putBoolean("args_carnival_notification", true);
        // A launch from a notification skips the download, so nothing is stored, and with the
        // 7-day certification period the result asks for a connection.
        assertTrue(load(args).requiresOnlineConnection);
        assertEquals(0, storedStates());

        // The same bundle now also forces a sync, which downloads the one state and clears the
        // online requirement.
        args.putBoolean("args_force_sync", true);
        assertFalse(load(args).requiresOnlineConnection);
        assertEquals(1, storedStates());
    }

    @Test
    public void storesLongestTrialUnlessHistoryHasTrial() throws Exception {
        store("{id:1,type:'PurchaseOrderAsset',purchase_order_type_name:'Subscription',google_product_id:'week'}",
                "{id:2,type:'PurchaseOrderAsset',purchase_order_type_name:'Subscription',google_product_id:'fortnight'}");
        // P7D gives 7 days and P2W gives 14, so the fortnight trial, 14, is what the loader saves
        // in the App JSON.
        BillingClient.sSkuDetails.addAll(List.of(new SkuDetails("week", "P7D"), new SkuDetails("fortnight", "P2W")));
        load(null);
        assertEquals(14, App.getInstance(mApp).getJson().optInt("subscription_trial_period"));

        // Once the week subscription is in history, the next load removes the trial key even
        // though the product details are unchanged.
        BillingClient.sSubscriptionHistory.add(new PurchaseHistoryRecord("week"));
        load(null);
        assertFalse(App.getInstance(mApp).getJson().has("subscription_trial_period"));
    }

    @Test
    public void upgradeShowsOnLaterSessionWithFreeOrderUntilPaidPurchaseIsRestored() throws Exception {
        store("{id:1,type:'PurchaseOrderAsset',google_product_id:'free',active_user_id:1}",
                "{id:3,type:'PurchaseOrderAsset',google_product_id:'trial',active_user_id:1,trial:true,price:5}",
                "{id:2,type:'PurchaseOrderAsset',purchase_order_type_name:'Tiered Pricing',google_product_id:'pro',price:9}",
                "{id:7,type:'NavigationItemAsset',questionnaire:true}");
        // The first load is the first session, so no upgrade prompt.
        assertFalse(load(null).showUpgrade);

        Analytics.setup(mApp);
        Bundle args = new Bundle();
        args.putString("user_action", "opened");
        // A later load, with Analytics set up and a user action, offers the upgrade, passes the
        // action through as the message and picks navigation item 7 as the questionnaire.
        SplashLoaderResults results = load(args);
        assertTrue(results.showUpgrade);
        assertEquals("opened", results.message);
        assertEquals(7, results.questionnaireNavigationItem.getId());

        // An in-app purchase of pro, the paid Tiered Pricing order, turns the prompt off again.
        BillingClient.sPurchases.put(BillingClient.SkuType.INAPP, List.of(new Purchase("pro")));
        assertFalse(load(null).showUpgrade);
    }

    @Test
    public void timePeriodReadsItsFormsInDays() {
        assertEquals(7, TimePeriod.parse("P7D").getDays());
        assertEquals(14, TimePeriod.parse("P2W").getDays());
        // Months count as 30 days and years as 365; an empty period reads as 0 days.
        assertEquals(30, TimePeriod.parse("P1M").getDays());
        assertEquals(365, TimePeriod.parse("P1Y").getDays());
        assertEquals(0, TimePeriod.parse("").getDays());
    }
}
