package valtetix.appcoe.ada.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import valtetix.appcoe.core.log.GenerationLog;
import valtetix.appcoe.core.util.AppCOEException;
import valtetix.appcoe.core.util.ConsoleWriter;

import org.eclipse.core.resources.IProject;

/**
 *	AdaProcessBuilder is used for running processes such as adabgen or ada changer
 *
 */
public class AdaProcessBuilder {
	
	private ProcessBuilder builder;  
	private final ConsoleWriter console;
	private ArrayList<String> command;
	private StringBuffer outputText;  
	private final GenerationLog log; 
	private static final String ADA_CHANGER_STATUS = "Ada-C/C++ Changer";
	private static final String CONSOLE_MESSAGE = "For more details see console view";
	
	public AdaProcessBuilder(IProject project, ConsoleWriter console, GenerationLog log)
	{
		this.log = log;	
		this.console = console;
		outputText = new StringBuffer();
		builder = new ProcessBuilder();
		// Standard error is merged into the standard output stream, so one reader gets all output
		// and a full stderr pipe cannot stall the process.
		builder.redirectErrorStream(true);
	}
	
	/**
	 * Sets the command line for builder
	 * @param command  ArrayList<String> giving the command line configuration
	 */
	public void setCommandLine(ArrayList<String> command)
	{		
		this.command = command;		
		builder.command(this.command);		
	}
	
	/**
	 * Sets the working directory of builder to directory
	 * @param directory  File directory that builder will execute in
	 */
	public void setWorkingDirectory(File directory)
	{		
		builder.directory(directory);	
	}
	
	/**
	 * Gets the output collected from the last executed process
	 * @return  the contents of outputText
	 */
	public String getOutput(){
		return this.outputText.toString();
	}
	
	/**
	 * Executes the command line that is given to builder.
	 * @return false if the process could not be run or was interrupted, true otherwise
	 */
	public boolean execute()
	{
		Process process=null;
	    String line = null;
	    List<String> commands = null;
	    String executable = null;
	    // Output is reset for each run, so getOutput() returns only the last run's text.
	    outputText = new StringBuffer();
	    
		try {
			process = builder.start();
			commands = builder.command();
			executable = commands.get(0);  //the executable
		    InputStream processOutput = process.getInputStream();
		    InputStreamReader isr = new InputStreamReader(processOutput);
		    BufferedReader br = new BufferedReader(isr);
		    while ( (line = br.readLine()) != null) outputText.append(line + "\n");
		    if (outputText != null)  console.writeToConsole(outputText.toString());		  
		    // Only adabgen gets an exit code check and log entries. Other executables return true
		    // once their output ends.
		    if (executable.endsWith("adabgen.exe") ||executable.endsWith("adabgen")) {
			    process.waitFor();	
			    if (process.exitValue() != 0)
			    {
			    	InputStream errStream = process.getErrorStream();
			    	if(errStream!=null){
			    	InputStreamReader errorStreamReader = new InputStreamReader(errStream);
				    BufferedReader errorBuffer = new BufferedReader(errorStreamReader);
				    while ( (line = errorBuffer.readLine()) != null) outputText.append(line + "\n");
			    	}
			    	// A nonzero exit is logged with status 1, but execute() still returns true.
			    	// False means only that the process could not be started or was interrupted.
			    	log.NewLogEntry( 1, ADA_CHANGER_STATUS, CONSOLE_MESSAGE);
			    	return true;
			    }
			    log.NewLogEntry( 0, ADA_CHANGER_STATUS, CONSOLE_MESSAGE);
		    }
		  
	    
	 } catch (IOException e) {
		new AppCOEException( e );
		return false;
	 } catch (InterruptedException e) {
		new AppCOEException( e );
		return false;
	 }
	 finally
	 {
		  // The process is always destroyed, even after an exception.
		  if (process != null) process.destroy();
	 }
		return true;
	}
}
