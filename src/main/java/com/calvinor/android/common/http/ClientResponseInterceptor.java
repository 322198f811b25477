/*
 * Replaces a response's entity with a GzipDecodingEntity wrapper when its Content-Encoding lists
 * gzip. This pairs with ClientRequestInterceptor, which asks the server for gzip. One stateless
 * instance is shared.
 */
package com.calvinor.android.common.http;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Wraps a gzip-encoded response entity so that readers get the decoded body.
 */
final class ClientResponseInterceptor implements HttpResponseInterceptor
{
    private static final ClientResponseInterceptor instance = new ClientResponseInterceptor();

    static ClientResponseInterceptor getInstance()
    {
        return instance;
    }

    @Override
    public final void process(HttpResponse response, HttpContext context)
    {
        HttpEntity entity = response.getEntity();
        // A response without an entity, such as a 204 or a HEAD reply, or without a
        // Content-Encoding header, passes through unchanged.
        Header encoding = entity == null ? null : entity.getContentEncoding();
        if (encoding != null) {
            for (HeaderElement element : encoding.getElements()) {
                // Matching ignores case, so "GZIP" and "gzip" both count.
                if (element.getName().equalsIgnoreCase("gzip")) {
                    response.setEntity(new GzipDecodingEntity(entity));
                    // Returning at the first gzip element wraps the entity only once, even when
                    // the header names gzip twice.
                    return;
                }
            }
        }
    }
}
