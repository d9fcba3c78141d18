/*
 * Keeps deep copies of EnrichmentDataSource trees as named templates and hands out fresh copies of
 * them. Both storing and fetching go through Kryo's copy, which uses the nested serializer to
 * rebuild each node and relink every copied node to the top of its new tree. One Kryo is kept per
 * thread, because both Kryo and the serializer hold state during a copy.
 */
package com.zalmeto.eda.ea.api.datasource;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This is the default implementation of the clone service for enrichment data sources.
 *
 */
public final class DefaultEnrichmentDataSourceCloneService implements EnrichmentDataSourceCloneService {

    /**
     * Holds the stored copies by template name; callers never receive these instances, only copies
     * of them.
     */
    private final Map<String, EnrichmentDataSource> dataSourceCacheMap = new ConcurrentHashMap<>();

    /**
     * Specifies a constructor for the DefaultEnrichmentDataSourceCloneService
     * class.
     */
    public DefaultEnrichmentDataSourceCloneService() {
    }

    /**
     * Kryo instances are not thread-safe, and the serializer registered on each one holds root and
     * depth, so every thread builds its own on first use.
     */
    private static final ThreadLocal<Kryo> KYRO = new ThreadLocal<Kryo>();

    @Override
    public void storeTemplate(String key, EnrichmentDataSource childrenTemplate) {
        // Copying on store means later changes to the caller's tree do not reach the stored
        // template.
        dataSourceCacheMap.put(key, getKryo().copy(childrenTemplate));
    }

    @Override
    public EnrichmentDataSource getTemplate(String key) {
        // Each call returns a new copy that the caller may change; for an unknown key the map
        // yields null and Kryo's copy returns null.
        return getKryo().copy(dataSourceCacheMap.get(key));
    }

    @Override
    public boolean hasTemplate(String key) {
        return dataSourceCacheMap.containsKey(key);
    }

    private Kryo getKryo() {
        Kryo value = KYRO.get();

        if (value == null) {
            value = new Kryo();
            value.setClassLoader(getClass().getClassLoader());
            // Registering this serializer makes every EnrichmentDataSource inside a copied graph
            // go through the custom copy below.
            value.register(EnrichmentDataSource.class, new EnrichmentDataSourceSerializer());
            value.register(ISMValue.class);
            KYRO.set(value);
        }
        return value;
    }

    /**
     * Supports only Kryo's copy; write and read throw, so templates are never serialized to bytes.
     */
    private static class EnrichmentDataSourceSerializer extends Serializer<EnrichmentDataSource> {

        /**
         * Top node that copied descendants are linked to; it is kept across the nested copy calls
         * of one copy operation.
         */
        private EnrichmentDataSource root = null;

        /**
         * Nesting level of the copy in progress; zero for the node that a copy starts from.
         */
        private int depth = 0;

        /**
         * Specifies a constructor for the EnrichmentDataSourceSerializer
         * class.
         */
        public EnrichmentDataSourceSerializer() {
        }

        @Override
        public void write(Kryo kryo, Output output, EnrichmentDataSource enrichmentDataSource) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public EnrichmentDataSource read(Kryo kryo, Input input, Class<EnrichmentDataSource> type) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        /**
         * Scalar fields and childrenTemplate are shared with the original, while values and
         * children are copied through Kryo, which comes back here for each child node. Example:
         * copying a top node R sets root to its clone R', and R's children, copied at depth 1,
         * keep that root and point to R'. Copying a child C whose root is R starts at depth 0, so
         * C's clone and its descendants point to R itself.
         */
        @Override
        public EnrichmentDataSource copy(Kryo kryo, EnrichmentDataSource original) {
            EnrichmentDataSource clone = kryo.newInstance(EnrichmentDataSource.class);
            clone.name = original.name;
            clone.charArraySizes = original.charArraySizes;
            clone.dataTypes = original.dataTypes;
            clone.initSize = original.initSize;
            clone.childrenTemplate = original.childrenTemplate;

            if (original.rootDataSource == null) {
                root = clone;
            } else {
                if (depth == 0) {
                    root = original.rootDataSource;
                }
                clone.rootDataSource = root;
            }

            // depth is raised around the nested copies so they do not reset root; the finally
            // block restores it even if a copy throws.
            depth++;
            try {
                clone.values = kryo.copy(original.values);
                clone.children = kryo.copy(original.children);
            } finally {
                depth--;
            }
            return clone;
        }
    }

}
