package valnorel

/**
 * The statistics of one call, as CallStatisticsLoaderImpl loads them.
 */
class CallStatistics(val local: NetworkStatisticTable, val remote: RemoteNetworkStatisticsTable)
