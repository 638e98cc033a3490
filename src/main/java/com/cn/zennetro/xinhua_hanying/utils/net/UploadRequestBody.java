/*
 * Wraps a RequestBody so that writing it also reports upload progress. Length and media type come
 * from the wrapped body, and writeTo sends its bytes through a ForwardingSink that counts them and
 * calls the abstract onProgress with whole percents.
 */
package com.cn.zennetro.xinhua_hanying.utils.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public abstract class UploadRequestBody extends RequestBody {

    private final RequestBody requestBody;

    /**
     * Holds only the buffered sink from the latest writeTo.
     */
    private BufferedSink bufferedSink;

    public UploadRequestBody(RequestBody requestBody) {
        this.requestBody=requestBody;
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The wrapping sink is built on each writeTo, so a repeated write goes to the new sink
        // and counts from zero.
        bufferedSink= Okio.buffer(wrapSink(sink));
        //写入
        requestBody.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    /***
     * 重新包装的目的就是为了获取当前写入的字节.
     */
    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink){

            private long totalLength;
            private long totalWritten;
            private int lastPercent=0;
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                if (totalLength==0){
                    totalLength= UploadRequestBody.this.contentLength();
                }
                totalWritten+=byteCount;
                // Example: totalLength 200,000 after 8,192 bytes gives 100*8192/200000 = 4.096,
                // cast to 4, so onProgress(4, 100, false). The product is computed as a long
                // before dividing.
                int percent=(int)(100*totalWritten/totalLength);
                // Reports only when the percent rises, so there are at most 100 calls per write
                // pass; a contentLength of -1 gives negative percents that are never reported.
                if (lastPercent<percent){
                    onProgress(percent,100,totalLength==totalWritten);
                    lastPercent=percent;
                }
            }
        };
    }

    public abstract void onProgress(long progress, long max, boolean done);
}
