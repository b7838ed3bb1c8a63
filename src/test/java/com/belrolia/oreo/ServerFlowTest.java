/*
 * Robolectric tests of the language and server screens. Each test starts a local SponsorServer
 * from the stub folder, points the "sponsor.server" property at it and fixes the device ID. It
 * then drives Server_Activity with clicks, dialog buttons and main-looper time. The shared helpers
 * build a resumed activity, preset the rated flag, run the tap-then-dialog download path and read
 * the next screen or link that was started. The assertions check alarms, notifications, stored
 * preferences, the counters the server records and the screen each path ends on.
 */
package com.belrolia.oreo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.gallator.app.GridViewActivityTest;
import com.gallator.app.R;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.time.Duration;

import sponsor.SponsorServer;

@RunWith(RobolectricTestRunner.class)
public class ServerFlowTest {
    /**
     * Key under which the server's counts and phoneIds record the rate counter: a request path and
     * a package name joined by one space, the same key that count() in GridViewActivityTest
     * builds.
     */
    static final String RATE_COUNTER = "/updates_newpack/updatenew_ratecount.php aande.watch.full.episodes.of.tv.shows";

    final Context context = RuntimeEnvironment.getApplication();
    SponsorServer server;

    @Before
    public void startSponsorServer() throws Exception {
        server = new SponsorServer(0, Paths.get("stubs/server/sponsor"));
        // The property is set before any activity is built, so every screen a test starts talks to
        // this local server.
        System.setProperty("sponsor.server", "http://127.0.0.1:" + server.port());
        // The fixed device ID lets the rate test check that "phone-2" reached the server.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-2");
    }

    @After
    public void stopSponsorServer() {
        // Each test starts its own server, so each one must be stopped here.
        server.stop();
    }

    Server_Activity start() {
        // setup() runs the activity through create, start, resume and visible, so views, listeners
        // and any startup dialog exist when this returns.
        return Robolectric.buildActivity(Server_Activity.class).setup().get();
    }

    void rated() {
        // commit() writes synchronously, so the flag is already stored when the next start() reads
        // it; tests that call this take the already-rated path.
        context.getSharedPreferences("Server_Activity", Context.MODE_PRIVATE).edit().putBoolean("rate_clicked", true).commit();
    }

    /** Taps a server, then the button of the dialog it shows, and lets the 800 ms pass. */
    void download(Server_Activity activity, int server) {
        activity.findViewById(server).performClick();
        // The latest shown dialog is the one the server tap just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_button).performClick();
        // Every task posted with a delay of up to 800 ms runs here; the download flows reach
        // Download_Activity only after this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    static String opened(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity() removes the intent it returns. A component gives the class name
        // of an app screen; otherwise the data URI of a link, such as the store page, is returned;
        // null means nothing was started.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    static void assertMins(TextView view, int from, int to) {
        // For example, "3 mins" parses to 3, which must lie within from..to inclusive; any other
        // text makes parseInt throw and fails the test.
        int mins = Integer.parseInt(view.getText().toString().replace(" mins", ""));
        assertTrue(view.getText() + " not in " + from + "-" + to, mins >= from && mins <= to);
    }

    @Test
    public void pickingALanguageOpensTheServers() {
        Language_Selection_Activity activity = Robolectric.buildActivity(Language_Selection_Activity.class).setup().get();
        ListView languages = activity.findViewById(R.id.language_list);
        assertTrue(languages.getCount() > 0);
        // A null view at position 0 still reaches the item click listener.
        languages.performItemClick(null, 0, 0);
        assertEquals(Server_Activity.class.getName(), opened(activity));
    }

