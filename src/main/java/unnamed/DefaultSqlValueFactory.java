/*
 * Creates the CTSQL client's protocol, its cursors and the value cells for each column type. It
 * pairs each abstract value kind with one concrete class, so callers that go through the factory
 * never name those classes. A cursor must be created from a protocol this factory made, because
 * createCursor casts it to CtsqlProtocol.
 */
package unnamed;

import java.util.Calendar;

/**
 * Makes the protocol, cursors and value cells of the CTSQL client.
 */
public class DefaultSqlValueFactory extends SqlValueFactory {

	public DefaultSqlValueFactory() {
	}

	public CursorProtocol createProtocol() {
		return new CtsqlProtocol();
	}

	public CtsqlCursor createCursor(CursorProtocol protocol) {
		// A protocol of any other class fails the cast with ClassCastException.
		return new CtsqlCursor2((CtsqlProtocol) protocol);
	}

	public RowValues createStringValue(String value) {
		return new StringCell(value);
	}

	public DateValue createDateValue(Calendar date) {
		return new DateCell(date);
	}

	public TimeValue createTimeValue(Calendar time) {
		return new SqlTime(time);
	}

	public DateTimeValue createTimestampValue(Calendar timestamp) {
		return new SqlDateTime(timestamp);
	}

	public DoubleValue createDoubleValue(Double value) {
		// Double values are carried by a DecimalCell, as are those from the primitive overload
		// below.
		return new DecimalCell(value);
	}

	public IntegerValue createIntegerValue(Integer value) {
		return new IntegerCell(value);
	}

	public ShortValue createShortValue(Short value) {
		return new ShortCell(value);
	}

	/**
	 * Java's overload resolution picks this form for a primitive double and the boxed form above
	 * for a Double, with both giving a DecimalCell; the int and short pairs work the same way.
	 */
	public DoubleValue createDoubleValue(double value) {
		return new DecimalCell(value);
	}

	public IntegerValue createIntValue(int value) {
		return new IntegerCell(value);
	}

	public ShortValue createShortValue(short value) {
		return new ShortCell(value);
	}

	public BytesValue createBytesValue(byte[] value) {
		return new SqlBinary(value);
	}
}
