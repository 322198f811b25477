/*
 * Adds an Accept-Encoding of gzip to outgoing HTTP requests unless the caller already set that
 * header. One shared instance serves every client because the interceptor holds no state.
 */
package com.calvinor.android.common.http;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Asks the server for a gzip-compressed answer.
 */
final class ClientRequestInterceptor implements HttpRequestInterceptor
{
    private static final ClientRequestInterceptor instance = new ClientRequestInterceptor();

    static ClientRequestInterceptor getInstance()
    {
        return instance;
    }

    @Override
    public final void process(HttpRequest request, HttpContext context)
    {
        // A caller's own Accept-Encoding is left as it is, so a request can opt out of
        // compression.
        if (!request.containsHeader("Accept-Encoding")) {
            request.addHeader("Accept-Encoding", "gzip");
        }
    }
}