    @Test
    public void serversShowTheirWaitMinutesFullScreen() {
        Server_Activity activity = start();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.getSupportActionBar() != null);
        // The ranges do not overlap: US 1–4, UK 5–6, India 7–9, German 10–11, China 12–14.
        assertMins(activity.findViewById(R.id.us_mins), 1, 4);
        assertMins(activity.findViewById(R.id.uk_mins), 5, 6);
        assertMins(activity.findViewById(R.id.india_mins), 7, 9);
        assertMins(activity.findViewById(R.id.german_mins), 10, 11);
        assertMins(activity.findViewById(R.id.china_mins), 12, 14);
    }

    @Test
    public void firstServerTapSchedulesTheReminderThatNotifies() {
        Server_Activity activity = start();
        activity.findViewById(R.id.us_download_button).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The alarm must be an RTC wall-clock alarm, which does not wake the device, due one hour
        // from now within one second.
        assertEquals(System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, alarm.getTriggerAtMs(), 1000);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Firing sends the broadcast; idling the looper then lets AlarmReceiver run and post its
        // notification.
        alarms().fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(Server_Activity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void rateButtonStoresRatedCountsAndOpensTheStorePage() throws Exception {
        Server_Activity activity = start();
        activity.findViewById(R.id.german_download_button).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        // Without rated(), the first tap shows the rate dialog. Its button must store
        // rate_clicked, open the market URI and dismiss the dialog.
        rate.findViewById(R.id.rate_button).performClick();
        assertTrue(context.getSharedPreferences("Server_Activity", Context.MODE_PRIVATE).getBoolean("rate_clicked", false));
        assertEquals("market://details?id=com.gallator.app", opened(activity));
        assertFalse(rate.isShowing());
        long end = System.currentTimeMillis() + 10000;
        // The count arrives asynchronously, so the test polls every 10 ms for up to 10 seconds; if
        // it times out, the assert below fails.
        while (server.counts.get(RATE_COUNTER) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(Integer.valueOf(1), server.counts.get(RATE_COUNTER));
        assertTrue(server.phoneIds.get(RATE_COUNTER).contains("phone-2"));
    }

    @Test
    public void afterRatingTheDownloadButtonLeadsThroughTheAdToDownload() {
        rated();
        Server_Activity activity = start();
        download(activity, R.id.china_download_button);
        // In the rated path, the download stores boolean_play in "SystemUpdate", opens
        // Download_Activity and finishes the screen.
        assertTrue(context.getSharedPreferences("SystemUpdate", Context.MODE_PRIVATE).getBoolean("boolean_play", false));
        assertEquals(Download_Activity.class.getName(), opened(activity));
        assertTrue(activity.isFinishing());

        // A second, separate screen with another server must end the same way.
        Server_Activity interstitialServer = start();
        download(interstitialServer, R.id.uk_download_button);
        assertEquals(Download_Activity.class.getName(), opened(interstitialServer));
        assertTrue(interstitialServer.isFinishing());
    }

    @Test
    public void videoClosedWithoutRewardAsksToWatchItAll() {
        Server_Activity activity = start();
        // Calling the close callback directly, with no onRewarded before it, acts as a video
        // closed before its reward.
        activity.onRewardedVideoAdClosed();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please watch the full video to unlock download button.", shadowOf(alert).getMessage().toString());
        // The positive button restarts Server_Activity once the main looper has run.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Server_Activity.class.getName(), opened(activity));
    }

    @Test
    public void backReturnsToLanguageSelection() {
        Server_Activity activity = start();
        activity.onBackPressed();
        assertEquals(Language_Selection_Activity.class.getName(), opened(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyTheFirstServerTapOfAScreenSchedulesTheAlarm() {
        Server_Activity activity = start();
        activity.findViewById(R.id.india_download_button).performClick();
        // getNextScheduledAlarm() removes the alarm it returns, so the queue is empty before the
        // next taps.
        assertTrue(alarms().getNextScheduledAlarm() != null);
        activity.findViewById(R.id.us_download_button).performClick();
        activity.findViewById(R.id.uk_download_button).performClick();
        // Later taps on the same screen schedule nothing.
        assertNull(alarms().peekNextScheduledAlarm());
        // A fresh activity schedules again, so the once-only rule applies per screen instance.
        start().findViewById(R.id.uk_download_button).performClick();
        assertTrue("a new screen schedules again", alarms().peekNextScheduledAlarm() != null);
    }

    @Test
    public void downloadButtonWithoutAShowableAd() {
        rated();
        Server_Activity activity = start();
        // With the process in the background, the loaded ad is held back and no screen opens.
        GridViewActivityTest.inBackground(context);
        download(activity, R.id.us_download_button);
        download(activity, R.id.german_download_button);
        assertNull("a loaded ad waits for the foreground", opened(activity));
        assertFalse(activity.isFinishing());

        // A new RewardedVideoAd has never been loaded, so isLoaded() is false and the tap must go
        // straight to Download_Activity.
        ReflectionHelpers.setField(activity, "mRewardedVideoAd", new RewardedVideoAd());
        download(activity, R.id.india_download_button);
        assertEquals("no loaded video: straight to download", Download_Activity.class.getName(), opened(activity));
    }

    @Test
    public void rateButtonFallsBackToTheStoreWebPage() {
        // With only a browser registered, the market URI cannot resolve, so the rate button must
        // fall back to the http store page.
        GridViewActivityTest.onlyBrowserAnswers(context);
        Server_Activity activity = start();
        download(activity, R.id.us_download_button);
        assertEquals("http://play.google.com/store/apps/details?id=com.gallator.app", opened(activity));
    }
}
