/*
 * Drives the real SteuerungsGUI window, started once by Main.main, by finding buttons, menu items
 * and the text field through a walk of the component tree and clicking them on the Event Dispatch
 * Thread. Each connection test opens a loopback ServerSocket on a free port, points Main.port at
 * it and reads the lines the GUI sends over the accepted socket. The frame and Main.port are
 * static and shared by all tests, so aufraeumen disconnects and closes both sockets after each
 * test. The paths that exit the program run in a child JVM through Ende.
 */
package valnerel.steuerungsgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.MainFrame;

/**
 * Prüft die Aufgaben der SteuerungsGUI über das echte Hauptfenster (braucht ein Display, z.B.
 * Xvfb). Den Spiele-Server spielt ein ServerSocket des Tests auf localhost.
 */
public class MainTest
{
	/**
	 * Set once in starte. The child JVM's Ende.main also uses it.
	 */
	private static MainFrame frame;
	
	private ServerSocket server;
	private Socket client;
	private BufferedReader reader;
	
	@BeforeClass
	public static void starte() throws Exception
	{
		Main.main(new String[0]);
		frame = findeFenster();
	}
	
	@After
	public void aufraeumen() throws Exception
	{
		// A test that never connected leaves isConnected false, so nothing is sent here.
		onEdt(() -> {
			if (Main.isConnected()) {
				Main.disconnect();
			}
		});
		if (client != null) {
			client.close();
		}
		if (server != null) {
			server.close();
		}
	}
	
	@Test
	public void start()
	{
		assertTrue(frame.isShowing());
		assertEquals("SteuerungsGUI", frame.getTitle());
		assertEquals(Arrays.asList("Optionen", "Beenden"), eintraege("Datei"));
		assertEquals(Arrays.asList("Verbinden", "Trennen"), eintraege("Server"));
		Logger.getLogger(MainTest.class).info("Hallo Statuszeile");
		assertEquals("Hallo Statuszeile", status());
	}
	
	@Test
	public void verbinden() throws Exception
	{
		// Port 0 lets the system pick a free port. Nothing is accepted in this test, but the
		// connect still succeeds because the backlog of 1 queues it.
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Main.port = server.getLocalPort();
		// Die Knöpfe sind ausgelegt, sobald das Verbinden fertig ist, nicht erst nach der nächsten
		// Meldung.
		int[] breite = new int[1];
		// Both steps run in one EDT task, so the width is read before any later event could lay
		// the panel out. A width above 0 proves that layout already happened inside the click.
		onEdt(() -> {
			knopf("Verbinden").doClick();
			breite[0] = knopf("Server runterfahren").getWidth();
		});
		assertTrue(breite[0] > 0);
		assertTrue(Main.isConnected());
		assertNotNull(knopf("Server runterfahren"));
		assertNotNull(knopf("Server neu starten"));
	}
	
	@Test
	public void verbindenOhneServer() throws Exception
	{
		// Opening and closing a socket yields a port that nothing listens on, so the connect is
		// refused.
		ServerSocket frei = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Main.port = frei.getLocalPort();
		frei.close();
		klicke("Verbinden");
		assertEquals("Verbindung zum Server fehlgeschlagen.", status());
		assertFalse(Main.isConnected());
		assertNull(knopf("Server runterfahren"));
	}
	
	@Test
	public void trennen() throws Exception
	{
		verbinde();
		klicke("Trennen");
		// QUIT followed by null (end of stream) shows the GUI sent one line and then closed its
		// side. A missing close fails after the 5 s timeout set in oeffne instead of hanging.
		assertEquals("QUIT", reader.readLine());
		assertNull(reader.readLine());
		assertFalse(Main.isConnected());
	}
	
	@Test
	public void serverRunterfahren() throws Exception
	{
		verbinde();
		klicke("Server runterfahren");
		assertEquals("KILL", reader.readLine());
		assertNull(reader.readLine());
		assertFalse(Main.isConnected());
		assertNull(knopf("Server runterfahren"));
	}
	
	@Test
	public void serverNeuStarten() throws Exception
	{
		verbinde();
		klicke("Server neu starten");
		// Unlike QUIT and KILL, RESTART keeps the connection, so no end of stream is read.
		assertEquals("RESTART", reader.readLine());
		assertTrue(Main.isConnected());
		assertNotNull(knopf("Server runterfahren"));
	}
	
	@Test
	public void optionenNehmenNurGueltigePorts() throws Exception
	{
		// After a valid entry, no JTextField is left in the frame. A non-number and a port above
		// 65535 leave the field showing 15000 and Main.port unchanged.
		gibPortEin("15000");
		assertEquals(15000, Main.port);
		assertEquals("Port auf 15000 gesetzt.", status());
		assertNull(feld());
		for (String falsch : new String[] {"abc", "70000"}) {
			JTextField feld = gibPortEin(falsch);
			assertEquals("15000", feld.getText());
			assertEquals(15000, Main.port);
		}
	}
	
