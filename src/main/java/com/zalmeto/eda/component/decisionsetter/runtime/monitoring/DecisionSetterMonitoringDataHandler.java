/*
 * Packs Decision Setter monitoring data as a monitoring ID string, a category count, and for each
 * category its priority followed by a rule count and the rule priorities. read walks the same
 * nested layout: an outer loop over categories and an inner loop over each category's rules.
 */
package com.zalmeto.eda.component.decisionsetter.runtime.monitoring;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataHandler;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataPacker;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataUnpacker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Monitoring Data handler for Decision Setter component
 */
public class DecisionSetterMonitoringDataHandler
	implements IMonitoringDataHandler<DecisionSetterMonitoringData>
{
	@Override
	public IMonitoringData read(IMonitoringDataUnpacker aUnpacker)
		throws IOException
	{
	    DecisionSetterMonitoringData  output = new DecisionSetterMonitoringData();
        String str = aUnpacker.readString();
        output.setMonitoringID(str);
        int firedCategorySize = aUnpacker.readInt();
        List<FiredCategory> firedCategoryLs = new ArrayList<>();
        FiredCategory firedCategory = null;
        int temp;
        int firedRuleSize;
        for (int i = 0; i < firedCategorySize; i++) {
            firedCategory = new FiredCategory();
            // The first int of each category is its priority; the next int says how many rule ints
            // follow before the next category starts.
            temp = aUnpacker.readInt();
            firedCategory.setCategoryPriority(temp);
            firedRuleSize = aUnpacker.readInt();
            for (int h = 0; h < firedRuleSize; h++) {
                temp = aUnpacker.readInt();
                firedCategory.addFiredRules(temp);
            }
            firedCategoryLs.add(firedCategory);
        }
        output.setResults(firedCategoryLs);

        return output;
	}


	@Override
	public void write(IMonitoringDataPacker aPacker, DecisionSetterMonitoringData aData)
		throws IOException
	{
	    aPacker.writeString(aData.getMonitoringID());
        int firedCategorySize = aData.getResults().size();
        List<FiredCategory> firedCategoryLs = aData.getResults();
        aPacker.writeInt(firedCategorySize);
        FiredCategory firedCategory;
        for (int i = 0; i < firedCategorySize; i++) {
            firedCategory = firedCategoryLs.get(i);
            // Priorities are written as the stored value plus one: a category with priority 0 and
            // rules [0, 2] goes out as 1, then 2 for the rule count, then 1 and 3.
            aPacker.writeInt(firedCategory.getCategoryPriority() + 1);
            List<Integer> firedRulesLs = firedCategory.getFiredRules();
            aPacker.writeInt(firedRulesLs.size());
            for (Integer firedRulesL : firedRulesLs) {
                aPacker.writeInt(firedRulesL + 1);
            }
        }
	}
}
