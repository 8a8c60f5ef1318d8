/* STAND-IN for a Crashlytics core task (the code's name for it): code 2 sets the user id. */
package com.google.firebase.crashlytics.internal.common;

public final class m_2 implements Runnable {
    private final int code;
    private final p_2 core;
    private final String value;

    public m_2(int code, p_2 core, String value) {
        this.code = code;
        this.core = core;
        this.value = value;
    }

    @Override
    public void run() {
        if (code == 2) {
            core.userId = value;
        }
    }
}
