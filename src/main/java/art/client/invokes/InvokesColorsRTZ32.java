/*
 * Static wrappers for the HTTP calls to the server, exchanging JSON through Serialization. They
 * read the controller, read the historical configurations and post commands, each through send.
 * send chooses GET or POST, turns a connection failure into an exception naming the URL, and turns
 * any status outside 2xx into an exception carrying the response body. The controller argument is
 * never part of a request.
 */
package art.client.invokes;

import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerConfiguration;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;

// The client's calls to the central server.
public class InvokesColorsRTZ32 {

    /**
     * Shared by all calls; a connection that takes over two seconds to open fails with an
     * IOException and is reported as not reachable.
     */
    private static final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(2)).build();

    public static RTZ32_Controller getController() throws Exception {
        return Serialization.fromJSON(send("/controller", null), RTZ32_Controller.class);
    }

    public static void sendCommands(RTZ32_Controller controller, RTZ32_ControllerCommands commands) throws Exception {
        send("/commands", Serialization.toJSON(commands));
    }

    /**
     * Any failure is swallowed, and the caller gets no sign of it.
     */
    public static void sendCommandsIgnoreException(RTZ32_Controller controller, RTZ32_ControllerCommands commands) {
        try {
            sendCommands(controller, commands);
        } catch (Exception exception) {
        }
    }

    public static List<RTZ32_ControllerConfiguration> getHistorical(RTZ32_Controller controller) throws Exception {
        // The TypeToken keeps the element type, so the list holds RTZ32_ControllerConfiguration
        // objects.
        return Serialization.fromJSON(send("/historical", null), new TypeToken<List<RTZ32_ControllerConfiguration>>() {}.getType());
    }

    // GET when body is null, else POST; a refused request throws with the server's message
    private static String send(String path, String body) throws Exception {
        // The art.server property is read on each call, so a change applies to the next request;
        // e.g. the path "/controller" is appended to that base.
        String url = System.getProperty("art.server", "http://localhost:8400") + path;
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/json");
        HttpResponse<String> response;
        try {
            // Blocks the calling thread until the response arrives; an interruption is not an
            // IOException and propagates unchanged.
            response = client.send((body == null ? request : request.POST(HttpRequest.BodyPublishers.ofString(body))).build(), HttpResponse.BodyHandlers.ofString());
        } catch (IOException exception) {
            throw new Exception("Server not reachable: " + url, exception);
        }
        // Integer division keeps only the hundreds digit: 200 to 299 give 2 and pass, while e.g.
        // 404 gives 4 and throws.
        if (response.statusCode() / 100 != 2) {
            throw new Exception(response.body());
        }
        return response.body();
    }
}
