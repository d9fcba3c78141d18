/*
 * Holds the identity of one transaction (strategy edition number, strategy alias, transaction id
 * and date) passed to handlers alongside its analytical data. The fields are set once in the
 * constructor and only read afterwards.
 */
package com.zalmeto.eda.framework.runtime.decisionagent.monitoring;

import java.util.Date;

public class TransactionEvent {

	private int strategyEditionNumber;
	private String strategyAlias;
	private String transactionId;
	private Date transactionDate;
	
	public TransactionEvent(int strategyEditionNumber, String strategyAlias, String transactionId,
			Date transactionDate) {
		super();
		this.strategyEditionNumber = strategyEditionNumber;
		this.strategyAlias = strategyAlias;
		this.transactionId = transactionId;
		this.transactionDate = transactionDate;
	}

	public int getStrategyEditionNumber() {
		return strategyEditionNumber;
	}

	public String getStrategyAlias() {
		return strategyAlias;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public Date getTransactionDate() {
		return transactionDate;
	}
}
