package support;

import com.gimbal.android.util.d_2;

/**
 * Sums the values added over the last 60 whole minutes. Each bucket holds one minute, and bucket 0
 * is the current minute.
 */
public final class RollingMinuteCounter {
    final int bucketCount = 60;
    double[] buckets;
    private final d_2 clock;
    int lastMinute;

    public RollingMinuteCounter(d_2 clock) {
        this.clock = clock;
        this.buckets = new double[this.bucketCount];
    }

    // Shifts the per-minute buckets so that bucket 0 holds the current minute.
    private void advance() {
        // This is whole minutes since the epoch. It fits in an int for far longer than any
        // realistic clock value.
        int b = (int) ((this.clock.b() / 1000) / 60);
        int i = b - this.lastMinute;
        // If the clock has moved backwards, the history cannot be realigned, so all buckets are
        // cleared.
        if (i < 0) {
            for (int i2 = 0; i2 < this.bucketCount; i2++) {
                this.buckets[i2] = 0.0d;
            }
        } else if (i != 0) {
            // Example with 2 minutes elapsed: bucket 59 takes bucket 57, down to bucket 2 taking
            // bucket 0. Then buckets 1 and 0 are cleared. With 60 or more minutes elapsed, nothing
            // is copied and all buckets are cleared.
            for (int i3 = this.bucketCount - 1; i3 >= i; i3--) {
                this.buckets[i3] = this.buckets[i3 - i];
            }
            int i4 = i - 1;
            for (i = Math.min(i4, this.bucketCount - 1); i >= 0; i--) {
                this.buckets[i] = 0.0d;
            }
        }
        this.lastMinute = b;
    }

    public final synchronized double sum() {
        double d;
        advance();
        d = 0.0d;
        for (int i = 0; i < this.bucketCount; i++) {
            d += this.buckets[i];
        }
        return d;
    }

    public final synchronized void add(double value) {
        advance();
        double[] dArr = this.buckets;
        dArr[0] = dArr[0] + value;
    }
}
