package com.dornemex.consumer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.ui.address.ServiceableCountriesActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1: the app starts as Android starts it - the manifest's launcher activity, which checks the version and starts the
 * cart against the replacement backend - and a first-time user is taken to the country picker. Prints the activities
 * passed and the screen's texts, and saves a screenshot (the README's start command runs this test).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestCase {

    @Test
    public void launcherReachesHomeScreen() throws Exception {
        List<String> passed = new ArrayList<>();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Activity activity = launch((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch);
        passed.add(activity.getClass().getSimpleName());

        Activity splash = activity;
        waitUntil("the splash to open the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        activity = follow(splash);
        passed.add(activity.getClass().getSimpleName());

        ServiceableCountriesActivity countries = (ServiceableCountriesActivity) activity;
        RecyclerView list = countries.findViewById(R.id.recycler_view_countries);
        View home = countries.getWindow().getDecorView();
        home.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        home.layout(0, 0, 1080, 1920);
        List<String> texts = visibleTexts(home);
        System.out.println("Activities passed: " + String.join(" -> ", passed));
        System.out.println("Screen texts: " + texts);
        assertTrue(passed.get(0).equals("SplashActivity") && list.getAdapter() != null);

        File shot = new File(System.getProperty("screenshot.dir", "target"), "start.png");
        shot.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(home.getWidth(), home.getHeight(), Bitmap.Config.ARGB_8888);
        home.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + shot.getAbsolutePath());
    }
}
