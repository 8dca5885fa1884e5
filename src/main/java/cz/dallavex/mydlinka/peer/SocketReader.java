/*
 * Wraps a socket Reader and adds two framed reads. readPrefix gathers newline-terminated header
 * lines up to a blank line, and longRead fills a whole array in chunks of at most
 * SocketOptions.BUFFER_SIZE. Both go through the delegated read, so readPrefix leaves the stream
 * just past the blank line, where longRead continues with the body.
 */
package cz.dallavex.mydlinka.peer;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Cteci nastroj pro stream ze socketoveho spojeni.
 */
public class SocketReader extends Reader {

    /**
     * Longest prefix line accepted; readPrefix throws IOException as soon as one line grows past
     * it.
     */
    private final static int MAX_LINE_LENGTH = 65535;

    private Reader mReader;

    /**
     * Konstruktor
     * @param reader Parametr nesmi byt null
     */
    public SocketReader(Reader reader) {
        mReader = reader;
    }
    @Override
    public void close() throws IOException {
        if (mReader != null) {
            mReader.close();            
        }
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        return mReader.read(cbuf, off, len);
    }

    /**
     * Example: A: 1\nB: 2\n\nbody yields {A: 1, B: 2} and leaves body unread. The result is null
     * if no line was read, for instance when the stream starts with a blank line. Text after the
     * last newline at end of stream is dropped, and '\r' is kept in the line.
     */
    public String[] readPrefix() throws IOException {
        List<String> lines = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        boolean lastWasNewLine = false;
        int value;
        while((value = read()) != -1) {
            char c = (char) value;
            if (c == '\n') {
                // A second newline in a row is the blank line that ends the prefix; it is consumed
                // and not stored.
                if(lastWasNewLine) {
                    break;
                } else {
                    if (builder.length() > 0) {
                        lines.add(builder.toString());
                        builder.setLength(0);
                    }
                    lastWasNewLine = true;
                    continue;
                }
            } else {
                lastWasNewLine = false;
            }
            builder.append(c);
            if (builder.length() > MAX_LINE_LENGTH) {
                throw new IOException(
                        "Maximum prefix line length exceeded");
            }
        }
        String[] result;
        if (lines.size() == 0) {
            result = null;
        } else {
            result = new String[lines.size()];
            lines.toArray(result);
        }
        return result;
    }

    /**
     * Returns less than data.length only when the stream ends first; 5000 characters arrive in
     * reads of at most 2048, 2048 and 904. An empty array returns 0 without reading.
     */
    public int longRead(char[] data) throws IOException {
        if (data == null) {
            throw new AssertionError(this.getClass()
                  + ".longRead(): Argument must not be null.");
        }

        int numRead;
        int toRead;
        int totalRead = 0;
        if (data.length == 0) {
            return 0;
        }
        while (totalRead < data.length) {
            toRead = data.length - totalRead;
            if (toRead > SocketOptions.BUFFER_SIZE) {
                toRead = SocketOptions.BUFFER_SIZE;
            }
            numRead = read(data, totalRead, toRead);
            if (numRead == -1) {
                break;
            }
            totalRead += numRead;
        }
        return totalRead;
    }

}
