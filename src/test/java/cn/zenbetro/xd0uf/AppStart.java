package cn.zenbetro.xd0uf;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;
import cn.solratra.show.dialog.AppUtils;
import cn.solratra.update.common.UpdateConfig;
import cn.solratra.update.server.UpdateServer;
import cn.sydario.app.activity.SetUserInfoActivity;
import cn.zenbetro.xd0uf.host.Host;

/**
 * The start: with the stand-in ad and update servers on this machine, launches the app on the
 * Robolectric host from its launcher and follows each screen that it opens, printing them. On the
 * first-run profile screen it enters a name and taps an avatar and the button, as a person would.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void startsFromTheLauncher() throws Exception {
        AdServer ads = new AdServer();
        System.setProperty(AppUtils.SERVER_PROPERTY, ads.start(0));
        File apk = File.createTempFile("update", ".apk");
        System.setProperty(UpdateConfig.SERVER_PROPERTY, UpdateServer.start(1, "1.0", apk));
        try {
            Activity screen = Host.launch();
            for (Activity next = Host.next(5000); next != null; next = Host.next(5000)) {
                screen = next;
                if (screen instanceof SetUserInfoActivity && !screen.isFinishing()) {
                    ((EditText) screen.findViewById(R.id.set_userinfo_et)).setText(System.getProperty("start.name", "Me"));
                    screen.findViewById(R.id.setuser_head1).performClick();
                    screen.findViewById(R.id.set_userinfo_next_btn).performClick();
                }
            }
            assertNotNull(screen);
            System.out.println("reached: " + screen.getClass().getSimpleName());
        } finally {
            UpdateServer.stop();
            ads.stop();
            apk.delete();
        }
    }
}
