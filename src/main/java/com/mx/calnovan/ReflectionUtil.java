/*
 * Reads and writes fields and calls methods by name through Java reflection. Every checked
 * reflection failure, plus any SecurityException or IllegalArgumentException, becomes a
 * ReflectionException that keeps the original as its cause. The lookups use getDeclaredField and
 * getDeclaredMethod, so they find private members but only those declared on the given class
 * itself, not inherited ones; setAccessible(true) then lifts the access checks. invokeVoidMethod
 * is the exception: it looks up public methods, including inherited ones, and prints failures
 * instead of throwing.
 */
package com.mx.calnovan;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectionUtil {

    /**
     * instance may be null only for a static field. A null instance for an instance field makes
     * field.get throw NullPointerException, which is not caught here. An instance of the wrong
     * class gives IllegalArgumentException, which is rethrown wrapped.
     */
    public static Object getFieldValue(Class<?> clazz, Object instance, String name) throws ReflectionException {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(instance);
        } catch (SecurityException e) {
            throw new ReflectionException(e);
        } catch (NoSuchFieldException nofield) {
            throw new ReflectionException(nofield);
        } catch (IllegalArgumentException e) {
            throw new ReflectionException(e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * Works like the name-based overload but skips the lookup, so a Field from findField can be
     * reused for many reads.
     */
    public static Object getFieldValue(Field field, Object instance) throws ReflectionException {
        try {
            field.setAccessible(true);
            return field.get(instance);
        } catch (SecurityException e) {
            throw new ReflectionException(e);

        } catch (IllegalArgumentException e) {
            throw new ReflectionException(e);

        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * The returned Field is already accessible, so it can be passed to the Field-based get and set
     * overloads as often as needed.
     */
    public static Field findField(Class<?> clazz, String name) throws ReflectionException {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);

            return field;
        } catch (SecurityException e) {

            throw new ReflectionException(e);
        } catch (NoSuchFieldException e) {

            throw new ReflectionException(e);
        }
    }

    public static Object getStaticFieldValue(Class clazz, String name) throws ReflectionException {
        try {
            // Unlike the other lookups, this one does not call setAccessible, so the field must
            // already be reachable from this class. For a static field, the argument passed to get
            // is ignored.
            return clazz.getDeclaredField(name).get(clazz);
        } catch (SecurityException e) {
            throw new ReflectionException(e);

        } catch (NoSuchFieldException nofield) {
            throw new ReflectionException(nofield);

        } catch (IllegalArgumentException e) {
            throw new ReflectionException(e);

        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);
        }
    }

    public static void setFieldValue(Class<?> clazz, Object instance, String name, Object obj) throws ReflectionException {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            // A primitive field accepts the matching wrapper object and unwraps it. A value of the
            // wrong type throws IllegalArgumentException, which is rethrown wrapped.
            field.set(instance, obj);
        } catch (SecurityException e) {
            throw new ReflectionException(e);

        } catch (NoSuchFieldException nofield) {
            throw new ReflectionException(nofield);

        } catch (IllegalArgumentException e) {
            throw new ReflectionException(e);

        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);

        }
    }

    public static void setFieldValue(Field field, Object instance, Object obj) throws ReflectionException {
        try {
            field.setAccessible(true);
            field.set(instance, obj);
        } catch (SecurityException e) {

            throw new ReflectionException(e);

        } catch (IllegalArgumentException e) {

            throw new ReflectionException(e);

        } catch (IllegalAccessException e) {

            throw new ReflectionException(e);

        }
    }

    public static Object invokeMethod(Class<?> clazz, Object instance, String methodName, Class<?> params[], Object param[]) throws ReflectionException {
        try {
            // params must list the exact declared parameter types in order, e.g. new
            // Class[]{String.class, int.class}. Integer.class will not match an int parameter.
            Method method = clazz.getDeclaredMethod(methodName, params);
            method.setAccessible(true);
            // An exception thrown by the target method arrives as InvocationTargetException and is
            // wrapped again, so the real cause sits two getCause calls deep.
            return method.invoke(instance, param);
        } catch (NoSuchMethodException nomethod) {

            throw new ReflectionException(nomethod);
        } catch (IllegalArgumentException e) {

            throw new ReflectionException(e);
        } catch (IllegalAccessException e) {

            throw new ReflectionException(e);
        } catch (InvocationTargetException invte) {

            throw new ReflectionException(invte);
        } catch (SecurityException e) {

            throw new ReflectionException(e);
        }
    }

    public static Object invokeMethod(Object instance, String methodname, Class params[], Object args[]) throws ReflectionException {
        // Looks up the method on the runtime class of instance, so a method declared only in a
        // superclass is not found. A null instance throws NullPointerException here, before the
        // try block.
        Class clazz = instance.getClass();
        try {
            Method method = clazz.getDeclaredMethod(methodname, params);
            method.setAccessible(true);
            return method.invoke(instance, args);
        } catch (NoSuchMethodException nomethod) {

            throw new ReflectionException(nomethod);
        } catch (IllegalArgumentException e) {

            throw new ReflectionException(e);

        } catch (IllegalAccessException e) {

            throw new ReflectionException(e);

        } catch (InvocationTargetException invte) {
            throw new ReflectionException(invte);

        } catch (SecurityException e) {
            throw new ReflectionException(e);

        }
    }

    public static void invokeVoidMethod(Class clazz, Object instance, String method) {
        if (instance != null) {
            try {
                // getMethod finds public methods only, including inherited ones. A null instance
                // skips the call entirely, and the listed failures are printed and swallowed, so
                // the caller gets no signal.
                Method m = clazz.getMethod(method, new Class[]{});
                m.invoke(instance, new Object[]{});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
    }
}
