/*
 * Builds an Ada project into C/C++ output by running three external command-line tools in order:
 * adaopts, then adareg, then adabgen. adaMainBuild first refreshes the project, configures the
 * runtime library and links the configured source directories into the workspace. It then runs
 * each tool only if the previous step returned true. adaopts is run many times with one setting
 * each, and the output directories it names sit under ada2CC++ in the project folder. adareg
 * receives the source directories and extensions, and adabgen receives a generated .options file.
 * All runs share one console and one GenerationLog, and each argument is echoed to the console and
 * the plugin log before a run.
 */
package valtetix.appcoe.ada.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import valtetix.appcoe.ada.Activator;
import valtetix.appcoe.core.log.GenerationLog;
import valtetix.appcoe.core.ui.AppCOEPreferences;
import valtetix.appcoe.core.util.AppCOEException;
import valtetix.appcoe.core.util.ConsoleWriter;
import valtetix.appcoe.core.util.DirUtil;
import valtetix.appcoe.core.util.FileUtil;
import valtetix.appcoe.project.core.IProjectUtilities;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Runs the Ada Changer Tools.
 * 
 */
public class RunAdaBuildTools {
	
	private static final String ADA_CHANGER_BUILD_TITLE = "Ada Changer Build Console";
	private static final String BUILD_PROJECT_MESSAGE = "Building project............";
	private static final String LICENSE_NOT_EXIST = "License file not exist";
	private static final String ADAOPTS_NOT_EXIST = "adaopts does not exist in Tools Folder";
	private static final String ADAOPTS_TITLE = "adaopts";
	private static final String ADAREG_NOT_EXIST = "adareg does not exist in Tools Folder";
	private static final String ADAREG_TITLE = "adareg";
	private static final String ADABGEN_NOT_EXIST = "adabgen does not exist in Tools Folder";
	private static final String ADABGEN_TITLE = "adabgen";
	private static final String BIN_DIR = "bin";
	/**
	 * Console titled for this project. Every tool argument and build message is written here, and
	 * it is handed to each AdaProcessBuilder.
	 */
	private ConsoleWriter consoleMessage;
	/**
	 * Handed unchanged to every AdaProcessBuilder this class creates.
	 */
	private GenerationLog log;
	private IProject project;
	
	/**
	 * Constructor that sets the project.
	 * 
	 * @param project
	 *          - the project being worked on.
	 * @param log
	 */
	public RunAdaBuildTools(IProject project, GenerationLog log) {
		this.project = project;
		this.log = log;
		this.consoleMessage = new ConsoleWriter(this.project,ADA_CHANGER_BUILD_TITLE);
	}
	
	/**
	 * Runs the Tools of Ada Changer to convert the Ada Project.
	 * 
	 * @param monitor
	 *          - the progress monitor.
	 */
	public boolean adaMainBuild(IProgressMonitor monitor) {
		// Progress is 100 units, reported as five 20-unit steps. The first two steps always run,
		// the next only if adaopts succeeds, and the last two only if adareg succeeds.
		String projectName = project.getName();// to get project name
		boolean success = false;
		monitor.beginTask("ADA Generation", 100);
		try {
			String buildProjectMessage = new StringBuilder(BUILD_PROJECT_MESSAGE)
					.append("   ").append(projectName).append("..............")
					.append("\n").toString();
			consoleMessage.writeToConsole(buildProjectMessage);
			Activator.log(buildProjectMessage);
			// Refreshes the workspace view of the project folder before the runtime library is
			// configured.
			IProjectUtilities.refreshProject(project);
			AdaRTL.configureRTL(project);
			monitor.worked(20);
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
				// The adaRoot link is made before the second refresh, so the refresh picks up the
				// linked folder.
				createLinksToAdaSource(project, workspace);
			IProjectUtilities.refreshProject(project);
			monitor.worked(20);
			if(runadaoptsForMultipleDir(project)){
				monitor.worked(20);
				if(runadaregCommand(project) ){//runadareg
					monitor.worked(20);
					// success below is set once adareg returns true, whatever value adabgen
					// returns.
					if(runadabgenCommand(project)){
					}//runadabgen
					monitor.worked(20);
					success = true;
				}
		}
		}catch (CoreException e) {
			// A CoreException from a refresh or link step lands here, leaving success false;
			// finally still closes the monitor.
			new AppCOEException(e);
		} finally {
			monitor.done();
		}
		
		return success;
	}
	
