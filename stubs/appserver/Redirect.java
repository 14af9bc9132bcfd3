// Part of the app's server stand-in: the setting that points the app's web requests at it. Once
// installed, every http and https address the app opens (Volley, Glide, HttpURLConnection) is fetched
// from the server named by the system property app.server instead, path and query unchanged.
package appserver;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class Redirect extends URLStreamHandler {
    private final URL server;

    private Redirect(URL server) {
        this.server = server;
    }

    /** Installs the redirect for this JVM once; later calls do nothing. */
    public static synchronized void install() throws MalformedURLException {
        if (System.getProperty("app.server.redirected") != null) return;
        // Made before the factory is set, so that connections made from it keep the JDK's own handler.
        final Redirect redirect = new Redirect(new URL(System.getProperty("app.server")));
        URL.setURLStreamHandlerFactory(protocol ->
                "http".equals(protocol) || "https".equals(protocol) ? redirect : null);
        System.setProperty("app.server.redirected", "true");
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        String file = url.getFile().isEmpty() ? "/" : url.getFile();
        return new URL(server, file).openConnection();
    }
}
