// 089: a secret key made with the JDK keytool encrypts by key tag into an AES envelope; a passphrase makes a PBE
// envelope; a digest with random salt matches its message
import com.zalmeto.eda.crypto.api.keystore.JCEKSKeySource;
import com.zalmeto.eda.powercurve.crypto.digester.api.DigesterHelper;
import com.zalmeto.eda.powercurve.crypto.keytool.api.KeyHelper;
import com.zalmeto.eda.powercurve.crypto.services.impl.*;
import java.nio.file.*;

var dir = Files.createTempDirectory("crypto");
var ks = dir.resolve("keys.jceks").toString();
var pwd = "changeit".toCharArray();
new KeyHelper(dir.resolve("keytool.log").toString()).createSecretKey(ks, "JCEKS", pwd, "data", "AES", 256);

var aes = new CryptoService(new JCEKSKeySource(ks, pwd));
var envelope = aes.encryptString(null, "data", "account 4711");
System.out.println("AES envelope: " + envelope);
System.out.println("decrypted: " + aes.decryptString(null, "data", envelope));

var pbe = new PBECryptoService();
var pbeEnvelope = pbe.encryptString("k1", null, "open sesame".toCharArray(), "payload");
System.out.println("PBE envelope decrypted: " + pbe.decryptString("open sesame".toCharArray(), pbeEnvelope));

var digester = new DigesterHelper();
var digest = digester.digest("secret");
System.out.println("digest: " + digest + "\nmatches 'secret': " + digester.matches("secret", digest));
/exit
