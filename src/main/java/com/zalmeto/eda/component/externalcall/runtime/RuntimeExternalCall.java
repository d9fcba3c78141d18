/*
 * Runs one configured external call against a transaction: an optional pre-script, copying values
 * from the transaction into a send data object, invoking either a Java class named by the program
 * name or an operating-system process, copying the receive data object back, then an optional
 * post-script. The send and receive interfaces decide which characteristics move and build the
 * data objects. When only the send interface exists and is flagged for both directions, the same
 * object carries data both ways. The resolved class, instance and method are cached in transient
 * fields, so one Java instance serves every call until the object is deserialized again. Failures
 * surface as RuntimeExternalCallException, which is either rethrown or turned into an error code
 * stored in the exception-mapping characteristic.
 */
package com.zalmeto.eda.component.externalcall.runtime;

import com.zalmeto.eda.common.runtime.datainterface.IRuntimeDataInterfaceDefinition;
import com.zalmeto.eda.component.decisionagent.runtime.DITransactionState;
import com.zalmeto.eda.component.deriveddata.runtime.RuntimeDerivedData;
import com.zalmeto.eda.component.externalcall.runtime.support.ExternalExecutableException;
import com.zalmeto.eda.component.externalcall.runtime.support.ICallData;
import com.zalmeto.eda.component.externalcall.runtime.support.IExternalExecutable;
import com.zalmeto.eda.component.script.runtime.RuntimeScriptException;
import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.config.DecisionAgentConfig;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.trace.IFormatString;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMNamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.zalmeto.stratman.datasources.runtime.IData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This is the runtime equivalent to the internal external call IExecuable
 * object.
 *
 * @see com.zalmeto.eda.component.externalcall.runtime.RuntimeExternalCallFP
 */
