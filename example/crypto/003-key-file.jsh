// 003: generate an AES key, keep it in the serialised key file, read it back and encrypt with it
import com.zalmeto.eda.runtime.common.crypto.*;

var keyFile = java.nio.file.Files.createTempDirectory("keys").resolve("cryptoKey.key").toString();
var store = new FileKeyManagementManager();
store.setSource(keyFile);
var manager = new BaseKeyManager();
manager.setKeyManagementManager(store);
manager.storeKey(manager.generateKey());

var reader = new FileKeyManagementManager();
reader.setSource(keyFile);
var key = reader.retrieveKey();
var encrypted = new String(CryptoUtil.encryptBase64(key, "account 4711".getBytes()));
System.out.println(key.getAlgorithm() + " key of " + key.getEncryptKey().getEncoded().length * 8 + " bits in " + keyFile);
System.out.println("encrypted: " + encrypted);
System.out.println("decrypted: " + new String(CryptoUtil.decryptBase64(key, encrypted.getBytes())));
/exit
