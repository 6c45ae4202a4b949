package com.jalmeren;

import android.view.View;

import com.jalmeren.model.ClientInformationManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host: Robolectric builds the application and opens the launcher screen
 * against the stand-in server, then prints the text on screen and draws it to target/start.png.
 * Run by name: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the version reply, the same as start() in MainActivityTest.
        Screens.idleUntil(() -> ClientInformationManager.getInstance().info != null);
        // Two seconds of real time for later replies to reach the screen; idleFor allows up to 10
        // s.
        Screens.idleFor(2000);
        // The drawer layout holds both the drawer and the page, so both are printed and drawn.
        View screen = activity.findViewById(R.id.drawer_layout);
        System.out.println(Screens.text(screen));
        Screens.screenshot(screen, "start");
        System.out.println("Screenshot: target/start.png");
    }
}
