/*
 * Holds the shape of an enrichment data source: its name, per-characteristic array sizes and data
 * types, initial size and child definitions, all filled in through setters. getPhysicalDataSource
 * turns this shape into an EnrichmentDataSource tree. It first generates child sources
 * recursively, then turns the lists into arrays. It then runs two passes that point every template
 * and child source in the tree at the new root.
 */
package com.zalmeto.eda.ea.api.datasource;

import com.zalmeto.eda.component.pdm.threads.IRuntimeDataSourceDefinition;
import com.zalmeto.eda.framework.runtime.common.values.DataType;

import java.util.List;
import java.util.Map;

/**
 * An implementation of IRuntimeDataSourceDefinition used to return EnrichmentDataSource instances for use in the enrichment process.
 *
 * <p>
 * <strong>WARNING:</strong> Users of this class will need to construct an EnrichmentDataSourceDefinition for each
 * LDS containing enrichment characteristics.
 * </p>
 *
 */
public class EnrichmentDataSourceDefinition
    implements IRuntimeDataSourceDefinition {

    private static final long serialVersionUID = 1863647309155175734L;

    private String name;
    /**
     * Stays null until set; a null list counts as zero characteristics and an empty size array.
     */
    private List<Integer> charArraySizeList = null;
    private List<DataType> dataTypeList = null;
    private List<EnrichmentDataSourceDefinition> children = null;
    private int initSize;

    /**
     * Initializes a new instance of the EnrichmentDataSourceDefinition.
     */
    public EnrichmentDataSourceDefinition() {
        // Nothing to do
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Integer> getCharacteristicArraySizeList() {
        return charArraySizeList;
    }

    public void setCharArraySizeList(List<Integer> charArraySizeList) {
        this.charArraySizeList = charArraySizeList;
    }

    public List<DataType> getDataTypeList() {
        return dataTypeList;
    }

    public void setDataTypeList(List<DataType> dataTypeList) {
        this.dataTypeList = dataTypeList;
    }

    public List<EnrichmentDataSourceDefinition> getChildren() {
        return children;
    }

    public void setChildren(List<EnrichmentDataSourceDefinition> children) {
        this.children = children;
    }

    public int getInitialSize() {
        return initSize;
    }

    public void setInitialSize(int initSize) {
        this.initSize = initSize;
    }

    /**
     * Every call throws UnsupportedOperationException.
     */
    public int getLogicalDataSource() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The count comes from the array-size list only, even if the data-type list is longer.
     */
    public int getCharacteristicCount() {
        if (charArraySizeList == null) {
            return 0;
        } else {
            return charArraySizeList.size();
        }
    }

    @Override
    public EnrichmentDataSource getPhysicalDataSource(Map data) {

        EnrichmentDataSource enrichmentDataSource = generateEnrichmentDataSource();

        populateChildrenTemplateWithRootDataSource(enrichmentDataSource.getChildrenTemplate(), enrichmentDataSource);

        populateChildrenDataSourceWithRootDataSource(enrichmentDataSource.getChildren(), enrichmentDataSource);

        return enrichmentDataSource;
    }

    private EnrichmentDataSource generateEnrichmentDataSource() {
        // Generate child data sources...
        EnrichmentDataSource[] childDataSources;

        // A null child definition leaves a null slot, so each child source keeps the position of
        // its group id.
        if (children != null) {
            childDataSources = new EnrichmentDataSource[children.size()];

            for (int i = 0; i < children.size(); i++) {
                EnrichmentDataSourceDefinition child = children.get(i);

                childDataSources[i] = (child == null ? null : child.generateEnrichmentDataSource());
            }
        } else {
            childDataSources = new EnrichmentDataSource[0];
        }

        // Generate characteristic array sizes...
        int[] charArraySizes;

        if (charArraySizeList == null) {
            charArraySizes = new int[0];
        } else {
            int size = charArraySizeList.size();

            charArraySizes = new int[size];

            for (int i = 0; i < size; i++) {
                // Auto-unboxing here throws NullPointerException if the list holds a null element.
                charArraySizes[i] = charArraySizeList.get(i);
            }
        }

        // Make sure every characteristic has a data type associated with it...
        DataType[] dataTypes = new DataType[(dataTypeList == null ? charArraySizes.length : Math.max(charArraySizes.length, dataTypeList.size()))];

        for (int i = 0; i < dataTypes.length; i++) {
            if (dataTypeList == null || dataTypeList.size() <= i) {
                dataTypes[i] = DataType.STRING;
            } else {
                dataTypes[i] = dataTypeList.get(i);
            }
        }

        // Generate the EnrichmentDataSource...
        return new EnrichmentDataSource(name, charArraySizes, dataTypes, childDataSources, initSize);
    }

    private void populateChildrenTemplateWithRootDataSource(EnrichmentDataSource[] childrenTemplate,
                                                            EnrichmentDataSource rootDataSource) {

        // Null or empty template arrays end that branch of the recursion.
        if (childrenTemplate == null || childrenTemplate.length <= 0) {
            return;
        }

        for (EnrichmentDataSource enrichmentDataSource : childrenTemplate) {

            if (enrichmentDataSource == null) {
                continue;
            }

            enrichmentDataSource.setRootDataSource(rootDataSource);

            // The same root is passed down at every depth, so nested templates point at the top
            // data source rather than at their immediate parent.
            populateChildrenTemplateWithRootDataSource(enrichmentDataSource.getChildrenTemplate(), rootDataSource);
        }
    }

    private void populateChildrenDataSourceWithRootDataSource(EnrichmentDataSource[][] childrenDS,
                                                              EnrichmentDataSource rootDataSource) {

        if (childrenDS == null) {
            return;
        }

        // Children are a two-level array; null rows and null entries are skipped, and each entry's
        // own children are then visited with the same root.
        for (int i = 0; i < childrenDS.length; i++) {

            if (childrenDS[i] == null) {
                continue;
            }

            for (int j = 0; j < childrenDS[i].length; j++) {

                if (childrenDS[i][j] == null) {
                    continue;
                }

                childrenDS[i][j].setRootDataSource(rootDataSource);

                populateChildrenDataSourceWithRootDataSource(childrenDS[i][j].getChildren(), rootDataSource);
            }
        }
    }
}
