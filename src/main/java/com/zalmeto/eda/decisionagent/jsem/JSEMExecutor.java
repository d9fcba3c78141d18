package com.zalmeto.eda.decisionagent.jsem;

import com.zalmeto.eda.component.decisionagent.JSEMBeanInterfaceHelper;
import com.zalmeto.eda.component.decisionagent.JSEMByteInterfaceHelper;
import com.zalmeto.eda.component.decisionagent.JSEMObjectInterfaceHelper;
import com.zalmeto.eda.component.decisionagent.JSEMSemiByteInterfaceHelper;
import com.zalmeto.eda.component.decisionagent.SemiByteData;
import com.zalmeto.eda.framework.runtime.common.profiler.Profiler;
import com.zalmeto.stratman.datasources.runtime.IBean;
import com.zalmeto.stratman.datasources.runtime.IData;

/**
 * This class is a <code>JSEMExecutor</code> which executes strategies based on different types
 * of data, such as byte buffers, <code>Data</code> objects defined by Stratman and <code>Bean</code>
 * objects defined by Stratman.
 *
 */
public class JSEMExecutor extends AbstractJSEMExecutor<JSEMPlatform> {

	/** The JSEM Executor Management Interface object. */
	private JSEMExecutorManagementInterface managementInterface;

    /**
     * Creates a new JSEMExecutor object.
     * @param myPlatform the JSEM platform used.
     */
    public JSEMExecutor(JSEMPlatform myPlatform) {
    	// The super constructor has already installed and removed the platform once. The
    	// management interface shares the platform's strategy loader.
    	super(myPlatform);
    	this.managementInterface = new JSEMExecutorManagementInterface(
    			myPlatform.getStrategyLoader());
    }

    /**
     * Executes the provided <code>byte[]</code>, starting at position 0 and
     * ending after receiving a set of instructions.
     *
     * @param data the bytes to execute.
     * @param codepage the byte set encoding.
     * @param trace flags dictating logging options for strategy execution.
     * @return the exit code of the strategy. This is the one which is set by a
     *         SET statement or 0 if no SET is reached
     */
    public int execute(byte[] data, byte[] codepage, int trace)
    {
        // Delegates with an empty record trace ID.
        return execute(data, codepage, trace, "");
    }

    /**
     * Executes the provided <code>byte[]</code>, starting at position 0 and
     * ending after receiving a set of instructions.
     *
     * @param data the bytes to execute.
     * @param codepage the byte set encoding.
     * @param trace flags dictating logging options for strategy execution.
     * @param recordTraceId the record ID used in the trace logs.
     * @return the exit code of the strategy. This is the one which is set by a
     *         SET statement or 0 if no SET is reached
     */
    public int execute(byte[] data, byte[] codepage, int trace,
            String recordTraceId)
    {   // Setup the platform until exiting the executor.
		this.platform.installPlatform();
		initMonitoringDataHandler();
        // The codepage is raw bytes here, unlike the String codepage used by the semi-byte
        // variant.
        int errCode = JSEMByteInterfaceHelper.execute(this, this.platform, data, codepage, trace,
                recordTraceId);
		// Uninstalled only after the helper returns, so the platform is in place for the whole
		// execution.
		this.platform.uninstallPlatform();
        return errCode;
    }

    /**
     * Executes the provided <code>SemiByteData</code>, starting at position 0
     * and ending after receiving a set of instructions.
     *
     * @param data the semi-bytes to execute. A <code>SemiByteData</code> is a short[][], where the
     * 		  offset in the first dimension of the short array stands for the byte offset in the
     *        data and the value stands for the structure instance. The second dimension of the
     *        short array holds the associated field position and a flag.
     * @param codepage the byte set encoding.
     * @param trace flags dictating logging options for strategy execution.
     * @return the exit code of the strategy. This is the one which is set by a
     *         SET statement or 0 if no SET is reached
     */
    public int execute(SemiByteData data, String codepage, int trace)
    {
        // Delegates with an empty record trace ID.
        return execute(data, codepage, trace, "");
    }

