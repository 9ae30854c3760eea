package unnamed;

/**
 * Sendet Befehle über eine Verbindung an den Server.
 */
public class CommandSender
{
	/**
	 * Each command is one text line. The connection must be non-null and open.
	 */
	public void sendQuit(ServerConnection connection)
	{
		connection.getWriter().println("QUIT");
	}
	
	public void sendKill(ServerConnection connection)
	{
		connection.getWriter().println("KILL");
	}
	
	public void sendRestart(ServerConnection connection)
	{
		connection.getWriter().println("RESTART");
	}
}
