/*
 * Callback that receives the loaded CallStatistics for one call.
 */
package valnorel

interface CallStatsListener {
  fun onStatsLoaded(stats: CallStatistics)
}
