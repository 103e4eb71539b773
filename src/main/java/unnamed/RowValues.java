/*
 * Declares what a row column value offers beyond SqlValue: typed getters, Calendar-based date,
 * time and timestamp reads that can throw CtsqlException, and toText overloads that turn Java
 * values into text.
 */
package unnamed;

import com.nordezo.ctsql.CtsqlException;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.util.Calendar;

public interface RowValues extends SqlValue
{

	String asString();

	short getShort();

	int getInt();

	Calendar getDate() throws CtsqlException;

	Calendar getTime() throws CtsqlException;

	Calendar getTimestamp() throws CtsqlException;

	double getDouble();

	byte[] getBytes();

	String toText(String s);

	String toText(short s);

	String toText(int i);

	String toText(double d);

	String toText(Date date);

	String toText(Time time);

	String toText(BigDecimal bigdecimal);
}
