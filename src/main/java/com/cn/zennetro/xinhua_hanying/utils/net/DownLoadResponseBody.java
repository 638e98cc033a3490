/*
 * Wraps an OkHttp response body so that every read through its source adds to a byte count, which
 * is passed to a ProgressListener. The constructor reports the total length through onStart.
 * source() then builds, once, a buffered ForwardingSource whose read forwards to the wrapped
 * source and calls onProgress after every read. A null listener turns both reports off and leaves
 * plain reading.
 */
package com.cn.zennetro.xinhua_hanying.utils.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Response body that reports the running count of bytes read to an optional listener. Type and
 * length come unchanged from the wrapped body.
 */
public class DownLoadResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final ProgressListener listener;
    private BufferedSource bufferedSource;

    public DownLoadResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
        if (listener != null) {
            // onStart gets the total length at construction, before any byte is read.
            listener.onStart(responseBody.contentLength());
        }
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and reused, so every reader shares one source and one byte count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            // This running total lives in the anonymous class, so it counts only reads through the
            // one source that source() caches.
            long bytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // End of stream (-1) adds nothing to the count, and that final call reports true
                // as its second argument.
                bytesRead += read != -1 ? read : 0;
                if (listener != null) {
                    // Example: reads of 8192, 8192 and 500 bytes, then -1, report 8192, 16384 and
                    // 16884, then 16884 again with done. onProgress runs synchronously on
                    // whichever thread calls read.
                    listener.onProgress(bytesRead, read == -1);
                }
                return read;
            }
        };
    }

    public static interface ProgressListener {
        void onStart(long max);

        void onProgress(long progress, boolean done);
    }
}
