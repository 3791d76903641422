package com.lansalia;

import java.security.Permission;

/**
 * Turns System.exit into a SecurityException while installed. It stands outside the game's package,
 * so that Robolectric leaves it uninstrumented.
 */
public class ExitTrap extends SecurityManager {
    @Override
    public void checkPermission(Permission permission) {
    }

    @Override
    public void checkExit(int status) {
        throw new SecurityException("exit " + status);
    }
}
