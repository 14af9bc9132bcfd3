// Part of the app's server stand-in: the setting that points the app's web requests at it. Once
// installed, every http and https address the app opens (Volley, Glide, HttpURLConnection) is fetched
// from the server that the system property app.server names at that moment, path and query unchanged.
package appserver;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class Redirect extends URLStreamHandler {
    private final URL plainHttp;

    private Redirect(URL plainHttp) {
        this.plainHttp = plainHttp;
    }

    /** Installs the redirect for this JVM once; later calls do nothing. */
    public static synchronized void install() throws MalformedURLException {
        if (System.getProperty("app.server.redirected") != null) return;
        // Made before the factory is set: addresses made from it keep the JDK's own http handler.
        final Redirect redirect = new Redirect(new URL("http://127.0.0.1/"));
        URL.setURLStreamHandlerFactory(protocol ->
                "http".equals(protocol) || "https".equals(protocol) ? redirect : null);
        System.setProperty("app.server.redirected", "true");
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        String file = url.getFile().isEmpty() ? "/" : url.getFile();
        return new URL(plainHttp, System.getProperty("app.server") + file).openConnection();
    }
}
