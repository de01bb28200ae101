/*
 * Test helper that plays the game's side: launches the activity as Android does, makes calls the
 * way Unity's JNI makes them (any access, from Unity's own thread), implements proxies as Unity's
 * scripts do, and reads what UnitySendMessage delivered.
 */
package com.unity3d.player;

import android.os.Looper;

import com.lanbenex.googleplay.MiraculousMIR.CustomUnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

public final class UnityJni
{
    public static ActivityController<CustomUnityPlayerActivity> launch()
    {
        return Robolectric.buildActivity(CustomUnityPlayerActivity.class).create().start().resume();
    }

    /** What Unity received, as "object.method(message)". */
    public static List<String> messages()
    {
        final List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            messages.add(item.msg);
        return messages;
    }

    /** Waits up to five seconds for count messages, when some arrive on a background thread. */
    public static List<String> awaitMessages(int count) throws InterruptedException
    {
        for (int i = 0; i < 50 && messages().size() < count; i++)
            Thread.sleep(100);
        return messages();
    }

    /** Runs the call on Unity's thread, lets its Looper run what the call posted there, then lets the UI thread run what was posted. */
    public static <T> T onUnityThread(Callable<T> call) throws Throwable
    {
        final Object[] result = new Object[2];
        final Thread thread = new Thread(() -> {
            Looper.prepare();
            try
            {
                result[0] = call.call();
            }
            catch (Throwable t)
            {
                result[1] = t;
            }
            Looper.myLooper().quitSafely();
            Looper.loop();
        });
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        if (result[1] != null)
            throw (Throwable) result[1];
        @SuppressWarnings("unchecked") final T value = (T) result[0];
        return value;
    }

    /** Implements a proxy interface, recording each call as "Method" or "Method(args)" and answering with answer. */
    @SuppressWarnings("unchecked")
    public static <T> T proxy(Class<T> type, List<String> calls, Object answer)
    {
        return (T) java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args).replace('[', '(').replace(']', ')')));
                    return answer;
                });
    }

    /** Calls a static (target is a Class) or instance method by name and argument count, whatever its access. */
    public static Object call(Object target, String name, Object... args) throws Throwable
    {
        final Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods())
            if (method.getName().equals(name) && method.getParameterCount() == args.length)
                return invoke(method, () -> method.invoke(target instanceof Class ? null : target, args));
        throw new NoSuchMethodException(name);
    }

    public static Object get(Object target, String name) throws Exception
    {
        return field(target, name).get(target instanceof Class ? null : target);
    }

    public static void set(Object target, String name, Object value) throws Exception
    {
        field(target, name).set(target instanceof Class ? null : target, value);
    }

    private static Field field(Object target, String name) throws Exception
    {
        final Field field = (target instanceof Class ? (Class<?>) target : target.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object invoke(AccessibleObject member, Callable<Object> call) throws Throwable
    {
        member.setAccessible(true);
        try
        {
            return call.call();
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
    }
}
