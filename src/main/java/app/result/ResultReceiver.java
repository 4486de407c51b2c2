/*
 * Parcelable wrapper that lets a result travel back across processes. Writing it to a parcel
 * creates a local ReceiverStub on first use and writes its binder; reading it elsewhere yields a
 * receiver whose remote field is a proxy to that stub. onResult calls reaching the stub invoke
 * onReceiveResult on the written object, posted to handler when one is set, otherwise directly on
 * the calling thread.
 */
package app.result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {
    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel parcel) {
            return new ResultReceiver(parcel);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
    final boolean ownsHandler;
    final Handler handler;
    IResultReceiver remote;

    ResultReceiver(Parcel parcel) {
        this.ownsHandler = false;
        this.handler = null;
        this.remote = IResultReceiver.Stub.asInterface(parcel.readStrongBinder());
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Synchronized so concurrent writes share one stub instead of each creating its own.
        synchronized (this) {
            // A receiver read from a parcel already holds a proxy and writes that same binder
            // back.
            if (this.remote == null) {
                this.remote = new ReceiverStub();
            }
            parcel.writeStrongBinder(this.remote.asBinder());
        }
    }

    protected void onReceiveResult(int resultCode, Bundle resultData) {}

    class ReceiverStub extends IResultReceiver.Stub {

        @Override
        public void onResult(int resultCode, Bundle resultData) {
            Handler handler = ResultReceiver.this.handler;
            if (handler != null) {
                // Posting defers onReceiveResult to the handler's thread.
                handler.post(ResultReceiver.this.new ResultRunnable(resultCode, resultData));
            } else {
                ResultReceiver.this.onReceiveResult(resultCode, resultData);
            }
        }
    }

    class ResultRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            ResultReceiver.this.onReceiveResult(this.resultCode, this.resultData);
        }
    }
}