	/**
	 * Creates adaoptions file.
	 * 
	 * @param project
	 *          - project
	 * @return File
	 * @throws IOException
	 *           - exception if error occurs
	 * @throws CoreException
	 *           - exception if error occurs
	 */
	private File createAdaOptionsFile(IProject project) throws IOException, CoreException {
		// Options are collected in a fixed order: listing, C, -translate, message, driver and
		// additional options, then the line limit, -c, -f and the main procedure.
		String lineLimited = new String();
		AppCOEPreferences pref = new AppCOEPreferences(project);
		String projectPath = project.getLocation().toString();
		File projectDirectory = new File(projectPath);
		ArrayList<String> adabgenOptions = new ArrayList<String>(); 
		adabgenOptions.addAll(AdaOptionFile.getSourceListingOptions(project));
		adabgenOptions.addAll(AdaOptionFile.getCOptions(project));
		adabgenOptions.add("-translate");
		adabgenOptions.addAll(AdaOptionFile.getMessageOptions(project));
		adabgenOptions.addAll(AdaOptionFile.getDriverOptions(project));
		adabgenOptions.addAll(AdaOptionFile.getAdditionalOptions(project));
		// getLineLimit returns null when no license directory exists, and appending null to the
		// StringBuilder yields the text "-line_limit=null".
		lineLimited = getLineLimit(); 
		adabgenOptions.add(new StringBuilder("-line_limit=").append(lineLimited).toString());  // line limit taken from the license
		adabgenOptions.add("-c");
		adabgenOptions.add("-f");
		adabgenOptions.add(pref.getSetting("MAIN_PROCEDURE"));
		// Written to the project root and overwritten on each call; copyOptionFile may replace it
		// afterwards.
		File optionsFile = new File(projectDirectory, ".options");
		StringBuilder projectInfo = new StringBuilder();
		// the last option (main procedure) is not written to the file
		for (int i = 0; i < adabgenOptions.size() - 1; i++) {
			// Each option is followed by one space, so the file is a single line ending in a
			// space, e.g. "-translate -c -f ".
			projectInfo.append(adabgenOptions.get(i)).append(" ");
		}
		FileWriter writer = new FileWriter(optionsFile.toString());
		writer.write(projectInfo.toString());
		writer.close();
		return optionsFile;
	}
	
	/**
	 * Creates a link structure folder containing linked folders to each directory of Ada sources specified in the Preference window.
	 * 
	 * @param project
	 *          - project
	 * @param workspace
	 *          - workspace
	 * @throws CoreException
	 *           - exception if error occurs
	 */
	private void createLinksToAdaSource(IProject project, IWorkspace workspace) throws CoreException {
		// An empty preference gives no directories, so no link is made.
		String[] rootDirList = getRootDirectories(project);
		for (String rootDirectory : rootDirList) {
			File sourceDirectory = new File(rootDirectory);
			// mkdir creates only the last path element, so a directory whose parent is missing
			// stays absent.
			if (!sourceDirectory.exists()) {
				// If directory doesn't exist, create one
				sourceDirectory.mkdir();
			}
			// Only projects carrying this nature get the adaRoot link; other projects just get the
			// directories created.
			if (project.hasNature("valtetix.appcoe.ada.adachangercnature")) {
				IPath location = new Path(rootDirectory);
				// Every listed directory targets the same adaRoot folder. Because the link is made
				// only when adaRoot does not yet exist, on a fresh project it points at the first
				// listed directory and later entries leave it unchanged.
				IFolder link = project.getFolder("adaRoot");
				IStatus linkstatus = workspace.validateLinkLocation(link, location);
				// A warning from link validation is reported to the console and log but does not
				// stop the link being created.
				if (linkstatus.matches(IStatus.WARNING)) {
					this.consoleMessage.writeToConsole(new StringBuilder(linkstatus.getMessage()).append("\n").toString());
					Activator.log(linkstatus.getMessage());
				}
				if (!link.exists()) {
					link.createLink(location, IResource.ALLOW_MISSING_LOCAL, null);
					link.refreshLocal(IResource.DEPTH_INFINITE, null);
				}
			}
			
		}
	}
	
