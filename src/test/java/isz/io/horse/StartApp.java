/*
 * Works by asking the package manager to resolve a MAIN/LAUNCHER intent limited to the app's
 * package, building the resolved activity to resumed and draining the main looper. It then walks
 * the decor view depth first, printing each visible TextView's text, or an empty EditText's hint
 * in brackets. Only in native graphics mode does it lay the window out at 1080 by 1920 and write
 * it as a PNG.
 */
package isz.io.horse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the README says: the backend stand-in on 127.0.0.1, the settings pointed at
 * it, and the launcher that the manifest names, run to resumed. Prints the screen's visible text
 * and saves a screenshot under target/ where native graphics load.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.startForApp();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If the manifest declares no launcher, resolveActivity gives null and the next line
        // throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        // Runs work posted during setup so the printed text includes what it fills in.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== " + launcher.activityInfo.name + " ==");
        System.out.print(text);

        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            // Measures and lays out at an exact 1080 by 1920 before drawing, so the bitmap and the
            // view share one size.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screenshot.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getAbsolutePath());
        }
    }

    private static void collect(View view, StringBuilder text) {
        // Returning here also skips the whole subtree, so children of a hidden group are never
        // printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.getText();
            // Only an empty EditText falls back to its hint: a hint "Phone" prints as "[Phone]",
            // while an empty plain TextView prints nothing.
            if (shown.length() == 0 && view instanceof EditText && textView.getHint() != null) {
                shown = "[" + textView.getHint() + "]";
            }
            if (shown.length() > 0) text.append(shown).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), text);
        }
    }
}
