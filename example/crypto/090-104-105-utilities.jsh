// 090, 104, 105: a bean to JSON and XML and back; paths sanitised against traversal; the deserialisation allow list;
// masking; an XXE-safe parser refusing a DOCTYPE
import com.zalmeto.eda.powercurve.object.transformer.BeanTransformationUtil;
import com.zalmeto.eda.scl.APIInfo;
import com.zalmeto.eda.security.util.*;
import com.zalmeto.eda.security.util.xml.XXERestrictionUtil;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

var info = new APIInfo();
info.setTitle("Accounts");
info.setVersion("1.0");
var json = BeanTransformationUtil.toJSONStringNoPP(info);
System.out.println("JSON: " + json + " -> title " + BeanTransformationUtil.fromJSONString(APIInfo.class, json).getTitle());
System.out.println("XML: " + BeanTransformationUtil.toXMLString(APIInfo.class,
        new JAXBElement<>(new QName("api"), APIInfo.class, info), false));

System.out.println("sanitised: " + FileUtilities.sanitisePath("/data//../etc/./passwd"));
var filter = new SecureObjectInputFilter(java.util.Arrays.asList(SecureObjectInputFilter.GENERIC_JAVA_START_CLASS_NAMES));
System.out.println("java.util.HashMap " + filter.checkInput("java.util.HashMap") + ", org.example.Gadget "
        + filter.checkInput("org.example.Gadget"));
System.out.println("masked: " + StringMaskUtil.mask2Dot("secret"));
try {
    XXERestrictionUtil.createDocumentBuilderFactory().newDocumentBuilder().parse(new java.io.ByteArrayInputStream(
            "<!DOCTYPE r [<!ENTITY x SYSTEM \"file:///etc/passwd\">]><r>&x;</r>".getBytes()));
} catch (org.xml.sax.SAXParseException e) {
    System.out.println("refused: " + e.getMessage());
}
/exit
