/*
 * Reports upload progress by putting a counting stream between the wrapped entity and the output
 * stream. writeTo wraps out in a CountingOutputStream sized by getContentLength. Each write
 * forwards the bytes and then counts them, and count turns the running total into a whole percent.
 */
package link.admin_side.galleries.videogallery;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wraps a request entity and reports, while the body is written, the share already sent in percent
 * (0..100). The callback runs on the writing thread each time the whole percentage grows.
 */
public class ProgressHttpEntityWrapper extends HttpEntityWrapper {

    public interface ProgressCallback {
        void progress(float progress);
    }

    private final ProgressCallback progressCallback;

    public ProgressHttpEntityWrapper(HttpEntity entity, ProgressCallback progressCallback) {
        super(entity);
        this.progressCallback = progressCallback;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // A new counter is made on each writeTo, so if the body is written again, counting starts
        // over from zero.
        super.writeTo(new CountingOutputStream(out, getContentLength()));
    }

    private class CountingOutputStream extends FilterOutputStream {

        private final long total;
        private long transferred;
        /**
         * Starts at -1 so that the first counted write reports even when it rounds down to 0%.
         */
        private int lastPercent = -1;

        CountingOutputStream(OutputStream out, long total) {
            super(out);
            this.total = total;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Writes straight to out. FilterOutputStream's array write would call write(int) once
            // per byte, and that override counts as well, so each byte would be counted twice.
            out.write(b, off, len);
            count(len);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            count(1);
        }

        private void count(int len) {
            transferred += len;
            // With an unknown (-1) or zero length, no percent is reported, but bytes are still
            // added up.
            if (total <= 0 || progressCallback == null) return;
            // Example: total 2,000,000 and transferred 150,000 give 15,000,000 / 2,000,000 = 7.
            // Doing the sum in long keeps the product from overflowing, and min caps it at 100 if
            // more bytes arrive than were declared.
            int percent = (int) Math.min(100, transferred * 100 / total);
            if (percent > lastPercent) {
                lastPercent = percent;
                progressCallback.progress(percent);
            }
        }
    }
}
