/*
 * Serves one client socket as a stored-procedure host: it reads big-endian opcodes through
 * PacketProtocol and then stores, drops or runs procedure classes. The constructor consumes one
 * opcode. After that, run() keeps reading opcodes until 1 arrives or the stream fails, then closes
 * the socket and any open database connection. Uploaded class files are written under the
 * JSTOREDPROCEDURESPATH directory. A run loads the class by name, caches one instance per class,
 * and passes it decoded arguments, execution options and a lazily opened connection. Request steps
 * are acknowledged with fixed shorts, and results are reported as 12 for success or 11 for
 * failure.
 */
package unnamed;

import com.nordezo.jdbc.CtsqlChannel;
import com.nordezo.sql.SqlArgument;
import com.nordezo.sql.SqlArgumentList;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Types;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Properties;

public class ProcedureRequestHandler implements Runnable {
	/**
	 * The logger instance
	 */
	public static Logger logger = new Logger();
	/**
	 * The context for sql commands
	 */		
	public ConnectionContext sqlContext;
	/**
	 * The sql connection
	 */		
	public Connection connection = null;
	/**
	 * Stream pair for this socket; every PacketProtocol read and write goes through it.
	 */
	public CtsqlChannel channel = null;
	/**
	 * Maps a dotted class name to the single procedure instance created for it, which later runs
	 * reuse until a replace command removes it.
	 */
	public HashMap loadedProcedures;
	public HashMap procedureCache;
	public Properties config;

	/**
	 * The accepted socket
	 */
	public Socket socket = null;
	/**
	 * All requests and replies on this socket go through this object, so it must exist before
	 * readCommand is called.
	 */
	public PacketProtocol packetProtocol;
	/**
	 * Used to turn dotted class names into file paths; toPathName uses only its first character.
	 */
	public String fileSeparator = System.getProperty("file.separator");
	/**
	 * When true, loadedProcedures and procedureCache were never created.
	 */
	public boolean closed = false;

	/**
	 * The logger is static, so the setting chosen here applies to every handler, and the most
	 * recently constructed one decides. Logging turns on only when LOGGERACTIVE is exactly TRUE,
	 * compared case-sensitively. Any other value, or a missing property, turns it off.
	 */
	public ProcedureRequestHandler(Socket socket, Properties config) {
		super();
		// Initialize pointers
		this.socket = socket;
		this.config = config;
		// Set debugging according to properties
		if(config.getProperty("LOGGERACTIVE") != null){
			// Special case: If property is specified and is equal to TRUE the activate logging
			if(config.getProperty("LOGGERACTIVE").compareTo("TRUE") == 0){
				logger.setEnabled(true);
				logger.setCategory("log4j.category.com.nordezo.sql.ProcServerListener");
			}
			else{
				logger.setEnabled(false);
			}
		}
		else{
			logger.setEnabled(false);
		}
		// An IOException while opening the streams or reading the first opcode is logged and not
		// rethrown, so the handler is still constructed.
		try {
			// Create a channel for this connection
			channel = new CtsqlChannel(this.socket.getInputStream(), this.socket.getOutputStream());
			// Create a packet protocol in order to read/write packets from/to channel
			packetProtocol = new PacketProtocol(channel);
			// Read the first command: opcode 2 marks the handler as closed
			if(this.readCommand() == 2){
				closed = true;
				return;
			}
			loadedProcedures = new HashMap();
			procedureCache = new HashMap();
		} catch (IOException ioex) {
			logger.error(this.socket.getPort() + " " + ioex.getMessage());
		}
	}

	/**
	 * This method is the implementation of the Runnable interface
	 */				
	public void run() {
		// Blocks this thread for the whole session and returns only after listen has closed the
		// socket.
		this.listen(1);
	}

	private static String buildJdbcUrl(String host, String port, String dbDir, String dbName){
		String url = "jdbc:ctsql" + "://" + host;
		if(port != null && port.length() > 0) url += ":" + port;
		url += "/" + dbName;
		url += ";DBPATH=" + dbDir;
        url += ";DBCHARSET=OEM;DBTEMP=c:\\tmp;XDBTEMP=c:\\tmp;LOCALCONNECTION=TRUE";
		return url;
	}

