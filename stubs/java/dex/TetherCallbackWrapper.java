/*
 * Stand-in for the run-time subclass generator (dexmaker's ProxyBuilder) that
 * HotspotIntentService uses to build the hidden ConnectivityManager$OnStartTetheringCallback.
 * Generating a subclass needs the device's Dalvik/ART; here build() answers only for an
 * interface (java.lang.reflect.Proxy) and otherwise throws IOException, which the caller handles.
 */
package dex;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TetherCallbackWrapper {
    // Name under which a generated proxy class exposes the base class's own method.
    public static final Map<Method, String> methodNames = new ConcurrentHashMap<>();
    public final Class baseClass;
    /**
     * Never read here, whereas ProxyBuilder writes the dex file of each generated class into its
     * cache directory.
     */
    public File cacheDir;
    public InvocationHandler handler;

    public TetherCallbackWrapper( Class baseClass ) {
        this.baseClass = baseClass;
    }

    public static String getMethodName( Method method ) {
        return methodNames.computeIfAbsent( method, m -> "super$" + m.getName() + "$" + m.getReturnType().getName().replace( '.', '_' ).replace( '[', '_' ).replace( ';', '_' ) );
    }

    public final Object build() throws IOException {
        if ( baseClass == null || handler == null ) {
            throw new IOException( "no class or handler to build a proxy from" );
        }
        if ( baseClass.isInterface() ) {
            return Proxy.newProxyInstance( baseClass.getClassLoader(), new Class[]{ baseClass }, handler );
        }
        throw new IOException( "cannot generate a subclass of " + baseClass.getName() + " on this host" );
    }
}
