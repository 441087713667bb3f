// Stand-in for the host's log factory: writes to standard error.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> clazz) {
        return new Log() {
            @Override
            public void info(String msg) {
                System.err.println("INFO " + clazz.getSimpleName() + ": " + msg);
            }

            @Override
            public void error(String msg) {
                System.err.println("ERROR " + clazz.getSimpleName() + ": " + msg);
            }
        };
    }
}
