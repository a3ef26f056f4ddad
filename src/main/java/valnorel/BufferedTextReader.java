/*
 * Wraps a BufferedReader as a Closeable whose close just closes the wrapped reader.
 */
package valnorel;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;

public class BufferedTextReader implements Closeable {

    private BufferedReader reader;

    public BufferedTextReader(BufferedReader reader) {
        this.reader = reader;
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
