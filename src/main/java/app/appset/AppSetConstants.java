/*
 * Holds one int constant, NONE, whose value is 0.
 */
package app.appset;

public abstract class AppSetConstants {
    public static final int NONE = 0;
    static {
        AppSetConstants.class.getClassLoader();
    }
}
