/*
 * Fixes the path valnorel.log in the app's files directory; start only makes sure the file exists,
 * and getLogFilePath gives the path to whatever writes it.
 */
package valnorel;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The log file in the app's files: start creates it, emptied first when overwriting.
 */
class FileLogSink implements LogSink {

    private final File file;
    private final boolean overwrite;

    FileLogSink(Context context, boolean overwrite) {
        this.file = new File(context.getFilesDir(), "valnorel.log");
        this.overwrite = overwrite;
    }

    void start() throws LogSinkException {
        try {
            // Append mode keeps earlier content; with overwrite, append is false and the file is
            // truncated. The stream closes at once because nothing is written here.
            new FileOutputStream(file, !overwrite).close();
        } catch (IOException e) {
            throw new LogSinkException(e);
        }
    }

    String getLogFilePath() {
        return file.getAbsolutePath();
    }

}
