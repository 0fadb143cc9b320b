/*
 * Removes every line that mentions INCLUDE_OS_ADA from three generated init files under ada2CC++:
 * one header and two C sources. It then passes each file to the inherited TemplateUpdater
 * processing. Each override rewrites the workspace file in place and calls the superclass version
 * from a finally block, so that step still runs when reading or writing fails.
 */
package valtetix.appcoe.ada.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import valtetix.appcoe.core.util.AppCOEException;
import valtetix.appcoe.project.core.TemplateUpdater;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;

@SuppressWarnings("restriction")
public class AdaTemplateUpdater extends TemplateUpdater {

	public AdaTemplateUpdater(IProject project) {
		super(project);
	}

	/**
	 * The header is processed first, then the library init and application start sources.
	 */
	public void update(){
				
		IFile headerFile = project.getFile("ada2CC++/include/os_application_start.h");
		updateOS_Init_H(headerFile);
				
		IFile libInitFile = project.getFile("ada2CC++/source/init/os_library_init.c");
		update_C_File(libInitFile);
		
		IFile appStartFile = project.getFile("ada2CC++/source/init/os_application_start.c");
		update_C_File(appStartFile);
	}
	
	@Override
	protected void update_C_File(IFile file){
		// A missing file returns before the try, so super.update_C_File is skipped too, unlike
		// updateOS_Init_H, which still calls its superclass for a missing file.
		if(!file.exists())
			return;
		
		try {
			StringBuilder sb = new StringBuilder();
			
			InputStream is = file.getContents();
			try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
				String LS = System.getProperty("line.separator");
				String line=null;
				
				// Each kept line is rejoined with the host line separator, so line endings are
				// normalised and a separator follows the last line.
				while( (line=br.readLine())!=null ){
					// Drop the Ada include markers
					if(line.contains("INCLUDE_OS_ADA") || line.contains("END INCLUDE_OS_ADA"))
						continue;
					
					sb.append(line+LS);
				}
			}

			// FORCE writes even when the workspace is out of sync with disk; clearHistory then
			// drops local history states for the file.
			file.setContents(new ByteArrayInputStream(sb.toString().getBytes()), IResource.FORCE, new NullProgressMonitor());
			file.clearHistory(null);
			file.refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException | IOException e) {
			new AppCOEException(e);
		} 
		finally{
			super.update_C_File( file );
		}

	}
	
	@Override
	protected String updateOS_Init_H(IFile file) {
		String source = null;
		try {
			StringBuilder sb = new StringBuilder();
			
			if(file.exists()){
				InputStream is = file.getContents();
				try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
					String LS = System.getProperty("line.separator");
					String line =  ""; 
					while ((line = br.readLine() )!= null) {
						if(line.contains("INCLUDE_OS_ADA") || line.contains("END INCLUDE_OS_ADA"))
							continue;
						
						sb.append(line+LS);
					}
				}

				file.setContents(new ByteArrayInputStream(sb.toString().getBytes()), IResource.FORCE, new NullProgressMonitor());
				file.refreshLocal(IResource.DEPTH_INFINITE, null);
				file.clearHistory(null);
			}			
		} catch (CoreException | IOException e) {
			e.printStackTrace();
		} finally{
			// Its result becomes this method's return value, whatever happened in the try.
			source = super.updateOS_Init_H(file);
		}
		return source;
	}
}
