/*
 * Keeps a total over the last 60 minutes in 60 per-minute buckets, with bucket 0 as the current
 * minute. Under the instance lock, add and sum first shift the buckets to the clock's minute, so
 * stale minutes drop off the end.
 */
package support;

import com.gimbal.android.util.d_2;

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
        // Whole minutes since the epoch, reading clock.b() as milliseconds. lastMinute starts at
        // 0, so the first call sees a huge gap and clears every bucket.
        int minute = (int) ((this.clock.b() / 1000) / 60);
        int i = minute - this.lastMinute;
        if (i < 0) {
            for (int bucket = 0; bucket < this.bucketCount; bucket++) {
                this.buckets[bucket] = 0.0d;
            }
        } else if (i != 0) {
            // Example: with lastMinute 100 and now 103, i is 3. Buckets 59..3 take the values of
            // buckets 56..0, then buckets 2..0 are zeroed. A gap of 60 or more skips the copy and
            // zeroes every bucket.
            for (int bucket = this.bucketCount - 1; bucket >= i; bucket--) {
                this.buckets[bucket] = this.buckets[bucket - i];
            }
            int newestStale = i - 1;
            for (i = Math.min(newestStale, this.bucketCount - 1); i >= 0; i--) {
                this.buckets[i] = 0.0d;
            }
        }
        this.lastMinute = minute;
    }

    public final synchronized double sum() {
        double total;
        advance();
        total = 0.0d;
        for (int i = 0; i < this.bucketCount; i++) {
            total += this.buckets[i];
        }
        return total;
    }

    public final synchronized void add(double value) {
        advance();
        this.buckets[0] += value;
    }
}
