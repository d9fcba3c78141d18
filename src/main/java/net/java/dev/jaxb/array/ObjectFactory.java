package net.java.dev.jaxb.array;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB object factory of the package net.java.dev.jaxb.array.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public StringArray createStringArray() {
        return new StringArray();
    }
}
