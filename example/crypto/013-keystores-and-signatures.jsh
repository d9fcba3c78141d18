// 013 and 015: make a signing key with the JDK keytool, sign a file and verify it; keep a generated AES key in a
// JCEKS key store and find it again through the key sources
import com.zalmeto.eda.crypto.api.keystore.*;
import com.zalmeto.eda.crypto.api.signature.DigSigHelper;
import com.zalmeto.eda.crypto.impl.*;
import java.nio.file.*;

var dir = Files.createTempDirectory("keystores");
var pwd = "changeit".toCharArray();
var p12 = dir.resolve("signer.p12").toString();
new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "signer", "-keyalg", "RSA",
        "-dname", "CN=Signer", "-storetype", "PKCS12", "-keystore", p12, "-storepass", "changeit").inheritIO().start().waitFor();

var report = Files.writeString(dir.resolve("report.txt"), "total=42").toString();
var signatureFile = DigSigHelper.saveSignature(report, DigSigHelper.signFile(p12, pwd, "signer", pwd, report));
var cert = KeysHelper.getCertificate(p12, pwd, "signer");
System.out.println("signature " + signatureFile + " verifies: "
        + DigSigHelper.verify(cert, new java.io.FileInputStream(report), DigSigHelper.readFile(signatureFile)));

var jceks = dir.resolve("keys.jceks").toString();
new KeyStoreManager(jceks, "JCEKS", pwd, false).storeKey("data", new SymCryptoKeyGenerator().generateKey(), null);
var provider = new KeyProvider();
provider.addSource(new PKCS12KeySource(p12, pwd));
provider.addSource(new JCEKSKeySource(jceks, pwd));
System.out.println("secret key 'data': " + provider.getSecretKey("data", "AES").getAlgorithm()
        + ", private key 'signer': " + provider.getPrivateKey("signer").getAlgorithm());
/exit
