package eu.welvavio.nyan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadURLTest {
    /** Loads the URL and gives back the callbacks in the order they came, up to loadEnd. */
    private static List<String> load(String url) throws InterruptedException {
        BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        new LoadURL(new URLLoadedInterface() {
            public void loadSuccess(int serial, String response) { calls.add(serial + " success " + response); }
            public void loadFailure(int serial, String request) { calls.add(serial + " failure " + request); }
            public void loadEnd(int serial, String request, ProgressDialog progress) { calls.add(serial + " end"); }
        }, 7, url, null).loadGetUrl();
        List<String> seen = new ArrayList<>();
        do {
            seen.add(calls.poll(10, TimeUnit.SECONDS));
        } while (!seen.get(seen.size() - 1).endsWith("end"));
        return seen;
    }

    @Test
    public void aPageReachesSuccessAnErrorPageFailureThenBothEnd() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/nyan");
            byte[] body = (found ? "nyan\nnyan" : "no such page").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertEquals(List.of("7 success nyannyan", "7 end"), load(base + "/nyan"));
            assertEquals(List.of("7 failure no such page", "7 end"), load(base + "/cat"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void nothingListeningReachesFailureThenTheEnd() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        List<String> seen = load("http://127.0.0.1:" + port + "/nyan");
        assertEquals(2, seen.size());
        assertTrue(seen.get(0), seen.get(0).startsWith("7 failure "));
        assertEquals("7 end", seen.get(1));
    }
}
