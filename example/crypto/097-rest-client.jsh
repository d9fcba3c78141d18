// 097: the REST client built from example/scl/accounts-swagger.yaml and configured from scl.cfg calls the accounts API
// of the stand-in (token endpoint, CSRF endpoint and API on a free port of 127.0.0.1) with OAuth2 and a CSRF header
import com.zalmeto.eda.scl.*;
import java.nio.file.*;

var server = new standin.scl.AccountsApiStandIn("teller", "tiger", "bank-app", "app-secret", "key-123");
var base = "http://127.0.0.1:" + server.getPort();
var cfg = Files.createTempDirectory("scl").resolve("scl.cfg");
Files.writeString(cfg, String.join("\n",
        "scl.host.bank=http://127.0.0.1", "scl.port.bank=" + server.getPort(), "scl.allow.http.bank=true",
        "scl.authentication.type.bank=oauth2", "scl.authentication.overwrite-swagger-definition.bank=true",
        "scl.authorization.client-id.bank=bank-app", "scl.authorization.client-secret.bank=app-secret",
        "scl.authorization-server.token-endpoint.url.bank=" + base + "/oauth/token",
        "scl.csrf.token.source.bank=HEADER", "scl.csrf.token.key.bank=X-CSRF-TOKEN", "scl.csrf.token.url.bank=" + base + "/csrf",
        "scl.csrf.request.field.type.bank=HTTPHEADER", "scl.csrf.header.name.bank=X-CSRF-TOKEN"));
System.setProperty("scl.cfg", cfg.toString());

var client = APIClient.build(Files.readString(Paths.get("example/scl/accounts-swagger.yaml")));
client.configure("bank");
var open = client.getService("/accounts", Service.Method.POST);
open.getIn().set("owner", "Ann");
open.getIn().set("balance", 10.5);
var id = client.call(open).getPrimitive("id").getAsString();
var get = client.getService("/accounts/{id}", Service.Method.GET);
get.getPathIn().set("id", id);
var account = client.call(get);
System.out.println("account " + id + ": owner " + account.getPrimitive("owner").getAsString() + ", balance "
        + account.getPrimitive("balance").getAsString() + " (status " + account.getStatusCode() + ")");
server.close();
/exit