	/**
	 * Gets the line limit from the license file.
	 * 
	 * @return String
	 */
	private String getLineLimit() {
		String featureName = "";
		String numberOfLines = "";
		String lineLimited="";
		
		// The license folder is found under the base path returned by FileUtil.getPath().
		String licensePath = new StringBuilder(FileUtil.getPath()).append("license").append('/').toString();
		File licenseDirectory = new File(licensePath);
		if (licenseDirectory.exists()) {
			for (File f : licenseDirectory.listFiles()) {
				if (!f.isDirectory()) {
					String name = f.getName();
					// The extension is everything after the first dot, so "x.lic" is read but
					// "x.v2.lic" gives "v2.lic" and is skipped.
					int index = name.indexOf(".");
					String extension = name.substring(index + 1);
					if (extension.equals("lic")) {
						try {
							BufferedReader licContent = new BufferedReader(new FileReader(f.getAbsolutePath()));
							try {
								String line;
								// Every line of every .lic file is scanned, so the last matching
								// line found across all files is the one used.
								while ((line = licContent.readLine()) != null) {
									if (line.startsWith("Feature_106_")) {
										featureName = line;
									}
								}
							}
							catch (IOException e) {
								new AppCOEException(e);
							}
						}
						catch (FileNotFoundException e) {
							new AppCOEException(e);
						}
					}
				}
			}
			if (featureName != null) {
				// Keeps the text before "=", then the part between the last underscore and the
				// first "K". For example "Feature_106_50K=..." gives "Feature_106_50K" and then
				// "50".
				numberOfLines = (featureName.substring(0, featureName.indexOf("=")));
				lineLimited = numberOfLines.substring(numberOfLines.lastIndexOf("_")+1,numberOfLines.indexOf("K")).trim();
				if (lineLimited.contains("UD")) {//if version is demo
					// When that part contains "UD", the number is instead taken from after the
					// first "[" up to the last "K" of the whole line.
					lineLimited = featureName.substring(featureName.indexOf("[") + 1, featureName.lastIndexOf("K"));
				}
				// The figure counts thousands of lines, so "50" becomes "50000".
				lineLimited = lineLimited + "000";
				return lineLimited;
			}
			else {
				return null;
			}
		}
		else {
			// A missing license folder is reported in a dialog; the null return reaches the
			// -line_limit option.
			showMessage(LICENSE_NOT_EXIST, "license");
			return null;
		}
	}
	
	/**
	 * Gets the root directories.
	 * 
	 * @param project
	 *          - the current project
	 * @return String
	 */
	private String[] getRootDirectories(IProject project) {
		ArrayList<String> rootDir = new ArrayList<String>();
		AppCOEPreferences pref = new AppCOEPreferences(project);
		
		// adds all the added ada directories into rootDir
		rootDir.addAll(Arrays.asList(pref.getSetting("ADA_ADDITIONAL_SOURCE_DIRECTORIES").split(File.pathSeparator)));
		// Removes every empty entry, one per pass, so "a;;b" ends as just "a" and "b".
		while (rootDir.remove(""))
			;
		return rootDir.toArray(new String[0]);
		
	}
	
