package com.zalmeto.eda.scm.model.interfaces.search;

import java.io.Serializable;
import java.util.Date;

/**
 * A date criterion of a search: before or after the start date, or between the start and end
 * dates. No start date means no criterion.
 */
public class SearchDate implements Serializable {

    private static final long serialVersionUID = 1L;

    private DateOption dateOption = DateOption.getDefault();
    private Date startDate;
    private Date endDate;

    public DateOption getDateOption() {
        return dateOption;
    }

    public void setDateOption(DateOption dateOption) {
        this.dateOption = dateOption;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * The start date when the option is AFTER, else null.
     */
    public Date getAfterDate() {
        return dateOption == DateOption.AFTER ? startDate : null;
    }

    /**
     * The start date when the option is BEFORE, else null.
     */
    public Date getBeforeDate() {
        return dateOption == DateOption.BEFORE ? startDate : null;
    }

    /**
     * The start date when the option is BETWEEN, else null.
     */
    public Date getBetweenStartDate() {
        return dateOption == DateOption.BETWEEN ? startDate : null;
    }

    /**
     * The end date when the option is BETWEEN, else null.
     */
    public Date getBetweenEndDate() {
        return dateOption == DateOption.BETWEEN ? endDate : null;
    }
}
