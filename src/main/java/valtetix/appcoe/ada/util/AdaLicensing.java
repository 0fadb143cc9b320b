/*
 * Decides whether the Ada-C/C++ Changer feature is licensed. It scans .lic files under the license
 * directory for a line starting with a given prefix, then asks the LicenseManagerClient singleton
 * to check the feature name taken from that line. Failures are shown to the user through dialogs
 * queued on the SWT display thread. I/O problems are also written to ada.log under
 * FileUtil.getPath(), replacing any earlier content. getAdaLicenseKey stands apart: it derives a
 * time-based hex key from an MD5 digest and reads no license files.
 */
package valtetix.appcoe.ada.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import valtetix.appcoe.core.util.AppCOEException;
import valtetix.appcoe.core.util.FileUtil;
import valtetix.appcoe.license.manager.LicenseManagerClient;
import valtetix.appcoe.license.manager.LicenseNotFoundException;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 *
 *AdaLicensing checks the license for the Ada-C/C++ Changer feature
 *
 */

public class AdaLicensing {

	/**
	 * Name of the subdirectory under FileUtil.getPath() that holds the .lic files scanned by
	 * getFeatureNumber.
	 */
	private static final String LICENSE = "license";
	
	
	
	



/**
 * Checks if Ada changer feature number license is present.
 * @return  whether there is Ada changer feature number license or not
 */
  public boolean checkAdaChangerLicense() {
		String featureName = "";
		String featureNumber = "Feature_106_";
		try {
			// A LicenseNotFoundException raised anywhere in this block leads to the dialog and log
			// write in the catch below, and the method then returns false.
			LicenseManagerClient manager = LicenseManagerClient.getInstance();
				featureName=getFeatureNumber(featureNumber);
				if (featureName!="")
				{
					// The feature name is the matched line up to its last '='; e.g. a line
					// 'Feature_106_X=123' yields 'Feature_106_X', which is what checkLicense
					// receives.
					featureName=featureName.substring(0,featureName.lastIndexOf("="));
					boolean isAcquired = manager.checkLicense( featureName );
					if (isAcquired)  return true;
					else 
					{
						showMessage("No valid licenses could be found.  If this is an evaluation, then contact Examplecorp to aquire a license.  Otherwise, please make sure that all license files are located in the license directory of AppCOE and have a .lic extension", "License Error");
						return false;
					}
				}
				else   //feature number not found in licenses
				{
					showMessage("No valid licenses could be found.  If this is an evaluation, then contact Examplecorp to aquire a license.  Otherwise, please make sure that all license files are located in the license directory of AppCOE and have a .lic extension", "License Error");
					return false;
				}		
		} catch (LicenseNotFoundException e) {
			showMessage("No license file could be found.  If this is an evaluation, then contact Examplecorp to aquire a license.  Otherwise, please make sure that all license files are located in the license directory of AppCOE and have a .lic extension", "License Error");
			try {
				// FileOutputStream is opened without append, so ada.log is overwritten and holds
				// only the latest error.
				File adalogFile = new File(FileUtil.getPath()+"ada.log");
				//log file on errors
				FileOutputStream outputStream = new FileOutputStream(adalogFile);
				String statusMessage = "Error occurred while checking Ada Tool license\n";
				outputStream.write(statusMessage.getBytes());
				statusMessage = e.toString();
				outputStream.write(statusMessage.getBytes());
				outputStream.close();
			} catch (IOException e1) {
				showMessage("Unable to write to log file.", "I/O Error");
			}
			return false;
		}  
	}

  
  /**
   * Gets feature number license or return empty license if not found
   * @param featureNumber
   * @return  the feature number license
   */
 public String getFeatureNumber(String featureNumber)
 {	
		String featureName = "";
		try {
			String licensePath = FileUtil.getPath() + LICENSE+ '/';
			File licenseDirectory = new File(licensePath);
			// Every matching line in every .lic file overwrites featureName, so when several files
			// match, the result depends on the order listFiles returns, which that method leaves
			// unspecified.
			for( File f : licenseDirectory.listFiles() )
			{
				// Only regular files directly inside the license directory are read;
				// subdirectories are skipped, not searched.
				if( !f.isDirectory() )
				{
					String name = f.getName();        
	                int index = name.indexOf(".");
		            // The extension is everything after the first dot, so 'a.lic' matches while
		            // 'a.b.lic' gives 'b.lic' and is skipped.
		            String extension = name.substring(index+1);   //get everything after the first dot
		            if (extension.equals("lic"))
		            {
					BufferedReader licContent = new BufferedReader( new FileReader(f.getAbsolutePath()) );
					String line;
					while( (line = licContent.readLine() ) != null )
					{	     
						if  (line.startsWith(featureNumber)) featureName=line;   //keeps the last matching line
					}
					licContent.close();
		            } 
				}
			}	
		   return featureName;	
		} catch (FileNotFoundException e) {
			try {
				File adalogFile = new File(FileUtil.getPath()+"ada.log");
				//log file on errors
				FileOutputStream outputStream = new FileOutputStream(adalogFile);
				String statusMessage = "Error occurred while getting Ada-C/C++ Changer feature number\n";
				outputStream.write(statusMessage.getBytes());
				statusMessage = e.toString();
				outputStream.write(statusMessage.getBytes());
				outputStream.close();
			} catch (FileNotFoundException e1) {
				// If ada.log itself cannot be written, the user sees the generic missing-license
				// dialog instead of an I/O message.
				showMessage("No valid licenses could be found.  If this is an evaluation, then contact Examplecorp to aquire a license.  Otherwise, please make sure that all license files are located in the license directory of AppCOE and have a .lic extension", "License Error");
			} catch (IOException e1) {
				showMessage("No valid licenses could be found.  If this is an evaluation, then contact Examplecorp to aquire a license.  Otherwise, please make sure that all license files are located in the license directory of AppCOE and have a .lic extension", "License Error");
			}
		} catch (IOException e) {
			try {
				File adalogFile = new File(FileUtil.getPath()+"ada.log");
				//log file on errors
				FileOutputStream outputStream = new FileOutputStream(adalogFile);
				String statusMessage = "Error occurred while getting Ada-C/C++ Changer feature number\n";
				outputStream.write(statusMessage.getBytes());
				statusMessage = e.toString();
				outputStream.write(statusMessage.getBytes());
				outputStream.close();
			} catch (FileNotFoundException e1) {
				showMessage("No valid licenses could be found.  If this is an evaluation, then contact Examplecorp to aquire a license.  Otherwise, please make sure that all license files are located in the license directory of AppCOE and have a .lic extension", "License Error");
			} catch (IOException e1) {
				showMessage("No valid licenses could be found.  If this is an evaluation, then contact Examplecorp to aquire a license.  Otherwise, please make sure that all license files are located in the license directory of AppCOE and have a .lic extension", "License Error");
			}
		}
		// After an I/O failure the error has been logged to ada.log and null is returned, unlike
		// the empty string returned when no line matches.
		return null;
 }
 
 
 
