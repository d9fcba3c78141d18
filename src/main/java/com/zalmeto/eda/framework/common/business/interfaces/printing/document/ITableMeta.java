package com.zalmeto.eda.framework.common.business.interfaces.printing.document;

import aQute.bnd.annotation.ProviderType;

/**
 * Interface defining methods required for ITableMeta objects.
 */
@ProviderType
public interface ITableMeta {

    /**
     * Add a column title (header) to Table Definition.
     *
     * @param title
     *            column title
     */
    public void addColTitle(String title);

    /**
     * Add an id identifying the column data or calculated class to table meta data.
     *
     * @param title
     *            reference name of the table cell making up the column.
     */
    public void addRowGetterId(String title);

    /**
     * Add row class from which table cells will get their information to table definition.
     *
     * @param rowClass
     *            <code>Class</code> class from which the table content is retrieved
     */
    public void addRowClass(Class rowClass);

    /**
     * Configure the relative width of a column in a table. The value is a positive integer and relative column width is
     * determined by dividing its value by the sum of all columns.
     *
     * @param widthWeight
     *            relative width factor of the column
     */
    public void addColWidthWeight(int widthWeight);

    /**
     * Some columns may be virtual or constructed, missing in data table but required to split data or computed from
     * data declared out of this table. It is allowed to construct a column out of combining values or transforming it
     * to anything else.
     *
     * @param exp
     *            expression computing the column value
     */
    public void setCustomExpression(ICustomExpression exp);

    /**
     * Returns the expression given to setCustomExpression. A column with one computes its values
     * through evaluate instead of reading them from the row class by the getter id. Its width
     * still comes from getWidthWeight divided by the sum over all columns: weights 1, 2 and 1 give
     * a quarter, a half and a quarter of the table.
     */
    public ICustomExpression getCustomExpression();

    // **********************************************************************************************************************************************
    // ***************************
    // Getters
    // **********************************************************************************************************************************************
    // ***************************

    /**
     * Retrieve class from which column data is retrieved.
     *
     * @return <code>Class</code> class from which the table content is retrieved
     */
    public Class getClazz();

    /**
     * Retrieve table cell id of the cell making up the column.
     *
     * @return <code>String</code> reference name of the table cell making up the column
     */
    public String getGetterId();

    /**
     * Retrieve title of the column.
     *
     * @return <code>String</code> title of the column
     */
    public String getTitle();

    /**
     * Retrieve relative width of the column compared to other columns in the table.
     *
     * @return <code>int</code> relative width of the column
     */
    public int getWidthWeight();

}
