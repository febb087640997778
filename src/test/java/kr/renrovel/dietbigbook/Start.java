package kr.renrovel.dietbigbook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (mvn test -Pstart), not a test: launches Intro in Robolectric against the
 * backend stand-in, lets start-up run and prints where the app landed, its visible texts and a
 * PNG of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Harness.startServer();
        Activity landed = Harness.launchApp();
        if (landed == null) {
            System.out.println("Start-up did not leave Intro.");
            return;
        }
        Harness.settle(3000);
        View root = landed.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("out.dir"), "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        Harness.visibleTexts(root, texts);
        System.out.println("Activity: " + landed.getClass().getName());
        System.out.println("Texts: " + texts);
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
