/*
 * Serves loopback clients one at a time, printing each line; QUIT drops the client, KILL stops the
 * server.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Platzhalter für den Spiele-Server: nicht Teil von SteuerungsGUI, nur zum Ausprobieren.
 * Start: java stubs/SpieleServer.java [port]
 */
public class SpieleServer
{
	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 14196;
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("Spiele-Server (Platzhalter) wartet auf localhost:" + port + " ...");
		while (true) {
			try (Socket socket = server.accept();
					BufferedReader reader = new BufferedReader(new InputStreamReader(
							socket.getInputStream()))) {
				System.out.println("Verbunden mit " + socket.getRemoteSocketAddress());
				String line;
				while ((line = reader.readLine()) != null) {
					System.out.println(line);
					if (line.equals("QUIT")) {
						break;
					}
					if (line.equals("RESTART")) {
						System.out.println("Starte neu ...");
					}
					if (line.equals("KILL")) {
						System.out.println("Fahre herunter.");
						server.close();
						return;
					}
				}
				System.out.println("Verbindung beendet.");
			}
		}
	}
}