	/**
	 * Class.forName loads and initializes the driver class so that it can register with
	 * DriverManager; a missing class becomes a ProcedureException.
	 */
	private static void loadDriver(String driverClass)throws ProcedureException{
		try {
			Class.forName(driverClass);
		} catch (ClassNotFoundException e) {
			logger.error(e.getMessage());
            logger.error(e.getMessage());
			throw new ProcedureException("JDBC Driver <" + driverClass + ">" + " not found");
		}
	}

	/**
	 * Reads and dispatches commands until the terminate opcode (1) arrives
	 */				
	public void listen(int listenType) {
		logger.info("Listening at port " + this.socket.getPort());
		try {
			int command;
			// Opcode 1 ends the session normally. Any other value, including unknown ones, is
			// handed to dispatchCommand.
			while( (command = this.readCommand()) != 1){
				this.dispatchCommand(command);
			}
		}
		catch(IOException ioex){
			// End of stream or a socket error surfaces here as IOException and ends the loop like
			// a client disconnect.
			logger.info("Connection Closed from port " + this.socket.getPort());
		}
		finally{
			// Runs on both normal and failed exits. The connection is closed first and the socket
			// second, so an exception while closing the connection skips the socket close.
			try{
				if(this.connection != null)
					this.connection.close();
				this.socket.close();
			}
			catch(SQLException | IOException ex){
				logger.error(ex.getMessage());
			}
		}
	}

	/**
	 * Return the connection to the datasource
	 * @return the connection
	 */
	public Connection getConnection()throws ProcedureException{
		try{
			// Opened at most once per handler and then reused by every later run on this socket.
			if(this.connection == null){
				this.connection = this.openConnection();
			}
		}
		catch(ProcedureException pex){
			throw new ProcedureException(pex.getMessage());
		}
		return this.connection;
	}
	
	public ConnectionContext getSqlContext()throws ProcedureException{
		try{
			// Wraps the connection once; later calls return the same context, so all procedures on
			// this socket share one connection.
			if(this.sqlContext == null){
				this.sqlContext = new ConnectionContext(getConnection());
			}
		}
		catch(ProcedureException pex){
			throw new ProcedureException(pex.getMessage());
		}
		return sqlContext;
	}
	
	/**
	 * Read the specified command from input stream
	 * @return the command token
	 */
	private int readCommand()throws IOException{

		// Opcodes are two-byte big-endian signed values, widened here to int.
		return this.packetProtocol.readShort();
	}

	/**
	 * Returns the text before the last separator, or null when there is none or the input is null.
	 * With separator '/', "a/b/Proc" gives "a/b" and "Proc" gives null.
	 */
	private String parentDirectory(String fullName){
		String parent = null;
		int lastSlash = 0;
		if(fullName == null)
			return parent;
		if((lastSlash = fullName.lastIndexOf(this.fileSeparator)) != -1)
			parent = fullName.substring(0, lastSlash);
		return parent;
	}

	private void executeProcedure(String className, SqlArgumentList arguments, ConnectionContext connection, ExecutionOptions options)throws ProcedureException{
		Object instance;
		try {
			// The cache is keyed by the dotted class name. The first run creates the instance with
			// its no-argument constructor, and later runs reuse it together with any state it
			// holds.
			if(loadedProcedures.containsKey(className)){
				instance = loadedProcedures.get(className);
			}
			else{
				instance = Class.forName(className).newInstance();
				loadedProcedures.put(className, instance);
			}
			// A class that loads but does not implement SqlProcedure is rejected without being
			// run, although its instance has already been cached.
			if (instance instanceof SqlProcedure) {
				SqlProcedure procedure = (SqlProcedure) instance;
				try{
					procedure.run(arguments, connection, options);
				}
				catch(Exception e){
					// Any exception from the procedure is rendered as its full stack trace text,
					// which runProcedure then sends back to the client as the error message.
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					pw.flush();
					pw.close();
					throw new ProcedureException(sw.toString());
				}
			}
			else {
				throw new ProcedureException("The specified class <" + className + ">" + " is not instance of ISqlProcedure.");
			}
        }
        catch (ClassNotFoundException e) {
			throw new ProcedureException("Class not found <" + className + ">.");
        }
        catch (NoClassDefFoundError ncdfe){
			throw new ProcedureException("Class definition <" + className + ">" + " not found.");
        }
        catch (IllegalAccessException e) {
	        throw new ProcedureException("Illegal access.");
        }
        catch (IllegalArgumentException e) {
	        throw new ProcedureException("Illegal argument");
        }
        catch (InstantiationException e) {
	        throw new ProcedureException("Instantiation error");
        }
	}

