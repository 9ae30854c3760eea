/*
 * A log4j Appender that routes each log message into Swing components; Main creates it with the
 * frame's status label and registers it through BasicConfigurator.
 */
package unnamed;

import java.util.LinkedList;
import java.util.NoSuchElementException;

import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.apache.log4j.Appender;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.ErrorHandler;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

public class TextAreaAppender implements Appender
{
	private String name;
	private LinkedList filters = new LinkedList();
	private ErrorHandler errorHandler;
	
	private JTextArea textArea;
	private JLabel label;
	
	public TextAreaAppender(JLabel l)
	{
		label = l;
	}
	
	public void addFilter(Filter f)
	{
		filters.add(f);
	}
	
	public Filter getFilter()
	{	
		try {
			// Returns the first filter added, or null on an empty list, where getFirst throws.
			return (Filter) filters.getFirst();
		}
		catch (NoSuchElementException e) {
			return null;
		}
	}
	
	public void clearFilters()
	{
		filters.clear();
	}
	
	public void close()
	{
		// benötigt
	}
	
	public void doAppend(LoggingEvent event)
	{
		// Each target is optional: the message is appended to the text area on a new line and
		// replaces the whole label text, so the label shows only the latest message.
		if (textArea != null) {
			textArea.append("\n" + event.getMessage().toString());
		}
		if (label != null) {
			label.setText(event.getMessage().toString());
		}
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setErrorHandler(ErrorHandler handler)
	{
		errorHandler = handler;
	}
	
	public ErrorHandler getErrorHandler()
	{
		return errorHandler;
	}
	
	public void setLayout(Layout layout)
	{
		// benötigt
	}
	
	public Layout getLayout()
	{
		// benötigt
		return null;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public boolean requiresLayout()
	{
		// Returning false tells log4j that no layout is needed, which matches getLayout returning
		// null.
		return false;
	}
}
