/*
 * Finds the launcher activity by asking the package manager for MAIN/LAUNCHER activities in this
 * package, and starts it. It then starts whichever activity that screen launches next, and dumps
 * both view trees to standard output. print walks each decor view depth first, indenting two
 * spaces per level and skipping any view that is not VISIBLE, along with its children.
 */
package com.quasafen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: launches the manifest's launcher activity under Robolectric with the
 * backend stand-in running, and prints each screen it reaches. Run it with the README's start command.
 */
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match and throws if the manifest declares no launcher activity.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, PackageManager.MATCH_ALL).get(0);
        Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(cls, launch).setup().get();
        print(screen);
        // The launcher screen may start its successor later, so the test waits until an intent is
        // queued before taking it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
    }

    private static void print(Activity a) {
        System.out.println("== Screen: " + a.getClass().getName());
        print(a.getWindow().getDecorView(), "  ");
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Only positive IDs whose top byte is 0x7f, the app's own resource package, get a name;
        // framework IDs and NO_ID print without one.
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
