// 014: load a .cfg file whose listed keys are sensitive; they are stored encrypted and read decrypted
// (run with the environment variable CRYPTO_CFGFACADE_PASSWORD set: the default handler takes its password from it)
import com.zalmeto.eda.crypto.cfgfacade.props.FacadeCryptoProperties;
import java.nio.file.*;

var cfg = Files.createTempDirectory("cfg").resolve("app.cfg");
Files.writeString(cfg, "db.user=scott\ndb.password=tiger\n"
        + "com.zalmeto.eda.crypto.cfgfacade.encrypted.properties=db.password\n");
var facade = new FacadeCryptoProperties();
facade.load(cfg.toFile());
System.out.println("stored:\n" + Files.readString(cfg));
System.out.println("read: db.password=" + facade.getProperties().getProperty("db.password"));
/exit
