package com.obrazo.reception;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrazo.reception.api.central.CentralApiClient;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.stub.central.CentralServerStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README "Start"), not a test: starts the Central stand-in, points the app at
 * it through its server-URL setting, opens the launcher as Android would after the Application
 * has started, and writes what the screen shows into target/start/ (screen.txt, screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        String url = CentralServerStandIn.start(0);
        try {
            ObrazoCore.getInstance().getUserSettings().setServerUrl(url);
            CentralApiClient.needRebuildApiClient();
            Application app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The activity class comes from the launcher intent's component rather than a fixed
            // class, so the start follows the activity the manifest marks as launcher.
            Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, post-create and resume, which
            // gives it views to list and draw.
            Activity activity = Robolectric.buildActivity(type, launcher).setup().visible().get();

            File out = new File("target/start");
            out.mkdirs();
            View root = activity.getWindow().getDecorView();
            try (PrintWriter texts = new PrintWriter(new File(out, "screen.txt"), "UTF-8")) {
                texts.println(activity.getClass().getName() + " (Central stand-in at " + url + ")");
                writeTexts(root, texts);
            }
            // Measured with EXACTLY specs and laid out at 480x800, so the tree fills exactly the
            // bitmap created below.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
                // The quality argument has no effect for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("START: " + activity.getClass().getSimpleName() + " shown; see " + out.getAbsolutePath());
        } finally {
            CentralServerStandIn.stop();
        }
    }

    /**
     * Prints the text of each shown TextView, depth first and in child order; a view that isn't
     * shown is skipped together with its whole subtree.
     */
    private static void writeTexts(View view, PrintWriter texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, marked "(hint) "; with neither, nothing is
            // printed. EditText and Button extend TextView, so typed contents and button labels
            // appear too.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(hint) " + text.getHint() : "";
            if (!shown.isEmpty()) texts.println(shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) writeTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