	/**
	 * Beenden ruft System.exit auf, darum läuft das Programm hier in einer eigenen JVM.
	 */
	@Test
	public void beendenUndFensterSchliessen() throws Exception
	{
		// Each round uses a fresh server with a 30 s accept timeout. It starts the child with the
		// same classpath and expects QUIT, then exit status 0.
		for (String art : new String[] {"Beenden", "Fenster"}) {
			server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
			server.setSoTimeout(30000);
			Process kind = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					System.getProperty("java.class.path"), Ende.class.getName(),
					server.getLocalPort() + "", art).inheritIO().start();
			try {
				oeffne(server.accept());
				assertEquals("QUIT", reader.readLine());
				assertTrue(kind.waitFor(30, TimeUnit.SECONDS));
				assertEquals(0, kind.exitValue());
			}
			finally {
				// aufraeumen closes this round's sockets before the next round overwrites the
				// fields.
				kind.destroyForcibly();
				aufraeumen();
			}
		}
	}
	
	/**
	 * Das Programm in der eigenen JVM: verbindet sich und beendet sich dann über das Menü oder
	 * durch Schließen des Fensters.
	 */
	public static class Ende
	{
		public static void main(String[] args) throws Exception
		{
			// starte runs Main.main in this JVM and looks up its window, so Ende can use the same
			// helpers as the tests.
			starte();
			Main.port = Integer.parseInt(args[0]);
			klicke("Verbinden");
			if (args[1].equals("Beenden")) {
				klicke("Beenden");
			}
			else {
				// WINDOW_CLOSING is the event the window gets when a user closes it.
				onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
			}
		}
	}
	
	private void verbinde() throws Exception
	{
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Main.port = server.getLocalPort();
		klicke("Verbinden");
		// The status is checked before accept. The connect is already queued in the backlog, so
		// accept returns at once.
		assertEquals("Verbunden.", status());
		oeffne(server.accept());
	}
	
	private void oeffne(Socket socket) throws Exception
	{
		client = socket;
		client.setSoTimeout(5000);
		reader = new BufferedReader(new InputStreamReader(client.getInputStream()));
	}
	
	private static JTextField gibPortEin(String text) throws Exception
	{
		klicke("Optionen");
		JTextField feld = feld();
		onEdt(() -> {
			feld.setText(text);
			// postActionEvent fires the field's action listeners as pressing Enter would.
			feld.postActionEvent();
		});
		return feld;
	}
	
	private static MainFrame findeFenster()
	{
		for (Frame f : Frame.getFrames()) {
			if (f instanceof MainFrame) {
				return (MainFrame) f;
			}
		}
		throw new IllegalStateException("Kein Hauptfenster");
	}
	
	private static void onEdt(Runnable r) throws Exception
	{
		// invokeAndWait blocks until r has run, so whatever a click changed is visible when it
		// returns. It must not be called from the EDT itself.
		SwingUtilities.invokeAndWait(r);
	}
	
	private static void klicke(String text) throws Exception
	{
		AbstractButton knopf = knopf(text);
		onEdt(() -> knopf.doClick());
	}
	
	private static String status()
	{
		return frame.getStatusLabel().getText();
	}
	
	private static List<String> eintraege(String menu)
	{
		JMenu m = (JMenu) knopf(menu);
		List<String> texte = new ArrayList<String>();
		for (int i = 0; i < m.getItemCount(); i++) {
			texte.add(m.getItem(i).getText());
		}
		return texte;
	}
	
	/**
	 * Returns the first matching AbstractButton in depth-first order, including menus and menu
	 * items, or null.
	 */
	private static AbstractButton knopf(String text)
	{
		for (Component c : komponenten(frame, new ArrayList<Component>())) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				return (AbstractButton) c;
			}
		}
		return null;
	}
	
	private static JTextField feld()
	{
		for (Component c : komponenten(frame, new ArrayList<Component>())) {
			if (c instanceof JTextField) {
				return (JTextField) c;
			}
		}
		return null;
	}
	
	private static List<Component> komponenten(Component c, List<Component> alle)
	{
		alle.add(c);
		// A JMenu's items sit in its popup, not among its children, so getMenuComponents is walked
		// too. A JMenu is also a Container, so both branches run for it.
		if (c instanceof JMenu) {
			for (Component k : ((JMenu) c).getMenuComponents()) {
				komponenten(k, alle);
			}
		}
		if (c instanceof Container) {
			for (Component k : ((Container) c).getComponents()) {
				komponenten(k, alle);
			}
		}
		return alle;
	}
}