	/**
	 * Run adaopts.
	 * 
	 * @param project
	 *          - the current project
	 * @return boolean
	 */
	private boolean runadaoptsForMultipleDir(IProject project) {// every command one by one
		File adaoptsFile = null;
		String adaoptsPath;
		File ProjectDir = new File(project.getLocation().toString());
		String[] rootDirList = getRootDirectories(project);
		AdaProcessBuilder builder_adaopts = new AdaProcessBuilder(project,consoleMessage, log);
		builder_adaopts.setWorkingDirectory(ProjectDir);
		
		// The executable name gets ".exe" only on Windows; the path is built the same way for
		// adareg and adabgen.
		if (Platform.OS_WIN32.equals(Platform.getOS())) {
			adaoptsPath = new StringBuilder(DirUtil.getAdaToolPath()).append('/').append(BIN_DIR)
					.append('/').append("adaopts.exe").toString();
		    adaoptsFile = new File(adaoptsPath);
		}
		else {
			adaoptsPath = new StringBuilder(DirUtil.getAdaToolPath()).append('/').append(BIN_DIR)
				.append('/').append("adaopts").toString();
			adaoptsFile = new File(adaoptsPath);
		}
		// The dialog is shown asynchronously, and returning false stops adaMainBuild before
		// adareg.
		if (!adaoptsFile.exists()) {
			showMessage(ADAOPTS_NOT_EXIST, ADAOPTS_TITLE);
			return false;
		}
		
		// Each adaopts call carries -q and -v plus exactly one setting. The calls run one after
		// another through the same builder, whose command line is replaced before each execute.
		ArrayList<String> list = new ArrayList<String>();
		list.add(adaoptsPath);
		list.add("-q");
		list.add("-v");
		list.add("-id");
		// Only the info directory is created here; the source, include and xref paths are passed
		// without being created.
		File infoDirectory = new File(new StringBuilder(ProjectDir.getAbsolutePath()).append(File.separatorChar).append("ada2CC++").append(File.separatorChar).append("info").toString());
		if(!infoDirectory.exists()){
			infoDirectory.mkdirs();
		}
		list.add(infoDirectory.getAbsolutePath());
		 for (String item: list) {
			   consoleMessage.writeToConsole(item);
			   Activator.log(item);
			 }
		builder_adaopts.setCommandLine(list);
		builder_adaopts.execute();
		 
		//project_name//ada2CC++//source
		File srcDirectory = new File(new StringBuilder(ProjectDir.getAbsolutePath()).append(File.separatorChar).append("ada2CC++").append(File.separatorChar).append("source").toString());
		list = new ArrayList<String>();
		list.add(adaoptsPath);
		list.add("-q");
		list.add("-v");
		list.add("-ildir");
		list.add(srcDirectory.getAbsolutePath());
		 for (String item: list) {
			   consoleMessage.writeToConsole(item);
			   Activator.log(item);
			 }
		builder_adaopts.setCommandLine(list);
		builder_adaopts.execute();
		//project_name//ada2CC++//include
		list = new ArrayList<String>();
		list.add(adaoptsPath);
		list.add("-q");
		list.add("-v");
		list.add("-xildir");
		File includeDirectory = new File(new StringBuilder(ProjectDir.getAbsolutePath()).append(File.separatorChar).append("ada2CC++").append(File.separatorChar).append("include").toString());
		list.add(includeDirectory.getAbsolutePath());
		 for (String item: list) {
			   consoleMessage.writeToConsole(item);
			   Activator.log(item);
			 }
		builder_adaopts.setCommandLine(list);
		builder_adaopts.execute();
		AppCOEPreferences pref = new AppCOEPreferences(project);
		try {
			// The GNAT and POSIX -p calls are built without -q and -v.
			if(pref.getBooleanSetting("ADA_GNAT")){
				list = new ArrayList<String>();
				list.add(adaoptsPath);
				list.add("-p");
				String gnatpath;
				if(pref.getBooleanSetting("ADA_CPP_EXCEPTIONS")){
					// With C++ exceptions the library sits beside the tool folder rather than
					// inside it. For example, a tool path "/opt/ada" gives
					// "/opt/ada_cpp/gnat_compat_cpp" instead of "/opt/ada/gnat_compat".
					gnatpath = new StringBuilder(DirUtil.getAdaToolPath()).append("_cpp").append('/').append("gnat_compat_cpp").toString();
				}else{
					gnatpath = new StringBuilder(DirUtil.getAdaToolPath()).append('/').append("gnat_compat").toString();
				}
				File gnatDirectory = new File(gnatpath);
				if(!gnatDirectory.exists()){
					gnatDirectory.mkdirs();
				}
				list.add(gnatDirectory.getAbsolutePath());
				 for (String item: list) {
					   consoleMessage.writeToConsole(item);
					   Activator.log(item);
					 }
				builder_adaopts.setCommandLine(list);
				builder_adaopts.execute();
			}
			if(pref.getBooleanSetting("ADA_POSIX")){
				list = new ArrayList<String>();
				list.add(adaoptsPath);
				String posixpath;
				if(pref.getBooleanSetting("ADA_CPP_EXCEPTIONS")){
					posixpath = new StringBuilder(DirUtil.getAdaToolPath()).append("_cpp").append('/').append("posix_ada_cpp").toString();
				}else{
					posixpath = new StringBuilder(DirUtil.getAdaToolPath()).append('/').append("posix_ada").toString();
				}
				File posixDirectory = new File(posixpath);
				if(!posixDirectory.exists()){
					posixDirectory.mkdirs();
				}
				list.add("-p");
				list.add(posixDirectory.getAbsolutePath());
				 for (String item: list) {
					   consoleMessage.writeToConsole(item);
					   Activator.log(item);
					 }
				builder_adaopts.setCommandLine(list);
				builder_adaopts.execute();
			}
		} catch (AppCOEException e1) {
			// A failure reading these preferences skips the remaining library steps but not the
			// xref and -sd calls below.
			e1.printStackTrace();
		}
		//project_name//ada2CC++//xref
		list = new ArrayList<String>();
		list.add(adaoptsPath);
		list.add("-q");
		list.add("-v");
		list.add("-xdir");
		File xrefDirectory = new File(new StringBuilder(ProjectDir.getAbsolutePath()).append(File.separatorChar).append("ada2CC++").append(File.separatorChar).append("xref").toString());
		list.add(xrefDirectory.getAbsolutePath());
		 for (String item: list) {
			   consoleMessage.writeToConsole(item);
			   Activator.log(item);
			 }
		builder_adaopts.setCommandLine(list);
		builder_adaopts.execute();
		//-sd
		for (String srcDir : rootDirList) {
			ArrayList<File> subDirectories = DirUtil.findSubDirectories(new File(srcDir));
	        // Add the parent directory to the directory list (to process -sd parent_dir)
	        subDirectories.add(new File(srcDir));
			if(subDirectories.size()>0){
				for(File dir:subDirectories){
					list = new ArrayList<String>();
					list.add(adaoptsPath);
					list.add("-q");
					list.add("-v");
					list.add("-sd");
					list.add(dir.getAbsolutePath());
					for (String item : list) {
						consoleMessage.writeToConsole(item);// to print in console
						Activator.log(item);
					}
					builder_adaopts.setCommandLine(list);
					builder_adaopts.execute(); // command is executed one by one
				}
			}
		}
		// Returns true once the commands have been launched; the result of each execute is not
		// checked here.
		return true;
	}
	