    /**
     * Executes the provided <code>SemiByteData</code>, starting at position 0
     * and ending after receiving a set of instructions.
     *
     * @param data the semi-bytes to execute. A <code>SemiByteData</code> is a short[][], where
     *        the offset in the first dimension of the short array stands for the byte offset in
     *        the data and the value stands for the structure instance. The second dimension of the
     *        short array holds the associated field position and a flag.
     * @param codepage the byte set encoding.
     * @param trace flags dictating logging options for strategy execution.
     * @param recordTraceId the record ID used in the trace logs.
     * @return the exit code of the strategy. This is the one which is set by a
     *         SET statement or 0 if no SET is reached
     */
    public int execute(SemiByteData data, String codepage, int trace,
            String recordTraceId)
    {   // Setup the platform until exiting the executor.
		this.platform.installPlatform();
		initMonitoringDataHandler();
        // The same install, handler setup and uninstall bracket as the byte variant, around the
        // semi-byte helper.
        int errCode = JSEMSemiByteInterfaceHelper.execute(this, this.platform, data, codepage, trace,
                recordTraceId);
		this.platform.uninstallPlatform();
        return errCode;
    }

    /**
     * Executes the provided <code>IData[]</code>, starting at position 0 and
     * ending after receiving a set of instructions.
     *
     * @param data the objects to execute, polymorphic instances of IData
     * @param trace flags dictating logging options for strategy execution.
     * @return the exit code of the strategy. This is the one which is set by a
     *         SET statement or 0 if no SET is reached
     */
    public int execute(IData[] data, int trace)
    {
        // Delegates with an empty record trace ID.
        return execute(data, trace, "");
    }

    /**
     * Executes the provided <code>IData[]</code>, starting at position 0 and
     * ending after receiving a set of instructions.
     *
     * @param data the objects to execute, polymorphic instances of IData
     * @param trace flags dictating logging options for strategy execution.
     * @param recordTraceId the record ID used in trace logs.
     * @return the exit code of the strategy. This is the one which is set by a
     *         SET statement or 0 if no SET is reached
     */
    public int execute(IData[] data, int trace, String recordTraceId) {
        // Setup the platform until exiting the executor.
        this.platform.installPlatform();
        // Handlers must be added after the platform is installed and before the helper runs.
        initMonitoringDataHandler();
        int errCode = JSEMObjectInterfaceHelper.execute(this, this.platform, data, trace,
                recordTraceId);
        this.platform.uninstallPlatform();
        return errCode;
    }

    /**
     * Executes a strategy, calling JSEMBeanInterfaceHelper.execute and returns
     * the exit code of the strategy. JSEMBeanInterfaceHelper.execute also sets
     * bean field values.
     *
     * @param data
     *            the bean the strategy will be run against.
     * @param traceFlags
     *            dictating logging options for strategy execution.
     * @return the exit code of strategy execution. This is the one which is set
     *         by a SET statement, or is 0 if no SET is reached.
     */
    public int execute(IBean data, int traceFlags)
    {
        // Delegates with an empty record trace ID.
        return execute(data, traceFlags, "");
    }

    /**
     * Executes a strategy, calling JSEMBeanInterfaceHelper.execute and returns
     * the exit code of the strategy. JSEMBeanInterfaceHelper.execute also sets
     * bean field values.
     *
     * @param beanData
     *            the bean the strategy will be run against.
     * @param traceFlags
     *            dictating logging options for strategy execution.
     * @param recordTraceID
     *            is the record ID used in the trace logs.
     * @return the exit code of strategy execution. This is the one which is set
     *         by a SET statement, or is 0 if no SET is reached.
     */
    public int execute(IBean beanData, int traceFlags, String recordTraceID)
    {
        // Setup the platform until exiting the executor.
        this.platform.installPlatform();
        initMonitoringDataHandler();

        // The bean helper returns the exit code and also writes result values back into the bean's
        // fields.
        int errCode = JSEMBeanInterfaceHelper.execute(this, this.platform, beanData, traceFlags,
                recordTraceID);

        this.platform.uninstallPlatform();

        return errCode;
    }

    /**
     * Returns the JSEM Executor Management Interface object to be used
     * for management-related functions.
     *
     * @return the JSEM Executor Management Interface object to be used
     *         for management-related functions.
     */
    public JSEMExecutorManagementInterface getManagementInterface()
    {
        // The same instance is returned on every call. It is created once in the constructor.
        return this.managementInterface;
    }

	/**
	 * Disables the profiler.
	 *
	 * @return false, per the description above.
	 *
	 * @see com.zalmeto.eda.component.decisionagent.BaseJSEM#getProfilerStatus()
	 */
	protected boolean getProfilerStatus() {
		// Turns the profiler off globally as a side effect whenever the base class asks for its
		// status, and reports it as off.
		Profiler.disable();
		return false;
	}
}
