/*
 * Installs the Ada tool's runtime configuration for a project. configureRTL finds the tool's SITE
 * folder and deletes any existing rts_path. It then copies one of six templates over SITE/config
 * and calls updateRTLPath to write a new rts_path pointing at the matching runtime library folder.
 * The C++ variants point under a sibling directory named by appending "_cpp" to the tool path.
 * Both files live in the tool directory rather than the project, so the last project configured
 * decides their contents.
 */
package valtetix.appcoe.ada.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import valtetix.appcoe.core.ui.AppCOEPreferences;
import valtetix.appcoe.core.util.AppCOEException;
import valtetix.appcoe.core.util.DirUtil;
import valtetix.appcoe.core.util.FileUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;

@SuppressWarnings("restriction")
public class AdaRTL {
	
	/**
	 * Joins the runtime path written into rts_path; the SITE paths built in configureRTL use '/'
	 * instead.
	 */
	private static final String FS = System.getProperty("file.separator");
	private static final String SITE = "SITE";
	private static final String CONFIG = "config";
	private static final String  SITE_NOT_EXIST = "In Tools SITE Folder Does Not Exist";
	private static final String  SITE_FOLDER = "SITE Folder";
	
	private static final String  CONFIG_ABSTRACTOR = "config.abstractor";
	private static final String  CONFIG_WINDOWS = "config.windows";
	private static final String  CONFIG_LINUX = "config.linux";
	
	private static final String  CONFIG_WINDOWS_CPP = "config.windows_cpp";
	private static final String  CONFIG_LINUX_CPP = "config.linux_cpp";
	private static final String  CONFIG_ABSTRACTOR_CPP = "config.abstractor_cpp";
	
	/**
	 * Picks one config template from the tool's SITE folder, copies it over SITE/config and
	 * rewrites SITE/rts_path to match. The C++ exceptions setting is tested before the project
	 * nature. Any OS other than Linux gets the Windows files. Returns false when SITE is missing
	 * or a preference, copy or rts_path write step throws.
	 */
	public static boolean configureRTL(IProject project){
		
		 File adaToolDirectory = new File(DirUtil.getAdaToolPath());
		 String adaToolPath = adaToolDirectory.getAbsolutePath();
		 // Despite its name this is the SITE directory, e.g. a tool path of /opt/ada gives
		 // /opt/ada/SITE.
		 String configFilePath =adaToolPath + '/' + SITE;
		 File siteDirectory = new File(configFilePath);
		 File configTemplateFile=null;
		 
		if (!siteDirectory.exists()) {
			// SWT dialogs must be opened on the UI thread, so this path expects to be called from
			// it; the constants are used as title and message respectively.
			MessageDialog.openError(null, SITE_NOT_EXIST, SITE_FOLDER);
			return false;
		}
		
		File configFile =new File(siteDirectory,CONFIG);
		
		// rts_path is removed before any template is chosen, so if a later step throws, SITE is
		// left with no rts_path while config may keep older content.
		File rtsFile =new File(siteDirectory,"rts_path");
		if(rtsFile.exists()){
			rtsFile.delete();
		}
		
		AppCOEPreferences prefs;
		try {
		    prefs = new AppCOEPreferences(project);
		    // Tested before the project nature, so a C-nature project with this setting on gets
		    // the Linux or Windows C++ template, not config.abstractor.
		    boolean isCPPException = prefs.getBooleanSetting("ADA_CPP_EXCEPTIONS");
		    if(isCPPException)
		    {
		    	if(project.hasNature("valtetix.appcoe.project.appcoeccnature"))
				{
					configTemplateFile = new File(adaToolDirectory.getAbsolutePath()+ '/' + SITE + '/' + CONFIG_ABSTRACTOR_CPP);
					FileUtil.copyFrom(configTemplateFile, configFile);
					
					// With a tool path of /opt/ada this writes /opt/ada_cpp/rtl.abstractor_cpp
					// into rts_path.
					updateRTLPath(adaToolPath+"_cpp", rtsFile, "rtl.abstractor_cpp");
					return true;
				}
				else if(Platform.OS_LINUX.equals(Platform.getOS()))
				{
					configTemplateFile = new File(adaToolDirectory.getAbsolutePath()+ '/' + SITE + '/' + CONFIG_LINUX_CPP);
					FileUtil.copyFrom(configTemplateFile, configFile);
					updateRTLPath(adaToolPath+"_cpp", rtsFile, "rtl.linux_cpp");
					return true;
				}
				else
				{
					configTemplateFile = new File(adaToolDirectory.getAbsolutePath()+ '/' + SITE + '/' + CONFIG_WINDOWS_CPP);
					FileUtil.copyFrom(configTemplateFile, configFile);
					updateRTLPath(adaToolPath+"_cpp", rtsFile, "rtl.windows_cpp");
					return true;
				}
		    }
		    else if(project.hasNature("valtetix.appcoe.project.appcoecnature")){
		    	
				configTemplateFile = new File(adaToolDirectory.getAbsolutePath()+ '/' + SITE + '/' + CONFIG_ABSTRACTOR);
				FileUtil.copyFrom(configTemplateFile, configFile);
				updateRTLPath(adaToolPath, rtsFile, "rtl.abstractor");
				return true;
			} 
		    else if(Platform.OS_LINUX.equals(Platform.getOS())){
				configTemplateFile = new File(adaToolDirectory.getAbsolutePath()+ '/' + SITE + '/' + CONFIG_LINUX);
				FileUtil.copyFrom(configTemplateFile, configFile);
				updateRTLPath(adaToolPath, rtsFile, "rtl.linux");
				return true;
			}
		    else {
				configTemplateFile = new File(adaToolDirectory.getAbsolutePath()+ '/' + SITE + '/' + CONFIG_WINDOWS);
				FileUtil.copyFrom(configTemplateFile, configFile);
				updateRTLPath(adaToolPath, rtsFile, "rtl.windows");
				return true;
			}
		} catch (CoreException | AppCOEException e) {
			e.printStackTrace();
			return false;
		} 
		
	}
	
	/**
	 * Writes a three-line block PATH, "PATHNAME:     <path>", ENDPATH using '\n' with no trailing
	 * newline and the platform default charset; e.g. C:\tools\ada with rtl.windows gives
	 * "PATHNAME:     C:\tools\ada\rtl.windows". FileOutputStream creates or truncates the file,
	 * and an IOException is rethrown as AppCOEException so configureRTL returns false.
	 */
	private static void updateRTLPath(String adaToolPath,File rtsFile,String rtlPath) throws AppCOEException {
		try (FileOutputStream fos = new FileOutputStream(rtsFile)) {
			String rtlFullPath = adaToolPath+FS+rtlPath;
			fos.write("PATH".getBytes());
			fos.write(("\n").getBytes());
			fos.write("PATHNAME:     ".getBytes());
			fos.write(rtlFullPath.getBytes());
			fos.write(("\n").getBytes()); 
			fos.write("ENDPATH".getBytes());
		} catch (IOException e) {
			throw new AppCOEException(e);
		}
	}
}
