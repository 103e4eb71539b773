/*
 * Abstract factory for cursor protocols, cursors and typed SQL value objects, with both boxed and
 * primitive overloads for doubles, integers and shorts. Callers obtain the one shared
 * implementation through getInstance.
 */
package unnamed;

import java.util.Calendar;

public abstract class SqlValueFactory {

	/**
	 * Created once when the class initializes; every getInstance call returns this same object.
	 */
	public static final SqlValueFactory INSTANCE = new DefaultSqlValueFactory();
	
	public abstract CursorProtocol createProtocol();
	
	public abstract CtsqlCursor createCursor(CursorProtocol protocol);
	
	public abstract RowValues createStringValue(String value);
	
	public abstract DateValue createDateValue(Calendar date);

	public abstract TimeValue createTimeValue(Calendar time);

	public abstract DateTimeValue createTimestampValue(Calendar timestamp);

	public abstract DoubleValue createDoubleValue(Double value);
	
	public abstract IntegerValue createIntegerValue(Integer value);
	
	public abstract ShortValue createShortValue(Short value);
	
	public abstract DoubleValue createDoubleValue(double value);
	
	public abstract IntegerValue createIntValue(int value);
	
	public abstract ShortValue createShortValue(short value);
	
	public abstract BytesValue createBytesValue(byte[] value);
	/**
	 * @return the singleton SqlValueFactory instance
	 */
	public static final SqlValueFactory getInstance(){
		return INSTANCE;
	}

}
