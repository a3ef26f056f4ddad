/*
 * Checked wrapper that FileLogSink.start throws around an IOException cause.
 */
package valnorel;

class LogSinkException extends Exception {

    LogSinkException(Throwable cause) {
        super(cause);
    }

}
