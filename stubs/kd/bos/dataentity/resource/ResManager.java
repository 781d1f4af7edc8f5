/*
 * Stand-in for the host platform's resource manager, which is not here: it knows only the
 * default language, so it gives back the default text it is handed.
 */
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String id, String project, Object... args) {
        return text;
    }
}
