/*
 * Wraps an HTTP entity so its body is read through a decoder that a subclass supplies, such as the
 * gzip one. getContent hands out decoded streams, and writeTo copies a decoded stream to an
 * output.
 */
package com.calvinor.android.common.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

abstract class DecodingEntity extends HttpEntityWrapper
{
    private InputStream decodedStream;

    abstract InputStream decode(InputStream inputstream);

    public DecodingEntity(HttpEntity wrapped)
    {
        super(wrapped);
    }

    @Override
    public InputStream getContent() throws IOException
    {
        // A streaming body can be read only once, so its decoded stream is built once and cached.
        // A repeatable body gets a fresh decoder on every call.
        if (wrappedEntity.isStreaming()) {
            if (decodedStream == null) {
                decodedStream = decode(wrappedEntity.getContent());
            }
            return decodedStream;
        }
        return decode(wrappedEntity.getContent());
    }

    public void writeTo(OutputStream outputstream)
    {
        try {
            if (outputstream == null) {
                throw new IllegalArgumentException("Output stream may not be null");
            }
            InputStream instream = getContent();
            try {

                // Copies in 2048-byte chunks. The input is closed even if a write fails, and
                // checked exceptions leave unchanged through rethrow.
                byte buffer[] = new byte[2048];
                int i;
                while ((i = instream.read(buffer)) != -1) {
                    outputstream.write(buffer, 0, i);
                }
            } finally {
                instream.close();
            }
        } catch (Throwable t) {
            rethrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
