/*
 * Installs one package through Robolectric's package manager and opens the APP tab of a connected
 * session. It then renders that package's row and checks its label, version text and size text.
 * The APK behind it is a real 3072-byte file, so the size shown can be read from its sourceDir.
 */
package cn.sydario.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenbetro.xd0uf.R;

/** Job 1: the APP tab lists the installed apps with label, version, date and size. */
@RunWith(RobolectricTestRunner.class)
public class AppTabTest {

    @Test
    public void listsInstalledApps() throws Exception {
        File apk = File.createTempFile("notes", ".apk");
        apk.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // 3072 bytes, so 3072 / 1024 gives the 3 KB asserted below.
            out.write(new byte[3072]);
        }
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.versionName = "2.1";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        // Padded with spaces; the row shows "Notes", so the label is trimmed.
        notes.applicationInfo.nonLocalizedLabel = " Notes ";
        notes.applicationInfo.sourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);

        AppActivity tab = ConnectedTabs.tab(ConnectedTabs.open(), "APP");
        ListView list = tab.findViewById(R.id.content_listview);
        // The list fills from a worker thread, so this waits for the adapter to be set.
        ConnectedTabs.await(() -> list.getAdapter() != null);

        int row = 0;
        // Other installed packages may come first; if no row carries the label, the loop runs past
        // the end and throws.
        while (!"Notes".equals(tab.items.get(row).getArtist())) {
            row++;
        }
        View view = list.getAdapter().getView(row, null, list);
        assertEquals("Notes", ((TextView) view.findViewById(R.id.appName)).getText().toString());
        assertTrue(((TextView) view.findViewById(R.id.info)).getText().toString().startsWith("版本：2.1 时间："));
        // Note the trailing space in the expected text.
        assertEquals("3KB ", ((TextView) view.findViewById(R.id.tv_size)).getText().toString());
    }
}
