package com.zalmeto.eda.framework.common.business.artefact;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A configuration taken from
 * com.zalmeto.eda.framework.storage.business.jcr.ReferenceLoader that
 * gives access to the ref loader field, its instance and its load method
 */
public abstract class ProxyHelper {

    public static final String PROXY_REFLOADER_NAME = "com.zalmeto.eda.framework.storage.business.jcr.ReferenceLoader";
    /**
     * isProxy matches any class whose simple name contains this marker, which CGLIB-generated
     * subclasses carry.
     */
    public static final String PROXY_CLASS_PART_NAME = "$$EnhancerByCGLIB$$";
    /**
     * The generated callback field read from the proxy class. The object it holds must declare
     * PROXY_LOADED_FIELD.
     */
    public static final String PROXY_REFLOADER_FIELD = "CGLIB$CALLBACK_1";
    public static final String PROXY_LOADED_FIELD = "lazyLoadedInstance";
    /**
     * the instance must have a parameterless
     * {@link #PROXY_REFLOADER_LOADMETHOD}() that loads the proxied object into
     * {@link #PROXY_LOADED_FIELD} inside the deferred load object
     */
    public static final String PROXY_REFLOADER_LOADMETHOD = "initializeInstance";

    /**
     * Returns true if class is the reference loader
     *
     * @param clazz class to check
     * @return true if it is the reference loader
     */
    public static boolean isReferenceLoader(Class clazz) {
        // Only the canonical name is compared, so the loader class need not be loadable from here.
        return (clazz != null && PROXY_REFLOADER_NAME.equals(clazz.getCanonicalName()));
    }

    public static boolean isProxy(Class clazz) {
        return (clazz != null && (clazz.getSimpleName().contains(PROXY_CLASS_PART_NAME)));
    }

    /**
     * reflection based method of resetting the loaded instance of a proxy to
     * null. This will help unloading the proxied object from memory
     *
     * @param proxy the proxy to unload
     * @return true if a loaded instance was present and has been reset
     */
    public static boolean unloadProxy(Object proxy) {

        // A null proxy throws NullPointerException here. A non-proxy returns false without any
        // reflection.
        Class clazz = proxy.getClass();

        if (!isProxy(clazz)) {
            return false;

        }

        boolean proxyUnloaded = false;

        try {

            // getDeclaredField searches only the proxy's own class, not its superclasses. A
            // missing field is logged and yields false.
            Field refLoader = clazz.getDeclaredField(PROXY_REFLOADER_FIELD);
            if (refLoader != null && overrideSecurity(refLoader)) {

                // If the callback field holds null, the getClass call below throws
                // NullPointerException, which is not caught here.
                Object refLoaderObj = refLoader.get(proxy);
                Class<?> refLoaderClass = refLoaderObj.getClass();
                Field lazyLoadedInstance = refLoaderClass.getDeclaredField(PROXY_LOADED_FIELD);
                // The old value is read before clearing, so the result reports whether anything
                // had been loaded. The field is cleared even when it is already null.
                if (overrideSecurity(lazyLoadedInstance)) {
                    //no error yet.see if it was retrieved at all
                    proxyUnloaded = lazyLoadedInstance.get(refLoaderObj) != null;
                    // set to null
                    lazyLoadedInstance.set(refLoaderObj, null);
                }
            }

        } catch (NoSuchFieldException ex) {
            proxyUnloaded = false;
            Logger.getLogger(ProxyHelper.class.getName()).log(Level.SEVERE, null, ex);

        } catch (SecurityException ex) {
            proxyUnloaded = false;
            Logger.getLogger(ProxyHelper.class.getName()).log(Level.SEVERE, null, ex);

        } catch (IllegalArgumentException ex) {
            proxyUnloaded = false;
            Logger.getLogger(ProxyHelper.class.getName()).log(Level.SEVERE, null, ex);

        } catch (IllegalAccessException ex) {
            proxyUnloaded = false;
            Logger.getLogger(ProxyHelper.class.getName()).log(Level.SEVERE, null, ex);

        }
        return proxyUnloaded;

    }

