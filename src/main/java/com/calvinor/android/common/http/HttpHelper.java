/*
 * Issues GET requests and returns response bodies as strings. getInstance builds a single
 * HttpHelper, and every request reuses its thread-safe connection pool, interceptors and
 * persistent cookie store. Each get call picks the proxy from the current network, adds default
 * and caller headers, and executes the request. A 200 response is turned into text through
 * readEntity, while other statuses and failures give null. The debug flag only controls whether
 * failures are logged.
 */
package com.calvinor.android.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.calvinor.android.common.utils.AppInfo;
import com.calvinor.android.common.utils.StringUtils;

import java.io.EOFException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;

public class HttpHelper
{
    private static volatile HttpHelper instance       = null;
    private boolean                    debug;
    private DefaultHttpClient          client;
    /**
     * Header name to value pairs sent when useDefaultHeaders is true: device model and SDK level,
     * package name and version, and language.
     */
    private Map                        defaultHeaders = null;
    private Context                    appContext;

    private HttpHelper()
    {
    }

    private HttpHelper(Context context)
    {
        BasicHttpParams params = new BasicHttpParams();
        // Timeouts are in milliseconds: 20 s to connect and 10 s without data while reading. The
        // pool allows at most 100 connections in total.
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 10000);
        ConnManagerParams.setMaxTotalConnections(params, 100);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpClientParams.setCookiePolicy(params, CookiePolicy.BROWSER_COMPATIBILITY);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // A thread-safe manager lets the one shared client serve requests from several threads at
        // once.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

        client = new DefaultHttpClient(cm, params);
        client.addRequestInterceptor(ClientRequestInterceptor.getInstance());
        client.addResponseInterceptor(ClientResponseInterceptor.getInstance());
        client.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
        // Cookies that servers set are kept across app restarts, because PersistentCookieStore
        // writes them to shared preferences.
        client.setCookieStore(new PersistentCookieStore(context));

        appContext = context.getApplicationContext();
        defaultHeaders = new HashMap();
        defaultHeaders.put("Device", Build.MODEL + "(" + "Android" + "," + Build.VERSION.SDK + ")");
        defaultHeaders.put("App", appContext.getPackageName() + "(" + AppInfo.getVersionName(appContext) + ")");
        defaultHeaders.put("Lang", AppInfo.getLanguage(appContext));
    }

    public static HttpHelper getInstance(Context ctx)
    {
        // Double-checked locking on the volatile field builds the instance once. The context from
        // the first call is the only one used; later ones are ignored.
        if (instance == null) {
            synchronized (HttpHelper.class) {
                if (instance == null) {
                    instance = new HttpHelper(ctx);
                }
            }
        }

        return instance;
    }

    public static String urlEncode(String url)
    {
        // Returns "" when encoding fails, including for a null url. For example, "a b&c" becomes
        // "a+b%26c".
        String result = "";
        try {
            result = URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Reads the whole body into a string. The charset is the one in the entity's Content-Type,
     * else defaultCharset, else ISO-8859-1. Returns "" when the entity has no content stream.
     * Other failures, checked or not, are rethrown to the caller.
     */
    private static String readEntity(HttpEntity entity, String defaultCharset)
    {
        String result = "";

        try {
            if (entity == null) {
                throw new IllegalArgumentException("HTTP entity may not be null");
            }
            InputStream instream = entity.getContent();
            if (instream == null) {
                return result;
            }
            if (entity.getContentLength() > Integer.MAX_VALUE) {
                throw new IllegalArgumentException(
                        "HTTP entity too large to be buffered in memory");
            }
            // The length only sizes the starting buffer. An unknown length, such as the -1 that
            // gzip bodies report, starts at 4096 chars, and the buffer grows as needed.
            int i = (int) entity.getContentLength();
            if (i < 0) {
                i = 4096;
            }
            String charset = EntityUtils.getContentCharSet(entity);
            if (charset == null) {
                charset = defaultCharset;
            }
            if (charset == null) {
                charset = "ISO-8859-1";
            }
            Reader reader = new InputStreamReader(instream, charset);
            CharArrayBuffer buffer = new CharArrayBuffer(i);
            long left = entity.getContentLength();
            try {
                char buf[] = new char[1024];
                int l;
                while ((l = reader.read(buf)) != -1) {
                    buffer.append(buf, 0, l);
                }
            } catch (EOFException e) {
                // A premature end is tolerated only when the length is unknown.
                if (left >= 0L) {
                    throw e;
                } else {
                    Log.v("vkit", "http eof exception");
                }
            } finally {
                reader.close();
            }
            result = buffer.toString();
        } catch (Throwable t) {
            rethrow(t);
        }
        return result;
    }

    private void addDefaultHeaders(HttpGet get)
    {
        if (defaultHeaders != null) {
            Iterator iterator = defaultHeaders.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                get.addHeader(key, (String) defaultHeaders.get(key));
            }
        }
    }

    public String get(String uri, Map headers, String defaultCharset, boolean useDefaultHeaders)
    {
        String result = null;
        // On Wi-Fi the system proxy is skipped; otherwise it is used when a default host is set.
        // The choice is written into the shared client parameters, so it holds for every request
        // until the next get call changes it.
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isWifi = false;
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            isWifi = true;
        if (!isWifi && !StringUtils.isBlank(Proxy.getDefaultHost())) {
            HttpHost proxy = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        } else {
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
        }

        HttpGet get = new HttpGet(uri);
        if (useDefaultHeaders) {
            addDefaultHeaders(get);
        }

        if (headers != null) {
            Iterator iterator = headers.keySet().iterator();
            while (iterator.hasNext()) {
                String headerName = (String) iterator.next();
                // setHeader replaces a default header with the same name, so caller values win.
                get.setHeader(headerName, (String) headers.get(headerName));
            }
        }

        // When neither the defaults nor the caller gave a non-empty User-Agent, a fixed
        // browser-style value is sent.
        Header uaHeader = get.getFirstHeader("User-Agent");
        if (uaHeader == null || TextUtils.isEmpty(uaHeader.getValue())) {
            get.setHeader("User-Agent",
                    "Mozilla/5.0 (Windows NT 5.1; rv:2.0.1) Gecko/20100101 Firefox/4.0.1");
        }

        try {
            // Gives body text only for status 200 with an entity, and null otherwise. Consuming
            // the entity after reading returns the connection to the pool.
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    result = readEntity(entity, defaultCharset);
                    entity.consumeContent();
                }
            } else if (response.getEntity() != null) {
                // The body of any other status is skipped, which also releases the connection.
                response.getEntity().consumeContent();
            }
        } catch (Exception e) {
            if (debug)
                Log.e("vkit", "get : " + uri, e);
            // Aborting releases the connection that the failed request held. Throwables that are
            // not Exceptions are not caught here and propagate.
            get.abort();
            result = null;
        }

        return result;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
