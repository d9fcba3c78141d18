package com.zalmeto.eda.framework.runtime.decisionagent.sysinfo;

import com.zalmeto.eda.component.decisionagent.ByteArrayData;
import com.zalmeto.eda.component.decisionagent.IRuntimeProperties;
import com.zalmeto.eda.component.decisionagent.JSEMData;
import com.zalmeto.eda.component.decisionagent.ObjectData;
import com.zalmeto.eda.component.decisionagent.ReasonCodeCache;
import com.zalmeto.eda.component.decisionagent.StrategyCache;
import com.zalmeto.eda.component.pdm.threads.DataDefinitionContainer;
import com.zalmeto.eda.component.pdm.threads.ObjectDefinition;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.stratman.datasources.runtime.IData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DADump implements IDump {

	/**
	 * Contains HEX characters
	 */
	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	
	private static final String TOTAL_CALLS = "Total calls";

	@Override
	public void dump(IDumpWriter dumpWriter) throws IOException {
		dumpWriter.start();
		
		dumpLoadedStrategies(dumpWriter);
		dumpLoadedReasonCodes(dumpWriter);
		dumpInflightDataInterface(dumpWriter);
		dumpInflightTransactionStates(dumpWriter);
		
		dumpWriter.end();
		dumpWriter.commit();
	}
	
	/**
	 * Dump all the loaded strategies to report
	 * @param dumpWriter The <code>IDumpWriter</code> dump writer
	 * @throws IOException
	 */
	private void dumpLoadedStrategies(IDumpWriter dumpWriter) throws IOException {
		try {
			dumpWriter.dumpSection("LOADED STRATEGIES");
			Set<String> aliases = StrategyCache.getInstance().getAliasNames();
			
			if (!aliases.isEmpty()) {
				dumpWriter.dumpSection("STRATEGIES");
				for (String alias : aliases) {
					IRuntimeProperties prop = StrategyCache.getInstance().getStrategyProperties(alias);
					
					dumpWriter.dumpGroup("STRATEGY");
					dumpWriter.dumpProperty("Alias", alias);
					dumpWriter.dumpProperty("Edition", String.valueOf(prop.getEditionNumber()));
					dumpWriter.dumpProperty("Version", prop.getSmSoftwareVersion());
					dumpWriter.dumpProperty("Decision Process Flow name", prop.getFullBusinessObjectiveName());
					dumpWriter.dumpProperty("Creation date", prop.getCreationDateAsString() + " " + prop.getCreationTimeAsString());
					dumpWriter.dumpProperty("Success", String.valueOf(prop.getExecutionCountWithoutErrors()));
					dumpWriter.dumpProperty("Fail", String.valueOf(prop.getExecutionCountWithErrors()));
					dumpWriter.dumpProperty(TOTAL_CALLS, String.valueOf(prop.getTotalExecutionCount()));
					String status = (prop.isSuspended() ? "SUSPENDED" : "ACTIVE");
					dumpWriter.dumpProperty("Status", status);
					dumpWriter.endGroup();
				}
				dumpWriter.endSection();
			}
			
			dumpWriter.dumpProperty("Loaded Strategies Count", String.valueOf(aliases.size()));
			dumpWriter.dumpProperty(TOTAL_CALLS, String.valueOf(StrategyCache.getInstance().getCount()));
			dumpWriter.endSection();
			
			dumpWriter.commit();
		} 
		catch (IOException e) {
			dumpWriter.rollback();
			throw e;
		}
		catch (Exception t) {
			dumpWriter.rollback();
			throw new IOException(t);
		}
	}
	
	/**
	 * Dump all the loaded reason codes to report
	 * @param dumpWriter The <code>IDumpWriter</code> dump writer
	 * @throws IOException
	 */
	private void dumpLoadedReasonCodes(IDumpWriter dumpWriter) throws IOException {
		try {
			dumpWriter.dumpSection("LOADED REASON CODES");
			Set<String> aliases = ReasonCodeCache.getInstance().getAliasNames();
			if (!aliases.isEmpty()) {
				dumpWriter.dumpSection("REASON CODES");
				for (String alias : aliases) {
					dumpWriter.dumpGroup("REASON CODE");
					dumpWriter.dumpProperty("Alias", alias);
					dumpWriter.endGroup();
				}
				dumpWriter.endSection();
			}
			dumpWriter.dumpProperty("Loaded Reason Codes Count", String.valueOf(aliases.size()));
			dumpWriter.dumpProperty(TOTAL_CALLS, String.valueOf(ReasonCodeCache.getInstance().getCount()));
			dumpWriter.endSection();
			
			dumpWriter.commit();
		} 
		catch (IOException e) {
			dumpWriter.rollback();
			throw e;
		}
		catch (Exception t) {
			dumpWriter.rollback();
			throw new IOException(t);
		}		
	}
	
	/**
	 * Dump all in-flight data interfaces per thread JSEM (ByteArray or Object)
	 * 
	 * @param dumpWriter The <code>IDumpWriter</code> dump writer
	 * @throws IOException
	 */
	private void dumpInflightDataInterface(IDumpWriter dumpWriter) throws IOException {
		try {
			// Do not dump if the inflight monitor is not enabled
			if (InflightMonitor.isEnabled() == false) {
				return;
			}
			
			// Advise start of inflight data interfaces section
			dumpWriter.dumpSection("IN-FLIGHT DATA INTERFACES");
			
			Iterator<Map.Entry<Thread, JSEMData>> dataIterator = InflightMonitor.dataIterator();
			while (dataIterator.hasNext() == true) {
				Map.Entry<Thread, JSEMData> entry = dataIterator.next();
				JSEMData data = entry.getValue();
				
				// Thread may have completed before we get to dump it
				if (data == null) {
					continue;
				}
				
				dumpWriter.dumpGroup("[" + entry.getKey().getName() + "]");
				
				if (data instanceof ByteArrayData) {
					ByteArrayData baData = (ByteArrayData)data;
					dumpByteArrayData(baData, dumpWriter);
				}
				else if (data instanceof ObjectData) {
					ObjectData oData = (ObjectData)data;
					dumpObjectData(oData, dumpWriter);
				}
				
				dumpWriter.endGroup();
			}
			
			dumpWriter.endSection();
			dumpWriter.commit();
		}
		catch (IOException e) {
			dumpWriter.rollback();
			throw e;
		}
		catch (Exception t) {
			dumpWriter.rollback();
			throw new IOException(t);
		}
	}
	
	/**
	 * Dump a ByteArrayData object
	 * 
	 * @param data The <code>ByteArrayData</code> data to dump
	 * @param dumpWriter The <code>IDumpWriter</code> dump writer
	 * @throws IOException
	 */
	private void dumpByteArrayData(ByteArrayData data, IDumpWriter dumpWriter) throws IOException {
		dumpWriter.dumpGroup("BYTE ARRAY DATA");
		
		byte[] dataInternal = data.getDataInternal();
		int i;
		for (i = 0; i < dataInternal.length; i += 50) {
			dumpWriter.dumpProperty("HEX:" + formatInt("0000", i) + "-" + formatInt("0000", i + 49), toHex(dataInternal, i, 50));
		}
		for (i = 0; i < dataInternal.length; i += 50) {
			dumpWriter.dumpProperty("ENC:" + formatInt("0000", i) + "-" + formatInt("0000", i + 49), toChar(dataInternal, i, 50, data.getCodepageInternal()));
		}
		
		dumpWriter.endGroup();
	}
	
	/**
	 * Dump an ObjectData object
	 * 
	 * @param data The <code>ObjectData</code> data to dump
	 * @param dumpWriter The <code>dumpWriter</code> dump writer
	 * @throws IOException
	 */
	private void dumpObjectData(ObjectData data, IDumpWriter dumpWriter) throws IOException {
		dumpWriter.dumpGroup("JAVA OBJECT DATA");
		
		DataDefinitionContainer ddc = data.getDataDefinitionContainer();
		
		for (IData idata : data.getDataInternal()) {
			// Because you can define the same field on many different classes, and STP will use the most
			// appropriate (recordId) when reading the data, we need to recover that external name here. The
			// field values can then be picked off by name using the structure data interface.
			ObjectDefinition od = (ObjectDefinition)ddc.getPDS(2, idata.getLayout());
			if (od != null) {
				List<String> names = od.getExternalNames();
				dumpWriter.dumpGroup(idata.getLayout());
				for (String name : names) {
					dumpWriter.dumpProperty(name, String.valueOf(idata.getValue(name)));
				}
				dumpWriter.endGroup();
			}
		}
		
		dumpWriter.endGroup();
	}
	
	/**
	 * Dump all in-flight transaction states per thread
	 * 
	 * @param dumpWriter The <code>IDumpWriter</code> dump writer
	 * @throws IOException
	 */
	private void dumpInflightTransactionStates(IDumpWriter dumpWriter) throws IOException {
		try {
			// Do not dump if the inflight manager is not enabled
			if (InflightMonitor.isEnabled() == false) {
				return;
			}
			
			// Advise start of inflight transaction states
			dumpWriter.dumpSection("IN-FLIGHT TRANSACTION STATES");
	
			Iterator<Map.Entry<Thread, ITransactionState>> stateIterator = InflightMonitor.stateIterator();
			while (stateIterator.hasNext() == true) {
				Map.Entry<Thread, ITransactionState> entry = stateIterator.next();
				ITransactionState state = entry.getValue();
				
				// Thread may have completed before we get to dump it
				if (state == null) {
					continue;
				}
				
				dumpWriter.dumpGroup("[" + entry.getKey().getName() + "]");
	
				for (Object obj : state.getAllCharacteristics()) {
					IRuntimeCharacteristic ch = (IRuntimeCharacteristic)obj;
					dumpRuntimeCharacteristic(dumpWriter, state, ch);
				}
				
				dumpWriter.endGroup();
			}
	
			dumpWriter.endSection();
			dumpWriter.commit();
		}
		catch (IOException e) {
			dumpWriter.rollback();
			throw e;
		}
		catch (Exception t) {
			dumpWriter.rollback();
			throw new IOException(t);
		}
	}
	
	private void dumpRuntimeCharacteristic(IDumpWriter dumpWriter, ITransactionState state, IRuntimeCharacteristic ch) throws IOException {
		try {
			if (ch.isArray() == true) {
				dumpRuntimeArrayCharacteristic(dumpWriter, state, ch);
			}
			else {
				dumpRuntimeAtomicCharacteristic(dumpWriter, state, ch);
			}
		}
		catch (StratmanException e) {
			dumpWriter.dumpProperty(ch.getName(), "(ERR:" + e.getErrorCode() + ")");
		}
		catch (Exception e) {
			dumpWriter.dumpProperty(ch.getName(), "(ERR:" + e.getMessage() + ")");
		}
	}

	private void dumpRuntimeArrayCharacteristic(IDumpWriter dumpWriter, ITransactionState state, IRuntimeCharacteristic ch) throws IOException, RuntimeDUException {
		IRuntimeArrayCharacteristic rac = ch.getArrayVersion();
		
		int startIndex = 1;
		int endIndex = rac.getArraySize();
		
		for (int i = startIndex; i <= endIndex; i++) {
			if (rac.isValid(state, i) == true) {
				if (rac.isNull(state, i) == true) {
					dumpWriter.dumpProperty(ch.getName() + "[" + i + "]", "(null)");
				}
				else {
					ISMValue value = rac.getValue(state, i);
					dumpWriter.dumpProperty(ch.getName() + "[" + i + "]", value.getValueAsString());
				}
			}
		}
	}
	
	private void dumpRuntimeAtomicCharacteristic(IDumpWriter dumpWriter, ITransactionState state, IRuntimeCharacteristic ch) throws IOException, RuntimeDUException {
		IRuntimeAtomicCharacteristic rac = ch.getAtomicVersion();
		if (rac.isValid(state) == true) {
			if (rac.isNull(state) == true) {
				dumpWriter.dumpProperty(ch.getName(), "(null)");
			}
			else {
				ISMValue value = rac.getValue(state);
				dumpWriter.dumpProperty(ch.getName(), value.getValueAsString());
			}
		}
	}
	
	private String formatInt(String format, int i) {
		String s = String.valueOf(i);
		// Values wider than the format are returned unpadded
		if (s.length() >= format.length()) {
			return s;
		}
		return new StringBuffer(format.substring(s.length())).append(s).toString();
	}
	
	private String toHex(byte[] data, int offset, int length) {
		StringBuffer sb = new StringBuffer();

		int endoffset = offset + length;
		if (endoffset > data.length) {
			endoffset = data.length;
		}
		
		for (int i = offset; i < endoffset; i++) {
			byte value = data[i];
			// Get the higher nibble (half-byte)
			byte high = (byte)((value >> 4) & 0x0F);
			// Get the lower nibble (half-byte)
			byte low = (byte)(value & 0x0F);
			
			sb.append(HEX[high]);
			sb.append(HEX[low]);
		}
			
		return sb.toString();
	}
	
	private String toChar(byte[] data, int offset, int length, String codepage) throws UnsupportedEncodingException {
		if ((offset + length) > data.length) {
			return new String(data, offset, (data.length - offset), codepage);
		}
		
		return new String(data, offset, length, codepage);
	}
}
