/*
 * Shows five "server" rows with randomly drawn wait times and moves the user from them toward
 * Download_Activity through a rating gate and an ad gate. onCreate binds the views, draws the
 * times, starts loading a rewarded video ad and an interstitial ad, and wires one click handler
 * per row; onResume repeats the ad setup and replaces the ad objects held in fields. The first row
 * tap in an activity instance schedules a reminder broadcast to AlarmReceiver. Each tap then shows
 * a rating dialog until the "rate_clicked" preference is stored; after that it shows a download
 * dialog whose button shows an ad after 800 ms. Closing an ad leads to Download_Activity, and for
 * the rewarded ad only once onRewarded has set rewarded_true. HttpGetAsyncTask_phoneupdate sends a
 * rating report in the background when the rate button is pressed.
 */
package com.belrolia.oreo;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gallator.app.R;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

/**
 * The activity is its own rewarded-video listener, so the callbacks near the end of the class get
 * events from whichever RewardedVideoAd instance was last registered in onCreate, onResume or
 * onRewardedVideoAdClosed.
 */
public class Server_Activity extends AppCompatActivity implements RewardedVideoAdListener {
    /**
     * Tappable rows, one per server; each gets its own click handler in onCreate.
     */
    RelativeLayout relative_us, relative_uk, relative_india, relative_german, relative_china;
    /**
     * Minutes drawn once in onCreate and only shown as label text: us 1–4, uk 5–6, india 7–9,
     * german 10–11, china 12–14.
     */
    int us, uk, india, german, china;
    TextView us_text, uk_text;
    /**
     * A new instance is stored here on every onResume, and the delayed uk and german handlers read
     * the field when they run, so they always use the newest instance.
     */
    InterstitialAd interstitial;
    /**
     * One request object reused for the first interstitial load and for each reload in onAdClosed.
     */
    AdRequest adRequest;
    TextView china_text, german_text, india_text;
    ProgressBar progressBar;


