/*
 * Tests the two programs that build a resource list: GetResourcesFromFolder scans a folder and
 * GetResourcesFromSVNDiffLogFile reads a diff log. Each takes its input and output paths from
 * system properties, which clearSettings clears after every test. The written XML is read back
 * with JAXB as name+type strings, using the classes the export uses for its resource list.
 */
package com.oblatro.bankfusion.subsystem.dbloader.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.oblatro.bankfusion.subsystem.dbloader.common.resource.jaxb.ArrayOfResourceType;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.jaxb.ResourceType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * GetResourcesFromFolder and GetResourcesFromSVNDiffLogFile: the Resources.xml they write.
 */
public class ResourceListUtilitiesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void clearSettings() {
		System.clearProperty("resourcesLocation");
		System.clearProperty("resourceXMLFileLocation");
		System.clearProperty("svnDiffLogLocation");
	}

	/** name+type of each resource of the list, as the export reads it */
	private static List<String> read(final File resourcesXml) throws Exception {
		// The package name lets JAXB find the generated classes; the root is a JAXBElement
		// wrapping ArrayOfResourceType. Name and type are concatenated, so "Top" with ".bfg" reads
		// as "Top.bfg".
		final JAXBElement<?> element = (JAXBElement<?>) JAXBContext
				.newInstance("com.oblatro.bankfusion.subsystem.dbloader.common.resource.jaxb").createUnmarshaller()
				.unmarshal(resourcesXml);
		final List<String> resources = new ArrayList<String>();
		for (final ResourceType resource : ((ArrayOfResourceType) element.getValue()).getResource()) {
			resources.add(resource.getName() + resource.getType());
		}
		return resources;
	}

	private File file(final String path, final String content) throws Exception {
		final File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void folderListsTheFilesWithAnExtensionOfTheFirstTwoLevels() throws Exception {
		// Files directly in the folder and one level down are listed. deeper/Z.bfg, two levels
		// down, is not, and neither is the file without an extension.
		file("artefacts/Top.bfg", "");
		file("artefacts/a/X.bfg", "");
		file("artefacts/b/Y.bod", "");
		file("artefacts/b/noextension", "");
		file("artefacts/b/deeper/Z.bfg", "");
		final File out = new File(folder.getRoot(), "Resources.xml");
		System.setProperty("resourcesLocation", new File(folder.getRoot(), "artefacts").getPath());
		System.setProperty("resourceXMLFileLocation", out.getPath());

		GetResourcesFromFolder.main(new String[0]);

		final List<String> resources = read(out);
		// Sorted because File gives no fixed listing order.
		resources.sort(null);
		assertEquals("[Top.bfg, X.bfg, Y.bod]", resources.toString());

		// a folder that does not exist: nothing is written
		final File none = new File(folder.getRoot(), "none.xml");
		// A missing input folder must produce no output file at all, not an empty list.
		System.setProperty("resourcesLocation", new File(folder.getRoot(), "missing").getPath());
		System.setProperty("resourceXMLFileLocation", none.getPath());
		GetResourcesFromFolder.main(new String[0]);
		assertFalse(none.exists());
	}

	@Test
	public void svnDiffLogListsTheChangedArtefactsOfKnownTypes() throws Exception {
		// Each log line is a status letter, spaces and a URL. Added and modified artefacts are
		// listed in log order. The deleted Removed.bod, readme.txt and the extensionless Makefile
		// are not.
		final File log = file("diff.log", "M       http://svn/repo/microflows/CreateCustomer.bfg\n"
				+ "A       http://svn/repo/bo/Customer.bod\n" + "D       http://svn/repo/bo/Removed.bod\n"
				+ "M       http://svn/repo/notes/readme.txt\n" + "M       http://svn/repo/Makefile\n");
		final File out = new File(folder.getRoot(), "Resources.xml");
		System.setProperty("svnDiffLogLocation", log.getPath());
		System.setProperty("resourceXMLFileLocation", out.getPath());

		GetResourcesFromSVNDiffLogFile.main(new String[0]);

		assertEquals("[CreateCustomer.bfg, Customer.bod]", read(out).toString());

		// a log that does not exist: nothing is written
		final File none = new File(folder.getRoot(), "none.xml");
		System.setProperty("svnDiffLogLocation", new File(folder.getRoot(), "missing.log").getPath());
		System.setProperty("resourceXMLFileLocation", none.getPath());
		GetResourcesFromSVNDiffLogFile.main(new String[0]);
		assertFalse(none.exists());
	}
}
