package cn.sydario.app.activity;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.jalvera.utils.PreferenceStore;
import cn.talrolor.model.PeerInfo;
import cn.talrolor.model.TransferState;
import cn.zenbetro.xd0uf.host.Host;

/**
 * Opens SucessConnectActivity as it is opened after a connection (peer "小王" on this machine, own
 * profile saved) and starts its tabs through the host, with a mounted SD card.
 */
final class ConnectedTabs {

    static final String PEER = "小王";

    private ConnectedTabs() {
    }

    static SucessConnectActivity open() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ClassifyActivity.sdCardRoot = Environment.getExternalStorageDirectory();
        TransferState.getInstance().setSourceName(PEER);
        TransferState.getInstance().setLocalPath("127.0.0.1");
        PeerInfo me = new PeerInfo();
        me.setName("我");
        me.setHeadType(1);
        me.setImei("02:00:00:00:00:00");
        PreferenceStore.saveUserInfo(RuntimeEnvironment.getApplication(), me);
        return (SucessConnectActivity) Host.start(
                new Intent(RuntimeEnvironment.getApplication(), SucessConnectActivity.class));
    }

    /** The tab activity that SucessConnectActivity added under the tag (APP, MEDIA, PICTURE, CLASSIFY). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T tab(SucessConnectActivity host, String tag) {
        return (T) host.getLocalActivityManager().getActivity(tag);
    }

    /** Runs the main looper while the app's worker threads load, until done or 10 s pass. */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("the screen did not finish loading");
    }
}
