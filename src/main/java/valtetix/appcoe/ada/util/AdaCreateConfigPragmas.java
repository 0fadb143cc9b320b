package valtetix.appcoe.ada.util;

import java.io.File;

import valtetix.appcoe.core.ui.AppCOEPreferences;
import valtetix.appcoe.core.util.AppCOEException;
import valtetix.appcoe.core.util.FileUtil;

import org.eclipse.cdt.core.templateengine.process.ProcessHelper;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 *	AdaCreateConfigPragmas creates and deletes config_pragmas.ada which holds the ada configuration pragma settings
 *
 */
public class AdaCreateConfigPragmas {

	final IProject project;
	/**
	 * The Ada resource folder that holds various Ada files for generation
	 */
	final IFolder	adaFolder;

	
	/**
	 * Constructor... holds the project
	 * @param proj  project to be checked
	 */
	public AdaCreateConfigPragmas(IProject proj )
	{
		project = proj;
		// getFolder only yields a handle, and the folder may not exist yet; Create checks exists
		// before writing into it.
		adaFolder = project.getFolder("adaRoot");
	}
	
	/**
	 * Creates the config_pragmas.ada file, creating the Ada folder first if needed.
	 */
	public void Create()
	{
		
		if ( !adaFolder.exists() )
			try {
			ProcessHelper.mkdirs( project, adaFolder );
			}
			catch ( CoreException e)
			{
				// If the folder cannot be made, Create stops here and no file is written.
				new AppCOEException( e );
				return;
			}
		deletePragmaFile();
		File file = new File( adaFolder.getLocationURI().getPath(), "config_pragmas.ada");
		FileUtil.WriteFile( file, GeneratePragmaString() );
	}
	
	/**
	 * Removes the config_pragmas.ada file
	 */
	public void deletePragmaFile()
	{
		File file = new File( adaFolder.getLocationURI().getPath(), "config_pragmas.ada");
		if ( file.exists() ) file.delete();
	}
	
	/**
	 * Creates the config pragma string 
	 * @return Returns the config pragma string
	 */
	private String GeneratePragmaString()
	{
		String retString = new String();
		String LS = System.getProperty("line.separator");
		
		AppCOEPreferences pref = new AppCOEPreferences( project );
		try{
			if ( pref.getBooleanSetting( "ADA_VARIABLE_LONG" ) )
			{
				if ( pref.getBooleanSetting( "ADA_VARIABLE_CASE_LOWER" ) )
				{
					retString+="pragma Capitalization(Lower_Case);"+LS;
				}
				else if ( pref.getBooleanSetting( "ADA_VARIABLE_CASE_UPPER" ) )
				{
					retString+="pragma Capitalization(Identifiers_Capitalized);"+LS;
				}
				else if ( pref.getBooleanSetting( "ADA_VARIABLE_CASE_ORIGINAL" ) )
				{
					retString+="pragma Capitalization(Original_Case);"+LS;
				}
			}
			else if ( pref.getBooleanSetting( "ADA_VARIABLE_SHORT" ) )
			{
				if ( pref.getBooleanSetting( "ADA_VARIABLE_CASE_LOWER" ) )
				{
					retString+="pragma Capitalization(Shortened_Lower_Case);"+LS;
				}
				else if ( pref.getBooleanSetting( "ADA_VARIABLE_CASE_UPPER" ) )
				{
					retString+="pragma Capitalization(Shortened_Identifiers_Capitalized);"+LS;
				}
				else if ( pref.getBooleanSetting( "ADA_VARIABLE_CASE_ORIGINAL" ) )
				{
					retString+="pragma Capitalization(Shortened_Original_Case);"+LS;
				}
			}
			
			// With numeric checks on, only division and overflow checks are suppressed. Everything
			// is suppressed only when numeric checks are off and all flow checks are off as well.
			if ( pref.getBooleanSetting( "ADA_NUMERIC_STACK_CHECKS" ) )
			{
				retString += "pragma Suppress(Division_Check);"+LS;
				retString += "pragma Suppress(Overflow_Check);"+LS;
			}
			else if ( !pref.getBooleanSetting( "ADA_ALL_FLOW_CHECKS" ) )
				{
					retString += "pragma Suppress(All_Checks);"+LS;
				}
				
			if ( pref.getBooleanSetting( "ADA_VARIABLE_REMOVE_NAMETABLE" )  )
			{
				retString += "pragma Discard_Names;"+LS;
			}
			
		}
		catch (AppCOEException e)
		{
			e.printStackTrace();
		}
		return retString;
	}
}
