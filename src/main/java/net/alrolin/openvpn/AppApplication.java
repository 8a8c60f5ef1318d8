/*
 * Holds a process-wide static Context and reads string resources through it, so getAppString works
 * only after appContext has been assigned.
 */
package net.alrolin.openvpn;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

@SuppressLint("Registered")
public class AppApplication extends Application {
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    public static String getAppString(int resId) {
        return appContext.getString(resId);
    }
}
