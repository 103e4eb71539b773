package com.nordezo.sql;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Properties;

import unnamed.Logger;
import unnamed.ProcedureRequestHandler;

/**
 * Reads the port to attend requests from clients.
 * This class is responsible to create a server socket at some port
 * and to create a new handler thread ( class ProcedureRequestHandler )
 * that in fact will resolve the requests to do some action.
 */
public class ProcServerListener {

	public ServerSocket serverSocket;
	public static int port;
	public static String iniFile;
	public static Logger logger = new Logger();
	public static Properties properties = new Properties();
	
	/**
	 * Binds to the static port, so parseArguments must run first. Any bind failure ends the
	 * process. Port 0 binds a free port, which the log line reports.
	 */
	public ProcServerListener(){
		try {	        
	         serverSocket = new ServerSocket(port);        
	        }
	        
	    catch (IOException e) {
	    	logger.error("Cannot create socket: " + e);
	    	System.exit(-1);
	        }
		catch (IllegalArgumentException iae) {
			logger.error(iae.getMessage());
			System.exit(-1);
	    }
				logger.info("Listening at port: "+serverSocket.getLocalPort());
	}

	
	
	
	/**
	 * Order matters: arguments fix port and iniFile, the properties then configure the logger, and
	 * only then is the socket bound.
	 */
	public static void main(String[] args) {
		if (!parseArguments(args))
			System.exit(-1);
		
		Socket socket = null;
		properties = loadProperties(iniFile);
		if( properties.getProperty("LOGGERACTIVE")!=null) {
			// Logging is on only when LOGGERACTIVE is exactly TRUE. Any other value, lower case
			// included, or a missing key turns it off.
			if (properties.getProperty("LOGGERACTIVE").compareTo("TRUE")==0){
				logger.setActive(true);
				logger.setCategory("log4j.category."+ProcServerListener.class.getName());
			}
			else
				logger.setActive(false);
		} else
			logger.setActive(false);
			
        
	        logger.info("Stored procedures server launched");
		//Create a ProcedureRequestListener
		ProcServerListener pl = new ProcServerListener();

		for (;;) 
		{
		        	//Wait until a connection request whith application
		    		//server arrives. Returns the application server
		    		//socket.
		    		socket = pl.waitConnection();
		    		
		    		//configuration socket
		    		if (!configureSocket(socket))
				    		continue;
			
				//Launch a thread to handle the client request
				ProcedureRequestHandler prh = new ProcedureRequestHandler(socket, properties);
				// A handler that reports closed stops the accept loop, and the process exits with
				// status 0.
				if (prh.closed)
					break;
		    		new Thread(prh).start();
        }
        logger.info("Stored procedures server stopped.");
        System.exit(0);
	}
	
	/**
	 * A missing file ends the process. Other read errors are logged, and whatever was loaded so
	 * far is returned.
	 */
	private static Properties loadProperties(String filename)
	{
		File file = new File(filename);
		try{
			FileInputStream fis = new FileInputStream(file);
			properties.load(fis);
		}//try
		catch(FileNotFoundException fnfe){
			logger.error("File <"+filename+"> not found");
			System.exit(-1);
		}
		catch(IOException ioe){
			logger.error(ioe);
		}
		catch(NullPointerException npe){
			logger.error(npe.getMessage());
		}
		return properties;
	}//loadProperties

	private static boolean parseArguments(String[] args)
	{
		if (args.length < 4) 
		{
			logger.info("Usage:");
			logger.info("\t-port <port_number> -inifile <file.properties>");
			System.exit(-1);
		}
		int i=0;
		try{
			for (; i<args.length; i++){
				// Flags match case-insensitively and take the next argument as their value, e.g.
				// -port 5000 -inifile proc.properties. A trailing flag with no value returns
				// false.
				if (args[i].compareToIgnoreCase("-port")==0)
					port = Integer.parseInt(args[++i]);
				if (args[i].compareToIgnoreCase("-inifile")==0)
					iniFile = args[++i];
			}//for
		}//try
		catch(ArrayIndexOutOfBoundsException aioobe)
		{
			logger.error("Bad arguments");
			return false;
		}
		catch(NumberFormatException nfe)
		{
			// i already points past -port at the value, so the rejected text itself is logged.
			logger.error("Bad port number <"+args[i]+">");
			return false;
		}
		return true;
	}//parseArguments

	/*
	 * Waits for the connection of an application server.
	 * When it is received, the socket that was created for
	 * conecction is returned.
	 */
	 private Socket waitConnection(){
	 		Socket socketAppServer = null;
			try{
				socketAppServer = serverSocket.accept();
			}
			catch (IOException ioe)
			{
				logger.error("Fallo en waitConnection: " + ioe);
			}
				return socketAppServer;
	 }
	
		/*
		* Enables keep-alive on the socket.
		*/
		private static boolean configureSocket(Socket socket){
			try {
				socket.setKeepAlive(true);
			}
			catch (SocketException se) {
				logger.error(se.getMessage());
				return false;
			}
			return true;
		}
}
