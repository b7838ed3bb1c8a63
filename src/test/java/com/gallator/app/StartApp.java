/*
 * Launches each launcher activity of this package under Robolectric against a local SponsorServer.
 * Every screen gets about two seconds of looper and real time, then its view tree and any showing
 * dialogs are printed. Each activity is built with the same MAIN/LAUNCHER intent that the query
 * matched, and print() walks the views recursively.
 */
package com.gallator.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.time.Duration;

import sponsor.SponsorServer;

/**
 * Starts the app as Android would, with Robolectric as the host and the sponsor server stand-in on
 * this machine, and prints what each launcher screen shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SponsorServer server = new SponsorServer(0, Paths.get("stubs/server/sponsor"));
        System.setProperty("sponsor.server", "http://127.0.0.1:" + server.port());
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // setPackage limits the query to this app's own launcher activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        for (ResolveInfo entry : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            Intent launch = new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            Activity activity = Robolectric.buildActivity(Class.forName(entry.activityInfo.name).asSubclass(Activity.class), launch)
                    .setup().get();
            // 40 rounds of 50 ms looper time plus 50 ms of sleep give posted work and network
            // replies about two seconds per screen.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            System.out.println("== " + entry.activityInfo.name);
            print(activity.getWindow().getDecorView(), "");
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("  dialog:");
                    print(dialog.getWindow().getDecorView(), "  ");
                }
            }
            // Clearing the shown-dialog list keeps one screen's dialogs from being printed under
            // the next.
            ShadowDialog.reset();
        }
        server.stop();
    }

    static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view without an ID prints no #name; any other view prints its resource entry name,
        // such as #gridview.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        // Text views print their text in quotes, and image views print whether they hold a
        // drawable.
        String shows = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                : view instanceof ImageView ? (((ImageView) view).getDrawable() != null ? " [picture]" : " [empty]") : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + shows);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
