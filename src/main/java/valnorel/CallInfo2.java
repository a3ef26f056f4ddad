/*
 * Immutable record of one call's type, number, start time, duration, quality figures, codec,
 * account and its local and remote network statistics tables, all set once in the constructor.
 */
package valnorel;

import android.content.Context;

/**
 * Information about a single call
 */
public class CallInfo2 {
    public final Context context;
    public final int callType;
    public final int durationSeconds;
    public final String number;
    public final long timestamp;
    public final RemoteNetworkStatisticsTable callEndInfo;
    public final NetworkStatisticTable networkStats;
    public final float networkQuality;
    public final int accountId;
    public final Account2.SessionState callStatus;
    public final String codec;
    public final String accountName;

    public CallInfo2(Context context,
                     Account2.SessionState callStatus,
                     String number,
                     int callType,
                     long timeStarted,
                     long durationMillis,
                     float networkQuality,
                     String codec,
                     int accountId,
                     NetworkStatisticTable networkStats,
                     RemoteNetworkStatisticsTable callEndInfo,
                     String accountName) {
        this.context = context;
        this.callStatus = callStatus;
        this.number = number;
        this.callType = callType;
        // The start time is stored as passed, with no unit conversion.
        this.timestamp = timeStarted;
        // Milliseconds become whole seconds by integer division, dropping the remainder, e.g.
        // 61999 gives 61.
        this.durationSeconds = (int) (durationMillis / 1000);
        this.networkQuality = networkQuality;
        this.codec = codec;
        this.accountId = accountId;
        this.networkStats = networkStats;
        this.callEndInfo = callEndInfo;
        this.accountName = accountName;
    }
}
