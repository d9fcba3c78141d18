package com.zalmeto.eda.framework.runtime.common.exceptions;

import com.zalmeto.eda.framework.runtime.common.platform.DefaultPlatform;
import com.zalmeto.eda.framework.runtime.common.platform.Platform;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The <code>AExceptionManager</code> abstract class provides the basis for all
 * the exception managers.
 * 
 */
public abstract class AExceptionManager implements IExceptionManager {

    private static final long serialVersionUID = 1L;

    protected static final String LINE_SEPARATOR = System.getProperty("line.separator");

    protected transient static Vector listeners = new Vector();

    private final static String UK9999 = "UK9999";

    private static ResourceBundle resException = null;
    private static final String COM_EXPERIAN_EDA_FRAMEWORK_RUNTIME_COMMON_EXCEPTIONS_BUNDLE = "com/zalmeto/eda/framework/runtime/common/exceptions/Bundle";

    static {

        try {
            resException = ResourceBundle.getBundle(COM_EXPERIAN_EDA_FRAMEWORK_RUNTIME_COMMON_EXCEPTIONS_BUNDLE);
        } catch (Exception e) {
            System.err.println("Could not find resource."); //$NON-NLS-1$
            e.printStackTrace(System.err);
        }
    }

    public static IExceptionManager instance() {
        Platform platform = Platform.getPlatform();

        if (platform == null) {
            platform = DefaultPlatform.INSTANCE;
        }

        return platform.getExceptionManager();
    }

    /**
     * Register the IExceptionListener object newListener to be notified when an
     * exception is raised.
     * 
     */
    @Override
    public void addIExceptionListener(final IExceptionListener newListener) {

        if (listeners != null) {
            listeners.addElement(newListener);
        }
    }

    /**
     * Notify all registered IExceptionListeners that an exception has been
     * raised. The <code>ExceptionEvent</code> exEvent is the object which
     * encapsulates the <code>Exception</code> raised.
     * 
     */
    protected void fireExceptionRaised(final ExceptionEvent exEvent) {

        if (listeners == null) {
            return;
        }

        final Object[] snapshot = listeners.toArray();
        final int currentSize = snapshot.length;
        int index = 0;
        IExceptionListener tempListener = null;
        while (index < currentSize) {
            tempListener = (IExceptionListener) snapshot[index];
            if (tempListener != null) {
                tempListener.exceptionRaised(exEvent);
            }
            index++;
        }
    }

    /**
     * Remove the IExceptionListener object newListener from the list of
     * listeners to be notified when an exception is raised.
     * 
     */
    @Override
    public void removeIExceptionListener(final IExceptionListener newListener) {

        if (listeners != null) {
            listeners.removeElement(newListener);
        }
    }

    /**
     * Writes out the marker (0xDEADACE) and the version of this class
     * (currently 0x00000000). Then performs the normal serialization of the
     * object.
     * 
     */
    private void writeObject(final ObjectOutputStream outs) throws IOException {
        outs.writeInt(0xDEADACE);
        outs.writeInt(0x00000000);
        outs.defaultWriteObject();
    }

    /**
     * Reads back the marker from the stream; if it matches (0xDEADACE) the
     * version is skipped. Then deserializes the object.
     * 
     */
    private void readObject(final ObjectInputStream ins) throws IOException, ClassNotFoundException {

        final int marker = ins.readInt();

        if (marker == 0xDEADACE) {
            ins.readInt();
        }

        ins.defaultReadObject();
    }

    protected abstract void addErrorCode(String errorCode);

    protected List<String> createErrorMessage(final String severity, final String message, final String code) {
        return ExceptionMessageHelper.createErrorMessage(severity, message, code);
    }

    /**
     * Log the <code>IThrowable</code> as an error.
     * 
     */
    @Override
    public void logError(final Throwable ex) {

        if (ex instanceof StratmanException) {
            final StratmanException se = (StratmanException) ex;
            logException(se, se.getErrorCode(), resException.getString("Error"), se.getEnglishMessage()); //$NON-NLS-1$
        } else {
            logException(ex, UK9999, resException.getString("Error"), ex.getMessage()); //$NON-NLS-1$
        }
        fireExceptionRaised(new ExceptionEvent(ex));
    }

    /**
     * Log the <code>IThrowable</code> as an information event.
     * 
     */
    @Override
    public void logInformation(final Throwable ex) {

        if (ex instanceof StratmanException) {
            final StratmanException se = (StratmanException) ex;
            logException(se, se.getErrorCode(), resException.getString("Information"), se.getEnglishMessage()); //$NON-NLS-1$
        } else {
            logException(ex, UK9999, resException.getString("Information"), ex.getMessage()); //$NON-NLS-1$
        }
        fireExceptionRaised(new ExceptionEvent(ex));
    }

    /**
     * Log the <code>IThrowable</code> as a warning.
     * 
     */
    @Override
    public void logWarning(final Throwable ex) {

        if (ex instanceof StratmanException) {
            final StratmanException se = (StratmanException) ex;
            logException(se, se.getErrorCode(), resException.getString("Warning"), se.getEnglishMessage()); //$NON-NLS-1$
        } else {
            logException(ex, UK9999, resException.getString("Warning"), ex.getMessage()); //$NON-NLS-1$
        }
        fireExceptionRaised(new ExceptionEvent(ex));
    }

    protected abstract void logException(Throwable ex, String error, String severity, String message);

    protected String formatErrorCode(final Throwable ex, final String errorCode) {
        // Drops the third and fourth characters of a StratmanException code
        String stratmanEx = "UK99";
        if (ex instanceof StratmanException && errorCode != null) {
            final String startCode = errorCode.substring(0, 2);
            final String endCode = errorCode.substring(4);
            stratmanEx = startCode.concat(endCode);
        }
        return stratmanEx;
    }
}
