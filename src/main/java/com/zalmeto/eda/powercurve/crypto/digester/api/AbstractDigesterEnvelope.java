/*
 * Models a digest envelope whose plugin id, algorithm, iteration count, salt size and payload are
 * mapped as JAXB fields, and converts it to and from text made of a prolog followed by JSON.
 * toJSON prepends the prolog built by createProlog. fromJSON strips the prolog with removeProlog,
 * parses the rest as the runtime subclass and pulls the parsed values into this instance through
 * copyFrom.
 */
package com.zalmeto.eda.powercurve.crypto.digester.api;

import static com.zalmeto.eda.powercurve.crypto.digester.api.DigesterConstants.EnvelopeLog.PROLOG_DELIMITER;
import static com.zalmeto.eda.powercurve.crypto.digester.api.DigesterConstants.EnvelopeLog.PROLOG_END;
import static com.zalmeto.eda.powercurve.crypto.digester.api.DigesterConstants.EnvelopeLog.PROLOG_START;

import com.zalmeto.eda.powercurve.object.transformer.BeanTransformationUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.IOException;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class AbstractDigesterEnvelope implements IDigesterEnvelope {

    @XmlAttribute
    protected String pluginId;

    @XmlAttribute
    protected String algorithm;

    @XmlElement
    protected int iterations;

    @XmlElement
    protected int saltSizeBytes;

    @XmlElement
    protected String payload;

    /**
     * With preId "random" and pluginId "sha-256.20000.28" this yields
     * "pluginId=random.sha-256.20000.28.JSON;", so a delimiter always sits just before the end
     * marker.
     */
    protected String createProlog(String preId) {
        return PROLOG_START + preId + PROLOG_DELIMITER + pluginId + PROLOG_DELIMITER + PROLOG_END;
    }

    public String toJSON(String preId) throws IOException {
        return createProlog(preId) + BeanTransformationUtil.toJSONStringNoPP(this);
    }

    public void fromJSON(String message) throws IOException {
        String envelopeText = removeProlog(message);
        // Parsing into getClass() gives the parsed object the same runtime type, which copyFrom
        // requires before it copies anything.
        IDigesterEnvelope ed = (IDigesterEnvelope) BeanTransformationUtil.fromJSONString(getClass(), envelopeText);
        copyFrom(ed);
    }

    /**
     * Copies the five base fields only when ed is non-null and has the same canonical class name
     * as this; otherwise it silently leaves the instance unchanged.
     */
    protected void copyFrom(IDigesterEnvelope ed) {
        if (ed != null && Objects.equals(getClass().getCanonicalName(), ed.getClass().getCanonicalName())) {
            AbstractDigesterEnvelope ade = (AbstractDigesterEnvelope) ed;
            this.pluginId = ade.pluginId;
            this.algorithm = ade.algorithm;
            this.iterations = ade.iterations;
            this.saltSizeBytes = ade.saltSizeBytes;
            this.payload = ade.payload;
        }
    }

    /**
     * Works on the trimmed input and returns the text after the first end marker that follows the
     * start marker; the start marker need not be at index 0, and any text before it is dropped.
     */
    public static String removeProlog(String fullEnvelope) {
        if (fullEnvelope != null) {
            String envelope = fullEnvelope.trim();
            int fromIx = envelope.indexOf(PROLOG_START.toString());
            int toIx = envelope.indexOf(PROLOG_END.toString(), fromIx);
            toIx += PROLOG_END.toString().length();

            // The last test demands at least two characters after the prolog: "…JSON;{}" passes,
            // while "…JSON;}" makes toIx equal length minus one and yields null. Null input or a
            // missing start marker also gives null.
            if (fromIx > -1 && toIx > fromIx && toIx < envelope.length() - 1) {
                return envelope.substring(toIx);
            }
            return null;
        }
        return null;
    }


    @Override
    @JsonIgnore
    public String getPluginId() {
        return pluginId;
    }

    @Override
    public String getAlgorithm() {
        return algorithm;
    }

    @Override
    public int getIterations() {
        return iterations;
    }

    @Override
    public int getSaltSizeBytes() {
        return saltSizeBytes;
    }

    @Override
    public String getPayload() {
        return payload;
    }

    public void setIterations(int iterations) {
        this.iterations = iterations;
    }

    public void setSaltSizeBytes(int saltSizeBytes) {
        this.saltSizeBytes = saltSizeBytes;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }
}
