/*
 * Resolves the launcher activity from the manifest's MAIN/LAUNCHER entry and builds it under
 * Robolectric with that same Intent. It then prints the title and walks the view tree below the
 * content root, writing text to standard output. It makes no assertions, so it passes whenever
 * startup does not throw.
 */
package com.velbefen.ChocolateKingdom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Not a test: the host's part in starting the app (mvn -q test -Dtest=StartApp). It launches the
// MAIN/LAUNCHER activity as a phone's launcher does and prints what its screen shows.
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Takes the first match; the run fails with an index error if no activity answers the
        // launcher Intent.
        String name = context.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        // setClassName makes the Intent explicit, so the activity receives the same Intent a
        // launcher tap delivers.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher.setClassName(context, name)).setup().get();
        System.out.println("[" + activity.getTitle() + "]");
        print(activity.findViewById(android.R.id.content));
    }

    /**
     * Walks the tree depth-first. A TextView, including a button, prints its text. A ListView
     * prints each adapter item's toString. Other groups recurse into their children in order, and
     * any other view prints nothing. ListView is checked before ViewGroup because it is one, so
     * its row views are not also walked.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ListView) {
            for (int i = 0; i < ((ListView) view).getCount(); i++) {
                System.out.println("  - " + ((ListView) view).getItemAtPosition(i));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