public final class RuntimeExternalCall implements INamed, ISMNamed, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Seconds to wait for an external process to fill the receive buffer, read once at class load
     * with 5 passed as the fallback value.
     */
    private static final int TIMEOUT = DecisionAgentConfig.instance().getIntProperty("externalcall.timeout", 5); // seconds

    /**
     * Handed to Java classes when a data object is neither IData nor byte[], including when it is
     * null, so the callee always gets a non-null ICallData whose accessors all return null.
     */
    private static final ICallData EMPTY_CALL_DATA = new AbstractCallData() {
        @Override
        public Object getDataObject() {
            return null;
        }
    };

    private final String externalCallName;
    private final RuntimeDerivedData preExecutionScript;
    private final RuntimeDerivedData postExecutionScript;
    private final AbstractInterface callSendInterface;
    private final boolean sendUsedForSendAndReceive;
    /**
     * When true and no receive interface is configured, results are read back through the send
     * interface into the send object itself.
     */
    private final AbstractInterface callReceiveInterface;
    /**
     * Optional target for the error code of a failed call; when null, the failure is rethrown from
     * execute instead.
     */
    private final IRuntimeAtomicCharacteristic exceptionMapping;
    private final String programName;
    /**
     * Built once in the constructor and passed as the message arguments of nearly every exception
     * this class raises.
     */
    private final List<String> programNameAsList;

    /**
     * Filled on the first execute and transient, so it is resolved again after deserialization; a
     * name that is not a class leaves it null, so Class.forName is retried on every call to an
     * external program.
     */
    private transient Class javaClass;
    /**
     * One instance is created lazily and reused for every later call, through both the interface
     * path and the reflective instance-method path.
     */
    private transient Object javaObject;
    /**
     * The public execute(ICallData, ICallData) method, looked up once and then reused.
     */
    private transient Method javaMethod;

    public RuntimeExternalCall(String externalCallName,
                               RuntimeDerivedData preExecutionScript,
                               AbstractInterface callSendInterface,
                               boolean sendUsedForSendAndReceive,
                               String programName,
                               AbstractInterface callReceiveInterface,
                               IRuntimeAtomicCharacteristic exceptionMapping,
                               RuntimeDerivedData postExecutionScript) {
        this.externalCallName = externalCallName;
        this.preExecutionScript = preExecutionScript;
        this.callSendInterface = callSendInterface;
        this.sendUsedForSendAndReceive = sendUsedForSendAndReceive;
        this.programName = programName;
        this.programNameAsList = Collections.singletonList(programName);
        this.callReceiveInterface = callReceiveInterface;
        this.exceptionMapping = exceptionMapping;
        this.postExecutionScript = postExecutionScript;
    }

    @Override
    public String getName() {
        return externalCallName;
    }

    @Override
    public ISMValue getSMName() {
        return SMValueFactory.makeCharToken(externalCallName);
    }

    /**
     * Steps run in a fixed order: trace, pre-script, move in, call, move out, post-script. Only
     * RuntimeExternalCallException is caught, so script or data-universe failures propagate
     * directly. A mapped failure still lets the post-script run, while a rethrown one skips it.
     */
    public void execute(ITransactionState state, boolean trace) throws
            RuntimeDUException, RuntimeScriptException,
            RuntimeExternalCallException {

        if (trace) {
            Trace.instance().logTrace(createTraceString("ExternalCallNameTrace", programName));
        }

        //Execute pre-execution derived data
        executeScriptIfThereIsOne(state, trace, preExecutionScript);

        try {
            //Transferring Data using move in
            DITransactionState dataInterfaceState = new DITransactionState(state.getDataUniverse(),
                    state.getValueFactory());

            //Data will get moved from the DU into the dataInterfaceState
            Object sendData = ifCallSendInterfaceSuppliedSendDataFromDataUniverse(state,
                    dataInterfaceState);

            //The receive data will be the same as the send data
            // if the receive interface has not been supplied and the send interface is used for both
            Object receiveData = null;
            // With a receive interface, results land in a fresh object. Without one, but with the
            // send interface flagged for both directions, results overwrite the send object.
            // Otherwise receiveData stays null and nothing is copied back.
            if (callReceiveInterface != null) {
                receiveData = callReceiveInterface.makeDataObject();
            } else if (sendUsedForSendAndReceive && callSendInterface != null) {
                receiveData = sendData;
            }

            // Resolution is attempted only while no class is cached, so a class found once is
            // never looked up again for this instance.
            if (javaClass == null) {
                try {
                    javaClass = Class.forName(programName);
                } catch (ClassNotFoundException e) {
                    //class not found assume it's an external program
                    javaClass = null;
                }
            }

            // A name that resolves on the classpath always runs as a Java class and is never
            // started as a process.
            if (javaClass != null) {
                callJavaClass(javaClass, sendData, receiveData);
            } else {
                callExternalProgram(programName, sendData, receiveData);
            }

            //Staging Data for move out
            ifCallReceiveInterfaceSuppliedReceiveDataToDataUniverse(state,
                    dataInterfaceState, receiveData);

        } catch (RuntimeExternalCallException e) {

            //Map exception on failure
            if (exceptionMapping == null) {
                throw e;
            } else {
                AExceptionManager.instance().logError(e);
                // The error code is stored as a string value and execution continues normally with
                // the post-script.
                exceptionMapping.setValue(state,
                        state.getValueFactory().makeString(e.getErrorCode()));
            }
        }

        //Execute post-execution derived data
        executeScriptIfThereIsOne(state, trace, postExecutionScript);
    }

    /**
     * Runs whichever script is passed, pre- or post-execution; null means none is configured.
     */
    private void executeScriptIfThereIsOne(ITransactionState state,
                                           boolean trace,
                                           RuntimeDerivedData preExecutionScript)
            throws RuntimeScriptException {
        if (preExecutionScript != null) {
            preExecutionScript.execute(state, trace);
        }
    }

    private Object ifCallSendInterfaceSuppliedSendDataFromDataUniverse(ITransactionState state,
                                                                       DITransactionState dataInterfaceState)
            throws RuntimeExternalCallException {

        //Move in data values to Interchange DU
        Object sendData = null;
        // Without a send interface sendData stays null, so a Java class receives EMPTY_CALL_DATA
        // and an external program gets nothing written to its stdin.
        if (callSendInterface != null) {
            try {
                sendData = callSendInterface.makeDataObject();
                moveDataValues(callSendInterface, state, dataInterfaceState,
                        sendData, true);
            } catch (StratmanException e) {
                AExceptionManager.instance().logError(e);
                throw new RuntimeExternalCallException(RuntimeExternalCallException.GET_DATA, programNameAsList);
            }
        }
        return sendData;
    }

    private void ifCallReceiveInterfaceSuppliedReceiveDataToDataUniverse(ITransactionState state,
                                                                         DITransactionState dataInterfaceState,
                                                                         Object receiveData)
            throws RuntimeExternalCallException {
        // The branch mirrors the choice of receiveData in execute, so values are read back through
        // the same interface that produced the object.
        if (receiveData != null) {
            try {
                if (callReceiveInterface != null) {
                    moveDataValues(callReceiveInterface, state, dataInterfaceState,
                            receiveData, false);
                } else if (sendUsedForSendAndReceive && callSendInterface != null) {
                    moveDataValues(callSendInterface, state, dataInterfaceState,
                            receiveData, false);
                }
            } catch (StratmanException e) {
                AExceptionManager.instance().logError(e);
                throw new RuntimeExternalCallException(RuntimeExternalCallException.SET_DATA, programNameAsList);
            }
        }
    }

    private void callJavaClass(final Class javaClass,
                               final Object inputDataObject,
                               final Object outputDataObject)
            throws RuntimeExternalCallException {

        final ICallData sendData = makeDataObjectWrapper(inputDataObject);
        // Identity comparison: when send and receive are the same object, or both are null, the
        // callee gets the same ICallData wrapper for both arguments.
        final ICallData receiveData = (outputDataObject != inputDataObject) ?
                makeDataObjectWrapper(outputDataObject) : sendData;

        //check if the java class directly implements IExternalExecutable
        boolean isIExternalExecutable = checkJavaClassSupportsTheIExternalExecutableInterface(javaClass);

        try {
            if (isIExternalExecutable) {
                if (javaObject == null) {
                    createNewInstanceOfJavaClassOrThrow(javaClass);
                }
                ((IExternalExecutable) javaObject).execute(sendData, receiveData);
            } else {
                invokeJavaClassICallDataExecuteMethodReflectively(javaClass,
                        sendData,
                        receiveData);
            }
        } catch (ExternalExecutableException e) {
            // Only an ExternalExecutableException thrown by IExternalExecutable.execute is
            // reported as an external error, with itself as the cause.
            logErrorAndThrowExecuteJavaClassExternalError(e, e);
        } catch (RuntimeExternalCallException e) {
            // Errors raised while creating the instance keep their original code and are not
            // logged again here.
            throw e;
        } catch (Exception e) {
            // Everything else becomes EXECUTE_JAVA_CLASS, including an InvocationTargetException
            // from the reflective path, even when it wraps an ExternalExecutableException.
            logErrorAndThrowExecuteJavaClass(e);
        }
    }

    private void invokeJavaClassICallDataExecuteMethodReflectively(
            final Class javaClass,
            final ICallData sendData,
            final ICallData receiveData)
            throws IllegalAccessException, InvocationTargetException, RuntimeExternalCallException {
        try {
            if (javaMethod == null) {
                // getMethod finds public methods only, inherited ones included; if none matches,
                // the NoSuchMethodException below becomes EXECUTE_JAVA_CLASS.
                javaMethod = javaClass.getMethod("execute", new Class[]{ICallData.class, ICallData.class});
            }
            // A static execute is invoked without a target. An instance execute is invoked on
            // the shared instance, which is created on first use.
            Object target = null;
            if (!Modifier.isStatic(javaMethod.getModifiers())) {
                if (javaObject == null) {
                    createNewInstanceOfJavaClassOrThrow(javaClass);
                }
                target = javaObject;
            }
            // Exceptions thrown by the callee arrive wrapped in InvocationTargetException and are
            // handled by the generic catch in callJavaClass.
            javaMethod.invoke(target, new Object[]{sendData, receiveData});
        } catch (NoSuchMethodException e) {
            throw new RuntimeExternalCallException(RuntimeExternalCallException.EXECUTE_JAVA_CLASS,
                    programNameAsList, e);
        }
    }

    private void createNewInstanceOfJavaClassOrThrow(Class javaClass)
            throws RuntimeExternalCallException {
        try {
            // The class needs an accessible no-argument constructor; any reflective failure here
            // becomes EXECUTE_JAVA_CLASS.
            javaObject = javaClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeExternalCallException(RuntimeExternalCallException.EXECUTE_JAVA_CLASS,
                    programNameAsList, e);
        }
    }

    /**
     * Only interfaces listed on the class itself are inspected. A class that gets
     * IExternalExecutable through a superclass or a subinterface returns false here and is called
     * through the reflective execute lookup instead.
     */
    private boolean checkJavaClassSupportsTheIExternalExecutableInterface(Class javaClass) {
        boolean isIExternalExecutable = false;
        Class[] interfaces = javaClass.getInterfaces();
        if (interfaces.length > 0) {
            for (int j = 0; j < interfaces.length; j++) {
                if (interfaces[j] == IExternalExecutable.class) {
                    isIExternalExecutable = true;
                    break;
                }
            }
        }
        return isIExternalExecutable;
    }

    /**
     * IData maps to JavaObjectCallData and byte[] to ByteArrayCallData. Any other object, and
     * null, maps to the shared EMPTY_CALL_DATA.
     */
    private ICallData makeDataObjectWrapper(final Object dataObject) {
        if (dataObject instanceof IData) {
            return new JavaObjectCallData((IData) dataObject);
        }
        if (dataObject instanceof byte[]) {
            return new ByteArrayCallData((byte[]) dataObject);
        }
        return EMPTY_CALL_DATA;
    }

    private void callExternalProgram(String programName,
                                     Object sendData,
                                     Object receiveData)
            throws RuntimeExternalCallException {

        Process process;

        try {
            // Runtime.exec(String) splits the command on whitespace, so the program name may carry
            // arguments.
            process = Runtime.getRuntime().exec(programName);
        } catch (Exception e) {
            throw new RuntimeExternalCallException(RuntimeExternalCallException.EXECUTE_EXTERNAL_PROGRAM,
                    programNameAsList, e);
        }

        try {
            //make sure both the send and recv interfaces are not using Java objects.
            checkData(sendData, callSendInterface);
            // Both objects must be byte arrays or null, since the process exchanges raw bytes over
            // stdin and stdout.
            checkData(receiveData, callReceiveInterface);

            //Send Data to external program
            ifSendDataAvailableSendItToStdInOfExternalProcess(sendData,
                    process);
        } catch (RuntimeExternalCallException e) {
            // Stops the process that was already started before the failure propagates.
            process.destroy();
            throw e;
        }

        //get receive data and any errors from external program
        InputStream receiveStream = null;
        boolean hasErrors = false;
        boolean timedOut = false;
        // Position in the receive buffer where the next read writes.
        int offset = 0;

        try (BufferedReader errorStream = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {

            int remaining = 0;
            if (receiveData != null) {
                receiveStream = process.getInputStream();
                // The buffer length fixes how many bytes are expected. For example, with a
                // 200-byte buffer and a process that writes 120 bytes and then 80, remaining drops
                // to 80 and then to 0, which ends the loop.
                remaining = ((byte[]) receiveData).length;
            }

            long time = System.currentTimeMillis();
            // Absolute deadline in milliseconds; with TIMEOUT 5 it is the current time plus 5000.
            time += TIMEOUT * 1000;

            // With no receive data remaining is 0, so the loop never runs, stderr is never polled
            // and timedOut stays false.
            while (!timedOut && remaining != 0) {
                // Checking available() first keeps read from blocking, so the deadline and stderr
                // are still checked on each pass. Capping the read at remaining keeps it inside
                // the buffer.
                if (receiveData != null && receiveStream.available() > 0) {
                    int read = receiveStream.read(((byte[]) receiveData), offset, remaining);
                    offset += read;
                    remaining -= read;
                }

                if (errorStream.ready()) {
                    // Any stderr output at all, even a single line, marks the call as failed once
                    // the loop ends.
                    hasErrors = true;
                    forwardErrorsToStdErr(errorStream);
                }

                timedOut = System.currentTimeMillis() > time;
            }

        } catch (IOException e) {
            process.destroy();
            throw new RuntimeExternalCallException(RuntimeExternalCallException.EXECUTE_EXTERNAL_PROGRAM,
                    programNameAsList, e);
        } finally {
            // Only stdout is closed here, and a failure to close it is ignored.
            if (receiveStream != null) {
                try {
                    receiveStream.close();
                } catch (IOException e) {
                    receiveStream = null;
                }
            }
        }

        //Stop process and check if we need to timeout.
        stopTheExternalProcessAndIfItIsStillRunningKillIt(process);

        // Checked before the timeout, so a process that both wrote to stderr and timed out reports
        // PROGRAM_ERRORS.
        checkIfTheExternalProgramProducedErrors(hasErrors);

        //throw error on timeout
        checkIfTheExternalProgramTimedOutAndThereIsNoReceiveData(receiveData, timedOut);

    }

    private void ifSendDataAvailableSendItToStdInOfExternalProcess(Object sendData,
                                                                   Process process)
            throws RuntimeExternalCallException {
        if (sendData != null) {
            // Try-with-resources closes stdin after the write, which signals end of input to the
            // process.
            try (OutputStream sendStream = process.getOutputStream()) {
                sendStream.write(((byte[]) sendData), 0, ((byte[]) sendData).length);
            } catch (IOException e) {
                throw new RuntimeExternalCallException(RuntimeExternalCallException.EXECUTE_EXTERNAL_PROGRAM,
                        programNameAsList, e);
            }
        }
    }

    private void checkIfTheExternalProgramProducedErrors(boolean hasErrors)
            throws RuntimeExternalCallException {
        if (hasErrors) {
            throw new RuntimeExternalCallException(RuntimeExternalCallException.PROGRAM_ERRORS, programNameAsList);
        }
    }

    private void checkIfTheExternalProgramTimedOutAndThereIsNoReceiveData(Object receiveData,
                                                                          boolean timedOut)
            throws RuntimeExternalCallException {
        // Fires only when a reply was expected and the deadline passed before the buffer was full.
        if (timedOut && receiveData != null) {
            throw new RuntimeExternalCallException(RuntimeExternalCallException.TIMEOUT, programNameAsList);
        }
    }

    /**
     * Reads only while the stream reports data as ready, so it does not wait for the process to
     * close stderr. Each line goes through LoggerUtilities with no arguments.
     */
    private void forwardErrorsToStdErr(BufferedReader errorStream) throws IOException {
        String errors;
        while (errorStream.ready() && (errors = errorStream.readLine()) != null) {
            System.err.println(LoggerUtilities.getMessage(errors, new Object[0]));
        }
    }

    /**
     * exitValue throws IllegalThreadStateException while the process is still running, which lets
     * this test for liveness without waiting; a process that has already exited is left as it is.
     */
    private static void stopTheExternalProcessAndIfItIsStillRunningKillIt(Process process) {
        //stop process
        try {
            process.exitValue();
        } catch (IllegalThreadStateException e) {
            process.destroy();
        }
    }

    @SuppressWarnings("squid:S00112")
    private void logErrorAndThrowExecuteJavaClass(Exception e) throws RuntimeExternalCallException {
        logErrorAndThrowExecuteJavaClassExternalError(e, null);
    }

    /**
     * A null cause yields EXECUTE_JAVA_CLASS wrapping the exception; a non-null cause yields
     * EXECUTE_JAVA_CLASS_EXTERNAL_ERROR wrapping that cause. Both are logged before the throw.
     */
    private void logErrorAndThrowExecuteJavaClassExternalError(
            final Exception exception,
            final Throwable cause)
            throws RuntimeExternalCallException {
        AExceptionManager.instance().logError(exception);
        throw cause == null ? new RuntimeExternalCallException(RuntimeExternalCallException.EXECUTE_JAVA_CLASS,
                                                                programNameAsList, exception)
                                                            : new RuntimeExternalCallException(
                                                                    RuntimeExternalCallException.EXECUTE_JAVA_CLASS_EXTERNAL_ERROR,
                                                                    programNameAsList,
                                                                    cause);
    }

    /**
     * Null and byte[] both pass. Any other object fails with INVALID_INTERFACE, whose arguments
     * are the program name and the interface name.
     */
    private void checkData(Object data, AbstractInterface callInterface)
            throws RuntimeExternalCallException {
        if (data != null && !(data instanceof byte[])) {
            throw new RuntimeExternalCallException(RuntimeExternalCallException.INVALID_INTERFACE,
                    Arrays.asList(new String[]{programName, callInterface.getName()}));
        }
    }

    /**
     * The data object is attached to dataInterfaceState before copying so its characteristics read
     * and write through that object. When push is true, values go from the transaction into the
     * object; when false, they come back.
     */
    private static void moveDataValues(AbstractInterface abstractInterface,
                                       ITransactionState state,
                                       DITransactionState dataInterfaceState,
                                       Object data, boolean push)
            throws RuntimeDUException {
        IRuntimeCharacteristic[] characteristics = abstractInterface.getCharacteristics();
        IRuntimeDataInterfaceDefinition dataInterfaceDefinition =
                abstractInterface.getDataInterfaceDefinition();
        dataInterfaceState.setDataInterface(
                dataInterfaceDefinition.getDataInterface(data));
        if (push) {
            moveStateValues(characteristics, state, dataInterfaceState);
        } else {
            moveStateValues(characteristics, dataInterfaceState, state);
        }
    }

    private static void moveStateValues(IRuntimeCharacteristic[] characteristics,
                                        ITransactionState srcState,
                                        ITransactionState dstState)
            throws RuntimeDUException {
        ISMValue v;
        IRuntimeArrayCharacteristic arrayChar;
        IRuntimeCharacteristic chr;
        // Walks the characteristics from last to first and array elements from the highest index
        // down to 1, so indexes are 1-based; for an array of size 3, j takes 3, 2 and 1.
        for (int i = characteristics.length - 1; i >= 0; i--) {
            chr = characteristics[i];
            if (chr.isArray()) {
                arrayChar = chr.getArrayVersion();
                for (int j = arrayChar.getArraySize(); j >= 1; j--) {
                    v = arrayChar.getValue(srcState, j);
                    arrayChar.setValue(dstState, j, v);
                }
            } else {
                v = chr.getAtomicVersion().getValue(srcState);
                chr.getAtomicVersion().setValue(dstState, v);
            }
        }
    }

    /**
     * Without a registered format string the result is plain text, for example
     * "ExternalCallNameTrace: " followed by the program name.
     */
    private static String createTraceString(String name, String value) {
        IFormatString formatString = TraceHelper.getFormatString(name);
        if (formatString == null) {
            return name + ": " + value;
        }

        formatString.setValue("Value", value);
        return formatString.getString();
    }

    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
        // Discards the leading int that writeObject emits; the two methods must keep the same
        // framing.
        ins.readInt();
        ins.defaultReadObject();
    }

    private void writeObject(ObjectOutputStream outs) throws IOException {
        // Writes a 0 before the default fields; the transient class, instance and method caches
        // are not written.
        outs.writeInt(0);
        outs.defaultWriteObject();
    }

    /**
     * Both views default to null, and each subclass overrides only the one that matches its data.
     */
    private static abstract class AbstractCallData implements ICallData {

        @Override
        public IData getAsDataContainer() {
            return null;
        }

        @Override
        public byte[] getAsByteArray() {
            return null;
        }
    }

    /**
     * Exposes an IData object both as the raw data object and as a data container.
     */
    private static class JavaObjectCallData extends AbstractCallData {

        private final IData dataInternal;

        JavaObjectCallData(final IData data) {
            super();
            this.dataInternal = data;
        }

        @Override
        public Object getDataObject() {
            return getAsDataContainer();
        }

        @Override
        public IData getAsDataContainer() {
            return dataInternal;
        }
    }

    /**
     * Exposes a byte array both as the raw data object and through getAsByteArray.
     */
    private static class ByteArrayCallData extends AbstractCallData {

        private final byte[] dataInternal;

        ByteArrayCallData(final byte[] data) {
            super();
            this.dataInternal = data;
        }

        @Override
        public Object getDataObject() {
            return getAsByteArray();
        }

        @Override
        public byte[] getAsByteArray() {
            return dataInternal;
        }
    }
}
