package cn.zenbetro.xd0uf;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenbetro.xd0uf.host.Host;

/**
 * The start: launches the app on the Robolectric host from its launcher and follows each screen
 * that it opens by itself, printing them. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void startsFromTheLauncher() {
        Activity screen = Host.launch();
        assertNotNull(screen);
        for (Activity next = Host.next(5000); next != null; next = Host.next(5000)) {
            screen = next;
        }
        System.out.println("reached: " + screen.getClass().getSimpleName());
    }
}
