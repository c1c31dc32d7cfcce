/*
 * Prepares what the splash screen needs on a loader background thread and returns it as one
 * SplashLoaderResults. loadInBackground resets the cached singletons and sets up sync. When an
 * active user exists, it also syncs states, sends the user to analytics, and connects a billing
 * client on the main thread. That client processes owned purchases and stores the longest
 * subscription free-trial period, and the load waits on a latch for at most 20 seconds. It then
 * decides whether a server round-trip is required, pads the run to a two-second minimum, fills the
 * upgrade and message fields, and caches the result so later starts reuse it.
 */
package com.qualadex.android.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.apptimize.Apptimize;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.HKHelper;
import com.qualadex.android.PurchaseHelper;
import com.qualadex.android.QuestionnaireHelper;
import com.qualadex.android.R;
import com.qualadex.android.SplashLoaderResults;
import com.qualadex.android.TimePeriod;
import com.qualadex.android.TopicsMigrationHelper;
import com.qualadex.android.UserHelper;
import com.qualadex.android.UserUtils;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.fdb.FdbData;
import com.qualadex.android.model.App;
import com.qualadex.android.model.AppAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.model.UserCertificationAsset;
import com.qualadex.android.sync.SyncUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Loads a single SplashLoaderResults and keeps it after success; a canceled load returns null and
 * caches nothing.
 */
public class SplashActivityLoader extends AsyncTaskLoader<SplashLoaderResults> {

    /**
     * Minimum time in milliseconds that loadInBackground takes, measured against
     * System.currentTimeMillis.
     */
    private static final long START_DELAY = 2000;

    /**
     * Set only at the end of a load that was not canceled; while it is non-null, onStartLoading
     * does not reload.
     */
    private SplashLoaderResults mSplashLoaderResults;
    /**
     * May be null; every read below is guarded. The keys read are the push-notification flag, the
     * force-sync flag, the result-code string resource and "user_action".
     */
    private Bundle mArgs;

    public SplashActivityLoader(@NonNull Context context, @Nullable Bundle args) {
        super(context);
        mArgs = args;
    }

    /**
     * Returns true if a call to the server is required because the user states
     * have not been synced within the longest period of the user's certifications.
     *
     * @param context {@link Context}
     * @return true or false
     */
    private boolean requiresOnlineConnection(@NonNull Context context) {
        Debug.v();

        // Stays false when there is no active user, no activated certification, or every
        // certification has zero days in its period.
        boolean requiresOnlineConnection = false;
        final UserAsset user = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
        if (user != null) {

            // Loop over all activated certifications to find the maximum days in period,
            // to determine the maximum number of days the user should go before
            // requiring an update.
            // If the value is zero everything is considered fine and the app can operate
            // normally.
            int maxNonSyncDays = 0;
            final List<UserCertificationAsset> activatedCertifications
                    = AssetHelper.loadUserCertifications(context, false, false);
            // Example: certifications with periods of 30 and 90 days leave maxNonSyncDays at 90,
            // so the largest allowance wins.
            for (UserCertificationAsset userCertificationAsset : activatedCertifications) {
                int daysInPeriod = userCertificationAsset.getCertificationAsset().getDaysInPeriod();
                if (daysInPeriod > maxNonSyncDays) {
                    maxNonSyncDays = daysInPeriod;
                }
            }

            Debug.v("maxNonSyncDays: %d", maxNonSyncDays);

            if (maxNonSyncDays > 0) {
                // Check if the last UserState sync date is not older than maxNonSyncDays.
                final long lastUserStateSyncDate = SyncUtils.getLastUpdateAtForUserStates(
                        context, user, UserAsset.class) * 1000L;
                // With maxNonSyncDays 90, a last state sync 91 days ago gives a difference above
                // 90 days in milliseconds, so a connection is required; 89 days ago does not.
                if (System.currentTimeMillis() - lastUserStateSyncDate
                        > TimeUnit.DAYS.toMillis(maxNonSyncDays)) {
                    requiresOnlineConnection = true;
                }
            }
        }

        Debug.v("requiresOnlineConnection: %b", requiresOnlineConnection);

        return requiresOnlineConnection;
    }

    @Override
    protected void onStartLoading() {
        // Results from an earlier finished load are reused, so returning to a started loader does
        // not repeat the sync and billing work.
        if (mSplashLoaderResults == null) {
            forceLoad();
        }
    }

