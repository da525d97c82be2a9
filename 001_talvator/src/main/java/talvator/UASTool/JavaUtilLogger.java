/*
 * Routes LogSink messages to a java.util.logging logger found by name, logging debug at FINE, warn
 * at WARNING and error at SEVERE, so handler and level settings for that name decide what appears.
 */
package talvator.UASTool;

public class JavaUtilLogger extends LogSink {

    java.util.logging.Logger logger;

    public JavaUtilLogger(String name) {
        logger = java.util.logging.Logger.getLogger(name);
    }

    @Override
    public void debug(String message) {
        java.util.logging.Level logLevel = java.util.logging.Level.FINE;
        logger.log(logLevel, message);
    }

    @Override
    public void error(String message) {
        java.util.logging.Level logLevel = java.util.logging.Level.SEVERE;
        logger.log(logLevel, message);
    }

    @Override
    public void warn(String message) {
        java.util.logging.Level logLevel = java.util.logging.Level.WARNING;
        logger.log(logLevel, message);
    }
}
