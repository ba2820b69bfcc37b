package standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;

/**
 * Stands in for the MQTT broker of remote mode (the cloud's IoT hub that the app's ConnectNode reaches on port
 * 1883): the served moquette broker, on this run's stand-in address ({@link ControllerStandIn#ip(int)} 0), in
 * memory. Made with a user and key it admits only those (the connection arguments the cloud hands out); made
 * with none it admits any.
 */
public class Broker implements AutoCloseable {

    /** The port the app's ConnectNode connects to. */
    public static final int PORT = 1883;

    public final String user;
    public final String key;
    private final Server server = new Server();

    /** A broker that admits any user. */
    public Broker() throws Exception {
        this(null, null);
    }

    public Broker(final String user, final String key) throws Exception {
        this.user = user;
        this.key = key;
        Properties p = new Properties();
        p.setProperty("host", host());
        p.setProperty("port", "" + PORT);
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("allow_anonymous", "false");
        IAuthenticator admits = new IAuthenticator() {
            @Override
            public boolean checkValid(String clientId, String username, byte[] password) {
                return user == null || (user.equals(username) && password != null
                        && key.equals(new String(password, StandardCharsets.UTF_8)));
            }
        };
        server.startServer(new MemoryConfig(p), Collections.emptyList(), null, admits, null);
    }

    /** The address the broker listens on. */
    public String host() {
        return ControllerStandIn.ip(0);
    }

    @Override
    public void close() {
        server.stopServer();
    }
}
