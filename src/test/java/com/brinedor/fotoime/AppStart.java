/*
 * Renders three screens of the app to PNG files in a Robolectric host with native graphics: the
 * activity the package manager resolves for the launcher intent, the main activity, and the
 * keyboard's input view attached to a plain text field. The single test drives each in turn and
 * hands its view to save. save lays the view out by hand when it has no width or no parent, draws
 * it into a bitmap and writes the file. The output folder comes from the screens.dir system
 * property and defaults to target/screens.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.updateVersion.ImeUpdateCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in the Robolectric host (README): opens the launcher activity through the
 * manifest's launcher intent, then the keyboard's input view on a text field, and writes what each
 * shows to a PNG in target/screens. Run it with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Read once per test instance; start creates the folder, with any missing parents, before the
     * first file is written.
     */
    private final File dir = new File(System.getProperty("screens.dir", "target/screens"));

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity that answers the launcher intent is taken; if none answers, get(0)
        // throws and the test fails.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        Class<? extends Activity> start = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start, launcher).setup().get();
        save(activity.getWindow().getDecorView(), "1-launcher.png", true);

        // The main screen's gift icon pulses forever; frames are held so that setup returns.
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Moves the paused main-looper clock 500 ms forward so work posted during setup runs
        // before the screen is drawn.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // The content view's first child is drawn, not the decor view as for the launcher screen.
        save(((ViewGroup) main.get().findViewById(android.R.id.content)).getChildAt(0), "2-main.png", true);
        main.pause().stop().destroy();

        // A bare activity hosts an EditText whose input connection the keyboard service is then
        // given.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editText = new EditText(host);
        host.setContentView(editText);
        EditorInfo info = new EditorInfo();
        info.packageName = host.getPackageName();
        ImeUpdateCheck.versionUrl = "http://127.0.0.1:9/version.json";
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        // Sets the service's private started-connection field directly, so the keyboard works
        // against the text field's connection as if the system had bound it.
        ReflectionHelpers.setField(InputMethodService.class, ime, "mStartedInputConnection", editText.onCreateInputConnection(info));
        View input = ime.onCreateInputView();
        ime.setInputView(input);
        ime.onStartInputView(info, false);
        // Runs pending main-looper work so the input view is ready before it is captured.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // wholeScreen is false here, so the keyboard is measured to the height it asks for rather
        // than the full screen.
        save(input, "3-keyboard.png", false);
    }

    /**
     * Draws a view into an ARGB_8888 bitmap and writes it as a PNG at quality 100. A view with
     * zero width or no parent is measured to the screen width and either exactly the screen height
     * or, when wholeScreen is false, whatever height it asks for, then laid out from the origin.
     */
    private void save(View view, String name, boolean wholeScreen) throws Exception {
        android.util.DisplayMetrics screen = view.getResources().getDisplayMetrics();
        if (view.getWidth() == 0 || view.getParent() == null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                    wholeScreen ? View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY)
                            : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Math.max(1, ...) keeps a zero-sized view from making createBitmap fail; such a view
        // yields a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + new File(dir, name).getAbsolutePath());
    }
}
