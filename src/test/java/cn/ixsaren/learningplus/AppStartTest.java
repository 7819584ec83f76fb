package cn.ixsaren.learningplus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.ixsaren.learningplus.support.AppTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: with the stand-in server running, launches the app's launcher screen as the phone
 * would (MyApplication's launch intent), lets the splash timer run to the screen it opens and
 * saves that screen to target/start.png. Run: mvn -B test -Dtest=AppStartTest
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    @Test
    public void launcherReachesScreenSavedAsPng() throws Exception {
        MyApplication app = MyApplication.context;
        Activity screen = next(start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: " + screen.getClass().getSimpleName() + " saved to target/start.png");
    }
}