 /**
  * Create adaLicense key or returns "" if License key not found
  * @param project
  * @return  the adaLicense key
  */
 public static String getAdaLicenseKey(IProject project)
	{	
		// Get number of seconds since epoch
		long secondsSinceEpoch = System.currentTimeMillis() / 1000;
		// password is number of seconds truncated at the double digits
		String password = String.valueOf(secondsSinceEpoch / 100);
		String licenseKey = new String();
		
		try
		{
			// The password is epoch seconds divided by 100, so the key changes every 100 seconds;
			// e.g. 1234567 s gives password '12345', and keys computed within the same 100-second
			// window are equal.
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(password.getBytes());
				
			byte byteData[] = md.digest();
	    	StringBuffer sb = new StringBuffer();
	        // Adding 0x100 before the hex conversion forces three digits, and substring(1) drops
	        // the leading 1, leaving two digits per byte; e.g. byte 0x0a gives 266, then '10a',
	        // then '0a'. The 16-byte MD5 digest thus yields 32 hex characters.
	        for (int i = 0; i < byteData.length; i++)
	          sb.append(Integer.toString((byteData[i]&0xff) + 0x100, 16).substring(1));
	         
	        licenseKey = sb.toString();
	        return licenseKey;

		}
		catch (NoSuchAlgorithmException e)
		{
			// If MD5 is unavailable, the empty key is returned.
			new AppCOEException( e );
		}	    
		
		return licenseKey;
	}
 
 
/**
 * asyncExec queues the dialog on the UI thread and returns at once. The calling method therefore
 * does not block, and its result is produced before the dialog appears.
 */
private void showMessage( final String message, final String messageTitle )
	{
		Display.getDefault().asyncExec(new Runnable()
		{		
			public void run()
			{
				MessageDialog.openInformation( null, 
						messageTitle, message );
			}
		});
	}


}
