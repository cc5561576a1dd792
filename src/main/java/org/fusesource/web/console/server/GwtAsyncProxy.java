package org.fusesource.web.console.server;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * Creates an implementation of a GWT async interface which calls a local synchronous service
 */
public class GwtAsyncProxy {

    /**
     * Each call runs the method of the same name on the impl with the arguments before the
     * trailing AsyncCallback, then hands the result or the failure to that callback.
     */
    public static Object newAsyncProxy(Class asyncInterface, final Object impl) {
        return Proxy.newProxyInstance(asyncInterface.getClassLoader(), new Class[] {asyncInterface},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(impl, args);
                        }
                        int size = args.length - 1;
                        AsyncCallback callback = (AsyncCallback) args[size];
                        Class[] types = Arrays.copyOf(method.getParameterTypes(), size);
                        Object result;
                        try {
                            Method syncMethod = impl.getClass().getMethod(method.getName(), types);
                            result = syncMethod.invoke(impl, Arrays.copyOf(args, size));
                        } catch (InvocationTargetException e) {
                            callback.onFailure(e.getCause());
                            return null;
                        } catch (Exception e) {
                            callback.onFailure(e);
                            return null;
                        }
                        callback.onSuccess(result);
                        return null;
                    }
                });
    }
}
