package com.zalmeto.eda.framework.storage.interfaces.util;

import com.zalmeto.eda.security.util.SecureObjectInputFilter;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Object input stream resolving classes through a given class loader (the bundle or module that
 * owns the stored objects), falling back to the default resolution. A SecureObjectInputFilter set on
 * it decides which classes may be read.
 */
public class CustomObjectInputStream extends ObjectInputStream {

    private final ClassLoader loader;

    public CustomObjectInputStream(InputStream in, ClassLoader loader) throws IOException {
        super(in);
        this.loader = loader;
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        if (loader != null) {
            try {
                return Class.forName(desc.getName(), false, loader);
            } catch (ClassNotFoundException ex) {
                // fall back to the default resolution
            }
        }
        return super.resolveClass(desc);
    }

    /**
     * Lets the class name white and black lists of the given filter decide each class read; null
     * leaves the stream unfiltered.
     */
    public final void setObjectInputFilter(SecureObjectInputFilter filter) {
        if (filter != null) {
            setObjectInputFilter((ObjectInputFilter) info -> {
                Class<?> serialClass = info.serialClass();
                switch (filter.checkInput(serialClass == null ? null : serialClass.getName())) {
                    case ALLOWED:
                        return ObjectInputFilter.Status.ALLOWED;
                    case REJECTED:
                        return ObjectInputFilter.Status.REJECTED;
                    default:
                        return ObjectInputFilter.Status.UNDECIDED;
                }
            });
        }
    }
}
