package app.hotspot.control;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import tether.TetherCallbackFactory;

import dex.TetherCallbackWrapper;

/**
 * Dynamic-proxy handler for tethering callbacks. The start and failure callbacks are swallowed and
 * return null.
 */
public final class TetheringCallbackHandler implements InvocationHandler {
    public final TetherCallbackFactory callback;

    public TetheringCallbackHandler(TetherCallbackFactory tetherCallbackFactory) {
        this.callback = tetherCallbackFactory;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        boolean equals = name.equals("onTetheringStarted");
        TetherCallbackFactory tetherCallbackFactory = this.callback;
        if (equals || name.equals("onTetheringFailed")) {
            tetherCallbackFactory.getClass();
            return null;
        }
        try {
            // Other methods are looked up on the proxy's class by a mapped name with the same
            // parameter types, which runs the base class's own method and returns its result. The
            // target's own exception is unwrapped and rethrown, so callers see the original error.
            return proxy.getClass().getMethod(TetherCallbackWrapper.getMethodName(method), method.getParameterTypes()).invoke(proxy, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
