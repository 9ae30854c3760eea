/*
 * Wraps one TCP socket to the server with a line reader and an auto-flushing writer. The
 * constructor opens the connection and close releases it; both log the cause of an I/O failure at
 * debug level and then throw a ConnectionException.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

/**
 * Kapselt einen Socket.
 */
public class ServerConnection
{
	private static final Logger log = Logger.getLogger(ServerConnection.class);
	
	private Socket socket = null;
	private BufferedReader reader = null;
	private PrintWriter writer = null;
	
	/**
	 * @see java.net.Socket#Socket(String, int)
	 */
	public ServerConnection(String host, int port) throws ConnectionException
	{		
		try {
			socket = new Socket(host, port);
			// Autoflush makes each println from CommandSender leave immediately.
			writer = new PrintWriter(socket.getOutputStream(), true);
			reader = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));
		}
		catch (UnknownHostException e) {
			log.debug("Server nicht gefunden!! war  -> [" + e.getMessage() + "]");
			throw new ConnectionException();
		}
		catch (IOException e) {
			log.debug("Socket-I/0-Fehler!! war  -> [" + e.getMessage() + "]");
			throw new ConnectionException();
		}
		log.debug("Socket erstellt");
	}
		
	/**
	 * Schließt den Socket
	 */
	public void close() throws ConnectionException
	{		
		try {
			// The writer is closed first, so pending output is flushed before the socket goes
			// away.
			writer.close();
			reader.close();
			socket.close();
		}
		catch (IOException e) {
			log.debug("Socket-I/0-Fehler!! war  -> [" + e.getMessage() + "]");
			throw new ConnectionException();
		}
		log.debug("Socket geschlossen");
	}
	
	public PrintWriter getWriter()
	{
		return writer;
	}
	
	public String toString()
	{
		// socket is set whenever the constructor returned normally.
		return socket.toString();
	}
}
