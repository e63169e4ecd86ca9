/*
 * Exercises the CannotLookActivity help screen started through Host. The first test checks that
 * both the tab texts and the pager move the page indicator, and that a page button starts
 * NotHaveAppActivity. The second checks that the hotspot self-test toasts its failure under
 * Robolectric. The third checks that a button opens the feedback dialog.
 */
package cn.sydario.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.jalvera.utils.PreferenceStore;
import cn.talrolor.model.PeerInfo;
import cn.zenbetro.xd0uf.R;
import cn.zenbetro.xd0uf.host.Host;

/** Job 1 of issue 5: the "找不到好友" help screen. */
@RunWith(RobolectricTestRunner.class)
public class CannotLookHelpTest {

    private static CannotLookActivity open() {
        return (CannotLookActivity) Host.start(
                new Intent(RuntimeEnvironment.getApplication(), CannotLookActivity.class));
    }

    @Test
    public void tabsAndPagerSwitchThePagesAndLeadToTheInstallHelp() {
        CannotLookActivity help = open();
        // Clicking the second tab text turns the pager to page 1, shows its indicator image, hides
        // the first and colours that text white.
        help.secondText.performClick();
        assertEquals(1, help.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, help.secondImage.getVisibility());
        assertEquals(View.GONE, help.firstImage.getVisibility());
        assertEquals(Color.WHITE, help.secondText.getCurrentTextColor());

        // Turning the pager directly updates the tabs too, so the pager's page listener keeps the
        // indicator in step, not only the clicks.
        help.viewPager.setCurrentItem(0);
        assertEquals(View.VISIBLE, help.firstImage.getVisibility());
        assertEquals(View.GONE, help.secondImage.getVisibility());
        assertEquals(Color.WHITE, help.firstText.getCurrentTextColor());

        help.findViewById(R.id.donot_look_wifi_btn1).performClick();
        assertTrue(Host.next(0) instanceof NotHaveAppActivity);
    }

    @Test
    public void hotspotSelfTestToastsTheFailureWhereTheHostHasNoHotspot() throws InterruptedException {
        PeerInfo self = new PeerInfo();
        self.setName("Ann");
        self.setHeadType(3);
        // The self-test runs with an own profile already saved.
        PreferenceStore.saveUserInfo(RuntimeEnvironment.getApplication(), self);
        CannotLookActivity help = open();
        help.findViewById(R.id.donot_look_ap_btn2).performClick();
        // The helper checks once a second for its hotspot, 17 times, before it gives up.
        long end = System.currentTimeMillis() + 30000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            // The toast comes from the helper's thread by way of the main looper, so the looper is
            // idled on each pass.
            ShadowLooper.idleMainLooper();
        }
        assertEquals("建立热点失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackButtonOpensTheFeedbackScreen() {
        CannotLookActivity help = open();
        help.findViewById(R.id.donot_look_ap_btn3).performClick();
        // The dialog is shown during the click itself, so no wait is needed.
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(feedback.isShowing());
        assertEquals("意见反馈", shadowOf(feedback).getTitle().toString());
    }
}
