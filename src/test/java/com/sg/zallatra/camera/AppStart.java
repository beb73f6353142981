/*
 * Starts the app the way a home-screen launcher would and prints the visible text of its first
 * screen to standard output. start looks up the launcher activity in the package manager, builds
 * it through the full setup lifecycle, and hands the window's decor view to print, which walks the
 * view tree depth first. Nothing is asserted; the printed lines are the result.
 */
package com.sg.zallatra.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would and prints its first screen. README's start command runs it;
 * the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Limiting the MAIN/LAUNCHER query to this app's own package keeps other launchers out of
        // the list; get(0) takes the first match and throws if there is none.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // The class is loaded by its manifest name, so whichever activity the manifest marks as
        // launcher is the one started.
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        System.out.println("Started " + info.activityInfo.name + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Only shown text views are printed, hidden labels are skipped, and any other view group is
     * searched child by child; views that are neither print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
