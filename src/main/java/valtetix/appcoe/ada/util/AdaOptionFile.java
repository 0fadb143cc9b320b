/*
 * Turns an Ada project's preferences into flat lists of command-line tokens, and maps such token
 * lists back into named true/false or numeric string values. Each get*Options method reads one
 * group of AppCOEPreferences settings and appends tokens in a fixed order. getOptionValues relies
 * on that order: it finds a flag with indexOf and reads its value at a fixed offset, so a change
 * to the token layout in one must be matched in the other. readOptionFile supplies such a list
 * from a space-separated file.
 */
package valtetix.appcoe.ada.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import valtetix.appcoe.core.ui.AppCOEPreferences;
import valtetix.appcoe.core.util.AppCOEException;

import org.eclipse.core.resources.IProject;

/**
 *	AdaOptionFile includes methods that create lists of options based on project properties 
 *  that were set to an Ada project, and that read such options back from an option file.
 *
 */
public class AdaOptionFile {


/**
 * Each message kind adds a prefix token and then a letter. The prefix is '+mr' when shown with the
 * matching WITHED setting on, '+m' when shown without it, and '-m' when hidden; e.g. errors shown
 * with WITHED, warnings hidden and info shown give +mr e -m w +m i.
 */
public static ArrayList<String> getMessageOptions(IProject proj) {

		AppCOEPreferences pref = new AppCOEPreferences(proj);
		ArrayList<String> messageOptions = new ArrayList<String>();
		
		try{
		//ERROR MESSAGES
		if ( pref.getBooleanSetting( "ADA_SHOW_ERROR" ) ) {
			if ( pref.getBooleanSetting( "ADA_SHOW_WITHED_ERROR" ) ) {
				messageOptions.add("+mr");
				messageOptions.add("e");
			}
			else {
					messageOptions.add("+m");
					messageOptions.add("e");
			}
		} else {
			messageOptions.add("-m");
			messageOptions.add("e");
		}
		
		//WARNING MESSAGES
		if ( pref.getBooleanSetting( "ADA_SHOW_WARNING" ) ) {
			if ( pref.getBooleanSetting( "ADA_SHOW_WITHED_WARNING" ) ) {
				messageOptions.add("+mr");
				messageOptions.add("w");
			}else{
				messageOptions.add("+m");
				messageOptions.add("w");
			}
		} else {
			messageOptions.add("-m");
			messageOptions.add("w");
		}
				
		//INFO MESSAGES
		if ( pref.getBooleanSetting( "ADA_SHOW_INFO" ) ) {
			if ( pref.getBooleanSetting( "ADA_SHOW_WITHED_INFO" ) ) {
				messageOptions.add("+mr");
				messageOptions.add("i");
			} else {
				messageOptions.add("+m");
				messageOptions.add("i");
			}
		} else {
			messageOptions.add("-m");
			messageOptions.add("i");
		}
		
		//PER BUILD ERROR MESSAGE FORMAT
		if ( pref.getBooleanSetting("ADA_ERROR_MESSAGE_FORMAT_PER_BUILD")){
			// Per-build and per-line formats can both be set, giving both '-m r' and '+m r'.
			// getOptionValues reads only the first 'r', so in that case the per-build setting
			// decides errorOnce.
			messageOptions.add("-m");
			messageOptions.add("r");
		}
				
				
		//PER LINE ERROR MESSAGE FORMAT
		if ( pref.getBooleanSetting("ADA_ERROR_MESSAGE_FORMAT_PER_LINE")){
			messageOptions.add("+m");
			messageOptions.add("r");
		}
			
		}catch (AppCOEException e)
		{
			e.printStackTrace();
		}
		
		//GET ERROR MESSAGE LIMIT
		messageOptions.add("-e");
		// The limit is added outside the try, so the list still ends with -e and its value when a
		// boolean setting failed to read and the flags above are partial.
		messageOptions.add(pref.getSetting("ADA_ERROR_MESSAGE_LIMIT"));
						
		return messageOptions;
	}
	
	
	
	public static ArrayList<String> getAdditionalOptions(IProject proj){
		AppCOEPreferences pref = new AppCOEPreferences(proj);
		ArrayList<String> additionalOptions = new ArrayList<String>();
		// The extra-options setting is added as one token and is not split on spaces.
		additionalOptions.add(pref.getSetting("ADA_EXTRA_OPTIONS"));
		return additionalOptions;	
	}
	
