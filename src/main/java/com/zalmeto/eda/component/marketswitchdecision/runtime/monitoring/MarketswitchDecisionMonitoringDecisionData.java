package com.zalmeto.eda.component.marketswitchdecision.runtime.monitoring;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <pre>
 * <u><b>Class:</b></u>
 * MarketswitchDecisionMonitoringDecisionData 
 *
 * <u><b>Description:</b></u>
 * Holder for the Marketswitch Decision Monitoring data
 * 
 * </pre>
 */
public class MarketswitchDecisionMonitoringDecisionData {
	
	private Integer decisionId;
	
	private String decisionName;
	
	private List<MetricValue> decisionMetrics;

	/**
	 * Constructor 
	 * @param numberOfMetrics  - int number of metrics values
	 */
	public MarketswitchDecisionMonitoringDecisionData(int numberOfMetrics){
		// The list is filled with nulls so setMetricValueAtIndex can use set. Valid indexes run
		// from 0 to numberOfMetrics - 1, and a negative count throws from ArrayList.
		this.decisionMetrics = new ArrayList<MetricValue>(numberOfMetrics);
		for(int i = 0; i< numberOfMetrics;i++){
			this.decisionMetrics.add(null);
		}
	}
	
	/**
	 * Method setMetricValueAtIndex
	 * @param index - int representing index of value
	 * @param metric - MetricValue value to set
	 */
	public void setMetricValueAtIndex(int index, MetricValue metric){
		// This replaces a slot and never grows the list; an index outside the filled range throws.
		this.decisionMetrics.set(index, metric);
	}
	
	/**
	 * Method setDecisionId
	 * @param decisionId - Integer value to set
	 */
	public void setDecisionId(Integer decisionId) {
		this.decisionId = decisionId;
	}

	/**
	 * Method setDecisionName
	 * @param decisionName - String decision name value to set
	 */
	public void setDecisionName(String decisionName) {
		this.decisionName = decisionName;
	}

	/**
	 * Method getDecisionId
	 * @return Decision ID 
	 */
	public Integer getDecisionId() {
		return decisionId;
	}

	/**
	 * Method getDecisionName
	 * @return String decision name
	 */
	public String getDecisionName() {
		return decisionName;
	}

	/**
	 * Method getDecisionMetrics
	 * @return List<MetricValue> decision metrics values list
	 */
	public List<MetricValue> getDecisionMetrics() {
		return decisionMetrics;
	}
	
	/**
	 * Method equals
	 * @param o- Object to compare
	 * @return boolean representing if passed onject is equal to this 
	 */
	 @Override
	    public boolean equals(Object o) {
	        if (this == o) return true;
	        // Comparing with getClass means a subclass instance never equals an instance of this
	        // class.
	        if (o == null || getClass() != o.getClass()) return false;

	        final MarketswitchDecisionMonitoringDecisionData that = (MarketswitchDecisionMonitoringDecisionData) o;
	        return isEqualStates(that);
	    }

	/**
	 * Method isEqualStates
	 * @param that - MarketswitchDecisionMonitoringDecisionData object to compare
	 * @return boolean representing if passed onject is equal to this
	 */
	private boolean isEqualStates(MarketswitchDecisionMonitoringDecisionData that) {
		// Each field is compared null-safely, so two null ids or two null names count as equal.
		return ( this.decisionId != null ? this.decisionId.equals(that.decisionId) : that.decisionId == null) &&
	               	( this.decisionName != null ? this.decisionName.equals(that.decisionName) : that.decisionName == null) && 
	               		isEqualMetricValues(that.decisionMetrics);
	}
	 
	/**
	 * Method isEqualMetricValues
	 * @param that - List<MetricValue> to compare
	 * @return boolean representing if passed list is equal to this
	 */
	private boolean isEqualMetricValues(List<MetricValue> that) {
		// Metrics are compared in order, slot by slot, and a null slot matches only a null slot.
		// The same values in a different order are not equal.
		if(this.decisionMetrics.size() != that.size()){
			return false;
		}
		
		final Iterator<MetricValue> iterator = that.iterator();
		for(MetricValue metricValue : this.decisionMetrics){
			final MetricValue thatMetricValue = iterator.next();
			if (!(metricValue != null ? metricValue.equals(thatMetricValue) : thatMetricValue == null ) ){
				return false;
			}
		}
		return true;
	}

	/**
	 * Method hashCode
	 * @return representing int value of this object
	 */
	@Override
	    public int hashCode() {
	        // The hash uses the same three fields that equals compares, combined with the
	        // multiplier 31.
	        int result = decisionId != null ? decisionId.hashCode() : 0;
	        result = 31 * result + (decisionName != null ? decisionName.hashCode() : 0);
	        result = 31 * result + (decisionMetrics != null ? decisionMetrics.hashCode() : 0);
	        return result;
	    }
}
