/*
 * Stand-in for the host platform's logger, which is not here: nothing logs through it yet.
 */
package kd.ebg.egf.common.log;

public class EBGLogger {
    private static final EBGLogger INSTANCE = new EBGLogger();

    public static EBGLogger getInstance() {
        return INSTANCE;
    }

    public EBGLogger getLogger(Class<?> type) {
        return this;
    }
}