	public static ArrayList<String> getCOptions(IProject project){
		AppCOEPreferences pref = new AppCOEPreferences(project);
		ArrayList<String> adaCOptions = new ArrayList<String>();
		//ADA C OPTIONS
		try {
			if ( pref.getBooleanSetting( "ADA_FORMAT_PARENS_OWN_LINE" ) ) {
				adaCOptions.add("-bool");			
			}
			// -w and its value are always added as adjacent tokens, which getOptionValues relies
			// on to read the line length at index+1.
			adaCOptions.add("-w");
			adaCOptions.add(pref.getSetting("ADA_C_LINE_LENGTH"));
			if( pref.getBooleanSetting("ADA_CPP_EXCEPTIONS") ){
				adaCOptions.add("-cppn");
				adaCOptions.add("-cppe");
			}
			
			//ASSERTION CHECK
			//if all flow checks is not selected, generate -s option which suppresses generation of all run-time checks
			if(!pref.getBooleanSetting("ADA_ALL_FLOW_CHECKS")){
				// -s is emitted when all flow checks are off; -sleh and -N are decided
				// independently and may appear alongside it.
				adaCOptions.add("-s");
			}	
			if( pref.getBooleanSetting("ADA_LANGUAGE_FLOW_CHECKS") ){
			   adaCOptions.add("-sleh");
			}
			
			if(pref.getBooleanSetting("ADA_NUMERIC_STACK_CHECKS") ){
				 adaCOptions.add("-N");
			}
		}catch (AppCOEException e)
		{
			e.printStackTrace();
		}
		return adaCOptions;	
	}
	

