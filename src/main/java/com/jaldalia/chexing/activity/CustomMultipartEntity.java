/*
 * Multipart HTTP entity that reports upload progress. writeTo wraps the destination in a counting
 * stream, so every byte the superclass writes passes through it. After each write the listener, if
 * one is set, receives the running byte total and a percentage of getContentLength(). The listener
 * must be set before writeTo runs to see any updates.
 */
package com.jaldalia.chexing.activity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultipartEntity extends MultipartEntity{
	/**
	 * Optional; while null, writes proceed without reporting.
	 */
	private HttpClientUtil.ProgressListener listener;

	
	 /**
     * @param listener
     */
    public void setProgressListener(HttpClientUtil.ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * 写文件的时候添加进度查看
     * @param outstream
     * @throws IOException
     */
    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A new wrapper on each call, so the count restarts at zero whenever the entity is written
        // again.
        super.writeTo(new CountingOutputStream(outstream));
    }

    private class CountingOutputStream extends FilterOutputStream {

        private long transferred = 0;

        public CountingOutputStream(final OutputStream out) {
            super(out);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            this.transferred += len;

            if(listener != null){
                listener.cumulative(transferred);
                // Percentage is truncated: 512 of 2048 bytes gives 25.
                listener.progress((int)(this.transferred / (float)CustomMultipartEntity.this.getContentLength() * 100));
            }

        }

        @Override
        public void write(int b) throws IOException {
            // Single-byte path; counts one byte per call.
            out.write(b);
            this.transferred++;
            if(listener != null){
                listener.cumulative(transferred);
                listener.progress((int)(this.transferred / (float)CustomMultipartEntity.this.getContentLength() * 100));
            }
        }

    }
}
