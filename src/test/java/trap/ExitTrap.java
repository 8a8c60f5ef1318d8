/*
 * Replaces the process-wide security manager with one that permits every check except exit, which
 * it turns into an ExitCalled exception. install() builds the trap first, so the previous field
 * holds whatever manager was in place before, and uninstall() restores it.
 */
package trap;

import java.security.Permission;

/**
 * Turns Runtime.exit into an ExitCalled exception while installed, so that a test or the start
 * script can follow the app past a stage that ends the process. It lives outside the packages that
 * Robolectric instruments, which would otherwise check permissions from inside the check.
 */
@SuppressWarnings("removal")
public final class ExitTrap extends SecurityManager {
    /** Thrown instead of ending the process. */
    public static final class ExitCalled extends SecurityException {
        public ExitCalled(int status) {
            super("exit(" + status + ")");
        }
    }

    private final SecurityManager previous = System.getSecurityManager();

    public static ExitTrap install() {
        ExitTrap trap = new ExitTrap();
        System.setSecurityManager(trap);
        return trap;
    }

    public void uninstall() {
        System.setSecurityManager(previous);
    }

    /**
     * Granting every permission keeps the trap from blocking other work, including the
     * setSecurityManager call in uninstall.
     */
    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkPermission(Permission perm, Object context) {
    }

    @Override
    public void checkExit(int status) {
        throw new ExitCalled(status);
    }
}
