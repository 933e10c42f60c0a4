/*
 * Robolectric tests for the download list. One test checks that a progress broadcast updates a row
 * and that an install moves that row to the top. Another checks that clicking a row's button runs
 * a real download that fails and leaves the row in a new state. A third checks that a failing
 * Downloader reports errors to its listener. Rows are found by the tag values that
 * BoxAdapter.getView puts on each inner view.
 */
package com.ads.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoxTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final FileHelper fileHelper = new FileHelper();

    private static DownloadInfo offer(String name) {
        DownloadInfo info = new DownloadInfo();
        info.md5 = name + ".md5";
        info.savePath = RuntimeEnvironment.getApplication().getCacheDir() + "/" + name + ".apk";
        // The loopback address on port 9 serves nothing here, so every download in these tests
        // fails.
        info.iconUrl = "http://127.0.0.1:9/" + name + ".png";
        info.url = "http://127.0.0.1:9/" + name + ".apk";
        info.packageName = "com.example." + name;
        info.totalSize = 50;
        info.setButtonText("Get");
        info.setMessage(name + " offer");
        return info;
    }

    private BoxActivity open(DownloadInfo... offers) {
        // The extras use the names that onCreate reads. unitText is the suffix later expected at
        // the end of an installed item's message.
        Intent intent = new Intent(app, BoxActivity.class)
                .putExtra("items", new ArrayList<>(List.of(offers)))
                .putExtra("useFixedMessage", false)
                .putExtra("unitText", " coins");
        BoxActivity activity = Robolectric.buildActivity(BoxActivity.class, intent).setup().get();
        // Idling the main looper lets the registrations and any posted work finish before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View row(BoxActivity activity, Object tag) {
        // Rows can be found this way only because BoxAdapter tags each inner view with one field
        // of the item.
        return activity.listAdapter.listView.findViewWithTag(tag);
    }

    @Test
    public void progressUpdatesRowAndInstalledAppMovesToTop() {
        BoxActivity activity = open(offer("first"), offer("second"));
        DownloadInfo second = activity.items.get(1);

        // The keys are built with the same decodeHex calls as BoxAdapter.onProgress. The values
        // describe 0.8 of 2 MB, 64 KB/s and 40 percent for the second item's url.
        app.sendBroadcast(new Intent(BoxActivity.ACTION_PROGRESS)
                .putExtra(fileHelper.decodeHex("73697A6rbyupn5"), 2f)
                .putExtra(fileHelper.decodeHex("6669rbyupn6C6553697A65"), 0.8f)
                .putExtra(fileHelper.decodeHex("73rbyupn70656564"), 64)
                .putExtra(fileHelper.decodeHex("rbyupn646F776E55726C546167"), second.url)
                .putExtra(fileHelper.decodeHex("70657263656E7rbyupn4616765"), 40)
                .putExtra(fileHelper.decodeHex("69735rbyupn3746F70"), false));
        shadowOf(Looper.getMainLooper()).idle();

        // Progress must be stored both on the item and in its row's button text, bar and layout
        // visibility.
        assertEquals(40, second.progress);
        assertEquals("40%", second.buttonText);
        assertEquals("40%", ((Button) row(activity, second.packageName)).getText().toString());
        assertEquals(40, ((ProgressBar) row(activity, second.iconUrl)).getProgress());
        assertEquals(View.VISIBLE, row(activity, second.savePath).getVisibility());
        assertEquals(View.GONE, row(activity, second.md5).getVisibility());

        // The package: URI reaches the activity's package receiver, which sends it on as
        // ACTION_INSTALLED.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + second.packageName)));
        shadowOf(Looper.getMainLooper()).idle();

        // The installed item moves to index 0, and positions are renumbered to match the new
        // order.
        assertSame(second, activity.items.get(0));
        assertEquals(0, second.position);
        assertEquals(1, activity.items.get(1).position);
        assertEquals(8, second.type);
        // The message ends with the reward followed by the unitText " coins" from open.
        assertTrue(second.message.endsWith("10 coins"));
    }

    @Test
    public void rowButtonDownloadEndsInRowFailureState() throws Exception {
        BoxActivity activity = open(offer("first"));
        DownloadInfo first = activity.items.get(0);
        Button button = (Button) row(activity, first.packageName);

        button.performClick();
        // The download runs on its own thread, so the test polls up to 500 times at 10 ms, about
        // five seconds. It idles the looper each time so that broadcasts are delivered.
        for (int i = 0; i < 500 && "Get".equals(first.buttonText); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotEquals("Get", first.buttonText);
        // The row must show the item's new button text and message.
        assertEquals(first.buttonText, button.getText().toString());
        assertEquals(first.message, ((TextView) row(activity, first.url)).getText().toString());
    }

    @Test
    public void downloadFromUnreachableServerTellsListenerOfError() {
        List<String> errors = new ArrayList<>();
        ProgressListener listener = (doneLen, maxLen, curLen, originalUrl, savePath, error, taskId, position, level, kind, rowIndex, flags, title, summary) -> {
            if (error) {
                errors.add(originalUrl);
            }
        };
        String url = "http://127.0.0.1:9/missing.apk";
        // The zero arguments fill the int slots, and the listener is passed both here and to
        // download.
        Downloader downloader = new Downloader(app, url, app.getCacheDir() + "/missing.apk", 0, 0, 0, 0, 0, 0, "missing", "", listener);
        try {
            downloader.download(listener);
            fail("download should fail");
        } catch (Exception expected) {
        }
        // The failure must both throw and report the url as an error twice.
        assertEquals(List.of(url, url), errors);
    }
}