	/**
	 * This method dispatch the command read from network
	 */

	private boolean dispatchCommand(int command){
		// Opcodes other than 2, 3, 5 and 6 are ignored without reading a payload or replying; the
		// method always returns true.
		switch(command){
			// send / replace a procedure class file
			case 2:
			// 2 stores a class file; 3 also evicts the cached instance so that the next run
			// creates a new one.
			case 3:
				this.storeClass(command);
				break;
			// drop a procedure class file
			case 5:
				this.handleDrop();
				break;
			// run a procedure
			case 6:
				this.runProcedure();
				break;
		}
		return true;
	}

	private Connection openConnection()throws ProcedureException{
		String driver        = null;
		String jdbcUrl       = null;
		String user          = null;
		String password      = null;
		CtConnection conn    = null;

		// Credentials come from the configuration, while the driver class and URL are fixed here.
		user = config.getProperty("DBUSER");
		password = config.getProperty("DBPASSWORD");
		driver = "com.nordezo.jdbc.CtsqlJdbcDriver";
		jdbcUrl = buildJdbcUrl("dbuser.example", "20020", "c:\\dbuser\\prueba", "stored");

		try {
			loadDriver(driver);
			conn = (CtConnection)DriverManager.getConnection(jdbcUrl, user, password);
			// Attaches the client socket's streams to the connection, so the database connection
			// works over the same socket as this handler.
			conn.attach(this.socket.getInputStream(), this.socket.getOutputStream());
		}
		catch(ProcedureException pex2){
			// Any driver-loading failure is reported with this message, which replaces the
			// original one.
			throw new ProcedureException("The JDBC Driver <" + driver + " was not found in CLASSPATH.");
		}
		catch(SQLException sex){
			throw new ProcedureException(sex.getMessage());
		}
		catch(IOException ioex){
			throw new ProcedureException(ioex.getMessage());
		}
		return conn;
	}

	private String readClassName()throws IOException{
		String className = null;
		className = this.packetProtocol.readString();
		// Acknowledges the name with 7, so the client waits for this reply before sending the next
		// part.
		this.packetProtocol.writeShort((short) 7);
		this.packetProtocol.flush();
		return className;
	}

	private int readArgumentCount()throws IOException{
		short result = this.packetProtocol.readShort();
		// The count is a signed short and is acknowledged with 8 once read.
		this.packetProtocol.writeShort((short) 8);
		this.packetProtocol.flush();
		return result;
	}

