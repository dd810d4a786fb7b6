/*
 * A runnable demo, not a check: it starts MainActivity under Robolectric with native graphics,
 * delivers one fix in Cape Town, waits until both pages list something under their headers, then
 * draws the window's decor view into a bitmap, saves it as target/start.png and prints both lists.
 * It does not extend AppTestBase, so nothing here starts a directory or sets service.url; the
 * property must already name a running one.
 */
package za.co.cysato.findfreewifiza;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import za.co.cysato.findfreewifiza.fragment.CitiesFragment;
import za.co.cysato.findfreewifiza.fragment.NearbyFragment;

/**
 * Starts the app in its host, Robolectric, against the directory that service.url names (see the
 * README): the launcher activity, one location fix in Cape Town, then a picture of the window in
 * target/start.png and what both pages list. Run only when named: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestBase.fix(main, -33.92, 18.42, System.currentTimeMillis());
        ListView nearby = (ListView) AppTestBase.page(main, NearbyFragment.class).getView().findViewById(R.id.listView);
        ListView cities = (ListView) AppTestBase.page(main, CitiesFragment.class).getView().findViewById(R.id.listView);
        // Greater than 1 because row 0 is the header; no exact count is expected, since the
        // directory's contents are not fixed here.
        AppTestBase.waitFor(() -> nearby.getCount() > 1 && cities.getCount() > 1);

        View window = main.getWindow().getDecorView();
        // Sized to the decor view after setup laid it out; native graphics mode makes the drawing
        // real pixels.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Nearby: " + AppTestBase.names(nearby));
        System.out.println("Cities: " + AppTestBase.names(cities));
        System.out.println("Picture of the window: target/start.png");
    }
}
