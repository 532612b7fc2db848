package apphost;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The host's renderer of a WebView, a plain stand-in: a page on this machine (the API replacement)
 * is fetched with the headers of its load and kept as its title, text and links; a page elsewhere
 * keeps its address only. The clients hear of each load as on a device (page started, title,
 * progress 100, page finished). No script runs; a script marked data-interface="NAME.METHOD"
 * data-src="ADDRESS" has the host call METHOD of the object registered as NAME with the text at
 * ADDRESS, as the script would.
 */
@Implements(WebView.class)
public class ShadowWebView extends org.robolectric.shadows.ShadowWebView {
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().followRedirects(false).build();
    private static final Pattern TITLE = Pattern.compile("(?is)<title[^>]*>(.*?)</title>");
    private static final Pattern HIDDEN = Pattern.compile("(?is)<head.*?</head>|<script.*?</script>|<style.*?</style>");
    private static final Pattern LINK = Pattern.compile("(?is)<a\\s[^>]*?href\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>(.*?)</a>");
    private static final Pattern CALL = Pattern.compile("(?is)<script\\s[^>]*data-interface=\"(\\w+)\\.(\\w+)\"[^>]*data-src=\"([^\"]*)\"");

    @RealObject private WebView real;

    /** The shown page: its address, and where it was fetched its title, text and links ({text, address}). */
    String address;
    String title;
    String text;
    final List<String[]> links = new ArrayList<>();

    @Implementation
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (url != null && url.startsWith("javascript:")) {
            return;   // no script runs
        }
        super.loadUrl(url, additionalHttpHeaders);
        // The replacement's redirects are followed here, with the same headers; nothing elsewhere is fetched.
        for (int hops = 0; hops < 10 && local(url); hops++) {
            Request.Builder request = new Request.Builder().url(url);
            if (additionalHttpHeaders != null) {
                for (Map.Entry<String, String> h : additionalHttpHeaders.entrySet()) {
                    request.header(h.getKey(), h.getValue());
                }
            }
            try (Response response = HTTP.newCall(request.build()).execute()) {
                if (!response.isRedirect()) {
                    show(url, response.body().string());
                    return;
                }
                url = resolve(url, response.header("Location", ""));
            } catch (IOException e) {
                show(url, "(not loaded: " + e + ")");
                return;
            }
        }
        show(url, null);
    }

    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        show(baseUrl == null ? "about:blank" : baseUrl, data);
    }

    @Implementation
    protected void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
        show("about:blank", data);
    }

    @Implementation
    protected String getTitle() {
        return title != null ? title : super.getTitle();
    }

    /** Keeps the page and tells the clients, after the call that loaded it, as a device would. */
    private void show(String url, String html) {
        address = url;
        title = null;
        text = null;
        links.clear();
        if (html != null) {
            Matcher t = TITLE.matcher(html);
            title = t.find() ? plain(t.group(1)) : "";
            String body = HIDDEN.matcher(html).replaceAll(" ");
            for (Matcher a = LINK.matcher(body); a.find(); ) {
                links.add(new String[]{plain(a.group(2)), resolve(url, a.group(1))});
            }
            text = plain(body);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (wasDestroyCalled()) {
                return;
            }
            WebViewClient client = getWebViewClient();
            WebChromeClient chrome = getWebChromeClient();
            if (client != null) {
                client.onPageStarted(real, url, null);
            }
            if (chrome != null) {
                chrome.onReceivedTitle(real, real.getTitle());
                chrome.onProgressChanged(real, 100);
            }
            if (client != null) {
                client.onPageFinished(real, url);
            }
            if (html != null && getSettings().getJavaScriptEnabled()) {
                for (Matcher c = CALL.matcher(html); c.find(); ) {
                    call(c.group(1), c.group(2), resolve(url, c.group(3)));
                }
            }
        });
    }

    /** Calls a method of a registered JavaScript interface with the text at an address, as the page's script would. */
    private void call(String name, String method, String url) {
        Object target = getJavascriptInterface(name);
        if (target == null || !local(url)) {
            return;
        }
        try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            String data = response.body().string();
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == 1 && m.isAnnotationPresent(JavascriptInterface.class)) {
                    m.setAccessible(true);   // the app's object may be of an anonymous class
                    m.invoke(target, data);
                    return;
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            System.out.println("(the page's call of " + name + "." + method + " failed: " + e + ")");
        }
    }

    /** Whether an address is on this machine, where the replacement runs. */
    private static boolean local(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return "127.0.0.1".equals(host) || "localhost".equals(host);
    }

    private static String resolve(String base, String href) {
        try {
            return java.net.URI.create(base).resolve(href.trim()).toString();
        } catch (IllegalArgumentException e) {
            return href;
        }
    }

    private static String plain(String html) {
        return html.replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&").replaceAll("\\s+", " ").trim();
    }
}
