package app.hotspot.control;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import tether.TetheringResultCallback;

import dex.TetherCallbackWrapper;

/**
 * Dynamic-proxy handler for tethering callbacks. The start and failure callbacks are swallowed and
 * return null.
 */
public final class TetheringCallbackHandler implements InvocationHandler {
    public final TetheringResultCallback callback;

    public TetheringCallbackHandler(TetheringResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if (name.equals("onTetheringStarted") || name.equals("onTetheringFailed")) {
            this.callback.getClass();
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
