/*
 * Checks that the Ada nature helpers add a nature id to a fresh workspace project only once, in
 * the order it was first added, and that removing one nature leaves the others in place; every
 * project is deleted after each test.
 */
package valtetix.appcoe.ada.natures;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import valtetix.appcoe.ada.AdaTestSupport;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class AdaNaturesTest {

	@AfterEach
	public void tearDown() throws CoreException {
		AdaTestSupport.deleteProjects();
	}

	@Test
	public void eachClassAddsAndRemovesItsOwnNature() throws CoreException {
		IProject project = AdaTestSupport.createProject("natures");
		AdaCNature.addAdaNature(project, null);
		AdaChangerCppNature.addAdaNature(project, null);
		// Adding the C nature a second time must leave the id list unchanged, so the assertion
		// below expects two ids, not three.
		AdaCNature.addAdaNature(project, null);
		assertArrayEquals(new String[] { "valtetix.appcoe.ada.adacnature", "valtetix.appcoe.ada.adachangercppnature" },
				project.getDescription().getNatureIds());
		// getNature must return an instance of the nature class, so listing the id is not enough
		// on its own.
		assertInstanceOf(AdaChangerCppNature.class, project.getNature(AdaChangerCppNature.NATURE_ID));

		// Only the changer C++ id may disappear; the C nature added earlier must survive the
		// removal.
		AdaChangerCppNature.removeAdaNature(project, null);
		assertArrayEquals(new String[] { "valtetix.appcoe.ada.adacnature" }, project.getDescription().getNatureIds());
	}
}