	/**
	 * Run adareg command.
	 * 
	 * @param project
	 *          - current project
	 * @return boolean
	 */
	private boolean runadaregCommand(IProject project) {
		String adaregPath;
		AppCOEPreferences pref = new AppCOEPreferences(project);
		File projectDir = new File(project.getLocation().toString());
		
		if (Platform.OS_WIN32.equals(Platform.getOS())) {
			adaregPath = new StringBuilder(DirUtil.getAdaToolPath()).append('/').append(BIN_DIR)
					.append('/').append("adareg.exe").toString();
		}
		else {
			adaregPath = new StringBuilder(DirUtil.getAdaToolPath()).append('/').append(BIN_DIR)
					.append('/').append("adareg").toString();
		}
		File adaregFile = new File(adaregPath);
		if (!adaregFile.exists()) {
			showMessage(ADAREG_NOT_EXIST, ADAREG_TITLE);
			return false;
		}
		
		// UNIT.MAP in the project folder is deleted before adareg runs; File.delete simply returns
		// false when the file is absent.
		File unitMap = new File(projectDir, "UNIT.MAP");
		unitMap.delete();
		ArrayList<String> adaregCommands = new ArrayList<String>();
		adaregCommands.add(adaregPath);
		adaregCommands.add( "-q");
		adaregCommands.add("-v");
		
		ArrayList<String> adaSrcDir = new ArrayList<String>(Arrays.asList(getRootDirectories(project)));
		// Extensions are stored with their leading dot, such as ".ads" and ".adb", separated by
		// the path separator. The filter below adds the dot back to Path.getFileExtension, so
		// "pkg.adb" matches ".adb".
		final ArrayList<String> extensions = new ArrayList<String>(Arrays.asList(pref.getSetting("ADA_EXTENSIONS").split(File.pathSeparator)));
		for(String dir : adaSrcDir){
			ArrayList<File> subDirectories = new ArrayList<File>(DirUtil.findSubDirectories(new File(dir)));
			// The root is appended to its own subdirectory list so files directly in it are also
			// checked.
			subDirectories.add(new File(dir));
			for(File file:subDirectories){
				String[] files = file.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {// to check files  directories which are having particular extension 
                    Path file = new Path(name);
                    String ext =  file.getFileExtension();
                    if(extensions.contains(new StringBuilder(".").append(ext).toString())){
                        return true;
                   }
                	return false;
                }
            });
				// A directory is passed to adareg only if it directly holds at least one file with
				// a listed extension; one that cannot be listed is left out. The file names
				// themselves are not passed.
				if(files != null && files.length>0){
					adaregCommands.add(file.getAbsolutePath());
				}
		 }
		}
		
		adaregCommands.add("-ext");
		String extensionLine = "";
		// The extensions are joined with no separator, e.g. ".ads" and ".adb" give ".ads.adb"
		// after -ext.
		for (String ext : extensions) {
			extensionLine += ext;
		}
		adaregCommands.add(extensionLine);
		for (String item : adaregCommands) {
			consoleMessage.writeToConsole(item);
			Activator.log(new StringBuilder ("Ada Reg Command = ").append(item).toString());
		}
		// All directories and extensions go to adareg in a single invocation run from the project
		// folder.
		AdaProcessBuilder builder_adareg = new AdaProcessBuilder(project,consoleMessage, log);
		builder_adareg.setCommandLine(adaregCommands);
		builder_adareg.setWorkingDirectory(projectDir);
		builder_adareg.execute();
		
		return true;
	}
	
	/**
	 * Runs the adabgen command.
	 * 
	 * @param project
	 *          - project
	 * @return boolean
	 */
	private boolean runadabgenCommand(IProject project) {
		String adabgenPath;
		AppCOEPreferences pref = new AppCOEPreferences(project);
		// The license key is fetched before the executable check and is passed as -key=<key>.
		String license_key=AdaLicensing.getAdaLicenseKey(project);
		if (Platform.OS_WIN32.equals(Platform.getOS())) {
			adabgenPath = new StringBuilder(DirUtil.getAdaToolPath()).append('/').append(BIN_DIR)
					.append('/').append("adabgen.exe").toString();
		}else {
			adabgenPath = new StringBuilder(DirUtil.getAdaToolPath()).append('/').append(BIN_DIR)
					.append('/').append("adabgen").toString();
		}
		File adabgenFile = new File(adabgenPath);
		if (!adabgenFile.exists()) {
			showMessage(ADABGEN_NOT_EXIST, ADABGEN_TITLE);
			return false; // Check if adabgen executable exists.
		}
		ArrayList<String> adabgenFileOptions = new ArrayList<String>();
		adabgenFileOptions.add(adabgenPath);
		adabgenFileOptions.add(new StringBuilder("-key=").append(license_key).toString());
		try {
			
			// The generated .options is written first, and copyOptionFile then runs and may
			// overwrite it. This order lets a user-supplied option file take precedence over the
			// generated options.
			File optionsFile = createAdaOptionsFile(project);// create an options file.
			adabgenFileOptions.add("-of");
			adabgenFileOptions.add(optionsFile.getAbsolutePath());
			// The main procedure is passed on the command line after the options file path, since
			// createAdaOptionsFile leaves it out of the file.
			adabgenFileOptions.add(pref.getSetting("MAIN_PROCEDURE"));
			copyOptionFile(project);
			for (String item : adabgenFileOptions) {
				consoleMessage.writeToConsole(item);
				Activator.log(new StringBuilder ("Ada BGen Option = ").append(item).toString());
			}
			File projectDirectory = project.getLocation().toFile();
			AdaProcessBuilder builderAdaBGen = new AdaProcessBuilder(project,consoleMessage, log);
			builderAdaBGen.setCommandLine(adabgenFileOptions);
			builderAdaBGen.setWorkingDirectory(projectDirectory);
			// This is the only path that returns the tool's own result. If the options file or
			// copy step throws, control falls to the catches and the method returns true.
			return builderAdaBGen.execute();
		}catch (IOException e1) {
			new AppCOEException(e1);
		}catch (RuntimeException e) {
			new AppCOEException(e);
		} catch (CoreException e) {
			new AppCOEException(e);
		}
		return true;
	}
	/**
	 * Copies the option file, when it exists, into the project's .options.
	 * 
	 * @param project
	 *          - project
	 */
	private void copyOptionFile(IProject project){
		  AppCOEPreferences pref = new AppCOEPreferences(project);
		  // The file path comes from the ADA_OPTION_FILE preference; when that path does not
		  // exist, the generated .options is kept as written.
		  String optionFileName = pref.getSetting("ADA_OPTION_FILE");
		  File optionFile = new File(optionFileName);
		  if (optionFile.exists()) {
			  try { 
				  StringBuffer strContent = new StringBuffer();
			      FileInputStream fin = new FileInputStream(optionFile);
			      int ch;
			      // Reads one byte at a time and appends each byte as a single char.
			      while((ch = fin.read()) != -1)
			          {
			          strContent.append((char)ch);
			        }
		    	String optionString = strContent.toString();
		    	// Splitting on single spaces and joining with single spaces keeps the text but
		    	// drops trailing spaces, e.g. "-c -f  " becomes "-c -f".
		    	String[] options = optionString.split(" ");
		    	// The option file's options replace the project's .options, which adabgen reads.
		    	FileOutputStream fileOutput = new FileOutputStream(new File(project.getLocation().toFile(), ".options"));
		    	fileOutput.write(String.join(" ", options).getBytes());
		    	fileOutput.close();
		    	fileOutput.flush();
		    	fin.close();
		    	}catch (IOException e) {
		    		new AppCOEException(e);
		    	}
		  }
    }
	
  /**
   * Shows message.
   * 
   * @param message
   *          - message
   * @param messageTitle
   *          - title of message
   */
  private void showMessage(final String message, final String messageTitle){
    // The dialog is posted to the UI thread because the build runs outside it. The call returns at
    // once, so the caller continues before the dialog appears; a null parent shell is used.
    Display.getDefault().asyncExec(new Runnable() {
      @Override
      public void run() {
        MessageDialog.openInformation(null, messageTitle, message);
      }
    });
  }
}
