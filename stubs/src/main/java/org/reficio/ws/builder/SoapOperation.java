package org.reficio.ws.builder;

/**
 * Stand-in for the soap-builder library (not served by a registry): one operation of a SOAP binding.
 */
public class SoapOperation {

    private final String operationName;
    private final String operationInputName;
    private final String operationOutputName;
    private final String soapAction;

    public SoapOperation(String operationName, String operationInputName, String operationOutputName, String soapAction) {
        this.operationName = operationName;
        this.operationInputName = operationInputName;
        this.operationOutputName = operationOutputName;
        this.soapAction = soapAction;
    }

    public String getOperationName() {
        return operationName;
    }

    public String getOperationInputName() {
        return operationInputName;
    }

    public String getOperationOutputName() {
        return operationOutputName;
    }

    public String getSoapAction() {
        return soapAction;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SoapOperation)) {
            return false;
        }
        SoapOperation other = (SoapOperation) o;
        return java.util.Objects.equals(operationName, other.operationName)
                && java.util.Objects.equals(operationInputName, other.operationInputName)
                && java.util.Objects.equals(operationOutputName, other.operationOutputName);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(operationName, operationInputName, operationOutputName);
    }

    @Override
    public String toString() {
        return operationName;
    }
}
