/*
 * Hands downloads started in the app's web view to the system download manager. onCreate registers
 * enqueueDownload once the bridge has built the web view, and each download becomes one request
 * that reuses the page's cookies and user agent.
 */
package site.welnoria.app;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must follow super.onCreate, which creates the bridge and its web view.
        getBridge().getWebView().setDownloadListener(this::enqueueDownload);
    }

    private void enqueueDownload(
        String url,
        String userAgent,
        String contentDisposition,
        String mimeType,
        long contentLength
    ) {
        // Only http and https URLs pass; other schemes are dropped silently.
        if (!URLUtil.isNetworkUrl(url)) return;

        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        if (downloadManager == null) return;

        // Takes the name from Content-Disposition, else from the URL or MIME type.
        String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);

        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // Sending the web view's cookies lets downloads that need the page's session succeed.
            String cookies = CookieManager.getInstance().getCookie(url);

            if (cookies != null) {
                request.addRequestHeader("Cookie", cookies);
            }

            request.addRequestHeader("User-Agent", userAgent);
            request.setMimeType(mimeType);
            request.setTitle(filename);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, filename);
            downloadManager.enqueue(request);
            Toast.makeText(this, "Mengunduh " + filename, Toast.LENGTH_SHORT).show();
        } catch (RuntimeException exception) {
            Toast.makeText(this, "Unduhan gagal dimulai.", Toast.LENGTH_SHORT).show();
        }
    }
}
