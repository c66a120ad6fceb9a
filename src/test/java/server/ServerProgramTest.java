/*
 * Tests a server program run as a separate JVM from target/classes, driving it through two
 * channels: its console (merged output read line by line, plus its standard input) and a TCP
 * socket on localhost port 9000. Each test starts the process, then checks console lines in exact
 * order, so a missing or extra line fails the test. Console reads block, so the timeouts stop a
 * stuck test.
 */
package server;

import static org.junit.Assert.*;

import java.io.*;
import java.net.*;
import org.junit.After;
import org.junit.Test;

public class ServerProgramTest {
    Process server;
    BufferedReader console;

    void start() throws IOException {
        // Merging the error stream lets exception text printed by the server be read through
        // console.
        server = new ProcessBuilder("java", "-cp", "target/classes", "server.ServerProgram")
                .redirectErrorStream(true).start();
        console = new BufferedReader(new InputStreamReader(server.getInputStream()));
    }

    Socket connect() throws IOException {
        start();
        assertEquals("Server program je pokrenut i ceka klijenta.", console.readLine());
        Socket client = new Socket("localhost", 9000);
        assertEquals("Klijent se povezao sa serverom.", console.readLine());
        return client;
    }

    void assertEnds() throws Exception {
        assertEquals("Kraj programa.", console.readLine());
        assertEquals(0, server.waitFor());
    }

    @After
    public void stop() throws InterruptedException {
        // Kills a server still running after a failed assertion.
        server.destroy();
        server.waitFor();
    }

    @Test(timeout = 20000)
    public void chatsTurnByTurnUntilCao() throws Exception {
        Socket client = connect();
        BufferedReader fromServer = new BufferedReader(new InputStreamReader(client.getInputStream()));
        PrintWriter toServer = new PrintWriter(client.getOutputStream(), true);
        PrintWriter typed = new PrintWriter(server.getOutputStream(), true);
        // Both replies go to the server's standard input up front; each turn then reads one line
        // from it.
        typed.println("Odgovor 1\nOdgovor 2");
        for (String turn : new String[] {"1", "2"}) {
            toServer.println("Zdravo " + turn);
            assertEquals("<Klijent>: Zdravo " + turn, console.readLine());
            assertEquals("<Server -> Klijent:> Unesite poruku", console.readLine());
            assertEquals("Odgovor " + turn, fromServer.readLine());
        }
        toServer.println("Cao");
        assertEquals("<Klijent>: Cao", console.readLine());
        assertEnds();
    }

    @Test(timeout = 20000)
    public void endsWhenClientHangsUp() throws Exception {
        connect().close();
        // The line printed after the client hangs up is read but not checked.
        console.readLine();
        assertEnds();
    }

    @Test(timeout = 20000)
    public void reportsTakenPort() throws Exception {
        // Holding port 9000 makes the server's bind fail, yet it must still exit with code 0.
        try (ServerSocket taken = new ServerSocket(9000)) {
            start();
            assertTrue(console.readLine().startsWith("java.net.BindException"));
            assertEquals(0, server.waitFor());
        }
    }
}
