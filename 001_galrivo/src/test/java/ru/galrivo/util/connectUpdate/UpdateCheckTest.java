/*
 * Runs ServerConnector1 and ServerConnector against a local UpdateServer stub that offers version
 * 1.4.40 as a zip file. The connectors report through callbacks that may arrive after startConnect
 * returns, so the results are collected in a CopyOnWriteArrayList and polled. When the local
 * version is older, ServerConnector1 shows DialogUpdate, whose download writes the zip into
 * user.dir; otherwise it reports and closes. A plain HttpServer serves answers without key-value
 * pairs to test the error paths.
 */
package ru.galrivo.util.connectUpdate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import ru.galrivo.util.Gui;
import ru.galrivo.util.MsgboxExt;
import ru.galrivo.util.ToupleFour;
import stubs.UpdateServer;

class UpdateCheckTest {

    private static UpdateServer server;
    private static String url;

    @BeforeAll
    static void startServer(@TempDir Path dir) throws Exception {
        File update = dir.resolve("Blank_1.4.40.zip").toFile();
        Files.writeString(update.toPath(), "новая версия");
        // Port 0 lets the stub take a free port, which is read back with getPort.
        server = new UpdateServer(0, "1.4.40", update, "Исправлены ошибки");
        server.start();
        url = "http://localhost:" + server.getPort() + "/index.php";
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    /**
     * Fills in the connector's fields and starts it, then waits up to 5 s (100 × 50 ms) for the
     * first callback. The list comes back empty if none arrived.
     */
    private static List<ToupleFour> ask(String address, String version) throws InterruptedException {
        List<ToupleFour> told = new CopyOnWriteArrayList<>();
        ServerConnector1 conn = new ServerConnector1(new JFrame(), address, arg -> told.add((ToupleFour) arg));
        conn.setAdress("Садовая");
        conn.setCode("1");
        conn.setProgramm("DisabilityBlank140", version);
        conn.startConnect();
        for (int i = 0; i < 100 && told.isEmpty(); i++) {
            Thread.sleep(50);
        }
        return told;
    }

    /**
     * Waits up to 5 s for the list to reach the given size. If it never does, it returns quietly
     * and the following assert fails.
     */
    private static void waitFor(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 100 && list.size() < size; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    void newerVersionOpensTheUpdateDialogThatFetchesTheFile(@TempDir Path work) throws Exception {
        String userDir = System.getProperty("user.dir");
        // user.dir points at the temporary folder because the download is saved there, and it is
        // restored in finally.
        System.setProperty("user.dir", work.toString());
        try {
            List<ToupleFour> told = ask(url, "1.4.39");
            ToupleFour value = told.get(0);
            // The first callback is VALUE, with third field true when the offered version is newer
            // and the fourth field holding that version.
            assertEquals(ServerConnector1.VALUE, value.getFirst());
            assertEquals("true", value.getThird());
            assertEquals("1.4.40", value.getFourth());

            DialogUpdate dialog = Gui.window(DialogUpdate.class);
            assertTrue(Gui.find(dialog, JLabel.class, l -> "1.4.40".equals(l.getText())) != null);
            // After the download a modal message appears, so Загрузить is pressed without waiting
            // and that message's ОК is clicked next.
            Gui.press(dialog, "Загрузить");
            Gui.click(Gui.window(MsgboxExt.class), "ОК");
            assertEquals("новая версия", Files.readString(work.resolve("Blank_1.4.40.zip")));
            Gui.click(dialog, "Закрыть");
            // Closing the dialog makes the connector send CLOSE as its second callback.
            waitFor(told, 2);
            assertEquals(ServerConnector1.CLOSE, told.get(1).getFirst());
        } finally {
            System.setProperty("user.dir", userDir);
        }
    }

    @Test
    void currentVersionOnlyCloses() throws Exception {
        List<ToupleFour> told = ask(url, "1.4.40");
        waitFor(told, 2);
        // With the same version the flag is false, and CLOSE follows without any dialog.
        assertEquals("false", told.get(0).getThird());
        assertEquals(ServerConnector1.CLOSE, told.get(1).getFirst());
    }

    @Test
    void noServerGivesConnectError() throws Exception {
        // Nothing listens on port 1, so the connector reports CONNECT_ERROR.
        List<ToupleFour> told = ask("http://localhost:1/index.php", "1.4.39");
        assertEquals(ServerConnector1.CONNECT_ERROR, told.get(0).getFirst());
    }

    @Test
    void anAnswerWithoutKeyValuePairsIsAnError() throws Exception {
        HttpServer page = HttpServer.create(new InetSocketAddress(0), 0);
        page.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            // /plain answers Not found and any other path an empty HTML page, so neither answer
            // holds key-value pairs.
            byte[] body = (exchange.getRequestURI().getPath().equals("/plain") ? "Not found" : "<html><body></body></html>").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        try {
            String base = "http://localhost:" + page.getAddress().getPort();
            // ServerConnector1 reports the plain-text answer as a connection error.
            assertEquals(ServerConnector1.CONNECT_ERROR, ask(base + "/plain", "1.4.39").get(0).getFirst());

            List<Object> told = new CopyOnWriteArrayList<>();
            // ServerConnector takes one callback for the answer and one for closing. With the
            // empty page only the closing one fires.
            ServerConnector conn = new ServerConnector(new JFrame(), base + "/empty", told::add, arg -> told.add("close"));
            conn.setCode("5");
            conn.startConnect();
            waitFor(told, 1);
            assertEquals(List.of("close"), told);
        } finally {
            page.stop(0);
        }
    }

    @Test
    void firstConnectorTellsTheAnswerThenCloses() throws Exception {
        List<Object> told = new CopyOnWriteArrayList<>();
        ServerConnector conn = new ServerConnector(new JFrame(), url, told::add, arg -> told.add("close"));
        conn.setProgramm("DisabilityBlank140", "2.0.0");
        conn.setCode("5");
        conn.setAdress("Садовая");
        conn.startConnect();
        waitFor(told, 2);
        // The answer prints as code, update flag and server version. The local 2.0.0 is newer than
        // 1.4.40, so the flag is false.
        assertEquals("(5, false, 1.4.40)", told.get(0).toString());
        assertEquals("close", told.get(1));
    }
}
