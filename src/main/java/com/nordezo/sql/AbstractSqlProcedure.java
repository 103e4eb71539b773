/*
 * Gives a stored procedure access to its arguments, connection and trigger flags. The
 * three-argument run stores its inputs in public fields and then calls the subclass's run(), and
 * every getter here reads through those fields. Calling a getter before that run leaves the field
 * null and throws NullPointerException.
 */
package com.nordezo.sql;

import java.sql.Connection;

import unnamed.ConnectionContext;
import unnamed.ExecutionOptions;
import unnamed.SqlProcedure;

/**
 * Implements the basic methods required to implement a stored procedure.
 */
public abstract class AbstractSqlProcedure implements SqlProcedure {

	public SqlArgumentList argumentList;
	public ConnectionContext connectionSource;
	public ExecutionOptions triggerInfo;
	
	
	public SqlArgument getArgument(int position) {
		return argumentList.getArgument(position);
	}

	/**
	 * Matches names ignoring case and skips unnamed arguments; it returns null when no name
	 * matches.
	 */
	public SqlArgument getArgument(String name) {
		return argumentList.getArgument(name);
	}

	public String getArgumentName(int position) {
		return argumentList.getArgumentName(position);
	}

	public int getArgumentCount() {
		return argumentList.count();
	}

	public Connection getConnection()
	{
		return connectionSource.getConnection();
	}

	/**
	 * Each trigger query returns one flag read from triggerInfo.
	 */
	public boolean isTrigger() {
		return triggerInfo.isTransactional();
	}

	public boolean isTriggerBefore() {
		return triggerInfo.isAutoCommit();
	}

	public boolean isTriggerAfter() {
		return triggerInfo.isManualCommit();
	}

	public boolean isTriggerInsert() {
		return triggerInfo.isSuccessCode();
	}

	public boolean isTriggerDelete() {
		return triggerInfo.isCancelCode();
	}

	public boolean isTriggerUpdate() {
		return triggerInfo.isEndCode();
	}

	public int run(SqlArgumentList argumentList, ConnectionContext connectionSource, ExecutionOptions triggerInfo)
	{
		// The fields are assigned before run() so the subclass sees this call's values; a later
		// call replaces them.
		this.argumentList = argumentList;
		this.connectionSource = connectionSource;
		this.triggerInfo = triggerInfo;
		return run();
	}
	
	public abstract int run();
}
