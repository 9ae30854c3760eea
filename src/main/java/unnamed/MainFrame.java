/*
 * Builds the control window: a menu bar on top, a replaceable center panel, and a status label at
 * the bottom that Main's log appender writes into. Every user action arrives at the single
 * actionPerformed, which tells menu items, buttons and the port field apart by identity and
 * forwards the action to static methods of Main. Main in turn calls back onConnected,
 * onDisconnected, showPortInput and clearCenter. Each of these swaps centerPanel for a new panel,
 * so the field always refers to the panel currently in the content pane.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import valnerel.steuerungsgui.Main;

public class MainFrame extends JFrame implements ActionListener
{
	// Objekte für die Erkennung von Benutzeraktionen
	private JMenuItem clickedMenuItem;
	/**
	 * Like the menu item above, these keep the most recent event source and are read only inside
	 * actionPerformed.
	 */
	private JButton clickedButton;
	private JTextField clickedField;
	
	// Menü
	private JMenuBar menuBar;
	private JMenu serverMenu;
	private JMenuItem connectItem;
	private JMenuItem disconnectItem;
	private final String serverMenuTitle = "Server";
	private final String connectLabel = "Verbinden";
	private final String disconnectLabel = "Trennen";
	private final String gamesLabel = "Spiele";
	private final String listGamesLabel = "Liste Spiele";
	
	private JMenu fileMenu;
	private JMenuItem optionsItem;
	private JMenuItem exitItem;
	private final String fileMenuTitle = "Datei";
	private final String optionsLabel = "Optionen";
	private final String exitLabel = "Beenden";
	
	private JTextArea outputArea;
	private JScrollPane scrollPane;
	private JLabel statusLabel;
	
	// Der Bereich wo die Spieloberfläche erscheint
	// (erstmal wird aber alles untereinander angezeigt.
	private JPanel centerPanel;
	
	// Zum Server runterfahren etc.
	private JButton shutdownButton;
	private final String shutdownLabel = "Server runterfahren";
	/**
	 * Both server buttons are null until the first onConnected and exist only on the panel built
	 * there.
	 */
	private JButton restartButton;
	private final String restartLabel = "Server neu starten";
	
	// die Optionen
	private JLabel portLabel;
	/**
	 * Created anew by each showPortInput call; until then it is null and no text field event can
	 * match it.
	 */
	private JTextField portField;
	private final String portLabelText = "Port";

	/**
	 * Erstellt das Fenster.
	 */
	public MainFrame()
	{
		super("SteuerungsGUI");
		// Menü-Objekte erstellen und verbinden
		optionsItem = new JMenuItem(optionsLabel);
		optionsItem.addActionListener(this);
		exitItem = new JMenuItem(exitLabel);
		exitItem.addActionListener(this);
		fileMenu =  new JMenu(fileMenuTitle);
		fileMenu.add(optionsItem);
		fileMenu.add(exitItem);
		connectItem = new JMenuItem(connectLabel);
		connectItem.addActionListener(this);
		disconnectItem = new JMenuItem(disconnectLabel);
		disconnectItem.addActionListener(this);
		// Disconnect starts disabled because no connection exists yet; onConnected and
		// onDisconnected toggle the two items in opposite directions.
		disconnectItem.setEnabled(false);
		serverMenu = new JMenu(serverMenuTitle);
		serverMenu.add(connectItem);
		serverMenu.add(disconnectItem);
		menuBar = new JMenuBar();
		menuBar.add(fileMenu);
		menuBar.add(serverMenu);
		
		// Panels
		statusLabel = new JLabel(" ");
		statusLabel.setBackground(Color.white);
		statusLabel.setBorder(new LineBorder(Color.black));
		
		// Panel für den Wechsel zu den unterschiedlichen Spielen und Arenen.
		// Die Objekte die hier drin stehen, können sich ändern.
		
		outputArea = new JTextArea();
		outputArea.setRows(2);
		outputArea.setBackground(Color.white);
		outputArea.setWrapStyleWord(true);
		outputArea.setEditable(false);
		scrollPane = new JScrollPane(outputArea);
		scrollPane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		centerPanel = new JPanel();
		centerPanel.setPreferredSize(new Dimension(300,200));
		
		// Gesamtes Fenster
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(menuBar, BorderLayout.NORTH);
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		getContentPane().add(statusLabel, BorderLayout.SOUTH);
		
		// durch das Schließen des Frames wird das Programm beendet
		addWindowListener(new WindowAdapter() {
			
			public void windowClosing(WindowEvent event)
			{
				// Closing the window goes through Main.shutdown, which disconnects first when
				// connected and then ends the process with exit code 0.
				Main.shutdown();
			}

		});
		setBounds(50, 50, 300, 200);
		setSize(300,200);
		// pack resizes the frame to its preferred sizes, so the 300 by 200 center panel plus the
		// menu bar and status label set the final size instead of the values set just above.
		pack();
	}
	
	/**
	 * Wird aufgerufen, wenn eine neue Verbindung zum Server hergestellt wurde.
	 */
	public void onConnected()
	{
		disconnectItem.setEnabled(true);
		connectItem.setEnabled(false);
		
		// New buttons are made on every connect, and the old ones go away with the replaced panel;
		// actionPerformed compares against these fields, so only the current buttons react.
		shutdownButton = new JButton(shutdownLabel);
		shutdownButton.addActionListener(this);
		restartButton = new JButton(restartLabel);
		restartButton.addActionListener(this);
		
		// The old panel is removed first because BorderLayout.CENTER holds a single component;
		// revalidate lays out the new components on the already visible frame.
		getContentPane().remove(centerPanel);
		centerPanel = new JPanel();
		centerPanel.setPreferredSize(new Dimension(300,200));
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
		centerPanel.add(shutdownButton);
		centerPanel.add(restartButton);
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		this.revalidate();
		centerPanel.repaint();
		this.repaint();
	}
	
	public void onDisconnected()
	{
		disconnectItem.setEnabled(false);
		connectItem.setEnabled(true);
		
		getContentPane().remove(centerPanel);
		centerPanel = new JPanel();
		centerPanel.setPreferredSize(new Dimension(300,200));
		
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		centerPanel.repaint();
		this.repaint();
	}
	
	/**
	 * Zeigt die Optionen.
	 */
	public void showPortInput()
	{
		portLabel = new JLabel(portLabelText);
		portField = new JTextField(5);
		portField.setText(Main.port + "");
		portField.addActionListener(this);
		
		getContentPane().remove(centerPanel);
		centerPanel = new JPanel();
		centerPanel.setPreferredSize(new Dimension(300,200));
		
		centerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		centerPanel.add(portLabel);
		centerPanel.add(portField);
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		centerPanel.repaint();
		this.repaint();
		// A null or empty text becomes a single space so the label keeps a line of height;
		// otherwise appending a space makes the text differ, and a changed JLabel text triggers a
		// revalidate that lays out the new panel.
		if (statusLabel.getText() == null ||
				statusLabel.getText().length() == 0) {
			statusLabel.setText(" ");
		}
		else {
			statusLabel.setText(statusLabel.getText() + " ");
		}
		// Selecting the current value lets the user type a new port at once; pressing Enter fires
		// the field's action event handled in actionPerformed.
		portField.selectAll();
		portField.requestFocus();
	}
	
	public void clearCenter()
	{
		// Main.setPort calls this to drop the options panel, then calls onConnected again when a
		// connection is open, which restores the buttons.
		getContentPane().remove(centerPanel);
		centerPanel = new JPanel();
		centerPanel.setPreferredSize(new Dimension(300,200));
		
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		centerPanel.repaint();
		this.repaint();
	}
	
	/* (Kein Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event)
	{
		Object o = event.getSource();
		// The checks are separate ifs, but a source has only one of these types and matches at
		// most one field, so at most one action runs.
		if (o instanceof JMenuItem) {
			clickedMenuItem = (JMenuItem) o;
			// Menu Datei
			if (clickedMenuItem == exitItem) {
				Main.shutdown();
			}
			if (clickedMenuItem == optionsItem) {
				Main.showPortDialog();
			}
			if (clickedMenuItem == connectItem) {
				Main.connect();
			}
			if (clickedMenuItem == disconnectItem) {
				Main.disconnect();
			}
		}
		if (o instanceof JButton) {
			clickedButton = (JButton) o;
			if (clickedButton == shutdownButton) {
				Main.shutdownServer();
			}
			if (clickedButton == restartButton) {
				Main.restartServer();
			}
		}
		if (o instanceof JTextField) {
			clickedField = (JTextField) o;
			if (clickedField == portField) {
				// Port übernehmen
				try {
					int port = Integer.parseInt(portField.getText());
					// Out-of-range values reuse the NumberFormatException path, e.g. "70000"
					// parses but exceeds 65535 and is rejected like "abc".
					if (port < 0 || port > 65535) {
						throw new NumberFormatException();
					}
					Main.setPort(port);
				}
				catch (NumberFormatException e) {
					// Any rejected input restores the port Main currently holds, e.g. 14196 if
					// setPort was never called.
					portField.setText(Main.port + "");
				}
			}
		}
	}
	
	/**
	 * Main hands this label to its TextAreaAppender, so each log message becomes the status text.
	 */
	public JLabel getStatusLabel()
	{
		return statusLabel;
	}
}