	public static  ArrayList<String> getSourceListingOptions(IProject project){
		AppCOEPreferences pref = new AppCOEPreferences(project);
		ArrayList<String> sourceOptions = new ArrayList<String>();
		try {
			//ADA SOURCE LISTING OPTIONS/ OPTION TO CREATE LISTING FILES/OPTION TO INCLUDE CROSS REFERENCES
			//option to create listing files include cross ref and generate paginated listing
			if(!pref.getBooleanSetting("ADA_LISTING_SOURCE_NONE")){
				// When the NONE setting is on, none of the listing flags in this block are
				// emitted, but cross-referencing is still checked below.
				if(pref.getBooleanSetting("ADA_LISTING_SOURCE_ERROR")){
					sourceOptions.add("-le");
				}
				// The always and continuous settings both emit -lc, so either one produces the
				// same token, and both together add it twice.
				if(pref.getBooleanSetting("ADA_LISTING_SOURCE_ALWAYS")){
					sourceOptions.add("-lc");
				}
				if(pref.getBooleanSetting("ADA_LISTING_SOURCE_CONTINUOUS")){
					sourceOptions.add("-lc");
				}
				if(pref.getBooleanSetting("ADA_LISTING_IF_ERRORS")){
					sourceOptions.add("-lr");
				}
				if(pref.getBooleanSetting("ADA_LISTING_SOURCE_PAGINATED")){
					// The paginated layout is fixed as -lp -pl length -pw width; getOptionValues
					// reads the length two places and the width four places after -lp.
					sourceOptions.add("-lp");
					sourceOptions.add("-pl");
				    sourceOptions.add(pref.getSetting("ADA_LISTING_SOURCE_PAGINATED_LENGTH"));
					sourceOptions.add("-pw");
				    sourceOptions.add(pref.getSetting("ADA_LISTING_SOURCE_PAGINATED_WIDTH"));
				}
			}
			if(pref.getBooleanSetting("ADA_LISTING_CROSS")){
				sourceOptions.add("-lx");
			}
		}catch (AppCOEException e)
		{
			e.printStackTrace();
		}
		return sourceOptions;
	}
	
	
	public static HashMap<String ,String> getOptionValues(ArrayList<String> optionsList){
		// Each value is derived from the token list alone, with a default when a flag is absent;
		// e.g. no -w gives limitLength 80. Values are the strings 'true' or 'false', or tokens
		// copied from the list.
		HashMap<String, String> optionValues = new HashMap<String, String>();
		//KEEP COMMENTS AND HEADERS
		if(optionsList.contains("-kc")){
			optionValues.put("comment", "true");
		} else {
			optionValues.put("comment","false");
		}
		if(optionsList.contains("-kh")){
			optionValues.put("header", "true");
		} else {
			optionValues.put("header","false");
		}
						
		//IF PARENS ON OWN LINE
		if(optionsList.contains("-bool")){
			optionValues.put("ownLine","true");
			optionValues.put("associated","false");
		} else {
			optionValues.put("ownLine","false");
			optionValues.put("associated","true");
		}
							
		
		//FOR C++
		if(optionsList.contains("-cppn")){
			optionValues.put("cpp", "true");
			optionValues.put("includeC", "false");
		} else {
			optionValues.put("cpp","false");
			optionValues.put("includeC", "true");
		}
		
		//LIMIT LENGTH
		if(optionsList.contains("-w")){
		   int index = optionsList.indexOf("-w");
		   String length = optionsList.get(index+1);
			optionValues.put("limitLength", length);
		}else{
			optionValues.put("limitLength", "80");
		}
		
		if(optionsList.contains("-lc")){
			optionValues.put("alwaysListing", "true");
			optionValues.put("listingErrors", "false");
		}
		
		// -le is handled after -lc, so if both occur, listingErrors ends true and alwaysListing
		// false.
		if(optionsList.contains("-le")){
			optionValues.put("listingErrors", "true");
			optionValues.put("alwaysListing", "false");
		}
		
		// nosourceListing is only ever set to true; when a listing flag is present, the key is
		// left out rather than set to false.
		if(!optionsList.contains("-lc")&&!optionsList.contains("-le")){
			optionValues.put("nosourceListing", "true");
		}
		
		if(optionsList.contains("-lp")){
		   optionValues.put("paginatedListing", "true");
		   int index = optionsList.indexOf("-lp");
		   String pageLength = optionsList.get(index+2);
		   String pageWidth = optionsList.get(index+4);
		   optionValues.put("pageLength", pageLength);
		   optionValues.put("pageWidth", pageWidth);
		} else{
			optionValues.put("paginatedListing", "false");
		}
		
		if(optionsList.contains("-lr")){
			optionValues.put("listingErrorLines", "true");
		}else{
			optionValues.put("listingErrorLines", "false");
		}
		
		if(optionsList.contains("-lx")){
			optionValues.put("cross", "true");
		}else{
			optionValues.put("cross", "false");
		}
				
		//LIMIT ERROR MESSAGES
		if(optionsList.contains("-e")){
			int index = optionsList.indexOf("-e");
			String length = optionsList.get(index+1);
			optionValues.put("limitErrorMessages", length);	
		}
		
		
		//ERROR,WARNING,INFO Messages and the flags
		if(optionsList.contains("e")){
			// The token before the first 'e' gives the state; e.g. '+mr e' sets errorMessages and
			// errorEd true, while '-m e' sets errorMessages false and leaves errorEd out.
			int index = optionsList.indexOf("e");
			String message = optionsList.get(index-1);
			if(message.equals("+mr")){
				optionValues.put("errorMessages", "true");
				optionValues.put("errorEd", "true");
			}else if (message.equals("+m")){
				optionValues.put("errorMessages", "true");
				optionValues.put("errorEd", "false");
			}else {
				optionValues.put("errorMessages", "false");
			}
		}
		
		if(optionsList.contains("w")){
			int index = optionsList.indexOf("w");
			String message = optionsList.get(index-1);
			if(message.equals("+mr")){
				optionValues.put("warningMessages", "true");
				optionValues.put("warningEd", "true");
			}else if (message.equals("+m")){
				optionValues.put("warningMessages", "true");
				optionValues.put("warningEd", "false");
			}else {
				optionValues.put("warningMessages", "false");
			}
		}
		
		if(optionsList.contains("i")){
			int index = optionsList.indexOf("i");
			String message = optionsList.get(index-1);
			if(message.equals("+mr")){
				optionValues.put("infoMessages", "true");
				optionValues.put("infoEd", "true");
			}else if (message.equals("+m")){
				optionValues.put("infoMessages", "true");
			}else{//message.equals("-m")
				optionValues.put("infoMessages", "false");
			}
		}
		
		if(optionsList.contains("r")){
			int index = optionsList.indexOf("r");
			String message = optionsList.get(index-1);
			// '-m r' comes from the per-build format and sets errorOnce true; '+m r' comes from
			// the per-line format and sets it false.
			if(message.equals("+m")){
				optionValues.put("errorOnce", "false");
			}else if(message.equals("-m")){
				optionValues.put("errorOnce", "true");
			}
		}
		
		
		//DRIVER OPTIONS
		if(optionsList.contains("-v")||optionsList.contains("-q")){
			//do nothing
		} else {
			optionValues.put("normal", "true");
		}
		if(optionsList.contains("-v")){
			optionValues.put("verbose", "true");
		}else{
			optionValues.put("verbose", "false");
		}
		
		if(optionsList.contains("-q")){
			optionValues.put("quiet", "true");
		}else{
			optionValues.put("quiet", "false");
		}
			
		return optionValues; 
	}
	
	
	//driver options for option file
	public static ArrayList<String> getDriverOptions(IProject proj){
		AppCOEPreferences pref = new AppCOEPreferences(proj);
		ArrayList<String> driverOptions = new ArrayList<String>();
		try {
			// The two driver settings are read independently, so the list can hold -v, -q, both or
			// neither.
			if(pref.getBooleanSetting("ADA_DRIVER_VERBOSE")){
				driverOptions.add("-v");
			}
			if(pref.getBooleanSetting("ADA_DRIVER_NONE")){
				driverOptions.add("-q");
			}
			
		}catch (AppCOEException e)
		{
			e.printStackTrace();
		}
		
		return driverOptions;
	}
	
	public static ArrayList<String> readOptionFile(File optionFile) {
		ArrayList<String> optionsList = new ArrayList<String>();
		
		StringBuffer strContent = new StringBuffer();
		FileInputStream fin;
		try {
			fin = new FileInputStream(optionFile);
			int ch;
			while( (ch = fin.read()) != -1)
				strContent.append((char)ch);
			fin.close();
			String optionString = strContent.toString();
			// Splitting on single spaces keeps line breaks attached to the neighbouring tokens and
			// turns repeated spaces into empty tokens.
			String[] options = optionString.split(" ");
			for(String option : options){
				optionsList.add(option);
			}
			
			
		} catch (IOException e) {
			// Tokens are added only after the whole file has been read and closed, so any I/O
			// failure returns an empty list.
			new AppCOEException( e );
		}
			
		return optionsList;	
	}
	
}