	private SqlArgumentList readArguments()throws IOException{
		int argCount = 0;
		SqlArgumentList arguments = null;
		int type = 0;
		boolean sqlnull = false;
		
		// Each argument is a type short, then its value encoded according to the type, then a
		// column-name string. The whole list is acknowledged once with 9.
		argCount = this.readArgumentCount();
		arguments = new SqlArgumentList(argCount);
		for(int i = 0; i < argCount; i ++){
			type = this.packetProtocol.readShort();
			// Type codes of 256 or more have 256 subtracted, so 262 is handled as 6, and the
			// reduced code is stored in the argument.
			if(type >=256)
				type -= 256;
			// A type outside these cases reads no value and leaves its slot unset, but its column
			// name is still read.
			switch(type){
				// string
				case 0:
					String stringArg = packetProtocol.readString();
					sqlnull = false;
					arguments.setArgumentAt(i, new SqlArgument(type, Types.CHAR, stringArg, sqlnull));
					break;
				// int32, Integer.MIN_VALUE is null
				case 2:
				case 6:
					// Four big-endian bytes; -2147483648 is the null marker rather than a value.
					int intArg = packetProtocol.readInt();
					if(intArg == Integer.MIN_VALUE)
						sqlnull = true;
					else
						sqlnull = false;
					arguments.setArgumentAt(i, new SqlArgument(type, Types.INTEGER, intArg, sqlnull));
					break;
				// int16, Short.MIN_VALUE is null
				case 1:
					// readShort sign-extends, so the null marker -32768 compares equal to
					// Short.MIN_VALUE here.
					int shortArg = packetProtocol.readShort();
					if(shortArg == Short.MIN_VALUE)
						sqlnull = true;
					else
						sqlnull = false;
					arguments.setArgumentAt(i, new SqlArgument(type, Types.SMALLINT, (short)shortArg, sqlnull));
					break;
				// decimal sent as text, empty text is null
				case 5:
				case 8:
					String decimalArg = packetProtocol.readString();
					Double doubleArg;
					if(decimalArg == ""){// readString returns the "" literal for an empty value
						doubleArg = null;
						sqlnull = true;
					}
					else{
						// Text that Double.valueOf cannot parse throws NumberFormatException,
						// which none of the catch clauses in runProcedure or listen handle.
						doubleArg = Double.valueOf(decimalArg);
						sqlnull = false;
					}
					arguments.setArgumentAt(i, new SqlArgument(type, Types.DECIMAL, doubleArg, sqlnull));
					break;
				// date as month, day, year; all zero is null
				case 7:
					// Wire order is month, day, year. The protocol month is 1-based and
					// GregorianCalendar months are 0-based, so month 1 becomes calendar month 0.
					int month = packetProtocol.readShort();
					int day   = packetProtocol.readShort();
					int year  = packetProtocol.readShort();
					if( day == 0 &&
						month == 0 &&
						year == 0){
							sqlnull = true;
							arguments.setArgumentAt(i, new SqlArgument(type, java.sql.Types.DATE, null, sqlnull));
					}
					else{
						sqlnull = false;
						arguments.setArgumentAt(i, new SqlArgument(type, java.sql.Types.DATE, new GregorianCalendar(year, month - 1, day), sqlnull));
					}
					break;
				// time as hour, minutes, seconds; all Short.MIN_VALUE is null
				case 3:
					// Null only when all three fields are -32768. Any other combination becomes a
					// calendar whose year, month and day arguments are all zero.
					int hour    = packetProtocol.readShort();
					int minutes = packetProtocol.readShort();
					int seconds = packetProtocol.readShort();
					if( hour == Short.MIN_VALUE &&
						minutes == Short.MIN_VALUE &&
						seconds == Short.MIN_VALUE){
							sqlnull = true;
							arguments.setArgumentAt(i, new SqlArgument(type, java.sql.Types.TIME, null, sqlnull));
					}
					else{
						sqlnull = false;
						arguments.setArgumentAt(i, new SqlArgument(type, java.sql.Types.TIME, new GregorianCalendar(0, 0, 0, hour, minutes, seconds), sqlnull));
					}
					break;
				// timestamp: date part followed by time part
				case 10:
					month  = packetProtocol.readShort();
					day    = packetProtocol.readShort();
					year   = packetProtocol.readShort();
					hour    = packetProtocol.readShort();
					minutes = packetProtocol.readShort();
					seconds = packetProtocol.readShort();
					// Null only when all six fields carry their markers; a partial marker is
					// passed to the calendar as an ordinary value.
					if( day == 0 &&
						month == 0 &&
						year == 0 &&
						hour == Short.MIN_VALUE &&
						minutes == Short.MIN_VALUE &&
						seconds == Short.MIN_VALUE){
							sqlnull = true;
							arguments.setArgumentAt(i, new SqlArgument(type, java.sql.Types.TIMESTAMP, null, sqlnull));
					}
					else{
						sqlnull = false;
						arguments.setArgumentAt(i, new SqlArgument(type, java.sql.Types.TIMESTAMP, new GregorianCalendar(year, month - 1, day, hour, minutes, seconds), sqlnull));
					}
					break;
				// binary; an empty value is followed by one padding byte
				case 11:
					// The value travels as a length-prefixed string, and getBytes converts it with
					// the platform default charset.
					byte[] oneByteArray = new byte[1];
					String strArg = packetProtocol.readString();
					if(strArg == "")
						sqlnull = true;
					else
						sqlnull = false;
					// After an empty value one extra byte follows on the wire; it is consumed here
					// to stay aligned with the column name.
					if(strArg == ""){
						packetProtocol.readBlock(oneByteArray, 0, 1);
						arguments.setArgumentAt(i, new SqlArgument(type, Types.BINARY, null, sqlnull));
					}
					else
						arguments.setArgumentAt(i, new SqlArgument(type, Types.BINARY, strArg.getBytes(), sqlnull));
					break;
			}
			// Read after the value for every argument index, whatever its type.
			arguments.setColumnNameAt(i, packetProtocol.readString());
		}
		this.packetProtocol.writeShort((short) 9);
		this.packetProtocol.flush();
		return arguments;
	}