    /**
     * attempts to get the underlying (possibly lazy loaded) component based on
     * com.zalmeto.eda.framework.storage.business.jcr.ReferenceLoader
     *
     * @param c the end of the chain
     * @return the real component (if possible) or the same instance passed
     */
    public static IComponent getUnderlyingComponent(IComponent c) {

        // Every reflective failure is logged at WARNING and the argument itself is returned. A
        // null argument throws NullPointerException.
        IComponent ret = c;

        Class clazz = c.getClass();
        if (isProxy(c.getClass())) {
            try {
                ret = getUnderlyingComponent2(c, clazz);

            } catch (NoSuchFieldException ex) {
                Logger.getLogger(ProxyHelper.class.getName()).log(Level.WARNING, null, ex);
            } catch (SecurityException ex) {
                Logger.getLogger(ProxyHelper.class.getName()).log(Level.WARNING, null, ex);
            } catch (IllegalArgumentException ex) {
                Logger.getLogger(ProxyHelper.class.getName()).log(Level.WARNING, null, ex);
            } catch (IllegalAccessException ex) {
                Logger.getLogger(ProxyHelper.class.getName()).log(Level.WARNING, null, ex);
            } catch (NoSuchMethodException ex) {
                Logger.getLogger(ProxyHelper.class.getName()).log(Level.WARNING, null, ex);
            } catch (InvocationTargetException ex) {
                Logger.getLogger(ProxyHelper.class.getName()).log(Level.WARNING, null, ex);
            }
        }
        return ret;
    }

    private static IComponent getUnderlyingComponent2(IComponent c, Class clazz) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, NoSuchFieldException {
        IComponent ret = c;
        Field refLoader = clazz.getDeclaredField(PROXY_REFLOADER_FIELD);

        if (refLoader != null && overrideSecurity(refLoader)) {

            Object refLoaderObj = refLoader.get(c);
            Class<?> refLoaderClass = refLoaderObj.getClass();

            Field lazyLoadedInstance = refLoaderClass.getDeclaredField(PROXY_LOADED_FIELD);
            if (overrideSecurity(lazyLoadedInstance)) {
                Object ref = lazyLoadedInstance.get(refLoaderObj);
                // A loaded value that is not an IComponent leaves c as the result and does not
                // trigger a load.
                if (ref instanceof IComponent) {
                    ret = IComponent.class.cast(ref);

                } else if (ref == null) {
                    // Only an empty slot triggers loading.
                    ret = loadProxy(c, refLoaderClass, refLoaderObj, lazyLoadedInstance);
                }
            }
        }
        return ret;
    }

    private static IComponent loadProxy(IComponent c, Class<?> refLoaderClass, Object refLoaderObj, Field lazyLoadedInstance) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        IComponent ret = c;
        // The load method must be declared on the callback class itself and take no parameters.
        Method loadMethod = refLoaderClass.getDeclaredMethod(PROXY_REFLOADER_LOADMETHOD);

        // The field is reread after the call because the load method fills it instead of returning
        // the instance. If the field stays empty, c is returned. Exceptions thrown by the load
        // method arrive as InvocationTargetException.
        if (overrideSecurity(loadMethod)) {
            //the load method will internally modify the loaded instance field
            loadMethod.invoke(refLoaderObj, (Object[]) null);

            //check again
            Object refLoaded = lazyLoadedInstance.get(refLoaderObj);

            if (refLoaded instanceof IComponent) {
                ret = IComponent.class.cast(refLoaded);
            }
        }

        return ret;
    }

    private static boolean overrideSecurity(AccessibleObject o) {
        // Access is switched on and never restored. The method returns false only when
        // setAccessible throws SecurityException.
        boolean accessible = o.isAccessible();
        if (!accessible) {
            try {
                o.setAccessible(true);
                accessible = true;
            } catch (SecurityException ex) {
                Logger.getLogger(ProxyHelper.class.getName()).log(Level.WARNING, null, ex);
            }
        }
        return accessible;
    }

}
