/*
 * Shows a three-column grid of twenty thumbnails and loads sponsor-link data from a remote server
 * to fill two sponsor tiles, the exit dialog and the links that grid taps open. onCreate checks
 * the network first; if online it starts Appoftheday, whose onPostExecute fills the views and
 * copies links into the fields that the click handlers read. A grid tap calls buddyApplink or
 * earnMoneylink. These save the chosen link in the VideoBuddy preferences and, 1200 ms later,
 * either show the interstitial or open the link directly. The interstitial's onAdClosed listener
 * reads that saved link back, so the save must happen before the ad can close.
 */
package com.gallator.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;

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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GridViewActivity extends AppCompatActivity {

    /**
     * Kept as a Context so inner classes and MyRateDialog can reach the activity without
     * qualifying this.
     */
    final Context context = this;
    TextView image_text, image_text2, exit_text;
    Dialog dialog;
    ImageView exit_image;
    /**
     * Links copied out of the server fields. server_packagename and server_packagename2 stay null
     * until Appoftheday's onPostExecute runs, and the click handlers return early while they are
     * null.
     */
    String myapps_packagename, server_packagename, vip_packagename, server_packagename2, myapp_packagename, myapp_packagename2, boolean_share;
    LinearLayout sponser_linear;
    AdView adView;

    /**
     * Indexed by grid position in the click handler, so it needs at least as many entries as
     * mThumbIds (20). Entries past index 19 are never read by that handler.
     */
    private String[] videoIds = {
            "VyHq_q26yNI",
            "ehpgcD-yRjM",
            "axTkoPRhjfQ",
            "0jkEMluAs-k",
            "Isz3zepMbzI",
            "Ro8YpjotkUQ",
            "ItCyI-pGMmQ",
            "GDHtHhYesH8",
            "tfxfy6_3yJI",
            "pEV2Aqy04g",
            "0MQQfUKMKPc",
            "4hTu1edfpQY",
            "UYQZsyefwUQ",
            "V-uwsYnXl_M",
            "VG6owzqruEk",
            "hQKUKnFQx4I",
            "MkYkpkKihKQ",
            "jGUX6R92hlE",
            "UOa6lgXCVu8",
            "KgbgqSWkRi8",
            "jzhm3MARW58",
            "bFXM4ihjb1k",
            "CAqWszA8Y_8",
            "GPinyjVde_I",
            "ryN1CTh8boo",
            "YOs-OxcJ0UY",
            "LPd1n1VfdEc",
            "d3oBFHSDdpM",
            "ZpCL5-TafRo",
            "q-C3QPcFTQo",
            "0qUEEpC5jv0",
            "21rnHh6IadM",
            "kxlYvYyBAbY",
            "Cyd2L_V8nKw",
            "XvbKov6nAs0",
            "FiVZrlH7PHs",
            "CNJeMvwtpqY",
            "CVMjcnWZzMc",
            "p8_1xcWiCaw",
            "YQvItOPeUIc",
            "L2aP74Rqafg",
            "gh46UC151C8",
            "ZzZWd5TTst4",
            "Guz9s8BvCVI",
            "6-l3rvP5bOw",
            "1AyUNcBlOuQ",
            "_EYGDBsbwhQ",
            "jR1QjOi-JQ4",
            "v9Dk0N3S3-Q",
            "K_nBeBT139A",
            "4altWKYYmk4",
            "zaH4Qm38Uvg",
            "itQyDpBm_ZI",
            "tS0X9pTWDHA",
            "lXJ6c2a2Qr0",
            "D7kweVrjEYo",
            "Sekt9gbTvLA",
            "kUFXQS0TTlo",
            "H-v3AUDwPq8",
            "cNUr16arPx0",
            "WjKRS0uwkv0",
            "UrlU1IMPYMM",
            "CuzTduOd158",
            "jCCY1ISANVs",
            "OsE1A5ASwt4",
            "jIawuM0Ng",
            "sU_A5r_RDMM",
            "XzdCkd8agz4",
            "E81EwWvn-aI",
            "t8UFfGnYcws",
            "XBboxuBSDF8",
            "A85ZE_FG-3Y",
            "f6d1rrj5POI",
            "_-AGXj0MF_o",
            "tLLJUrBofY8",
            "Nhb9LclD2oU",
            "vaf4fHWr2rI",
            "cNzVU7uZF0",
            "d48HPMtgTEo",
            "m9h5fr64COs",
            "5hXMOUjTHIs",
            "K_E_IfyXsB8",
            "7W57LA-92Zg",
            "dT3KIJy7-dA",
            "1BdyjtbQ5Cg",
            "dO-IVwY3NbE",
            "tpMxlwo240c",
            "POMYRAHTMqQ",
            "fkAaFqPpr7U",
            "tHtmF5FNpQY",
            "8CRF2b1TwSY",
            "_tUai7YMtGo",
            "0Hz8tDokGic",
            "85_nIM_LzgI",
            "z7PzVuL759o",
            "_YZd6GOOZG0",
            "qR7tznvLjGE",
            "HIZHLiRTeqg",
            "8CupKFZIiqU",
            "-Kl4agkNlfQ",
            "27fBJIZeiIU",
            "CgGDCj74NVA",
            "XoBJaMxJ-eI",
            "c7J0BkZ8uLg",
            "wn0nXSJ-3Rw",
            "T4jftUQAm_0",
            "I6sy-_tBZzM",
            "RjhbMRHybgw",
            "YI-8d0p9h28",
            "ZhiGUgdQ8LA",
            "3Xc9dM1vyCY",
            "-_uxSYSyJyY",
            "K9o4e--5jsE",
            "sH5jPVblDtA",
            "-w4275Kprbo",
            "3bCPOqarKXc",
            "cAk7nOSKD2k",
            "WOyALQTj9Xg",
            "5fve9L4Kb1E",
            "VwBizZezSoQ",
            "c4JD7rEtIj8",
            "z9vlWXk_oE8",
            "UXXo5iWYAEA",
            "z1kMhxwy-Ts",
            "sUvNezbh3Cw",
            "HQSVCBW6-tk",
            "gUyoJR3aYtU",
            "skaKitbOxrA",
            "-O0MYdfgpes",
            "OL9bGGOd8yo",
            "TQ-Az9qV2lk",
            "jLLoMphM21A",
            "5VED76Csa4I",
            "0RIEDXAOC9E",
            "vy5SHG153NE",
            "qjkZFQrM14U",
            "VvRoc04o5iQ",
            "F8XD4VdAHjQ",
            "TxXcilaLDg4",
            "4Yunqsndw-8",
            "03qhF6b1-HY",
            "ibyqOeYSQK4",
            "dZ6JExWgH30",
            "syo9p19vb-k",
            "8BZEKyCIe4M",
            "aCsCKPg9paA",
            "DVZFgiv7fbg",
            "VvqJGrQPacQ",
            "39VzUADluas",
            "A9OiCISVpfI",
            "uVbIwsRvF68",
            "PQ4UcbavLdk",
            "ihVFtOD-6nM",
            "vShSuDdpg3A",
            "nsZM-bbZZnw",
            "7bKrax9ybME",
            "Cz42gm1NtZA",
            "1Dd8TtHvKWE",
            "pS0PmE8K7M4",
            "up0YKehHxlo",
            "fCO9_xySdEE",
            "NbU0PTrmDK8",
            "KAiipvEIjMs",
            "qZ0ppEl1AUs",
            "PeNFbEZnYZs",
            "GBl5T4iuxnw",
            "AbkbwaQZiVo",
            "M7q73qDvj9g",
            "FN5YsoZME4E",
            "gmFtb1cu0K8",
            "alj-FppaOMU",
            "az2KIZbS47Y",
            "wBtpBy_043o",
            "-kDGLmJdwEU",
            "uX1B9h9bmJ0",
            "dkjwE1Thz5g",
            "a1j6UbkK_1k",
            "ejYOZbv6GzY",
            "4qwJSObZaVY",
            "u6YeGOoHktE",
            "3lOB4Rh-mSI",
            "nJMxzZY_JPs",
            "ZSrAhoEZlWM",
            "SflrxYdceHo",
            "-Y_ajfpxXSs",
            "PSa90yW07sg",
            "a-9ZYDxhUi4",
            "EStG4Y7S_-E",
            "mj3zStAm4Eo",
            "iq8RjLpFjpA",
            "mnfojN7bm30",
            "EfLsNpY2BmY",
            "0sPs3qxQxHc",
            "UYAXNi44F40",
            "uECBKBvSyXk",
            "xrL_PuZWie8",
            "lGly_WserrI",
            "6nM5ubQ_QcE",
            "WOXCBsWnXw4",
            "UI2a2Dnu40c",
            "zcVLoxw9YuU",
            "1GnCKiDhpmM",
            "rIGNCu6wbs4",
            "WQNjbhyKz6M",
            "J6X-U6-v6gE",
            "G4Z0nhLHZ70",
            "MKWxUrvEpXY",
            "DFHIi2qvwaQ",
            "tctWajWIxYk",
            "NOyBCP34XG0",
            "kmF1uY-tHjw",
            "DdHqKPyBrr4",
            "xAwFv0J5OaU",
            "rer2tZ5Easg",
            "_roIr2QhavE",
            "PJxiU6Xt6jI",
            "vi4JuvcWHhg",
            "X9bd2UO5EdM",
            "ihDswY5DXTM",
            "3I-IbHNyjI0",
            "fYAfGcPRvqA",
            "Y5RM-LYp-BE",
            "4EmKQnugdWM",
            "Dwdp9Ai_Pq8",
            "LwjGn_1-Las",
            "ifKugq9xdl8",
            "Go6TkWRGLfo",
            "IjGBYz0mjuw",
            "Xv02AkM3b-E",
            "ksrK5FXDRb4",
            "KtEgC4RhXqo",
            "3_lJ6jeXh-s",
            "YK9iaPwx0VM",
            "ch1ky4WksVY",
            "Ng_ltMQzS5Y",
            "VlCx7GlGCno",
            "Z84EgzUMhwo",
            "c93yjfG-STc",
            "eyD0OJSrJ3Y",
            "27fBJIZeiIU",
            "sFAs_BmSkQE",
            "XAyNm2El7SQ",
            "gE_X-Cad4Ck",
            "_tUai7YMtGo",
            "yWp4fMJHj_o",
            "vzH2BDWmDxY",
            "mu-kY5e9E0w",
            "hkEEAJ6rfiU",
            "i1352D1vANc",
            "noeiLqQaDfY",
            "-34I6cjPzyI",
            "uiGcIezsJ08",
            "lOWBO5sq9M0",
            "z6aZO4vCNi4",
            "6NsSfz6NJhw",
            "zWi2tsbRcRg",
            "-0Zf0N0NmFk",
            "ZlANdHrMymY",
            "oOF2wkcfkEU",
            "gcH2kFICxbE",
            "RLaqCVf_a94",
            "Sd6yT1tDw0U",
            "MPVXGECVKXw",
            "g2_BlEBQodQ",
            "KoNad-472Qc",
            "WWQspTMLfjo",
            "5kh0EG87EvI",
            "LXvJ1Jou01Q",
            "xO1GFTmqS-k",
            "NnZoWc5BCAk",
            "4F_SZYqznac",
            "Q83ld8mE8ws",
            "geErrFpQX4s",
            "GrHV_j4tDn4",
            "37YRWL_XNa0",
            "2qpbZ6I6vwk",
            "pE7M-26xfNI",
            "xUxeVFGpgwc",
            "hT9GJo0Jqlw",
            "dlLrxwWBExs",
            "-tCyw03T3o8",
            "hrtUPg2Zhp8",
            "ZllpdZ_iXTU",
            "CkJzfRPI6gY",
            "hkUN7kWrBnU",
            "VAjgThHNJBQ",
            "TD7CK4pk8Jc",
            "gDisZl5hJQo",
            "gDisZl5hJQo",
            "eBdhZ3JGsO8",
            "9Hd6RzGxTRo",
            "bnV-jO4RW_c",
            "arl9bWwvCDc",
            "lniKzSU3vbo",
            "mzz5zaHloUQ",
            "DNHkknE117U",
            "NbwCXfGyIOA",
            "vOqOGydt8_M",
            "3LOuWqJ8jwc",
            "VE3MiwcTYoI",
            "NMktNufVgcs",
            "5Cw9HleW8hI",
            "rdx8bY3a5GM",
            "GbKA8AQsuW4",
            "dia0BJosX3I",
            "S99uXBGMG_o",
            "x-2E3ssYpWA",
            "wyGFj-ze7fE",
            "-uCSaZvLYHs",
            "EE3zSfnd8LQ",
            "q-z7ILpc3to",
            "pQlh9k5F9ag",
            "hKkjNdaIxLY",
            "rlqaGkPOvMY",
            "bMspjt7ig5g",
            "1r9pMOazm0w",
            "JNLZDAIH3tI",
            "JNLZDAIH3tI",
            "odaU6eBb4Co",
            "mD7E658GZDw",
    };



    /**
     * Reads the stream line by line and joins the lines with no separator, so "a\nb" becomes "ab".
     * The decoding uses the platform default charset. The stream is closed only when reading
     * finishes without an exception.
     */
    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;
    }

    /**
     * Counts a network that is still connecting as available, and returns false when there is no
     * active network at all.
     */
    private Boolean haveNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    private NativeAdDetails nativeAd = null;
    private ImageView imgFreeApp = null;
    private TextView txtFreeApp = null;

    /**
     * For each signing certificate, computes a SHA digest of the certificate bytes, Base64-encodes
     * it and logs it. The method returns the last key computed, or null if the package lookup or
     * digest fails. Every exception is caught and logged, so the caller always gets a value,
     * possibly null.
     */
    public static String printKeyHash(Activity context) {
        PackageInfo packageInfo;
        String key = null;

        try {
            //getting application package name, as defined in manifest
            String packageName = context.getApplicationContext().getPackageName();

            //Retriving package info
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            // With several signers, key is overwritten on each pass, so only the last signer's
            // hash is returned.
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.e("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        // Still null here if any step before the first digest threw.
        return key;
    }

    /**
     * Does the same digest-and-log work as printKeyHash but returns nothing and ignores pContext,
     * using this activity's package manager instead.
     */
    public void printHashKey(Context pContext) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.e("key", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("key", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("key", "printHashKey()", e);
        }
    }

    /**
     * Thumbnails for the grid. Their count (20) is what MyAdapter.getCount reports, and it limits
     * the positions the click handler sees to 0..19.
     */
    private Integer[] mThumbIds = {
            R.drawable.one_1, R.drawable.one_2,
            R.drawable.one_3, R.drawable.one_4,
            R.drawable.one_5, R.drawable.one_6,
            R.drawable.one_7, R.drawable.one_8,
            R.drawable.one_9, R.drawable.one_10,
            R.drawable.one_11, R.drawable.one_12,
            R.drawable.one_13, R.drawable.one_14,
            R.drawable.one_15, R.drawable.one_16,
            R.drawable.one_17, R.drawable.one_18,
            R.drawable.one_19, R.drawable.one_20,
    };


    /**
     * Filled from the semicolon-separated server reply in Appoftheday.doInBackground, on a
     * background thread. Until then they keep these initial values; server_exit_image starts as
     * null.
     */
    String video_id, buddy_link = "", server_image = "", server_package = "", server_name = "", server_boolean = "", server_exit_link = "", server_image2 = "", server_package2 = "", server_name2 = "", server_exit_image, server_exit_text = "";

    ImageView image_monitor, image_server2;

    /**
     * Works in one of two modes. Offline, it only shows a non-cancelable notice dialog and leaves
     * the grid, sponsor tiles and ads unset. Online, it starts the sponsor fetch, shows the rate
     * prompt on first run, and wires the grid, the two sponsor tiles and the interstitial.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Checked once at creation, so if the connection returns later nothing here reruns.
        if (!haveNetworkConnection()) {

            final Effectstype effectstype = Effectstype.SlideBottom;
            final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(this);
            dialog.setCancelable(false);
            dialog
                    .isCancelableOnTouchOutside(false)
                    .withTitle(null)
                    .withMessage(null)
                    .withEffect(effectstype)
                    .setCustomView(R.layout.internetlayout, this)
                    .show();

            final Button ok_button = dialog.findViewById(R.id.rate_button);
            ImageView imageView = dialog.findViewById(R.id.rate_star);

            ok_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Dismissing the notice leaves the activity with its bare layout, because none
                    // of the else branch has run.
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
        else {


            // Both calls only log signature hashes; their results are not used here.
            printKeyHash(GridViewActivity.this);
            printHashKey(GridViewActivity.this);
            // Runs asynchronously. The fields it fills are read in onPostExecute and later by
            // click handlers, so taps that come before it finishes see null or empty links.
            new Appoftheday().execute("");

            SharedPreferences preferences = getSharedPreferences("devarbhabhi_bhabhihotvideo", MODE_PRIVATE);
            // OpenFirst is written only by MyRateDialog, so this prompt appears on every launch
            // until the user taps its rate button.
            if (preferences.getString("OpenFirst", null) == null) {
                dialog = new Dialog(GridViewActivity.this);
                dialog.setContentView(R.layout.rate_dialognew);
                dialog.findViewById(R.id.rate_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyRateDialog();
                    }
                });
                dialog.show();
            }

            GridView gridview = findViewById(R.id.gridview);
            image_monitor = findViewById(R.id.monitor_image);
            image_text = findViewById(R.id.monitor_text);
            image_server2 = findViewById(R.id.my_image);
            image_text2 = findViewById(R.id.my_apps);
            sponser_linear = findViewById(R.id.Sponser_Ad);
            // The adapter reads mThumbIds and videoIds from this activity, so both arrays must be
            // set before the grid asks for views.
            gridview.setAdapter(new MyAdapter(this));
            gridview.setNumColumns(3);

            LinearLayout main_money = findViewById(R.id.main_monitor);
            main_money.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final String packagename = server_packagename;
                    // Null until the sponsor fetch succeeds, so taps before that do nothing, with
                    // no tracking call and no navigation.
                    if (packagename == null) return;

                    // The device ANDROID_ID and the link are sent to the click-count endpoint
                    // before the link is opened. The tracking task runs in the background and its
                    // result is not awaited.
                    String android_id = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);

                    // Tracking Ads
                    new HttpGetAsyncTask_playstore().execute(android_id, packagename);

                    try {
                        // The value is used as a full URI, not a bare package name. If no app can
                        // handle it, the error is only logged.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(packagename)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Log.e("link", "no app opens " + packagename);
                    }
                }
            });

            LinearLayout main_wifi = findViewById(R.id.main_wifi_layout);
            main_wifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow as the first tile, but it reads server_packagename2 and reports to
                    // the other click-count endpoint through HttpGetAsyncTask_myapps.
                    final String packagename2 = server_packagename2;
                    if (packagename2 == null) return;
                    String android_id = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);

                    // Tracking Ads
                    new HttpGetAsyncTask_myapps().execute(android_id, packagename2);

                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(packagename2)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Log.e("link", "no app opens " + packagename2);
                    }
                }
            });

            // Creates the first interstitial. onResume, which runs right after onCreate, replaces
            // it with a new instance and listener, so the runnables in buddyApplink and
            // earnMoneylink read whichever instance the field holds at run time.
            interstitial = new InterstitialAd(GridViewActivity.this);
            interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);

            //Prepare the Interstitial Ad Listener
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.e("check", "Check Run inside destroy ");

                }

                // Loads the next ad first, then opens the link that buddyApplink or earnMoneylink
                // saved under packagename. With nothing saved the default is an empty string, and
                // a failed launch is only logged.
                public void onAdClosed() {
                    // Interstitial ad is closed, load another ad
                    interstitial.loadAd(adRequest);
                    SharedPreferences prefs = getSharedPreferences("VideoBuddy",
                            Context.MODE_PRIVATE);
                    String packagename = prefs.getString("packagename", "");

                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(packagename)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Log.e("link", "no app opens " + packagename);
                    }
                }
            });


        }

    }

    /**
     * Returns true only when one of this app's running processes has foreground importance. It
     * returns false when the system gives no process list.
     */
    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // A match needs both the foreground importance and a process name equal to the package
            // name, so a secondary process with a suffixed name does not count.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reused by onAdClosed to reload the interstitial after each close.
     */
    AdRequest adRequest;
    private InterstitialAd interstitial;


    /**
     * Handles even grid positions. It saves buddy_link, which is empty until the fetch succeeds,
     * so onAdClosed can open it. After 1200 ms it shows the loaded ad only if the app is in the
     * foreground, and otherwise opens the link directly.
     */
    public void buddyApplink() {
        myapps_packagename = buddy_link;

        SharedPreferences prefs = getSharedPreferences("VideoBuddy",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("packagename", myapps_packagename);
        // commit writes synchronously, so the link is stored before the delayed runnable or an ad
        // close can read it.
        editor.commit();

        new Handler().postDelayed(

                new Runnable() {
                    public void run() {
                        // If the ad is loaded but the app is no longer in the foreground, neither
                        // the ad nor the link is shown for this tap.
                        if (interstitial.isLoaded()) {
                            if (isAppOnForeground(GridViewActivity.this)) {
                                interstitial.show();
                            }

                        } else {
                            Log.e("inside", "else");
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(myapps_packagename)));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                Log.e("link", "no app opens " + myapps_packagename);

                            }
                        }
                    }
                },
                1200);
    }

    /**
     * Handles odd grid positions with the same delayed ad-or-link flow as buddyApplink, but for
     * the first sponsor link. It returns at once, saving nothing, while server_packagename is
     * still null.
     */
    public void earnMoneylink() {
        vip_packagename = server_packagename;
        if (vip_packagename == null) return;

        SharedPreferences prefs = getSharedPreferences("VideoBuddy",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("packagename", vip_packagename);
        editor.commit();

        new Handler().postDelayed(

                new Runnable() {
                    public void run() {
                        if (interstitial.isLoaded()) {
                            if (isAppOnForeground(GridViewActivity.this)) {
                                interstitial.show();
                            }

                        } else {
                            Log.e("inside", "else");
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(vip_packagename)));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                Log.e("link", "no app opens " + vip_packagename);

                            }
                        }
                    }
                },
                1200);
    }

    /**
     * Runs after onCreate and on every return to the activity. Each time it replaces interstitial
     * with a new, newly loading instance and attaches the same close handler, so a tap just after
     * resuming usually finds isLoaded false and opens the link directly.
     */
    @Override
    public void onResume() {
        super.onResume();

        interstitial = new InterstitialAd(GridViewActivity.this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

        //Prepare the Interstitial Ad Listener
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("check", "Check Run inside destroy ");

            }

            public void onAdClosed() {
                // Interstitial ad is closed, load another ad
                interstitial.loadAd(adRequest);
                SharedPreferences prefs = getSharedPreferences("VideoBuddy",
                        Context.MODE_PRIVATE);
                String packagename = prefs.getString("packagename", "");

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(packagename)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    Log.e("link", "no app opens " + packagename);
                }
            }
        });


    }

    @Override
    public void onPause() {


        super.onPause();
    }

    /**
     * Replaces the default back behaviour with an exit dialog showing the server's exit image.
     * Both buttons run identical handlers: finish the activity, then open server_exit_link.
     */
    @Override
    public void onBackPressed() {

        final Dialog dialog = new Dialog(GridViewActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.exit_dialog);

        exit_image = dialog.findViewById(R.id.exit_image);
        exit_text = dialog.findViewById(R.id.exit_text_view);

        // server_exit_image is null until the sponsor fetch succeeds.
        Picasso.with(getApplicationContext())
                .load(server_exit_image)
                .into(exit_image);

        Button download_button = dialog.findViewById(R.id.download);
        Button ok_button = dialog.findViewById(R.id.ok);

        download_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // finish is called before starting the link, so the activity closes whether or not
                // the link opens.
                finish();

                String link = server_exit_link;

                Log.e("link", "" + link);

                Uri uri = Uri.parse(link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // When no app handles the exit link, a fixed store-page URL is opened instead.
                // That second startActivity is not guarded.
                try {
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms&hl=en")));
                }
            }

        });

        ok_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same sequence as the download button: finish, then try the exit link, then the
                // store-page fallback.
                finish();

                String link = server_exit_link;

                Log.e("link", link + "");

                Uri uri = Uri.parse(link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms&hl=en")));
                }

            }

        });

        dialog.show();

    }

    /**
     * Opens this app's store page through a market URI, falling back to the web store URL when no
     * app handles market links. It then records OpenFirst so onCreate stops showing the rate
     * prompt. It dismisses the dialog field, which is set only in the onCreate first-run branch,
     * the only place this method is wired up.
     */
    public void MyRateDialog() {

        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // NO_HISTORY and MULTIPLE_TASK keep the store page from staying in this app's back stack.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));


        }


        SharedPreferences preferences = getSharedPreferences("devarbhabhi_bhabhihotvideo", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("OpenFirst", "Success");
        editor.commit();

        // The field dialog is the rate prompt. The local no-network dialog in onCreate shadows
        // this name but is a different object.
        dialog.dismiss();

    }

    // Adapter for the thumbnail grid
    public class MyAdapter extends BaseAdapter {
        /**
         * Held for the constructor only; getView inflates through the activity's own layout
         * inflater.
         */
        private Context mContext;

        public MyAdapter(Context c) {
            mContext = c;
        }

        /**
         * Fixed at 20, so positions passed to getView run from 0 to 19.
         */
        public int getCount() {
            return mThumbIds.length;
        }

        public Object getItem(int position) {
            return mThumbIds[position];
        }

        public long getItemId(int position) {
            return position;
        }

        // inflate a grid cell for each item referenced by the Adapter
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled cell is reused as is; only the image resource and click listener are
            // reset below.
            View v = convertView;

            if (convertView == null) {
                v = new View(mContext);
                LayoutInflater vi = getLayoutInflater();
                // The throwaway View made on the line above is replaced at once by this inflated
                // layout.
                v = vi.inflate(R.layout.grid_layout, parent, false);
            }

            ImageView imageView = v.findViewById(R.id.image);
            // The listener is set again on every bind, so a recycled cell always handles the
            // position it now shows.
            imageView.setImageResource(mThumbIds[position]);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // Records the video id for the tapped position. The branch below does not read
                    // it.
                    video_id = videoIds[position];

                    Log.e("url", "id" + video_id);

                    // Even positions (0, 2, ..., 18) call buddyApplink and odd positions (1, 3,
                    // ..., 19) call earnMoneylink; for example, position 7 goes to earnMoneylink.
                    if (position == 0) {

                        buddyApplink();


                    } else if (position == 1) {

                        earnMoneylink();


                    } else if (position == 2) {

                        buddyApplink();

                    } else if (position == 3) {

                        earnMoneylink();


                    } else if (position == 4) {

                        buddyApplink();

                    } else if (position == 5) {

                        earnMoneylink();


                    } else if (position == 6) {

                        buddyApplink();


                    } else if (position == 7) {

                        earnMoneylink();


                    } else if (position == 8) {

                        buddyApplink();


                    } else if (position == 9) {

                        earnMoneylink();


                    } else if (position == 10) {

                        buddyApplink();


                    } else if (position == 11) {

                        earnMoneylink();


                    } else if (position == 12) {

                        buddyApplink();

                    } else if (position == 13) {

                        earnMoneylink();


                    } else if (position == 14) {

                        buddyApplink();


                    } else if (position == 15) {

                        earnMoneylink();


                    } else if (position == 16) {

                        buddyApplink();


                    } else if (position == 17) {

                        earnMoneylink();


                    } else if (position == 18) {

                        buddyApplink();


                    } else if (position == 19) {

                        earnMoneylink();


                    }


                }
            });

            return v;
        }
    }

    // Tracking the number of times a ad is click...
    class HttpGetAsyncTask_playstore extends AsyncTask<String, Void, String> {
        /**
         * Expects params[0] to be the ANDROID_ID and params[1] the link. It returns the response
         * body, or null on a malformed URL or I/O error. The result is ignored in onPostExecute.
         */
        @Override
        protected String doInBackground(String... params) {
            String androidId = params[0];
            String paramAds = params[1];
            // The base URL comes from the sponsor.server system property, with a built-in default.
            // Both values are appended to the query string without URL encoding.
            String url_string = System.getProperty("sponsor.server", "http://203.0.113.10") + "/a_e_videos/click_count_sponser_ad_two.php?android_phone_id=" +
                    androidId + "&package_name=" +   paramAds;

            Log.e("android_phone_id"," ads"+paramAds+androidId);

            URL url = null;
            HttpURLConnection con = null;
            try {

                url = new URL(url_string);

                con = (HttpURLConnection) url
                        .openConnection();

                con.setRequestMethod("GET");
                con.setDoInput(true);
                con.setDoOutput(true);

                // Opening the output stream sends the same two values again as a form-encoded body
                // under the names paramPhoneID and paramAds.
                OutputStream os = con.getOutputStream();

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                String data = URLEncoder.encode("paramPhoneID", "UTF-8") + "="
                        + URLEncoder.encode(androidId, "UTF-8");
                data += "&" + URLEncoder.encode("paramAds", "UTF-8") + "="
                        + URLEncoder.encode(paramAds, "UTF-8");
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();

                // The response is decoded as ISO-8859-1 and its lines are joined with no
                // separator.
                InputStream is = con.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "iso-8859-1"));
                String line = "";
                String response = "";
                while ((line = br.readLine()) != null)
                    response += line;
                br.close();
                is.close();
                con.disconnect();
                return response;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path; disconnecting twice after the success path's own disconnect
                // is harmless.
                if (con != null) con.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }


    // Tracking the number of times a ad is click...
    class HttpGetAsyncTask_myapps extends AsyncTask<String, Void, String> {
        /**
         * Same request flow as HttpGetAsyncTask_playstore. Only the endpoint path differs, and it
         * is used for the second sponsor tile.
         */
        @Override
        protected String doInBackground(String... params) {
            String androidId = params[0];
            String paramAds = params[1];
            String url_string = System.getProperty("sponsor.server", "http://203.0.113.10") + "/a_e_videos/click_count_sponser_ad_one.php?android_phone_id=" +
                    androidId + "&package_name=" +   paramAds;

            Log.e("android_phone_id"," ads"+paramAds+androidId);

            URL url = null;
            HttpURLConnection con = null;
            try {

                url = new URL(url_string);

                con = (HttpURLConnection) url
                        .openConnection();

                con.setRequestMethod("GET");
                con.setDoInput(true);
                con.setDoOutput(true);

                OutputStream os = con.getOutputStream();

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                String data = URLEncoder.encode("paramPhoneID", "UTF-8") + "="
                        + URLEncoder.encode(androidId, "UTF-8");
                data += "&" + URLEncoder.encode("paramAds", "UTF-8") + "="
                        + URLEncoder.encode(paramAds, "UTF-8");
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();

                InputStream is = con.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "iso-8859-1"));
                String line = "";
                String response = "";
                while ((line = br.readLine()) != null)
                    response += line;
                br.close();
                is.close();
                con.disconnect();
                return response;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (con != null) con.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Fetches the sponsor details once per onCreate. The background step parses the reply into the
     * server_ fields, and the UI step copies them into views and into the fields the click
     * handlers read.
     */
    public class Appoftheday extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns "" when at least ten fields were parsed, and null for a short reply or an
         * IOException. onPostExecute uses that null to hide the sponsor area.
         */
        @Override
        protected String doInBackground(String... arg0) {
            Log.e("before adrequest", " to server");

            InputStream inputStream = null;
            String result = "";
            try {
                // Uses the legacy Apache HTTP client with the same sponsor.server base as the
                // tracking tasks.
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(System.getProperty("sponsor.server", "http://203.0.113.10") + "/a_e_videos/sponser_ad_details.php");
                inputStream = httpclient.execute(httpGet).getEntity().getContent();
                if (inputStream != null) {
                    result = convertInputStreamToString(inputStream);
                } else
                    result = "";
                Log.e("result_async", result);

                // Expects ten semicolon-separated fields in a fixed order. For example,
                // "i1;p1;n1;i2;p2;n2;true;ei;el;bl" gives server_image i1, server_boolean true,
                // server_exit_link el and buddy_link bl. Fields past the tenth are ignored.
                String[] returnedString = result.split(";");
                // An empty or short reply leaves every server_ field at its previous value.
                if (returnedString.length < 10) return null;
                System.out.println(returnedString[0]);
                System.out.println(returnedString[1]);

                server_image = returnedString[0];
                server_package = returnedString[1];
                server_name = returnedString[2];
                server_image2 = returnedString[3];
                server_package2 = returnedString[4];
                server_name2 = returnedString[5];
                server_boolean = returnedString[6];
                server_exit_image = returnedString[7];
                server_exit_link = returnedString[8];
                buddy_link = returnedString[9];


            } catch (IOException e) {
                return null;
            }
            // Only IOException is caught; any other failure in this method is not handled here.
            return "";
        }

        /**
         * Runs on the UI thread after doInBackground. On null it hides the sponsor area and leaves
         * the click-handler links unset.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e(" adrequest", "post execute");
            if (result == null) {
                sponser_linear.setVisibility(View.GONE);
                return;
            }


            // Picasso loads each tile image asynchronously into its ImageView.
            Picasso.with(getApplicationContext())
                    .load(server_image)
                    .into(image_monitor);

            // set Text

            image_text.setText(server_name);
            Log.e("aa", "" + server_name);
            // Once this runs, taps on the first tile and on odd grid positions stop returning
            // early.
            server_packagename = server_package;

            Picasso.with(getApplicationContext())
                    .load(server_image2)
                    .into(image_server2);

            // set Text
            image_text2.setText(server_name2);
            server_packagename2 = server_package2;

            boolean_share = server_boolean;

            Log.e("Boolean", "" + boolean_share);

            // Only the exact string "true" shows the sponsor area; any other value, including
            // "True", hides it.
            if (boolean_share.contentEquals("true")) {
                sponser_linear.setVisibility(View.VISIBLE);
            } else {
                sponser_linear.setVisibility(View.GONE);
            }

            // store the share flag in the System_Update preferences
            SharedPreferences prefs = getSharedPreferences("System_Update",
                    Context.MODE_PRIVATE);
            // The flag is saved asynchronously with apply under share_value in the System_Update
            // preferences. Nothing in this class reads it back.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("share_value", boolean_share);
            editor.apply();


        }
    }
}