    @Override
    public SplashLoaderResults loadInBackground() {

        Debug.v();

        // Start time for both the minimum splash delay and the timing log at the end.
        long start = System.currentTimeMillis();

        final SplashLoaderResults result = new SplashLoaderResults();

        final Context context = getContext();

        // Reload the cached singletons
        App.destroy(); // make sure we are not working on stale instance
        // getInstance after destroy builds a fresh App instance, so the reads of app fields
        // further down see current data.
        App.getInstance(context);

        // FlashcardStatus and TopicsMigrationHelper follow the same pattern: drop the cached
        // instance, then create and initialize a new one.
        FlashcardStatus.destroy();
        FlashcardStatus.getInstance(context);

        TopicsMigrationHelper.destroy();
        TopicsMigrationHelper.getInstance().init(context);

        SyncUtils.setupSyncAccount(context);

        // Runs before the active user is read on the next line.
        UserUtils.restoreUserForAppReset(context);

        final UserAsset user = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
        if (user != null) {

            user.getLastForcedMobileDataResetAt();

            // Determine whether or not to sync.
            boolean carnivalNotification = false;
            boolean forceSync = false;
            // Bundle.getBoolean returns false for a missing key, so an empty bundle behaves like a
            // normal launch without forced sync.
            if (mArgs != null) {
                carnivalNotification = mArgs.getBoolean("args_carnival_notification");
                forceSync = mArgs.getBoolean("args_force_sync");
            }

            Debug.v("pushNotificationTrigger: %b; forceSync: %b", carnivalNotification, forceSync);

            // Skip the startup sync when launched from a push notification, unless a sync is forced.
            if (!carnivalNotification || forceSync) {
                // Only testers and previewers trigger a content sync here. The state download and
                // cleanup below run for every user in this branch.
                boolean shouldSyncOnStartup = user.isTester() || user.isPreviewer();

                Debug.v("shouldSyncOnStartup: %b", shouldSyncOnStartup);

                if (shouldSyncOnStartup) {
                    Debug.v("Starting sync");
                    // Begin a sync.
                    SyncUtils.syncContent();
                }

                Debug.v("Starting state download");
                SyncUtils.downloadStates(context, user);

                // Delete the local images of states whose image already exists locally.
                Debug.v("Cleaning up states");
                final List<FlashcardState> states = AssetHelper.loadFlashcardStates(context.getContentResolver(), user, false, true);
                for (FlashcardState flashcardState : states) {
                    // The state's remote image URL is checked first; only if that resolves to an
                    // existing local path is the file at the state's local image URL deleted.
                    final String localFilePath = Utils.getImagePathIfExists(context, flashcardState.getImageUrl(), false);
                    if (localFilePath != null) {
                        Utils.deleteFile(Utils.getImagePathIfExists(context, flashcardState.getLocalImageUrl(), false));
                    }
                }

                // Refresh the sync logic.
                SyncUtils.updateSyncLogic(context, user);
            }

            // Loaded again after the sync steps instead of reusing user, so the fields sent to
            // analytics come from a fresh load.
            final UserAsset activeUser = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
            if (activeUser != null) {
                HashMap<String, String> identify = new HashMap<>();
                if (mArgs != null) {
                    String key = context.getString(R.string.property_result_code);
                    // Bundle.getInt returns 0 for a missing key, so with arguments present but no
                    // result code, "0" is sent.
                    identify.put(key, String.valueOf(mArgs.getInt(key)));
                }
                identify.put(context.getString(R.string.first_name), activeUser.getFirstName());
                Analytics.getInstance().identify(identify);
                // A user who opted out of A/B testing has Apptimize disabled for this process.
                if (activeUser.isABTestOptOut()) {
                    Apptimize.disable();
                }

            }

            // Build the sku query used later on to store the subscription trial period

            final AppAsset app = App.getInstance(context);
            SkuDetailsParams skuDetailsParams = null;
            // The trial query is only built when the app's purchase order type is "Subscription"
            // and at least one subscription order exists. Otherwise the params stay null and
            // setSubscriptionTrialPeriod releases the latch at once.
            if ("Subscription".equals(app.getPurchaseOrderTypeName())) {
                ArrayList<PurchaseOrderAsset> purchaseOrdersSubscription = AssetHelper.loadAllPurchaseOrders(context.getContentResolver(), "Subscription");

                if (purchaseOrdersSubscription.size() != 0) {
                    ArrayList<String> productIds = new ArrayList<>();

                    for (PurchaseOrderAsset pa : purchaseOrdersSubscription) {
                        productIds.add(pa.getGoogleProductId());
                    }

                    skuDetailsParams = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS).setSkusList(productIds).build();
                }
            }
            final SkuDetailsParams skuDetailsParamsFinal = skuDetailsParams;

            // Owned subscriptions are matched against the "Subscription" orders and in-app
            // purchases against the "Tiered Pricing" orders when they are processed below.
            final ArrayList<PurchaseOrderAsset> subPurchaseOrders = AssetHelper.loadAllPurchaseOrders(context.getContentResolver(), "Subscription");
            final ArrayList<PurchaseOrderAsset> tieredPricingPurchaseOrders = AssetHelper.loadAllPurchaseOrders(context.getContentResolver(), "Tiered Pricing");

            try {
                // Counted down exactly once by releaseLatch on each completion path of the billing
                // flow. Further countDown calls after it reaches zero have no effect.
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                // The billing client is built and connected on the main thread, while this
                // background thread blocks on the latch until the flow finishes.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    Debug.v("Starting billing client");
                    // Define a billing client to use in fetching the current subscription
                    // and free trial status for the user.
                    final BillingClient billingClient = BillingClient.newBuilder(context)
                            .enablePendingPurchases()
                            .setListener(new PurchasesUpdatedListener() {
                                @Override
                                public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                                    // Purchase updates are not handled here
                                }
                            }).build();

                    billingClient.startConnection(new BillingClientStateListener() {

                        // Ends the billing connection before letting the waiting loader thread
                        // continue, so each finished path both closes the client and unblocks the
                        // load.
                        private void releaseLatch() {
                            billingClient.endConnection();
                            countDownLatch.countDown();
                        }

                        private void setSubscriptionTrialPeriod() {
                            Debug.v();
                            if (skuDetailsParamsFinal != null) {
                                // The result is handled asynchronously, and releaseLatch runs in
                                // this callback whether or not the query succeeded.
                                billingClient.querySkuDetailsAsync(skuDetailsParamsFinal, (billingResult13, skuDetailsList13) -> {

                                    if (billingResult13.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        int longestPeriod = 0;

                                        // Keeps the largest number of trial days across the
                                        // queried subscriptions. Example: parsed trials of 7 and
                                        // 14 days store 14.
                                        for (SkuDetails skuDetails : skuDetailsList13) {
                                            String freeTrialPeriod = skuDetails.getFreeTrialPeriod();
                                            TimePeriod timePeriod = TimePeriod.parse(freeTrialPeriod);

                                            int daysInTrialPeriod = timePeriod.getDays();

                                            if (longestPeriod < daysInTrialPeriod)
                                                longestPeriod = daysInTrialPeriod;
                                        }

                                        Debug.v("Trial Period %s", longestPeriod);
                                        // Only reached on an OK response. A failed query leaves
                                        // the app's stored trial period unchanged.
                                        app.setSubscriptionTrialPeriod(longestPeriod);
                                    }

                                    releaseLatch();
                                });
                            } else {
                                releaseLatch();
                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {
                            // A disconnect at any point also releases the latch, so the loader
                            // never waits longer than the timeout because of a lost connection.
                            releaseLatch();
                        }

                        @Override
                        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {

                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // queryPurchases is synchronous here, so all owned subscriptions
                                // and then all in-app purchases are processed before the history
                                // query starts.
                                Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    List<Purchase> purchases = result.getPurchasesList();
                                    for (Purchase purchase : purchases) {
                                        PurchaseHelper.processPurchase(context, billingClient, purchase, subPurchaseOrders, null, true);
                                    }
                                }

                                result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    List<Purchase> purchases = result.getPurchasesList();
                                    for (Purchase purchase : purchases) {
                                        PurchaseHelper.processPurchase(context, billingClient, purchase, tieredPricingPurchaseOrders, null, true);
                                    }
                                }

                                // The history decides whether a trial period is stored. If the
                                // history query fails or the user has no subscription history, the
                                // trial period is set.
                                billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, (billingResult1, purchaseHistoryRecordList) -> {

                                    if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseHistoryRecordList.size() != 0) {
                                        // These are all the subscriptions ever purchased by this user.
                                        // If any of them has a free trial period listed, the trial period is not stored.
                                        ArrayList<String> oldSkus = new ArrayList<>();

                                        for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
                                            Debug.v("Previously purchased sku: %s", purchaseHistoryRecord);
                                            oldSkus.add(purchaseHistoryRecord.getSku());
                                        }

                                        // Details are requested for every sku the user has ever
                                        // subscribed to, to learn whether any of them offered a
                                        // free trial.
                                        SkuDetailsParams skuDetailsParams14 = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS).setSkusList(oldSkus).build();

                                        billingClient.querySkuDetailsAsync(skuDetailsParams14, (billingResult14, skuDetailsList14) -> {
                                            boolean containsFreeTrialPeriod = false;
                                            // A failed details query leaves
                                            // containsFreeTrialPeriod false, which leads to the
                                            // trial period being set.
                                            if (billingResult14.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                for (SkuDetails skuDetails : skuDetailsList14) {
                                                    if (!TextUtils.isEmpty(skuDetails.getFreeTrialPeriod())) {
                                                        containsFreeTrialPeriod = true;
                                                        break;
                                                    }
                                                }
                                            }

                                            if (containsFreeTrialPeriod) {
                                                releaseLatch();
                                            } else {
                                                setSubscriptionTrialPeriod();
                                            }
                                        });
                                    } else {
                                        setSubscriptionTrialPeriod();
                                    }
                                });
                            } else {
                                // The billing client failed to connect, release the latch to move on.
                                releaseLatch();
                            }
                        }
                    });
                });

                Debug.v("Waiting for billing client. Timeout 20 seconds");
                // Wait up to 20 seconds for the billing library
                countDownLatch.await(20, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For mastery apps, determine the navigation item from the questionnaire.
            if (activeUser != null) {
                final boolean isMasteryApp = App.getInstance(context).isMasteryApp();
                Debug.v("isMasteryApp: %b", isMasteryApp);
                if (isMasteryApp) {
                    // Only mastery apps get a questionnaire navigation item; for other apps the
                    // field keeps its default.
                    result.questionnaireNavigationItem = QuestionnaireHelper.getQuestionnaireNavigationItem(context, activeUser);
                }
            }
        }

        // These two setups run even when there is no active user.
        FdbData.getInstance().initialize(context);
        HKHelper.getInstance().setup(context);

        // Determine whether or not calls to the server are required.
        result.requiresOnlineConnection = requiresOnlineConnection(context);

        // Keep the splash screen visible for at least START_DELAY.
        long elapsed = System.currentTimeMillis() - start;
        // Example: if the work took 1500 ms, the thread sleeps 500 ms; if it took 2500 ms,
        // startDelay is negative and there is no sleep.
        long startDelay = START_DELAY - elapsed;
        if (startDelay > 0) {
            try {
                Thread.sleep(startDelay);
            } catch (InterruptedException e) {
                Debug.v(e);
            }
        }

        // Checked after the delay, so a load canceled at any earlier step still returns null and
        // leaves mSplashLoaderResults unset.
        if (isLoadInBackgroundCanceled()) {
            Debug.v("loading canceled");
            return null;
        }

        Debug.v("time: %dms", System.currentTimeMillis() - start);
        // The upgrade prompt is considered only if the user has not seen it and the lifetime
        // session count is above one. It is shown only when the highest non-trial active purchase
        // order exists and is free.
        if (!UserHelper.hasViewedUpgradeScreenPopup(context)) {
            final int sessionsTotalLifetime = Analytics.getInstance().getLocalyticsDimensionAsInt(9);
            if (sessionsTotalLifetime > 1) {
                final PurchaseOrderAsset highestNonTrialActivePurchaseOrder = UserHelper.getUpgradeStatus(context).highestNonTrialActivePurchaseOrder;
                result.showUpgrade = highestNonTrialActivePurchaseOrder != null && highestNonTrialActivePurchaseOrder.isFree();
            }
        }

        if (mArgs != null) {
            // Bundle.getString returns null for a missing key, so message may be null even when
            // arguments are present.
            result.message = mArgs.getString("user_action");
        }

        // Finally set the result and return it
        mSplashLoaderResults = result;

        return result;
    }
}
