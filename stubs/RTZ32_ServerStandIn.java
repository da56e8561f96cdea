// Stands in for the central server and the RTZ32 controller it commands, for trying the client without them.
// Run: java -cp target/art-client-1.0.jar stubs/RTZ32_ServerStandIn.java <port> stubs/rtz32.json

import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.controller.RTZ32.*;
import art.library.model.devices.colors.controller.RTZ32.commands.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public class RTZ32_ServerStandIn {

    // the data file's shape
    public static class Data {
        public RTZ32_ControllerConfiguration working = new RTZ32_ControllerConfiguration();
        public List<RTZ32_Table> device = new ArrayList<>();
        public List<RTZ32_ControllerConfiguration> historical = new ArrayList<>();
    }

    private static final Object lock = new Object();
    private static Data data;
    private static final RTZ32_Reading reading = new RTZ32_Reading();

    public static void main(String[] args) throws Exception {
        data = Serialization.fromJSON(Files.readString(Path.of(args[1])), Data.class);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/controller", exchange -> answer(exchange, () -> {
            RTZ32_Controller controller = new RTZ32_Controller();
            controller.configuration = data.working;
            controller.realtime.rtz32.reading = reading;
            return controller;
        }));
        server.createContext("/historical", exchange -> answer(exchange, () -> data.historical.stream()
                .sorted(Comparator.comparingLong((RTZ32_ControllerConfiguration c) -> c.datetime).reversed()).toList()));
        server.createContext("/commands", exchange -> answer(exchange, () -> command(Serialization.fromJSON(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), RTZ32_ControllerCommands.class))));
        server.start();
        System.out.println("RTZ32 stand-in on http://127.0.0.1:" + args[0]);
    }

    // runs the action under the lock and answers its result as JSON: 409 when refused, 400 when unreadable
    private static void answer(HttpExchange exchange, Callable<Object> action) throws java.io.IOException {
        int status = 200;
        String body;
        try {
            synchronized (lock) {
                body = Serialization.toJSON(action.call());
            }
        } catch (IllegalStateException exception) {
            status = 409;
            body = exception.getMessage();
        } catch (Exception exception) {
            status = 400;
            body = "Unreadable request: " + exception;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static Object command(RTZ32_ControllerCommands commands) {
        if (reading.status == 1) {
            throw new IllegalStateException("The controller is reading its tables");
        }
        RTZ32_Commands_Online online = commands.online;
        if (online.configurationRead != null) {
            reading.status = 1;
            reading.progress = 0;
            reading.table = 0;
            reading.configuration = null;
            List<RTZ32_Table> tables = data.device;
            boolean update = online.configurationRead.update;
            new Thread(() -> read(tables, update)).start();
        } else {
            RTZ32_ControllerConfiguration configuration = online.configurationWrite.configuration;
            configuration.datetime = System.currentTimeMillis();
            data.device = configuration.ltable;
            data.historical.add(configuration);
        }
        return "OK";
    }

    // goes through the device's tables one by one, then keeps a copy of them dated now
    private static void read(List<RTZ32_Table> tables, boolean update) {
        // the device takes a moment to answer, long enough for the client to see the read start
        pause(1500);
        for (int i = 0; i < tables.size(); i++) {
            synchronized (lock) {
                reading.table = tables.get(i).number;
                reading.progress = 100.0 * (i + 1) / tables.size();
            }
            pause(500);
        }
        synchronized (lock) {
            if (tables.isEmpty()) {
                reading.status = 3;
                return;
            }
            RTZ32_ControllerConfiguration configuration = new RTZ32_ControllerConfiguration();
            configuration.datetime = System.currentTimeMillis();
            configuration.ltable = tables;
            reading.configuration = (RTZ32_ControllerConfiguration) Serialization.clone(configuration);
            if (update) {
                data.historical.add((RTZ32_ControllerConfiguration) Serialization.clone(configuration));
            }
            reading.status = 2;
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        }
    }
}
