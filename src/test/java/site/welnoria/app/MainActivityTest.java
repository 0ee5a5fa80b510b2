/*
 * Robolectric tests for MainActivity, built fresh before each test, check that it is the launcher
 * entry and shows the bridge's WebView. They also drive the WebView's download listener directly:
 * an https link must become one DownloadManager request carrying the page's cookie and user agent,
 * while a data: URL or an uppercase HTTP scheme queues nothing.
 */
package site.welnoria.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Pair;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import java.io.File;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private DownloadListener listener;
    private ShadowDownloadManager downloads;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The listener is read back from the WebView's shadow, so the tests exercise whatever
        // listener MainActivity registered.
        listener = shadowOf(activity.getBridge().getWebView()).getDownloadListener();
        downloads = shadowOf((DownloadManager) activity.getSystemService(DownloadManager.class));
    }

    @Test
    public void launcherStartsMainActivityShowingItsWebView() {
        assertEquals(MainActivity.class.getName(), activity.getPackageManager()
            .getLaunchIntentForPackage("site.welnoria.app").getComponent().getClassName());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.getBridge().getWebView(), content.getChildAt(0));
    }

    @Test
    public void networkDownloadIsQueuedWithTheSessionAndAnnounced() {
        String url = "https://welnoria.site/files/report.pdf";
        CookieManager.getInstance().setCookie(url, "session=abc");
        // Content disposition is null, so the expected title and file name "report.pdf" must come
        // from the URL's last path segment.
        listener.onDownloadStart(url, "Agent/1", null, "application/pdf", 10);

        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        // List equality makes order matter: Cookie must be added before User-Agent.
        assertEquals(Arrays.asList(Pair.create("Cookie", "session=abc"), Pair.create("User-Agent", "Agent/1")),
            request.getRequestHeaders());
        assertEquals("application/pdf", request.getMimeType());
        assertEquals("report.pdf", request.getTitle());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The file goes to the app-specific external Downloads folder.
        assertEquals(Uri.fromFile(new File(folder, "report.pdf")), request.getDestination());
        assertEquals("Mengunduh report.pdf", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unusableUrlsQueueNothing() {
        listener.onDownloadStart("data:text/plain;base64,SGk=", "Agent/1", null, "text/plain", 2);
        // A data: URL is dropped silently, with no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());

        // An uppercase scheme is rejected but, unlike the data: URL, shows the failure toast.
        listener.onDownloadStart("HTTP://welnoria.site/report.pdf", "Agent/1", null, "application/pdf", 10);
        assertEquals("Unduhan gagal dimulai.", ShadowToast.getTextOfLatestToast());
        // Checked after both calls, so neither URL may queue a request.
        assertEquals(0, downloads.getRequestCount());
    }
}
