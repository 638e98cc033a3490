/*
 * Holds one progress snapshot: the bytes read so far, the total length and whether reading has
 * finished, with getters, setters and a toString. Nothing checks the values against each other, so
 * done is kept as given rather than derived from the two counts.
 */
package com.cn.zennetro.xinhua_hanying.utils.net;

public class ProgressModel {

    /**
     * 当前读取字节长度
     * totalBytesRead
     */
    private long currentBytes;

    /**
     * 总字节长度
     * contentLength
     */
    private long contentLength;

    /**
     * 是否读取完成
     * done
     */
    private boolean done;

    public ProgressModel(long currentBytes, long contentLength, boolean done) {
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
        this.done = done;
    }


    public long getCurrentBytes() {
        return currentBytes;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    @Override
    public String toString() {
        // The done field is printed under the label isDone.
        return "ProgressModel{" +
                "currentBytes=" + currentBytes +
                ", contentLength=" + contentLength +
                ", isDone=" + done +
                '}';
    }
}
