/*
 * Appends timestamped traffic entries to one text file. openLog opens the file for appending, and
 * log writes a line with the direction string and the current date followed by the text, but only
 * while a writer is open; otherwise log does nothing. Output is buffered and written out when
 * closeLog flushes, which also appends a blank separator line. resetLog truncates the file. I/O
 * errors are printed and never thrown to the caller.
 */
package cz.dallavex.mydlinka.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class TrafficLogger {
    private final File mFile;
    private BufferedWriter mWriter = null;

    public TrafficLogger(final String fileName) {
        mFile = new File(fileName);
        mWriter = null;
    }

    public void resetLog() {
        // a log left open is closed first
        closeLog();
        // truncate log file if exists
        try {
            // Opening without append mode empties the file; the writer is closed at once, so
            // openLog is still needed before logging.
            mWriter = new BufferedWriter(new FileWriter(mFile));
            mWriter.flush();
            mWriter.close();
        }
        catch (IOException ex) {
            mWriter = null;
            ex.printStackTrace();
        }
    }

    public void openLog() {
        try {
            mWriter = new BufferedWriter(new FileWriter(mFile, true));
        } catch (IOException ex) {
            mWriter = null;
            ex.printStackTrace();
        }
    }

    public void closeLog() {
        if (mWriter != null) {
            try {
                mWriter.write('\n');
                mWriter.flush();
                mWriter.close();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            mWriter = null;
        }
    }

    public void log(final String dir, final String text) {
        if (mWriter != null) {
            try {
                mWriter.write(dir);
                mWriter.write(' ');
                mWriter.write(new Date().toString());
                mWriter.write('\n');
                mWriter.write(text);
                mWriter.write('\n');
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
