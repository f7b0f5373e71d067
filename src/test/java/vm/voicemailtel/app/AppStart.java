/*
 * Builds the splash screen, lets any requests it makes get answered, and prints the visible view
 * tree with each view's id and text. It then lays the window out at a fixed size and saves a
 * drawing of it as a PNG file.
 */
package vm.voicemailtel.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import vm.voicemailtel.app.ui.SplashActivity;

/**
 * Starts the app (SplashActivity) under Robolectric against the phone-system stand-in, prints the
 * views on the screen and writes target/splash.png. Run by name: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // setup() runs create, start and resume, so the layout exists before anything is printed
        // or drawn.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        View screen = splash.getWindow().getDecorView();
        System.out.println("Server: " + server.baseUrl());
        print(screen, "");

        // The decor view is measured and laid out at exactly the bitmap's 480 by 800 pixels.
        // Without this step its views would keep a zero size and draw nothing.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist relative to the working directory. The stream is
        // closed even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/splash.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/splash.png");
    }

    /**
     * Prints one line for each visible view and indents each level by two more spaces. A view that
     * is not VISIBLE is skipped together with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view with no id prints no "#name". getResourceEntryName gives only the name part of
        // the id, such as list_accounts.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
