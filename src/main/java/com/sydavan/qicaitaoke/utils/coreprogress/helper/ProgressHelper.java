/*
 * Reports upload progress for OkHttp requests. It wraps a RequestBody in one that takes its media
 * type and length from the original. The wrapper counts bytes as they pass through a forwarding
 * sink. Each write adds its byte count and calls the listener with the running total, the content
 * length, and whether the two are equal.
 */
package com.sydavan.qicaitaoke.utils.coreprogress.helper;

import com.sydavan.qicaitaoke.utils.coreprogress.listener.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps request bodies so that the bytes written are reported to a ProgressListener.
 */
public class ProgressHelper {

    public static RequestBody addProgressRequestListener(RequestBody requestBody, ProgressListener listener) {
        return new ProgressRequestBody(requestBody, listener);
    }

    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody body;
        private final ProgressListener listener;

        ProgressRequestBody(RequestBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The length is read once per writeTo. If the wrapped body reports -1 (unknown),
            // written never equals it, so done never becomes true.
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // This runs on the thread that writes the request. Example: a 10000-byte body
                    // written in chunks of 8192 and 1808 gives (8192, 10000, false) and then
                    // (10000, 10000, true).
                    listener.onProgress(written, total, written == total);
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            body.writeTo(buffered);
            // The flush pushes bytes still held in the Okio buffer through the counting sink.
            // Without it, the last chunk would be neither passed on nor reported.
            buffered.flush();
        }
    }
}
