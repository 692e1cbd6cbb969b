/*
 * Boots the app as a launcher would: it asks the package manager for the package's launch intent
 * and builds that activity. If that activity started another screen, that screen is built through
 * TestSupport.startNext. The shown screen's window is laid out at 480 by 800, drawn into a bitmap
 * under native graphics and saved as a PNG, and its class name is printed.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): the backend stand-in on a free port, then the manifest's launcher activity,
 * then the screen it leads to; prints that screen and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void server() {
        // Starts the backend and prints its URL.
        System.out.println("backend stand-in at " + TestSupport.backend().url);
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // peekNextStartedActivity leaves the intent in place for startNext to take.
        Activity screen = shadowOf(launcher).peekNextStartedActivity() == null ? launcher : TestSupport.startNext(launcher);
        // A condition that is already true idles the main looper once, so posted work runs before
        // drawing.
        TestSupport.waitFor(() -> true);
        View root = screen.getWindow().getDecorView();
        // The decor view is measured and laid out by hand, because drawing needs a size even
        // without a real window.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen up: " + screen.getClass().getName() + " (target/start.png)");
    }
}
