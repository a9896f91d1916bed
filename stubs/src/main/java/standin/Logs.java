// Stand-in server (stubs/, see README): loggers whose records go to the server's output as "[Name] message".
package standin;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

final class Logs {
    private Logs() {
    }

    static Logger logger(final String name, final StandInServer server) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String message = record.getMessage();
                if (record.getParameters() != null && message != null) {
                    message = java.text.MessageFormat.format(message, record.getParameters());
                }
                StringBuilder line = new StringBuilder();
                if (record.getLevel().intValue() >= Level.WARNING.intValue()) {
                    line.append(record.getLevel().getName()).append(' ');
                }
                if (!name.isEmpty()) {
                    line.append('[').append(name).append("] ");
                }
                line.append(message);
                if (record.getThrown() != null) {
                    StringWriter trace = new StringWriter();
                    record.getThrown().printStackTrace(new PrintWriter(trace));
                    line.append('\n').append(trace.toString().trim());
                }
                server.print(line.toString());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    static void severe(Logger logger, String message, Throwable t) {
        logger.log(Level.SEVERE, message, t);
    }
}