	private ExecutionOptions readExecutionOptions()throws IOException{
		boolean transactional = false;
		boolean autocommit    = false;
		short status          = 0;
		// Three shorts follow: the transactional flag, the autocommit flag and the status. For
		// example, 1, 0, 12 gives a transactional manual-commit run with status 12, while 0, 1, 12
		// gives non-transactional, autocommit off and status -1.
		status = this.packetProtocol.readShort(); 
		if(status == 1) transactional = true;
		status = this.packetProtocol.readShort();
		// The autocommit flag counts only when the first flag was 1.
		if(status == 1 && transactional) autocommit = true;
		status = this.packetProtocol.readShort();
		if(!transactional) status = -1;
		// Acknowledged with 10, the same value sendTerminator writes.
		this.packetProtocol.writeShort((short) 10);
		this.packetProtocol.flush();
		return new ExecutionOptions(transactional, autocommit, status);
	}
	
	private void runProcedure(){
		String className         = null;
		SqlArgumentList arguments		 = null;
		ConnectionContext sqlContext  = null;	// This is the new connection
		ExecutionOptions options = null;
		// Each read step gets its own acknowledgement before the next part is read. The connection
		// is opened only after all input has arrived, so a connection failure leaves the stream at
		// the next opcode.
		try{
			// Read the class name (without the .class extension)
			className = this.readClassName();
			// Read the arguments
			arguments = this.readArguments();
			options   = this.readExecutionOptions();
			// Open the connection
			sqlContext = getSqlContext();
			// Execute de procedure
			this.executeProcedure(className, arguments, sqlContext, options);
			// Send the status of the execution
			this.sendTerminator();
			// On success the client receives 10, then 12, with no message.
			this.sendStatus((short) 12);
			logger.info("Class " + className + " executed successfully");
		}
		catch(IOException ioex){
			// Only logged; no reply is written.
			logger.error(ioex.getMessage());
		}
		catch(ProcedureException procex){
			logger.error(procex.getMessage());
			// On failure the client receives 10, then 11, then the error text as a length-prefixed
			// string.
			try {
				this.sendTerminator();
				this.sendStatus((short) 11);
				this.sendError(procex);
			} catch (IOException e) {
				logger.error(e.getMessage());
			}
		}
	}

	/**
	 * The class name is acknowledged before writeClassFile reads the bytes. The reply is a bare
	 * status, 12 or 11, with no error text.
	 */
	private void storeClass(int command){
		String className = null;
		boolean status   = false;
		try{
			className = this.readClassName();
		}
		catch(IOException ioex){
			logger.error(ioex.getMessage());
		}
		try {
			this.writeClassFile(className);
			// replace: forget the cached instance
			if(command == 3){
				if(loadedProcedures.containsKey(className)){
					loadedProcedures.remove(className);
				}
			}
			status = true;
		}
		catch(ProcedureException procex){
			logger.error(procex.getMessage());
			status = false;
		}
		try{
			if(status) this.sendStatus((short) 12);
			else this.sendStatus((short) 11);
		}
		catch(IOException ioex){
			logger.error(ioex.getMessage());
		}
		logger.info("Class " + className + " added successfully");
	}

