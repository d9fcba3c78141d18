/*
 * Checks that BeanTransformationUtil turns a bean with public fields into compact JSON, pretty
 * JSON and XML, and reads each form back from a String or from an InputStream. A second test
 * expects XML that declares a DOCTYPE with an external entity to fail with a RuntimeException
 * rather than have the entity expanded into the value.
 */
package com.zalmeto.eda.powercurve.object.transformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.annotation.XmlRootElement;

import org.junit.Test;

public class BeanTransformationUtilTest {

    /**
     * The root element name account is what the XML assertion below expects. The bean has public
     * fields and no getters, and both the JSON and the XML mapping fill it through those fields.
     */
    @XmlRootElement(name = "account")
    public static class Account {
        public String id;
        public int balance;
    }

    @Test
    public void beansGoToJsonAndXmlAndBack() throws Exception {
        Account account = new Account();
        account.id = "A-1";
        account.balance = 42;

        // The compact form keeps the declaration order id then balance, with no spaces. The pretty
        // form is only checked for a line break, so its exact indentation is free to change.
        assertEquals("{\"id\":\"A-1\",\"balance\":42}", BeanTransformationUtil.toJSONStringNoPP(account));
        assertTrue(BeanTransformationUtil.toJSONString(account).contains("\n"));
        Account fromJson = BeanTransformationUtil.fromJSONString(Account.class, BeanTransformationUtil.toJSONString(account));
        assertEquals("A-1", fromJson.id);
        // JSON without an id still fills balance, so a missing property is not treated as an
        // error.
        assertEquals(42, BeanTransformationUtil.fromJSONString(Account.class,
                new ByteArrayInputStream("{\"balance\":42}".getBytes(StandardCharsets.UTF_8))).balance);

        String xml = BeanTransformationUtil.toXMLString(Account.class, account, false);
        // endsWith pins only the root element and its children, so whatever prolog comes before it
        // does not matter.
        assertTrue(xml.endsWith("<account><id>A-1</id><balance>42</balance></account>"));
        assertEquals("A-1", BeanTransformationUtil.fromXMLString(Account.class, xml).id);
        assertEquals(42, BeanTransformationUtil.fromXMLString(Account.class,
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).balance);
    }

    @Test(expected = RuntimeException.class)
    public void xmlWithDoctypeIsRefused() {
        BeanTransformationUtil.fromXMLString(Account.class,
                "<!DOCTYPE account [<!ENTITY x SYSTEM \"file:///etc/hostname\">]><account><id>&x;</id></account>");
    }
}
