/*
 * Wraps a socket Writer and adds the write-side counterparts of SocketReader: prefix lines ended
 * by a newline, and a long body written in BUFFER_SIZE chunks. Nothing here flushes, so callers
 * must flush themselves.
 */
package cz.dallavex.mydlinka.peer;

import java.io.IOException;
import java.io.Writer;

/**
 * Nastroj pro zapis proudu oriento
 */
public class SocketWriter extends Writer {

    private Writer mWriter = null;

    public SocketWriter(Writer writer) {
        mWriter = writer;
    }

    @Override
    public void close() throws IOException {
        mWriter.close();
    }

    @Override
    public void flush() throws IOException {
        mWriter.flush();
    }

    @Override
    public void write(char[] cbuf, int off, int len) throws IOException {
        mWriter.write(cbuf, off, len);
    }

    /**
     * A null entry writes only the newline, which produces the blank line that ends a prefix:
     * writePrefix("A: 1") followed by writePrefix(null) sends A: 1\n\n.
     */
    public void writePrefix(String entry) throws IOException {
        if (entry != null) {
            write(entry);
        }
        write('\n');
    }

    /**
     * 5000 characters are written as 2048, 2048 and 904; a null argument throws AssertionError.
     */
    public void longWrite(String data) throws IOException {
        int toWrite;
        int totalWritten = 0;
        if (data == null) {
            throw new AssertionError(this.getClass()
                  + ".longWrite(): Argument cannot be null");
        }
        while (totalWritten < data.length()) {
            toWrite = data.length() - totalWritten;
            if (toWrite > SocketOptions.BUFFER_SIZE) {
                toWrite = SocketOptions.BUFFER_SIZE;
            }
            write(data, totalWritten, toWrite);
            totalWritten += toWrite;
        }
    }

}
