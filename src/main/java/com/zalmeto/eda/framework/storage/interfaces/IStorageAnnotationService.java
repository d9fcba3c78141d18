/*
 * Declares the conversion between Java objects and JCR nodes. addNode and addComponentNode take a
 * parent node and return a node, updateNode and updateComponentNode take an existing node and
 * return a string, and the fromNode and fromComponentNode overloads rebuild an object of the
 * requested class from a node. The longer read overloads add a security helper, a string
 * exclusions map, a reference handler, a managed-query flag and a security map. map returns the
 * service type, so calls to it can be chained. initCache and clearCache appear here as they do on
 * IReferenceHandler.
 */
package com.zalmeto.eda.framework.storage.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.util.Map;
import java.util.Set;

import javax.jcr.Node;

@ProviderType 
public interface IStorageAnnotationService {
    
    public javax.jcr.Node addNode(javax.jcr.Node parentNode, Object obj, String categoryId, String objectId);
    
    public javax.jcr.Node addComponentNode(javax.jcr.Node parentNode, Object obj, String key);
    
    public Node addComponentNode(javax.jcr.Node parentNode, Object obj, String key, String name);
    
    public <T> T fromNode(Class<T> clazz, IStorageSecurityHelper securityHelper, javax.jcr.Node nd);
    
    public <T> T fromNode(Class<T> clazz, IStorageSecurityHelper securityHelper, javax.jcr.Node nd, Map<String, String> exclusions);
    
    public <T> T fromNode(Class<T> clazz, IStorageSecurityHelper securityHelper, javax.jcr.Node nd, Map<String, String> exclusions, IReferenceHandler refHandler);
    
    public <T> T fromComponentNode(Class<T> clazz, javax.jcr.Node parentNode, boolean isManagedQuery, Map<String, Object> securityMap);
    
    public <T> T fromComponentNode(Class<T> clazz, javax.jcr.Node parentNode, Map<String, Object> securityMap);
    
    public <T> T fromComponentNode(Class<T> clazz, IStorageSecurityHelper securityHelper, javax.jcr.Node parentNode, Map<String, String> exclusions, IReferenceHandler refHandler, boolean isManagedQuery, Map<String, Object> securityMap);
    
    /**
     * Same as the overload above, plus a noHash flag.
     */
    public <T> T fromComponentNode(Class<T> clazz, IStorageSecurityHelper securityHelper, javax.jcr.Node parentNode, Map<String, String> exclusions, IReferenceHandler refHandler, boolean isManagedQuery, boolean noHash, Map<String, Object> securityMap);
    
    public Set<Class> getMappedClasses();
    
    public String getName(Object value);
    
    public boolean isMapped(Class clazz);
    
    public IStorageAnnotationService map(Class clazz);

    public String updateNode(javax.jcr.Node node, Object object);
    
    public String updateComponentNode(javax.jcr.Node node, Object object);
    
    public void initCache();
    
    public void clearCache();
    
}
