package valnerel.steuerungsgui;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

import unnamed.CommandSender;
import unnamed.ConnectionException;
import unnamed.MainFrame;
import unnamed.ServerConnection;
import unnamed.TextAreaAppender;

/**
 * Steuerung des Spiele-Servers.
 */
public class Main
{
	/**
	 * Logger von log4j
	 */
	protected static Logger log = Logger.getLogger(Main.class);
	
	/**
	 * Port, mit dem eine Verbindung aufgebaut werden soll.
	 */
	public static int port = 14196;
	
	/**
	 * Das Hauptfenster.
	 */
	private static MainFrame frame;
	
	/**
	 * Verbindung zum Server.
	 */
	private static ServerConnection connection;
	
	/**
	 * Zum Senden von Befehlen an den Server.
	 */
	private static CommandSender commandSender;
	
	/**
	 * Hier landen alle Systemnachrichten (im Hauptfenster angezeigt).
	 */
	private static TextAreaAppender appender;
	
	/**
	 * <code>true</code> wenn die GUI zum Server verbunden ist, andernfalls <code>false</code>.
	 */
	private static boolean connected = false;
	
	/**
	 * Einstiegspunkt.
	 * @param args nicht verwendet.
	 */
	public static void main(String[] args)
	{
		// Adds a console appender to the root logger. Messages logged before the label appender is
		// added, like the next one, appear only on the console.
		BasicConfigurator.configure();
		log.info("Starte SteuerungsGUI ...");
		
		// The frame must exist before the appender, because the appender writes into the frame's
		// status label.
		commandSender = new CommandSender();
		frame = new MainFrame();
		appender = new TextAreaAppender(frame.getStatusLabel());
		// Adds a second root appender, so every later message goes to both the console and the
		// status label.
		BasicConfigurator.configure(appender);
		
		frame.pack();
		frame.setVisible(true);
	}
	
	/**
	 * Beendet SteuerungsGUI.
	 */
	public static void shutdown()
	{
		log.info("Beende SteuerungsGUI ...");
		// Ends a live connection with QUIT before exiting, so the server is told the control GUI
		// has left.
		if (connected) {
			disconnect();
		}
		frame.setVisible(false);
		frame.dispose();
		System.exit(0);
	}
	
	/**
	 * Fordert den Server auf sich selbst zu beenden.
	 */
	public static void shutdownServer()
	{
		// Needs an open connection: a null connection throws NullPointerException in the sender.
		// If close fails, connected stays true and the frame keeps the server buttons.
		commandSender.sendKill(connection);
		try {
			connection.close();
			frame.onDisconnected();
			connected = false;
		}
		catch (ConnectionException e) {
			log.warn("Konnte Verbindung nicht beenden.");
		}
	}
	
	/**
	 * Bittet den Server sich neu zu starten.
	 */
	public static void restartServer()
	{
		// Unlike shutdownServer, the connection stays open after the request.
		commandSender.sendRestart(connection);
	}
	
	/**
	 * Beendet die Verbindung zum Server.
	 */
	public static void disconnect()
	{
		if (connected) {
			log.info("Beende Verbindung zu localhost:" + port + " ...");
			// QUIT must go out before the socket is closed. The writer auto-flushes, so println
			// sends it at once.
			commandSender.sendQuit(connection);
			try {
				connection.close();
				frame.onDisconnected();
				log.info("Verbindung beendet.");
				// Cleared only after a successful close. On failure the GUI still counts as
				// connected.
				connected = false;
			}
			catch (ConnectionException e) {
				log.warn("Konnte Verbindung nicht beenden.");
			}
		}
		else {
			log.warn("Nicht verbunden.");
		}
	}
	
	/**
	 * Verbindet mit dem Server.
	 */
	public static void connect()
	{
		if (connected) {
			log.warn("Bereits verbunden.");
		}
		else {
			log.info("Verbinde mit localhost:" + port + " ...");
			try {
				// The host is always localhost, and only the port can be changed. The flag and the
				// frame change only if the socket opens.
				connection = new ServerConnection("localhost", port);
				frame.onConnected();
				log.info("Verbunden.");
				connected = true;
			}
			catch (ConnectionException e) {
				log.warn("Verbindung zum Server fehlgeschlagen.");
			}
		}
	}
	
	/**
	 * Setzt den Port, auf den Verbindungen hergestellt werden sollen.
	 * @param port einen gültigen Port (0-65535).
	 */
	public static void setPort(int port)
	{
		// Takes effect on the next connect, and an open connection is not moved. The caller checks
		// the range 0-65535.
		Main.port = port;
		log.info("Port auf " + port + " gesetzt.");
		// Removes the port input. When connected, the server buttons are rebuilt.
		frame.clearCenter();
		if (isConnected()) {
			frame.onConnected();
		}
	}
	
	/**
	 * Blendet die Optionen ein.
	 */
	public static void showPortDialog()
	{
		frame.showPortInput();
	}
	
	protected static boolean isConnected()
	{
		return connected;
	}
}
