package com.nordezo.sql;

/**
 * Used to store the arguments in that are used in a stored procedure
 * put are used too for call a remote procedure.
 * This class put together a Stored Procedure argument with its
 * column identifier, if it is provided it must matches in the order
 * with its corresponding positional argument. This is used to use arguments
 * positional or symbollically
 */
public class SqlArgumentList
{
	public SqlArgument[] arguments;
	public String[] argumentNames;
	
	/**
	 * Capacity is fixed here. count() returns it even while slots are unset, and getArgumentObject
	 * on such a slot throws NullPointerException.
	 */
	public SqlArgumentList(int argumentCount){
		arguments = new SqlArgument[argumentCount];
		argumentNames = new String[argumentCount];
	}
	
	/**
	 * Set a positional argument and its subsecuent symbollic name
	 * 
	 * @param position successive position order to put the argument.
	 * @param argument Stored Procedure arguments are set with this.
	 * @param columnName the simbollic column name of the argument.
	 * @return true if can set the argument in the index position,
	 * false otherwise
	 */
	public boolean setArgumentAt(int position, SqlArgument argument, String columnName){
		// Out-of-range or negative positions return false instead of throwing. A null columnName
		// still throws NullPointerException from the String copy.
		try{
			arguments[position] = argument;
			argumentNames[position] = new String(columnName);
			return true;
		}
		catch(IndexOutOfBoundsException e){
			return false;
		}
	}
	
	/**
	 * Set a positional argument
	 *
	 * @param position argument position
	 * @param argument to be stored
	 * @return true if can set the argument in the index position,
	 * false otherwise
	 */
	public boolean setArgumentAt(int position, SqlArgument argument)
	{
		try{
			arguments[position] = argument;
			// Clears any earlier name, so lookups by name skip this slot.
			argumentNames[position] = null;
			return true;
		} catch(IndexOutOfBoundsException e) {
			return false;
		}
	}
	
	/**
	 * Alters or sets the symbollic name of an argument
	 *
	 * @param position argument name set this name
	 * @param columnName the symbollic name to be set
	 * @return true if can set the argument in the index position,
	 * false otherwise 
	 */
	public boolean setColumnNameAt(int position, String columnName)
	{
		try{
			argumentNames[position] = new String(columnName);
			return true;
		} catch(IndexOutOfBoundsException e) {
			return false;
		}
	}
	
	/**
	 * Retrieves a SqlArgument.
	 *
	 * @param position argument position 
	 * @return sql argument type with all information for this argument
	 */
	public SqlArgument getArgument(int position)
	{
		// Unlike the setters, an out-of-range position here throws ArrayIndexOutOfBoundsException.
		return arguments[position];
	}
	
	/**
	 * Gets the object value at position
	 *
	 * @param position of the argument
	 * @return the object reference of the argument value
	 */
	public Object getArgumentObject(int position)
	{
		return arguments[position].getSqlArgument();
	}
	
	/**
	 * Retrieves an input argument specified by its symbollic name
	 *
	 * @param columnName symbollic name of the column to be retrieved
	 * @return sql argument type of the column name specified
	 */
	public SqlArgument getArgument(String columnName)
	{
		// Names compare case-insensitively and the first match wins, so a later duplicate is never
		// returned. Null means no match.
		for (int x=0; x<count(); x++)
		{
			// unnamed arguments are skipped
			if(getArgumentName(x)!=null && columnName.compareToIgnoreCase(getArgumentName(x))==0)
			{
				return getArgument(x);
			}
		}
		return null;
	}
	
	/**
	 * Get the argument symbollic name
	 *
	 * @param position the argument symbollic name retrieved
	 * @return the symbollic name at position
	 */
	public String getArgumentName(int position)
	{
		return argumentNames[position];
	}
	
	/**
	 * Returns the actual count of arguments in the object
	 *
	 * @return the value of actual arguments in the object
	 */
	public int count()
	{
		return arguments.length;
	}
}
