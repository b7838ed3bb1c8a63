/*
 * Robolectric tests of GridViewActivity against a local SponsorServer that serves a
 * semicolon-separated sponsor line from a folder. Setup starts the server, points "sponsor.server"
 * at it, reads the first shipped line into line[] and fixes the device ID, so assertions compare
 * screen text and opened links with line[i]. serve() restarts the server on a changed copy of that
 * line. start() waits until the activity has taken in the reply, and waitFor() polls while pumping
 * the main looper. The static onlyBrowserAnswers() and inBackground() helpers, also used by
 * ServerFlowTest, set up the unresolved-link and background cases.
 */
package com.gallator.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import sponsor.SponsorServer;

@RunWith(RobolectricTestRunner.class)
public class GridViewActivityTest {
    static final Path SPONSOR_FOLDER = Paths.get("stubs/server/sponsor");
    static final String PHONE_ID = "phone-1";

    final Context context = RuntimeEnvironment.getApplication();
    SponsorServer server;
    /**
     * Fields of the first sponsor line; for example, line[2] is compared with monitor_text and
     * line[1] with slot one's link. JUnit makes a new instance per test, so every test reads the
     * line afresh.
     */
    String[] line;

    @Before
    public void startSponsorServer() throws Exception {
        server = new SponsorServer(0, SPONSOR_FOLDER);
        System.setProperty("sponsor.server", "http://127.0.0.1:" + server.port());
        // split(";") drops trailing empty fields, so a line that ends in empty fields gives a
        // shorter array.
        line = Files.readAllLines(SPONSOR_FOLDER.resolve("sponser_ad_details.txt")).get(0).split(";");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, PHONE_ID);
    }

    /** Serves the shipped sponsor line with one field changed, from a folder of its own. */
    void serve(int field, String value) throws Exception {
        // The old server stops first, so that only the new one, serving the changed file, answers.
        server.stop();
        // A temporary folder leaves the shipped stub file untouched.
        Path folder = Files.createTempDirectory("sponsor");
        // line[] changes too, so assertions against line[field] see the value that is served.
        line[field] = value;
        Files.write(folder.resolve("sponser_ad_details.txt"), Collections.singletonList(String.join(";", line)));
        server = new SponsorServer(0, folder);
        System.setProperty("sponsor.server", "http://127.0.0.1:" + server.port());
    }

    /** A browser answers web links, so that unresolved intents are refused as on a device. */
    public static void onlyBrowserAnswers(Context context) {
        // This component exists only in the shadow package manager.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packageManager.addIntentFilterForActivity(browser, filter);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** The app's process runs in the background. */
    public static void inBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), 0, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        // The process list is replaced by a single background entry for this package; the tests
        // treat this as the app running in the background.
        shadowOf(activityManager).setProcesses(Collections.singletonList(background));
    }

    @After
    public void stopSponsorServer() {
        server.stop();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the main looper 50 ms so that posted UI work runs, then sleeps 10 ms
        // of real time so that network replies can arrive. After 10 seconds the assert fails the
        // test with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    GridViewActivity start() throws InterruptedException {
        GridViewActivity activity = Robolectric.buildActivity(GridViewActivity.class).setup().get();
        // The activity sets server_packagename from the sponsor reply, so waiting for it keeps
        // assertions from running too early. The short-or-failed-reply test builds its activities
        // without this wait.
        waitFor(() -> activity.server_packagename != null);
        return activity;
    }

    String nextOpened(GridViewActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Only the data string is kept, because these tests check links; each call consumes one
        // started intent, in order.
        return intent == null ? null : intent.getDataString();
    }

    int count(String counter, String packageName) {
        // getOrDefault yields 0 until the first request arrives, so waitFor can compare the result
        // with 1.
        return server.counts.getOrDefault(counter + " " + packageName, 0);
    }

    @Test
    public void offlineStartShowsNoInternetDialogThatItsButtonDismisses() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline case, which must show the dialog checked below.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(GridViewActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The offline dialog has rate_star and rate_button, and its button only dismisses it.
        assertNotNull(dialog.findViewById(R.id.rate_star));
        dialog.findViewById(R.id.rate_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void onlineStartFillsSponsorSlotsAndGrid() throws Exception {
        GridViewActivity activity = start();
        // Slot one shows line[2] and slot two shows line[5]; the images load later, hence the
        // waitFor.
        assertEquals(line[2], ((TextView) activity.findViewById(R.id.monitor_text)).getText().toString());
        assertEquals(line[5], ((TextView) activity.findViewById(R.id.my_apps)).getText().toString());
        ImageView image1 = activity.findViewById(R.id.monitor_image);
        ImageView image2 = activity.findViewById(R.id.my_image);
        waitFor(() -> image1.getDrawable() != null && image2.getDrawable() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Sponser_Ad).getVisibility());
        // share_value stores the sponsor bar flag from field 6 as text.
        assertEquals("true", context.getSharedPreferences("System_Update", Context.MODE_PRIVATE)
                .getString("share_value", null));
        GridView grid = activity.findViewById(R.id.gridview);
        // 20 grid cells laid out in 3 columns.
        assertEquals(20, grid.getAdapter().getCount());
        assertEquals(3, grid.getNumColumns());
    }

    @Test
    public void firstOnlineStartShowsRateDialogUntilRated() throws Exception {
        GridViewActivity activity = start();
        Dialog rate = activity.dialog;
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.rate_button).performClick();
        assertEquals("market://details?id=com.gallator.app", nextOpened(activity));
        // Rating stores "Success" under OpenFirst, which is why the second start() has a null
        // dialog.
        assertEquals("Success", context.getSharedPreferences("devarbhabhi_bhabhihotvideo", Context.MODE_PRIVATE)
                .getString("OpenFirst", null));
        assertFalse(rate.isShowing());
        assertNull(start().dialog);
    }

    @Test
    public void sponsorSlotOneClickIsCountedAndOpensItsLink() throws Exception {
        GridViewActivity activity = start();
        activity.findViewById(R.id.main_monitor).performClick();
        // The counter paths do not follow slot order: slot one counts under the _two path with
        // line[1], and slot two under the _one path with line[4].
        String counter = "/a_e_videos/click_count_sponser_ad_two.php";
        waitFor(() -> count(counter, line[1]) == 1);
        assertTrue(server.phoneIds.get(counter + " " + line[1]).contains(PHONE_ID));
        assertEquals(line[1], nextOpened(activity));
    }

    @Test
    public void sponsorSlotTwoClickIsCountedAndOpensItsLink() throws Exception {
        GridViewActivity activity = start();
        activity.findViewById(R.id.main_wifi_layout).performClick();
        String counter = "/a_e_videos/click_count_sponser_ad_one.php";
        waitFor(() -> count(counter, line[4]) == 1);
        assertTrue(server.phoneIds.get(counter + " " + line[4]).contains(PHONE_ID));
        assertEquals(line[4], nextOpened(activity));
    }

    @Test
    public void gridCellStoresItsLinkAndOpensItWhenTheInterstitialCloses() throws Exception {
        GridViewActivity activity = start();
        GridView grid = activity.findViewById(R.id.gridview);
        SharedPreferences buddy = context.getSharedPreferences("VideoBuddy", Context.MODE_PRIVATE);
        // getView builds a fresh cell; clicking it stores the cell's link under packagename. After
        // 1200 ms the interstitial has shown and closed, and the stored link opens. Cell 4 maps to
        // line[9] and cell 7 to line[1].
        grid.getAdapter().getView(4, null, grid).performClick();
        assertEquals(line[9], buddy.getString("packagename", null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(line[9], nextOpened(activity));
        grid.getAdapter().getView(7, null, grid).performClick();
        assertEquals(line[1], buddy.getString("packagename", null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(line[1], nextOpened(activity));
    }

    @Test
    public void backShowsExitDialogWhoseButtonsOpenTheExitLink() throws Exception {
        GridViewActivity activity = start();
        // The exit dialog's download button finishes the activity and opens line[8]; its ok button
        // opens line[8] as well.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        ImageView image = exit.findViewById(R.id.exit_image);
        waitFor(() -> image.getDrawable() != null);
        exit.findViewById(R.id.download).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(line[8], nextOpened(activity));
        exit.findViewById(R.id.ok).performClick();
        assertEquals(line[8], nextOpened(activity));
    }

    @Test
    public void sponsorBarIsGoneUnlessTheFlagIsTrue() throws Exception {
        // With field 6 set to "false", the bar is GONE and share_value stores "false".
        serve(6, "false");
        GridViewActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.Sponser_Ad).getVisibility());
        assertEquals("false", context.getSharedPreferences("System_Update", Context.MODE_PRIVATE)
                .getString("share_value", null));
    }

    @Test
    public void gridCellWithoutShowableInterstitial() throws Exception {
        GridViewActivity activity = start();
        GridView grid = activity.findViewById(R.id.gridview);
        // In the background a loaded interstitial is held back, so the cell's link does not open.
        inBackground(context);
        grid.getAdapter().getView(0, null, grid).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertNull("a loaded interstitial waits for the foreground", nextOpened(activity));

        // A new InterstitialAd has never been loaded, so isLoaded() is false and the link opens at
        // once.
        ReflectionHelpers.setField(activity, "interstitial", new InterstitialAd(activity));
        grid.getAdapter().getView(1, null, grid).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("no loaded interstitial: the link opens", line[1], nextOpened(activity));
    }

    @Test
    public void storePageAndExitLinkFallBackWhenNoAppAnswers() throws Exception {
        // The exit link becomes a market URI. With only the browser registered, rating falls back
        // to the http store page and ok falls back to the https page asserted below.
        serve(8, "market://details?id=exit.example");
        onlyBrowserAnswers(context);
        GridViewActivity activity = start();
        activity.dialog.findViewById(R.id.rate_button).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.gallator.app", nextOpened(activity));
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.gms&hl=en", nextOpened(activity));
    }

    @Test
    public void shortOrFailedSponsorReplyLoadsNothing() throws Exception {
        SharedPreferences update = context.getSharedPreferences("System_Update", Context.MODE_PRIVATE);
        // Presetting "true" shows that neither a short reply nor a failed one overwrites the
        // stored flag.
        update.edit().putString("share_value", "true").commit();
        // Nine fields, indices 0 to 8, are too few for cell 4, which uses line[9], and the
        // activity hides the bar.
        line = Arrays.copyOf(line, 9);
        serve(8, line[8]);
        GridViewActivity shortReply = Robolectric.buildActivity(GridViewActivity.class).setup().get();
        waitFor(() -> shortReply.findViewById(R.id.Sponser_Ad).getVisibility() == View.GONE);

        // With the server stopped the request fails; the bar hides, clicks open nothing and Back
        // still shows the exit dialog.
        server.stop();
        GridViewActivity failed = Robolectric.buildActivity(GridViewActivity.class).setup().get();
        waitFor(() -> failed.findViewById(R.id.Sponser_Ad).getVisibility() == View.GONE);
        assertEquals("true", update.getString("share_value", null));
        failed.findViewById(R.id.main_monitor).performClick();
        GridView grid = failed.findViewById(R.id.gridview);
        grid.getAdapter().getView(1, null, grid).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertNull("no sponsor link has loaded", nextOpened(failed));
        failed.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void linksThatNoAppOpensAreDropped() throws Exception {
        // Slot one's link becomes a market URI that the browser cannot resolve.
        serve(1, "market://details?id=sponsor.example");
        // Neither the slot nor the tapped cells may open anything, whether the interstitial is
        // loaded or replaced with an unloaded one.
        onlyBrowserAnswers(context);
        GridViewActivity activity = start();
        activity.findViewById(R.id.main_monitor).performClick();
        GridView grid = activity.findViewById(R.id.gridview);
        grid.getAdapter().getView(1, null, grid).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        ReflectionHelpers.setField(activity, "interstitial", new InterstitialAd(activity));
        grid.getAdapter().getView(3, null, grid).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertNull(nextOpened(activity));
    }
}
