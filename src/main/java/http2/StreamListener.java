/*
 * Callback contract for HTTP/2 stream events: header blocks, header blocks with a finished flag,
 * data frames read from a BufferedSource, and stream resets carrying an okhttp ErrorCode. The
 * shared noOpListener accepts every event by returning true.
 */
package http2;

import java.io.IOException;
import java.util.List;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;
import okio.BufferedSource;

public interface StreamListener {
    boolean onHeaders(int streamId, List<Header> headers);

    boolean onHeadersFlagged(int streamId, List<Header> headers, boolean inFinished);

    boolean onData(int streamId, BufferedSource source, int length, boolean inFinished)
            throws IOException;

    void onReset(int streamId, ErrorCode errorCode);

    StreamListener noOpListener = new StreamListener() {
        @Override
        public boolean onHeaders(int streamId, List<Header> headers) {
            return true;
        }

        @Override
        public boolean onHeadersFlagged(int streamId, List<Header> headers, boolean inFinished) {
            return true;
        }

        @Override
        public boolean onData(int streamId, BufferedSource source, int length, boolean inFinished)
                throws IOException {
            // Discards exactly length bytes, so the frame payload is consumed rather than left
            // unread in the source.
            source.skip(length);
            return true;
        }

        @Override
        public void onReset(int streamId, ErrorCode errorCode) {
        }
    };
}
