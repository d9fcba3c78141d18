package com.zalmeto.eda.enterprise.core.api;

/**
 * To initialize the keys used by response service to generate response. See {@link HttpResponseService}
 *
 */
public abstract class HttpResponseServiceFactory {

    /**
     * Each key starts at the HttpResponseService default. Subclasses read these fields directly,
     * so values set after getInstance may not reach a service that was already built.
     */
    protected String contentKey = HttpResponseService.DEFAULT_CONTENT_KEY;
    protected String headerKey = HttpResponseService.DEFAULT_HEADER_KEY;
    protected String contentTypeKey = HttpResponseService.DEFAULT_CONTENT_TYPE_KEY;

    /**
     * This method provides the instance of {@link HttpResponseService}
     *
     * @return response service accordingly
     */
    public abstract HttpResponseService getInstance();

    /**
     * This method provides key used for accessing the content in {@link Message}
     *
     * @return content key
     */
    public String getContentKey() {
        // Returns the current key, which is either the default or the last value set.
        return contentKey;
    }

    /**
     * This method updates the default value for content key
     *
     * @param contentKey key used for accessing content in {@link Message}
     */
    public void setContentKey(String contentKey) {
        // Stored as given, without a null or format check.
        this.contentKey = contentKey;
    }

    /**
     * This method provides key using which header is accessed in {@link Message}
     *
     * @return header key
     */
    public String getHeaderKey() {
        return headerKey;
    }

    /**
     * This method overrides the default value for header key
     *
     * @param headerKey key used for accessing headers in {@link Message}
     */
    public void setHeaderKey(String headerKey) {
        // Stored as given. It must match the key under which the headers were put into the
        // Message.
        this.headerKey = headerKey;
    }

    /**
     * This method provides key using which content type is accessed in {@link Message}
     *
     * @return content type key
     */
    public String getContentTypeKey() {
        return contentTypeKey;
    }

    /**
     * This method updates the default value for content type key
     *
     * @param contentTypeKey key used for accessing content type in {@link Message}
     */
    public void setContentTypeKey(String contentTypeKey) {
        // Stored as given, without a null check.
        this.contentTypeKey = contentTypeKey;
    }

}
