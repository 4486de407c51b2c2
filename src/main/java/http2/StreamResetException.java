package http2;

import java.io.IOException;

public final class StreamResetException extends IOException {
    public final ErrorCode2 errorCode;

    public StreamResetException(ErrorCode2 errorCode) {
        // Message includes the code; callers can read it from errorCode without parsing the
        // message.
        super("stream was reset: " + errorCode);
        this.errorCode = errorCode;
    }
}
