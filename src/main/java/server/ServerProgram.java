/*
 * Runs a one-client, turn-based chat on port 9000: each received client line is printed, then the
 * operator types a reply that goes back over the socket. The loop always waits for the client
 * first, so the server never speaks before the client does, and the exchange ends when the client
 * sends a line starting with "Cao" or closes the connection.
 */
package server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

public class ServerProgram {
    public static void main(String[] args) {
        try {
            ServerSocket serverSocket = new ServerSocket(9000);
            System.out.println("Server program je pokrenut i ceka klijenta.");
            // Blocks until the first client connects; only this one connection is served.
            Socket s = serverSocket.accept();
            System.out.println("Klijent se povezao sa serverom.");
            BufferedReader inSoket = new BufferedReader(new InputStreamReader(s.getInputStream()));
            BufferedReader unosPoruke = new BufferedReader(new InputStreamReader(System.in));
            while(true){
                String porukaSoket = inSoket.readLine();
                System.out.println("<Klijent>: "+porukaSoket);
                // A null line means the client closed the connection
                if (porukaSoket == null || porukaSoket.startsWith("Cao")) {
                    System.out.println("Kraj programa.");
                    break;
                }
                System.out.println("<Server -> Klijent:> Unesite poruku");
                String poruka = unosPoruke.readLine();
                // Autoflush sends each reply at once, without waiting for a buffer to fill.
                PrintWriter outServerS = new PrintWriter(s.getOutputStream(),true);
                outServerS.println(poruka);
            }
        } catch (IOException ex) {
            // Any socket or console I/O failure ends the program after printing the exception.
            System.out.println(ex);
        }
    }
}
