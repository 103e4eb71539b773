package com.nordezo.ctsql;

import java.sql.SQLException;

/**
 * Error of the CTSQL client. Positive codes are the client's own, with the messages below; negative
 * codes come from the engine with its own message.
 */
public class CtsqlException extends SQLException {

	public CtsqlException(int code) {
		this(code, getErrorMessage(code));
	}

	public CtsqlException(int code, String message) {
		super(message, null, code);
	}

	public int getCode() {
		return getErrorCode();
	}

	public static String getErrorMessage(int code) {
		switch (code) {
		case 100: return "Not connected.";
		case 200: return "Statement not prepared.";
		case 201: return "Cursor not open.";
		case 202: return "Row does not match the described row length.";
		case 203: return "Unknown column type.";
		case 204: return "Conversion not supported for the column type.";
		case 205: return "Result set is TYPE_FORWARD_ONLY.";
		case 206: return "Result set is CONCUR_READ_ONLY.";
		case 207: return "Row 0 is not a valid row.";
		case 208: return "No table name.";
		case 300: return "Unsupported data type.";
		case 301: return "Not supported.";
		default: return "Error " + code + ".";
		}
	}
}
