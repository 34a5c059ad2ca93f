/*
 * Builds one activity or fragment with Robolectric from a main method, prints the texts it shows
 * and saves its screen as a PNG. main passes the class name to Launcher through the start.activity
 * system property. It then runs Launcher with JUnitCore so that the Robolectric runner sets up the
 * environment, prints any failure traces and exits with 0 on success or 1 otherwise. Launcher
 * falls back to the app's first launcher activity when the property is empty. It hosts a fragment
 * class in a plain Activity through host and draws the decor view into a bitmap.
 */
package com.jalravik.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalravik.device.Tablet;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: {@code mvn -q test-compile exec:java [-Dexec.args=ACTIVITY_CLASS]} builds the named
 * activity (default: the manifest's launcher; a named fragment in a plain activity) on the tablet
 * stand-in, prints its visible texts and saves a PNG of its screen under target/.
 */
public class Start
{
    public static void main(String[] args)
    {
        // An empty string, not a missing property, tells Launcher to use the launcher activity.
        System.setProperty("start.activity", args.length > 0 ? args[0] : "");
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        // The exit status follows the test result: 0 when it passed, 1 when it failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The visible texts of a view and its children, in drawing order. */
    public static List<String> texts(View view)
    {
        List<String> texts = new ArrayList<String>();
        // A null view, or one that is INVISIBLE or GONE, adds nothing, and neither do its
        // children. For example, a layout with a TextView "A" and a GONE button "B" yields ["A"].
        if (view == null || view.getVisibility() != View.VISIBLE)
            return texts;
        // Buttons and EditTexts are TextViews too, so their non-empty texts are collected as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** A fragment of the other version, hosted by a plain activity as an app of that version would. */
    public static Activity host(Fragment fragment)
    {
        Activity host = Robolectric.setupActivity(Activity.class);
        // commitNow attaches the fragment before host returns, so its views are in place for texts
        // and drawing.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launcher
    {
        @Test
        public void show() throws Exception
        {
            Tablet.install();
            String name = System.getProperty("start.activity", "");
            if (name.isEmpty()) {
                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
                // Takes the first activity that resolves for MAIN and LAUNCHER in this package.
                // get(0) throws if there is none.
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
                name = info.activityInfo.name;
            }
            Class<?> type = Class.forName(name);
            // A Fragment subclass is created through its public no-argument constructor and
            // hosted. Any other class must be an Activity subclass and is built with an explicit
            // intent that names it.
            Activity activity = Fragment.class.isAssignableFrom(type) ? host((Fragment) type.newInstance())
                    : Robolectric.buildActivity(type.asSubclass(Activity.class), new Intent().setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
            Tablet.settle(500);
            View root = activity.getWindow().getDecorView();
            for (String text : texts(root))
                System.out.println(text);
            // Math.max keeps both sizes at 1 or more, because createBitmap rejects a zero width or
            // height.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target folder must already exist. For example, StylusActivity is saved as
            // target/StylusActivity.png.
            File png = new File("target", type.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved: " + png.getPath());
        }
    }
}
