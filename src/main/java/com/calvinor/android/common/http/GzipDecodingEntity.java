/*
 * Decodes gzip-compressed HTTP bodies and presents the entity as already decoded.
 */
package com.calvinor.android.common.http;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public final class GzipDecodingEntity extends DecodingEntity
{
    public GzipDecodingEntity(HttpEntity wrapped)
    {
        super(wrapped);
    }

    @Override
    InputStream decode(InputStream inputstream)
    {
        try {
            // GZIPInputStream reads the gzip header here, so a body that is not gzip fails at once
            // with an IOException passed on unchecked.
            return new GZIPInputStream(inputstream);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public final Header getContentEncoding()
    {
        return null;
    }

    @Override
    public final long getContentLength()
    {
        // The decompressed size is unknown, so -1 is reported. readEntity in HttpHelper then
        // starts with a 4096-char buffer and tolerates an early end of stream.
        return -1L;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
