package unnamed;

public class ExecutionOptions implements StatusSource {

	public boolean transactional = false;
	public boolean autoCommit    = false;
	public short status          = 0; 

	public ExecutionOptions(boolean transactional, boolean autocommit, short status) {
		this.transactional = transactional;
		this.autoCommit = autocommit;
		this.status = status;
	}

	/**
	 * @return Returns whether the procedures was running as a transaction
	 */
	public boolean isTransactional() {
		return transactional;
	}
	
	public boolean isSuccessCode(){
		return (this.status == 12);
	}

	public boolean isCancelCode(){
		return (this.status == 13);
	}

	public boolean isEndCode(){
		return (this.status == 14);
	}	
	
	/**
	 * @return Returns true if the procedure was running in a manual commit mode
	 */
	public boolean isManualCommit() {
		if(!isTransactional())
			return false;
		return !autoCommit;
	}
	
	/**
	 * @return Returns true if the procedure was running in an automatic commit mode
	 */
	public boolean isAutoCommit() {
		if(!isTransactional())
			return false;
		return autoCommit;
	}

}