    /**
     * Per-instance flags that gate the reminder alarm. Whichever row is tapped first sets its own
     * flag, and any true flag stops later taps from scheduling again. The flags are not saved, so
     * a recreated activity starts with all of them false. notify_boolean is written only by the us
     * handler, just before its own check.
     */
    boolean notify_us, notify_uk, notify_india, notify_german,notify_china,notify_boolean;
    /**
     * Obtained from MobileAds in onCreate, onResume and onRewardedVideoAdClosed. The us, india and
     * china download buttons check and show whatever instance is here when their delayed task
     * runs.
     */
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Requests a rewarded ad for the fixed unit id into the current mRewardedVideoAd. Every caller
     * has already registered this activity as listener, so load results reach the callbacks below.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }


    /**
     * Reports whether a running process whose name equals this app's package name has
     * IMPORTANCE_FOREGROUND. The name match is exact, so a process with a suffixed name never
     * counts. The delayed download handlers use it so that an ad is not shown after the user has
     * left the app during the 800 ms wait.
     */
    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // The system call may return null; that case is treated as not in the foreground.
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the ad state each time the activity comes to the front, including right after
     * onCreate, so on first start load requests are issued from both methods. The new interstitial
     * gets the same listener behaviour as the one built in onCreate, and the previous object in
     * the field is dropped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is registered before loading so that load, close and reward events reach
        // this activity's callbacks.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
        loadRewardedVideoAd();
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        // The listener belongs to this interstitial only; any earlier interstitial object no
        // longer sits in the field, so the delayed handlers cannot show it.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("check", "Check Run inside destroy ");
            }

            @Override
            public void onAdClosed() {
                // A fresh load starts before leaving, then the user goes to Download_Activity.
                // finish() removes this screen from the back stack, so Back from the download
                // screen does not come back here.
                interstitial.loadAd(adRequest);
                startActivity(new Intent(Server_Activity.this,Download_Activity.class));
                finish();
            }
        });
    }
    /**
     * Builds a full-screen, screen-on layout, binds the rows and their minute labels, starts
     * loading ads and wires the five click handlers. The handlers share one pattern: alarm gate,
     * then rating dialog or download dialog. They differ in log tag, in the flag they set, and in
     * the ad they show: rewarded for us, india and china, interstitial for uk and german.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after the content is set
        // throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display on for as long as this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_test);
        relative_us=findViewById(R.id.us_download_button);
        relative_uk=findViewById(R.id.uk_download_button);
        relative_india=findViewById(R.id.india_download_button);
        relative_german=findViewById(R.id.german_download_button);
        relative_china=findViewById(R.id.china_download_button);
        us_text=findViewById(R.id.us_mins);
        uk_text=findViewById(R.id.uk_mins);
        india_text=findViewById(R.id.india_mins);
        german_text=findViewById(R.id.german_mins);
        china_text=findViewById(R.id.china_mins);
        // Same ad setup as onResume. The click handlers read the fields when they run, so the
        // objects created last are the ones shown.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
        loadRewardedVideoAd();
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("check", "Check Run inside destroy ");
            }

            @Override
            public void onAdClosed() {
                interstitial.loadAd(adRequest);
                startActivity(new Intent(Server_Activity.this,Download_Activity.class));
                finish();
            }
        });
        // The layout must contain R.id.toolbar; it becomes the action bar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Random random_us=new Random();
        Random random_uk=new Random();
        Random random_india=new Random();
        Random random_german=new Random();
        Random random_china=new Random();
        // Random.nextInt(n) returns 0 to n-1, so nextInt(5-1)+1 gives 1 to 4; a draw of 3 shows "4
        // mins". The next lines use the same form: uk nextInt(2)+5 gives 5–6, india 7–9, german
        // 10–11, china 12–14. Each range ends below the next one starts, so the shown times always
        // rise from us to china.
        us=random_us.nextInt(5-1)+1;
        uk=random_uk.nextInt(7-5)+5;
        india=random_india.nextInt(10-7)+7;
        german=random_german.nextInt(12-10)+10;
        china=random_china.nextInt(15-12)+12;
        // The labels show the number followed by " mins"; the drawn values are used nowhere else.
        us_text.setText(us+" mins");
        uk_text.setText(uk+" mins");
        india_text.setText(india+" mins");
        german_text.setText(german+" mins");
        china_text.setText(china+" mins");
        /*       Click actions*/

        relative_us.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set just before the check, so for the us row the condition depends only
                        // on the five per-server flags.
                        notify_boolean =true;
                        // Only the first server tap schedules the reminder broadcast an hour later
                        if (notify_boolean ==true && notify_us ==false && notify_uk ==false && notify_india ==false && notify_german ==false && notify_china ==false){
                            Log.e("us","press");
                            notify_us =true;
                        // An explicit intent to AlarmReceiver, wrapped as a broadcast
                        // PendingIntent with request code 0 and FLAG_UPDATE_CURRENT. The other
                        // rows build an equal intent with the same code, so they all resolve to
                        // this same PendingIntent. A later set call for it replaces any alarm
                        // still pending.
                        Intent myIntent = new Intent(Server_Activity.this, AlarmReceiver.class);
                        System.out.println("calling Alarm receiver ");
                        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(Server_Activity.this, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        // The alarm is due one hour from now. RTC uses wall-clock
                        // time and does not wake the device, so delivery waits for the next wake
                        // after that time.
                        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, pendingIntent);
                        }
                        // Chooses the dialog. Until the rate button has been pressed once, a flag
                        // kept in the "Server_Activity" preferences across launches, every row tap
                        // shows the rating dialog instead of the download dialog.
                        SharedPreferences save = getSharedPreferences("Server_Activity", MODE_PRIVATE);
                        Boolean save_boolean = save.getBoolean("rate_clicked", false);
                        if (!save_boolean) {
                            // Back and outside taps cannot close this dialog. Its button is looked
                            // up in the rate_dialognew custom view after show, so that layout must
                            // hold R.id.rate_button or setOnClickListener fails on null.
                            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(Server_Activity.this);
                            Effectstype effect = Effectstype.SlideBottom;
                            dialogBuilder.setCancelable(false);
                            dialogBuilder
                                    .isCancelableOnTouchOutside(false)
                                    .withTitle(null)
                                    .withMessage(null)
                                    .withEffect(effect)
                                    .setCustomView(R.layout.rate_dialognew, Server_Activity.this)
                                    .show();
                            Button rate = dialogBuilder.findViewById(R.id.rate_button);
                            rate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // commit writes the flag synchronously before the store opens,
                                    // so the next row tap, even right after the user returns,
                                    // shows the download dialog.
                                    SharedPreferences rate_click = getSharedPreferences("Server_Activity", MODE_PRIVATE);
                                    SharedPreferences.Editor editor_click = rate_click.edit();
                                    editor_click.putBoolean("rate_clicked", true);
                                    editor_click.commit();
                                    // The ANDROID_ID and a fixed package string go to the
                                    // background task. Its result is not used, so a network
                                    // failure does not stop the store launch below.
                                    String deviceId = Settings.Secure.getString(Server_Activity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                                    new HttpGetAsyncTask_phoneupdate().execute(deviceId, "aande.watch.full.episodes.of.tv.shows");

                                    final String packageName = getPackageName();
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                                    // NO_HISTORY keeps the store screen out of the back stack once
                                    // the user leaves it; NEW_DOCUMENT with MULTIPLE_TASK opens it
                                    // as a separate task entry.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    // A market: URI needs an installed store app to handle it.
                                    // Without one, startActivity throws ActivityNotFoundException
                                    // and the store's web page is opened instead.
                                    try {
                                        startActivity(intent);
                                    } catch (
                                            ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                                    }
                                    // After rating, the user stays on this activity; it is neither
                                    // finished nor forwarded to Download_Activity.
                                    dialogBuilder.dismiss();
                                }
                            });
                            dialogBuilder.show();
                            // A transparent window background leaves only the custom view visible;
                            // it is applied from API 19 up.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                dialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            }
                        } else {
                            // Download dialog, shown once the rating flag is stored. Its button in
                            // server_download also uses the id rate_button.
                            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(Server_Activity.this);
                            Effectstype effect = Effectstype.SlideBottom;
                            dialogBuilder.setCancelable(false);
                            dialogBuilder
                                    .isCancelableOnTouchOutside(false)
                                    .withTitle(null)
                                    .withMessage(null)
                                    .withEffect(effect)
                                    .setCustomView(R.layout.server_download, Server_Activity.this)
                                    .show();
                            Button rate = dialogBuilder.findViewById(R.id.rate_button);
                            rate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog closes at once, and the ad decision runs 800 ms
                                    // later on the main thread. If the rewarded ad is loaded but
                                    // the app is no longer in the foreground, nothing happens: no
                                    // ad and no navigation. If it is not loaded, the user goes
                                    // straight to Download_Activity and this activity finishes.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mRewardedVideoAd.isLoaded()) {
                                                if (isAppOnForeground(Server_Activity.this)) {
                                                    // The flow continues in onRewarded and
                                                    // onRewardedVideoAdClosed.
                                                    mRewardedVideoAd.show();
                                                }
                                            } else {
                                                startActivity(new Intent(Server_Activity.this, Download_Activity.class));
                                                finish();
                                            }
                                        }
                                    }, 800);
                                    dialogBuilder.dismiss();
                                }
                            });
                            dialogBuilder.show();
                        }
                    }
                }
        );
        relative_uk.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same once-per-instance alarm gate as the us row, without the extra
                        // notify_boolean assignment.
                        if (notify_us ==false && notify_uk ==false && notify_india ==false && notify_german ==false && notify_china ==false){
                            Log.e("uk","press");
                            notify_uk =true;
                        Intent myIntent = new Intent(Server_Activity.this, AlarmReceiver.class);
                        System.out.println("calling Alarm receiver ");
                        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        // Resolves to the same PendingIntent as the other rows, so no second alarm
                        // can pile up beside an earlier one.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(Server_Activity.this, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, pendingIntent);
                        }
                        // Same rating-versus-download choice as the us row, read from the same
                        // preference key.
                        SharedPreferences save = getSharedPreferences("Server_Activity", MODE_PRIVATE);
                        Boolean save_boolean = save.getBoolean("rate_clicked", false);
                        if (!save_boolean) {
                            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(Server_Activity.this);
                            Effectstype effect = Effectstype.SlideBottom;
                            dialogBuilder.setCancelable(false);
                            dialogBuilder
                                    .isCancelableOnTouchOutside(false)
                                    .withTitle(null)
                                    .withMessage(null)
                                    .withEffect(effect)
                                    .setCustomView(R.layout.rate_dialognew, Server_Activity.this)
                                    .show();
                            Button rate = dialogBuilder.findViewById(R.id.rate_button);
                            rate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SharedPreferences rate_click = getSharedPreferences("Server_Activity", MODE_PRIVATE);
                                    SharedPreferences.Editor editor_click = rate_click.edit();
                                    editor_click.putBoolean("rate_clicked", true);
                                    editor_click.commit();
                                    // Sends the same report as the us row: device id plus the
                                    // fixed package string.
                                    String deviceId = Settings.Secure.getString(Server_Activity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                                    new HttpGetAsyncTask_phoneupdate().execute(deviceId, "aande.watch.full.episodes.of.tv.shows");

                                    final String packageName = getPackageName();
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    // The market: intent is tried first; the web URL is used only
                                    // when no activity handles it.
                                    try {
                                        startActivity(intent);
                                    } catch (
                                            ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                                    }
                                    dialogBuilder.dismiss();
                                }
                            });
                            dialogBuilder.show();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                dialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            }
                        } else {
                            // The uk download dialog differs from the us one only in the ad it
                            // shows after the delay.
                            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(Server_Activity.this);
                            Effectstype effect = Effectstype.SlideBottom;
                            dialogBuilder.setCancelable(false);
                            dialogBuilder
                                    .isCancelableOnTouchOutside(false)
                                    .withTitle(null)
                                    .withMessage(null)
                                    .withEffect(effect)
                                    .setCustomView(R.layout.server_download, Server_Activity.this)
                                    .show();
                            Button rate = dialogBuilder.findViewById(R.id.rate_button);
                            rate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The uk row uses the interstitial, not the rewarded ad. Its
                                    // onAdClosed leads to Download_Activity however the ad was
                                    // closed, and no reward check applies.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // When no interstitial is loaded yet, the user goes
                                            // straight on; when one is loaded but the app is in
                                            // the background, neither the ad nor navigation
                                            // happens.
                                            if (interstitial.isLoaded()) {
                                                if (isAppOnForeground(Server_Activity.this)) {
                                                    interstitial.show();
                                                }
                                            } else {
                                                startActivity(new Intent(Server_Activity.this, Download_Activity.class));
                                                finish();
                                            }
                                        }
                                    }, 800);
                                    dialogBuilder.dismiss();
                                }
                            });
                            dialogBuilder.show();
                        }
                    }
                }
        );
        relative_india.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The india handler follows the us pattern apart from its log tag and
                        // flag.
                        if (notify_us ==false && notify_uk ==false && notify_india ==false && notify_german ==false && notify_china ==false){
                            Log.e("india","press");
                            notify_india =true;
                        Intent myIntent = new Intent(Server_Activity.this, AlarmReceiver.class);
                        System.out.println("calling Alarm receiver ");
                        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(Server_Activity.this, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, pendingIntent);
                        }
                        // The same persisted flag decides whether the rating dialog or the
                        // download dialog appears.
                        SharedPreferences save = getSharedPreferences("Server_Activity", MODE_PRIVATE);
                        Boolean save_boolean = save.getBoolean("rate_clicked", false);
                        if (!save_boolean) {
                            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(Server_Activity.this);
                            Effectstype effect = Effectstype.SlideBottom;
                            dialogBuilder.setCancelable(false);
                            dialogBuilder
                                    .isCancelableOnTouchOutside(false)
                                    .withTitle(null)
                                    .withMessage(null)
                                    .withEffect(effect)
                                    .setCustomView(R.layout.rate_dialognew, Server_Activity.this)
                                    .show();
                            Button rate = dialogBuilder.findViewById(R.id.rate_button);
                            rate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SharedPreferences rate_click = getSharedPreferences("Server_Activity", MODE_PRIVATE);
                                    SharedPreferences.Editor editor_click = rate_click.edit();
                                    editor_click.putBoolean("rate_clicked", true);
                                    editor_click.commit();
                                    // Device id lookup and report are the same as in the other
                                    // rows.
                                    String deviceId = Settings.Secure.getString(Server_Activity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                                    new HttpGetAsyncTask_phoneupdate().execute(deviceId, "aande.watch.full.episodes.of.tv.shows");

                                    final String packageName = getPackageName();
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    try {
                                        startActivity(intent);
                                    } catch (
                                            ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                                    }
                                    dialogBuilder.dismiss();
                                }
                            });
                            dialogBuilder.show();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                dialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            }
                        } else {
                            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(Server_Activity.this);
                            Effectstype effect = Effectstype.SlideBottom;
                            dialogBuilder.setCancelable(false);
                            dialogBuilder
                                    .isCancelableOnTouchOutside(false)
                                    .withTitle(null)
                                    .withMessage(null)
                                    .withEffect(effect)
                                    .setCustomView(R.layout.server_download, Server_Activity.this)
                                    .show();
                            Button rate = dialogBuilder.findViewById(R.id.rate_button);
                            rate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The india row shows the rewarded ad, so its exit depends on
                                    // rewarded_true in onRewardedVideoAdClosed.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mRewardedVideoAd.isLoaded()) {
                                                if (isAppOnForeground(Server_Activity.this)) {
                                                    mRewardedVideoAd.show();
                                                }
                                            } else {
                                                startActivity(new Intent(Server_Activity.this, Download_Activity.class));
                                                finish();
                                            }
                                        }
                                    }, 800);
                                    dialogBuilder.dismiss();
                                }
                            });
                            dialogBuilder.show();
                        }
                    }
                }
        );
        relative_german.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The german handler follows the uk pattern, with its own log tag and
                        // flag.
                        if (notify_us ==false && notify_uk ==false && notify_india ==false && notify_german ==false && notify_china ==false){
                            Log.e("german","press");
                            notify_german =true;
                        Intent myIntent = new Intent(Server_Activity.this, AlarmReceiver.class);
                        System.out.println("calling Alarm receiver ");
                        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(Server_Activity.this, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, pendingIntent);
                        }
                       // Preference read identical to the other rows, so rating from any row
                       // unlocks the download dialog on every row.
                       SharedPreferences save = getSharedPreferences("Server_Activity", MODE_PRIVATE);
                        Boolean save_boolean = save.getBoolean("rate_clicked", false);
                        if (!save_boolean) {
                            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(Server_Activity.this);
                            Effectstype effect = Effectstype.SlideBottom;
                            dialogBuilder.setCancelable(false);
                            dialogBuilder
                                    .isCancelableOnTouchOutside(false)
                                    .withTitle(null)
                                    .withMessage(null)
                                    .withEffect(effect)
                                    .setCustomView(R.layout.rate_dialognew, Server_Activity.this)
                                    .show();
                            Button rate = dialogBuilder.findViewById(R.id.rate_button);
                            rate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SharedPreferences rate_click = getSharedPreferences("Server_Activity", MODE_PRIVATE);
                                    SharedPreferences.Editor editor_click = rate_click.edit();
                                    editor_click.putBoolean("rate_clicked", true);
                                    editor_click.commit();
                                    // Calls the activity's getContentResolver directly; the other
                                    // rows qualify it with Server_Activity.this, which gives the
                                    // same resolver.
                                    String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                                    new HttpGetAsyncTask_phoneupdate().execute(deviceId, "aande.watch.full.episodes.of.tv.shows");

                                    final String packageName = getPackageName();
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    try {
                                        startActivity(intent);
                                    } catch (
                                            ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                                    }
                                    dialogBuilder.dismiss();
                                }
                            });
                            dialogBuilder.show();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                dialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            }
                        } else {
                            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(Server_Activity.this);
                            Effectstype effect = Effectstype.SlideBottom;
                            dialogBuilder.setCancelable(false);
                            dialogBuilder
                                    .isCancelableOnTouchOutside(false)
                                    .withTitle(null)
                                    .withMessage(null)
                                    .withEffect(effect)
                                    .setCustomView(R.layout.server_download, Server_Activity.this)
                                    .show();
                            Button rate = dialogBuilder.findViewById(R.id.rate_button);
                            rate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The german row uses the interstitial path, like uk.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (interstitial.isLoaded()) {
                                                if (isAppOnForeground(Server_Activity.this)) {
                                                    interstitial.show();
                                                }
                                            } else {
                                                startActivity(new Intent(Server_Activity.this, Download_Activity.class));
                                                finish();
                                            }
                                        }
                                    }, 800);
                                    dialogBuilder.dismiss();
                                }
                            });
                            dialogBuilder.show();
                        }
                    }
                }
        );
        relative_china.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The china handler follows the us pattern and shows the rewarded ad.
                        if (notify_us ==false && notify_uk ==false && notify_india ==false && notify_german ==false && notify_china ==false){
                            Log.e("china","press");
                            notify_china =true;
                            // The intent and PendingIntent are built only inside the gate, so
                            // later taps do nothing with the alarm.
                            Intent myIntent = new Intent(Server_Activity.this, AlarmReceiver.class);
                            System.out.println("calling Alarm receiver ");
                            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(Server_Activity.this, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, pendingIntent);
                        }
                        // Same stored flag check; once any row has rated, china also goes to the
                        // download dialog.
                        SharedPreferences save = getSharedPreferences("Server_Activity", MODE_PRIVATE);
                        Boolean save_boolean = save.getBoolean("rate_clicked", false);
                        if (!save_boolean) {
                            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(Server_Activity.this);
                            Effectstype effect = Effectstype.SlideBottom;
                            dialogBuilder.setCancelable(false);
                            dialogBuilder
                                    .isCancelableOnTouchOutside(false)
                                    .withTitle(null)
                                    .withMessage(null)
                                    .withEffect(effect)
                                    .setCustomView(R.layout.rate_dialognew, Server_Activity.this)
                                    .show();
                            Button rate = dialogBuilder.findViewById(R.id.rate_button);
                            rate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SharedPreferences rate_click = getSharedPreferences("Server_Activity", MODE_PRIVATE);
                                    SharedPreferences.Editor editor_click = rate_click.edit();
                                    editor_click.putBoolean("rate_clicked", true);
                                    editor_click.commit();
                                    // Report sent the same way as in the other rows.
                                    String deviceId = Settings.Secure.getString(Server_Activity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                                    new HttpGetAsyncTask_phoneupdate().execute(deviceId, "aande.watch.full.episodes.of.tv.shows");

                                    final String packageName = getPackageName();
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    try {
                                        startActivity(intent);
                                    } catch (
                                            ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                                    }
                                    dialogBuilder.dismiss();
                                }
                            });
                            dialogBuilder.show();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                dialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            }
                        } else {
                            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(Server_Activity.this);
                            Effectstype effect = Effectstype.SlideBottom;
                            dialogBuilder.setCancelable(false);
                            dialogBuilder
                                    .isCancelableOnTouchOutside(false)
                                    .withTitle(null)
                                    .withMessage(null)
                                    .withEffect(effect)
                                    .setCustomView(R.layout.server_download, Server_Activity.this)
                                    .show();
                            Button rate = dialogBuilder.findViewById(R.id.rate_button);
                            rate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Rewarded path, as for us and india: it continues in the
                                    // listener callbacks when the ad is shown.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mRewardedVideoAd.isLoaded()) {
                                                if (isAppOnForeground(Server_Activity.this)) {
                                                    mRewardedVideoAd.show();
                                                }
                                            } else {
                                                startActivity(new Intent(Server_Activity.this, Download_Activity.class));
                                                finish();
                                            }
                                        }
                                    }, 800);
                                    dialogBuilder.dismiss();
                                }
                            });
                            dialogBuilder.show();
                        }
                    }
                }
        );
    }
    /**
     * super.onBackPressed finishes this activity, and a new Language_Selection_Activity then
     * starts, so Back leads to language selection.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(Server_Activity.this, Language_Selection_Activity.class));
        finish();
    }
    /**
     * Empty callbacks required by RewardedVideoAdListener; the download buttons check isLoaded
     * themselves.
     */
    public void onRewardedVideoAdLoaded() {

    }

    public void onRewardedVideoAdOpened() {

    }

    /**
     * Set only in onRewarded and never reset within an instance; onRewardedVideoAdClosed reads it
     * to decide whether to move on.
     */
    boolean rewarded_true=false;
    public void onRewardedVideoStarted() {

    }

    /**
     * Runs when the rewarded ad closes. It first fetches the instance again and starts a new load,
     * so a later attempt can have an ad ready. Then it branches: after a reward it opens
     * Download_Activity and finishes. Without one it shows an alert whose OK starts another
     * Server_Activity on top of this one, which is not finished.
     */
    public void onRewardedVideoAdClosed() {
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
        loadRewardedVideoAd();
        if (rewarded_true){
            startActivity(new Intent(Server_Activity.this,Download_Activity.class));
            finish();
        }
        else{
            final AlertDialog alertDialog = new AlertDialog.Builder(Server_Activity.this).create();
            alertDialog.setTitle("");
            // The alert has an empty title and this fixed message; OK is its only button.
            alertDialog.setMessage("Please watch the full video to unlock download button.");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(Server_Activity.this, Server_Activity.class));
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Records the reward in the field read on close and stores "boolean_play" as true in the
     * "SystemUpdate" preferences through a synchronous commit. The reward's type and amount are
     * not read.
     */
    public void onRewarded(RewardItem reward) {
        rewarded_true=true;
        SharedPreferences system = getSharedPreferences("SystemUpdate", MODE_PRIVATE);
        SharedPreferences.Editor editor = system.edit();
        editor.putBoolean("boolean_play", true);
        editor.commit();
    }

    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Load failures are not handled here; isLoaded then stays false, and the download buttons go
     * straight to Download_Activity.
     */
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    /**
     * Background request that reports a rating. args[0] is the device id and args[1] the package
     * string; the result is the response body, or null on failure.
     */
    class HttpGetAsyncTask_phoneupdate extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            // execute must get at least two strings, as every rate handler passes; fewer would
            // throw ArrayIndexOutOfBoundsException on the worker thread.
            String paramPhoneID = args[0];
            String paramAds = args[1];
            // The base address comes from the "sponsor.server" system property when set, else from
            // the default given here. Query values are appended as they are, not URL-encoded,
            // while the body below encodes its values.
            String url = System.getProperty("sponsor.server", "http://203.0.113.10") + "/updates_newpack/updatenew_ratecount.php"
                    + "?android_phone_id=" + paramPhoneID + "&package_name=" + paramAds;
            Log.e("android_phone_id"," ads"+paramAds+paramPhoneID);
            HttpURLConnection con = null;
            try {
                URL obj = new URL(url);
                con = (HttpURLConnection) obj.openConnection();
                con.setRequestMethod("GET");
                con.setDoInput(true);
                // Enabling output lets getOutputStream send a request body after the headers.
                con.setDoOutput(true);
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // Form pairs use the literal keys "paramPhoneID" and "paramAds", not the query
                // names. Values are encoded for UTF-8 forms, so a space in a value becomes "+".
                String data_phone_id = URLEncoder.encode("paramPhoneID", "UTF-8") + "=" + URLEncoder.encode(paramPhoneID, "UTF-8");
                String data_ads = URLEncoder.encode("paramAds", "UTF-8") + "=" + URLEncoder.encode(paramAds, "UTF-8");
                writer.write(data_phone_id);
                writer.write("&" + data_ads);
                writer.flush();
                writer.close();
                os.close();
                // Reading the response waits for the server. An error status of 400 or more makes
                // getInputStream throw an IOException, which the catch turns into a null result.
                InputStream in = con.getInputStream();
                // The body is decoded as ISO-8859-1 and its lines are joined with no separator, so
                // "ok" and "done" on two lines come back as "okdone".
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"));
                String line;
                String response = "";
                while ((line = reader.readLine()) != null) {
                    response = response + line;
                }
                reader.close();
                in.close();
                con.disconnect();
                return response;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, so the connection is also released when an exception
                // interrupts the request.
                if (con != null) con.disconnect();
            }
            // Reached only after a caught exception.
            return null;
        }

        /**
         * Gets the result on the main thread but does nothing beyond the superclass call.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
}
