package stubserver;

import org.junit.rules.ExternalResource;

/** Runs the stub server on a port for a test class: {@code @ClassRule public static StubServerRule server = new StubServerRule(8089);} */
public class StubServerRule extends ExternalResource {
    private final int port;
    private StubServer server;

    public StubServerRule(int port) {
        this.port = port;
    }

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(port);
    }

    @Override
    protected void after() {
        server.stop();
    }
}
