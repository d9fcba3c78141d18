package com.zalmeto.eda.framework.runtime.segmentation;

import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMNamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;

/** Runtime outcome interface.  This interface is used to contain and provide information about each outcome that
 * may be produced.  Each outcome carries a unique identifier so that the proper outcome may be resolved.
 *  
 */
public interface IRuntimeOutcome extends INamed, ISMNamed
{
	/**
	 * Identifies the outcome, so the caller can resolve which one a segmentation selected.
	 */
	public long getUniqueID();
	public ISMValue getSMUniqueID(ISMValueFactory vf);
	/**
	 * Position of this outcome, separate from its unique id.
	 */
	public int getOutcomeIndex();

}
