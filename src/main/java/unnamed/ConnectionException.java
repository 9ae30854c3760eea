package unnamed;

/**
 * Eine Exception, wenn der Socket nicht erstellt werden konnte.
 *
 */
public class ConnectionException extends Exception
{
	/**
	 * The same fixed text is returned whether creating or closing the socket failed.
	 */
	@Override
	public String getMessage()
	{
		return "Socket nicht erstellt";
	}
	
	@Override
	public String toString()
	{
		return "SteuerungsSocketException";
	}
}
