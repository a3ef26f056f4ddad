/*
 * LogSink that declares nothing itself, so it keeps only what the interface defines.
 */
package valnorel;

class NullLogSink implements LogSink {
}
