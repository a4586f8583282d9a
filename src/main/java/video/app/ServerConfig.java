package video.app;

/**
 * Where the content server is: the system property server.url, else a server on this machine.
 */
public class ServerConfig {
    /**
     * Public and mutable, so tests point it at a port with no server and then put the old value
     * back.
     */
    public static String serverUrl = System.getProperty("server.url", "http://localhost:8080");
}
