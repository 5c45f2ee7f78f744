package com.alberix.huilaidian.merchant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the Android host here. Starts the backend stand-in, taps the launcher icon
 * (SplashActivity), lets the splash time pass, then prints the screen that shows and saves it as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h760dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0, the default, lets the server take any free port; baseUrl() reads the port
        // actually bound, so backend.url names the live one.
        BackendServer backend = BackendServer.start(Integer.getInteger("backend.port", 0));
        System.setProperty("backend.url", backend.baseUrl());
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
            Robolectric.buildActivity(SplashActivity.class, launcher).setup();
            // The main looper is paused, so delayed posts such as a splash timer run only as its
            // clock is advanced, here by 800 ms.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Robolectric records started activities instead of launching them, so the intent the
            // splash sent is built into ContainerActivity here.
            Activity shown = Robolectric.buildActivity(ContainerActivity.class, next).setup().get();
            // Twenty rounds give 2 s of looper time and about 1 s of real time. The looper runs
            // posted work, and the real sleep lets backend replies on other threads be posted
            // back.
            for (int i = 0; i < 20; i++) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            StringBuilder out = new StringBuilder("Screen: ").append(shown.getClass().getSimpleName());
            Fragment current = currentFragment((FragmentActivity) shown);
            out.append(" / ").append(current == null ? "no fragment" : current.getClass().getSimpleName()).append('\n');
            View root = shown.getWindow().getDecorView();
            describe(root, 1, out);
            System.out.println(out);
            File png = new File(System.getProperty("screen.png", "screen.png")).getAbsoluteFile();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream file = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
            }
            System.out.println("Saved " + png);
        } finally {
            backend.stop();
        }
    }

    private static Fragment currentFragment(FragmentActivity activity) {
        // A nav host's child manager holds as primary navigation fragment the destination it is
        // showing; null comes back when no top-level fragment has one.
        for (Fragment host : activity.getSupportFragmentManager().getFragments()) {
            Fragment primary = host.getChildFragmentManager().getPrimaryNavigationFragment();
            if (primary != null) return primary;
        }
        return null;
    }

    private static void describe(View view, int depth, StringBuilder out) {
        // Returning before the recursion leaves a hidden view's whole subtree out.
        if (view.getVisibility() != View.VISIBLE) return;
        String text = null;
        // EditText and CompoundButton are both TextViews, so they are tested first or they would
        // print as plain text; a checked box, for example, prints as "CheckBox [x] " and its
        // label.
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            text = "input \"" + edit.getText() + "\" hint \"" + (edit.getHint() == null ? "" : edit.getHint()) + "\"";
        } else if (view instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) view;
            text = (button.isChecked() ? "[x] " : "[ ] ") + button.getText();
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text = "\"" + ((TextView) view).getText() + "\"" + (view.isClickable() ? " (tap)" : "");
        }
        if (text != null) {
            out.append("  ".repeat(depth)).append(view.getClass().getSimpleName()).append(' ').append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), depth + 1, out);
        }
    }
}
