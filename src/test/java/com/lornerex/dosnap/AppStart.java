/*
 * Runs the app end to end under Robolectric against a local ApiServer, with no device. start
 * points DosnapApp.apiHost at the server before any activity exists, opens the launcher activity,
 * and then repeats one step: settle lets the looper and background answers run, and the last
 * explicit screen the top activity started becomes the new top. show then prints the visible texts
 * of the final top screen and writes its picture. The server is stopped in finally, whether a step
 * fails or not.
 */
package com.lornerex.dosnap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornerex.dosnap.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): Robolectric is the host. Starts the server replacement, launches the
 * launcher activity from the manifest, opens each screen that it starts in turn, as a device
 * would, and shows the screen on top: its visible texts, and a PNG in target/start/.
 * Not a test (surefire's default pattern leaves it out): run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // The port comes from the system property "port", for example -Dport=8080, and falls back
        // to ApiServer.DEFAULT_PORT.
        ApiServer server = new ApiServer().start(Integer.getInteger("port", ApiServer.DEFAULT_PORT));
        // This is set before the first activity is built, so every request the launched screens
        // make goes to this server.
        DosnapApp.apiHost = "http://127.0.0.1:" + server.port() + "/";
        try {
            // The launcher intent is read from the merged manifest, the same way a home screen
            // finds it.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity top = open(launch);
            // At most five hops, so screens that keep starting one another cannot loop forever;
            // after the fifth hop the last opened screen is shown as it is.
            for (int i = 0; i < 5; i++) {
                settle();
                // next keeps the last explicit intent seen in this round, so only one screen is
                // followed even if several were started.
                Intent next = null, started;
                // Drains the whole queue of started intents. Intents with a component are screens
                // to open. Implicit ones, which have no component, cannot be built here and are
                // only printed with their action.
                while ((started = shadowOf(top).getNextStartedActivity()) != null) {
                    if (started.getComponent() != null) next = started;
                    else System.out.println("[start] " + top.getClass().getSimpleName() + " asks: " + started.getAction());
                }
                // When nothing explicit was started, top is the screen to show.
                if (next == null) break;
                System.out.println("[start] " + top.getClass().getSimpleName() + " opens "
                        + next.getComponent().getClassName());
                top = open(next);
            }
            // The last opened screen also gets its time to load before it is drawn.
            settle();
            show(top);
        } finally {
            server.stop();
        }
    }

    /**
     * Builds the activity named by the intent's component and takes it through create, start and
     * resume with setup(). The intent must carry a component; start only passes intents that do. A
     * class name the build does not contain fails with a readable message instead of a bare
     * ClassNotFoundException.
     */
    private static Activity open(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the build holds no " + name + " yet", e);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Twenty rounds of idling the paused main looper with 100 ms sleeps between them, about two
     * seconds in all. The sleeps give HTTP answers time to post back and be handled. The loop does
     * not check whether anything is still pending.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("[start] screen: " + activity.getClass().getName());
        System.out.print(texts);
        // A decor view that was never laid out reports a size of 0. Clamping to 1 keeps
        // createBitmap from rejecting a zero width or height.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and each run overwrites the same
        // screen.png.
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, "screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the views depth first, so texts come out in view order. A view that is not VISIBLE is
     * skipped together with its whole subtree. A TextView with text prints that text; an empty one
     * prints its hint in parentheses instead.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (t != null && t.length() > 0) out.append("  ").append(t).append('\n');
            else if (hint != null && hint.length() > 0) out.append("  (").append(hint).append(")\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
