/*
 * Holds the progress of one statement: a status code, six integer counters, a message, and flags
 * for whether the header has been read and whether the statement is done.
 */
package unnamed;

public class StatementState
{
	
	public int status;
	public int counters[] = {
		0, 0, 0, 0, 0, 0
	};
	public boolean headerRead;
	public boolean done;
	public String message;
	
	public void setStatus(int status)
	{
		this.status = status;
	}
	
	public void setCounter(int counter, int value)
	{
		// An out-of-range index is silently ignored.
		if(counter >= 0 && counter < counters.length)
			counters[counter] = value;
	}
	
	public void setMessage(String message)
	{
		this.message = message;
	}
	
	public void setHeaderRead(boolean headerRead)
	{
		this.headerRead = headerRead;
	}
	
	public void setDone(boolean done)
	{
		this.done = done;
	}
	
	public int getStatus()
	{
		return status;
	}
	
	public int getCounter(int counter)
	{
		// An out-of-range index reads as 0.
		return counter < 0 || counter >= counters.length ? 0 : counters[counter];
	}
	
	public String getMessage()
	{
		return message;
	}
	
	public boolean isDone()
	{
		return done;
	}
	
	public void reset()
	{
		// Only counters 0 to 3 are cleared; counters 4 and 5 and the message keep their values.
		counters[0] = 0;
		counters[1] = 0;
		counters[2] = 0;
		counters[3] = 0;
		status = 0;
		headerRead = false;
		done = false;
	}
}
