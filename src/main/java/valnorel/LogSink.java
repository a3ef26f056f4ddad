package valnorel;

/**
 * Where the app's log goes: nowhere (NullLogSink) or a file that the engine writes (FileLogSink).
 */
public interface LogSink {
}