	private void writeClassFile(String className)throws ProcedureException{
		String proceduresPath = null;
		String packageName = null;
		String fileName = null;

		// The target is the base path, then the class name with dots turned into separators, then
		// .class. For example, pkg.Proc becomes base/pkg/Proc.class on a system whose separator is
		// '/'.
		proceduresPath = new String(this.config.getProperty("JSTOREDPROCEDURESPATH"));
		fileName = this.toPathName(className);
		packageName = parentDirectory(fileName);
		File targetFile = new File(proceduresPath +
									this.fileSeparator +
									fileName + ".class");
		// Checked before any directory is created or any class byte is read, so a rejected name
		// writes nothing to the file system.
		if(!isInsideProceduresPath(proceduresPath, targetFile)){
			throw new ProcedureException("Cant write the specified file <" + fileName + ">");
		}
		if(packageName != null)
			new File(proceduresPath + this.fileSeparator + packageName).mkdirs();
		logger.info(proceduresPath +
					this.fileSeparator +
					packageName);
		try {
			// The bytes arrive as a short length, then the data, then a padding byte when the
			// length is odd. A class file is therefore limited to 32767 bytes, and a zero length
			// gives null.
			byte[] classByteCode = this.packetProtocol.readByteArray();
			FileOutputStream fileOut = new FileOutputStream(targetFile);
			// try-with-resources closes the buffered stream, which flushes it and also closes
			// fileOut.
			try (BufferedOutputStream writer = new BufferedOutputStream(fileOut)) {
				writer.write(classByteCode);
			}
		} catch (FileNotFoundException fnfex) {
			logger.error(fnfex.getMessage());
			throw new ProcedureException("Cant write the specified file <" + fileName + ">");
		}
		catch(IOException ioex){
			logger.error(ioex.getMessage());
			throw new ProcedureException("IOException");
		}
	}

	private String toPathName(String className){
		// Only dots change, so a name without dots maps to a file directly under the base path.
		return className != null ? className.replace('.', this.fileSeparator.charAt(0)) : null;
	}

	private boolean isInsideProceduresPath(String proceduresPath, File target){
		try {
			// Both paths are made canonical, so '..' segments and links are resolved before
			// comparing. The trailing separator keeps a sibling directory that shares the prefix
			// from matching: base /p becomes "/p/", which is not a prefix of /p2/X.class.
			String base = new File(proceduresPath + this.fileSeparator).getCanonicalPath();
			if(!base.endsWith(File.separator))
				base += File.separator;
			return target.getCanonicalPath().startsWith(base);
		} catch (IOException ioex) {
			logger.error(ioex.getMessage());
			// A path that cannot be resolved is treated as lying outside the base.
			return false;
		}
	}

	/**
	 * Replies 12 after a successful delete, or 11 followed by the error text. An IOException sends
	 * nothing.
	 */
	private void handleDrop(){
		String procedureName = null;
		try {
			procedureName = this.readClassName();
			deleteClassFile(procedureName);
			sendStatus((short) 12);
		} catch (IOException e) {
			logger.error(e.getMessage());
		} catch (ProcedureException e) {
			try {
				sendStatus((short) 11);
				sendError(e);
			} catch (IOException e2) {
				logger.error(e2.getMessage());
			}
		}
	}

	private void deleteClassFile(String className)throws ProcedureException{
		String proceduresPath = null;
		String fileName = null;
		String fullFileName = null;

		proceduresPath = new String(this.config.getProperty("JSTOREDPROCEDURESPATH"));
		fileName = this.toPathName(className);
		fullFileName =  proceduresPath +
						this.fileSeparator + 
						fileName +
						".class";
		File targetFile = new File(fullFileName);
		// Fails both for a path outside the base and when File.delete returns false, for example
		// when the file does not exist.
		if(!isInsideProceduresPath(proceduresPath, targetFile) || !targetFile.delete()){
			throw new ProcedureException("Cannot delete file " + fullFileName);
		}
		logger.info("Class " + fullFileName + " dropped successfully");
	}

	/**
	 * This method send a terminator opcode
	 *
	 */
	private void sendTerminator()throws IOException{
		// 10 marks the end of a run's output before its status short.
		this.packetProtocol.writeShort((short) 10);
		this.packetProtocol.flush();
	}
	
	private void sendStatus(short status)throws IOException{
		this.packetProtocol.writeShort(status);
		this.packetProtocol.flush();
	}

	private void sendError(ProcedureException pex)throws IOException{
		// Sent as a short length, then the bytes in the default charset, then a padding byte when
		// the length is odd.
		this.packetProtocol.writeString(pex.getMessage());
		this.packetProtocol.flush();
	}
}
