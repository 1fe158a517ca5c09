package com.lanmetro.sxfileexplorer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
 * Runs the app as its users start it: the device part, then the launcher activity. Prints what the
 * home screen shows and writes target/screens/home.png. Run it with
 * mvn test -Dtest=AppStart -Dapp.files=DIR.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String files = System.getProperty("app.files");
        TestDevice.prepare(files == null || files.isEmpty() ? null : new File(files));

        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        RecyclerView rows = home.findViewById(R.id.explorerRV);
        TestDevice.idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() == rows.getAdapter().getItemCount());
        Thread.sleep(500);
        TestDevice.idleUntil(() -> true);

        System.out.println("Storage: " + ((TextView) home.findViewById(R.id.storageText)).getText());
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.title)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.numberOfFiles)).getText());
        }

        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screens/home.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
