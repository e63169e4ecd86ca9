/*
 * Opens the screen for friends without the app and clicks each share button. The two messaging
 * shares toast a failure until their package is installed in the shadow package manager; after
 * that they start an intent aimed at that package whose text holds DOWNLOAD_URL. The Bluetooth
 * share needs an activity that takes ACTION_SEND of any type, and it must stream exactly as many
 * bytes as the app's own installed package. The QR button opens a page whose image decodes to
 * DOWNLOAD_URL. Each test starts from a fresh screen and reads started intents from the shadow
 * application.
 */
package cn.sydario.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zenbetro.xd0uf.R;
import cn.zenbetro.xd0uf.host.Host;

/** Job 2 of issue 5: the ways a friend gets the app. */
@RunWith(RobolectricTestRunner.class)
public class NotHaveAppShareTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private NotHaveAppActivity open() {
        return (NotHaveAppActivity) Host.start(new Intent(app, NotHaveAppActivity.class));
    }

    /**
     * Registers a bare package entry with the shadow package manager, so that lookups by this name
     * find it from then on.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Removes and returns the oldest started-activity intent not yet read, or null when none is
     * left.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void weiboShareFailsWithoutSinaAndReachesSinaWhereInstalled() {
        NotHaveAppActivity screen = open();
        screen.findViewById(R.id.nothave_app_weibo).performClick();
        // Without the package no intent is started, only the failure toast.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // The package is installed between two clicks on the same screen, so the check is made on
        // each click.
        install("com.sina.weibo");
        screen.findViewById(R.id.nothave_app_weibo).performClick();
        Intent sent = nextStarted();
        assertEquals("com.sina.weibo", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(NotHaveAppActivity.DOWNLOAD_URL));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weixinShareSaysWeChatIsMissingOrReachesWeChat() {
        NotHaveAppActivity screen = open();
        screen.findViewById(R.id.nothave_app_weixin).performClick();
        // Here the missing package gives a toast of its own, not the generic failure.
        assertEquals("您的手机没有安装微信", ShadowToast.getTextOfLatestToast());

        install("com.tencent.mm");
        screen.findViewById(R.id.nothave_app_weixin).performClick();
        Intent sent = nextStarted();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(NotHaveAppActivity.DOWNLOAD_URL));
    }

    @Test
    public void bluetoothShareSendsTheAppsOwnApk() throws Exception {
        NotHaveAppActivity screen = open();
        screen.findViewById(R.id.nothave_app_lanya).performClick();
        assertEquals("您的手机不支持蓝牙发送", ShadowToast.getTextOfLatestToast());

        // The Bluetooth object-push launcher is added with a filter for ACTION_SEND of any MIME
        // type, so the share has a target to find.
        ComponentName bluetooth = new ComponentName("com.android.bluetooth",
                "com.android.bluetooth.opp.BluetoothOppLauncherActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(bluetooth);
        IntentFilter takesFiles = new IntentFilter(Intent.ACTION_SEND);
        takesFiles.addDataType("*/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(bluetooth, takesFiles);
        screen.findViewById(R.id.nothave_app_lanya).performClick();
        Intent sent = nextStarted();
        // The started intent names that component explicitly.
        assertEquals(bluetooth, sent.getComponent());
        Uri apk = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        long length = 0;
        // Reads the shared stream to the end in 8 KB chunks and sums the bytes read.
        try (InputStream in = app.getContentResolver().openInputStream(apk)) {
            for (int n; (n = in.read(new byte[8192])) > 0; ) {
                length += n;
            }
        }
        // sourceDir is the app's installed package file, so the streamed length must match that
        // file's length.
        assertEquals(new File(app.getApplicationInfo().sourceDir).length(), length);
    }

    @Test
    public void qrCodePageShowsACodeOfTheDownloadAddress() throws Exception {
        open().findViewById(R.id.nothave_app_erweima).performClick();
        // The QR page is the next activity the host started from this screen.
        AppLinkActivity page = (AppLinkActivity) Host.next(0);
        Bitmap code = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.app_link_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // getPixels fills one ARGB int per pixel, row after row, which is the layout
        // RGBLuminanceSource takes.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns luminance into black and white before QRCodeReader decodes it;
        // decode throws when no code is found, which fails the test.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals(NotHaveAppActivity.DOWNLOAD_URL, decoded);
        assertEquals(NotHaveAppActivity.DOWNLOAD_URL,
                ((TextView) page.findViewById(R.id.app_link_url)).getText().toString());
    }
}
