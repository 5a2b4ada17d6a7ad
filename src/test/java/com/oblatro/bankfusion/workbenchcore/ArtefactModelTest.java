/*
 * Exercises the workbench model end to end. Artefacts built through the shared factory are saved
 * and reloaded through ArtefactUtil, and a tag tree is written to an XMI resource and compared
 * structurally after reload. Item providers are asked for their icons, and hand-written property
 * files and serialized wrapper files are read through the older-format paths. Every test relies on
 * the wildcard XMI factory registered before it and removed after it, and the teardown also clears
 * the designer's current namespace, because both are static state shared across tests.
 */
package com.oblatro.bankfusion.workbenchcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fennomex.bankfusion.bpdesigner.BpdesignerPlugin;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.MetaDataWrapper;
import com.fennomex.bankfusion.core.Wrapper;
import com.oblatro.bankfusion.workbenchcore.artefact.util.ArtefactUtil;
import com.oblatro.bankfusion.workbenchcore.provider.BankFusionArtefactItemProvider;
import com.oblatro.bankfusion.workbenchcore.provider.TagItemProvider;
import com.oblatro.bankfusion.workbenchcore.provider.VectorTagItemProvider;
import com.oblatro.bankfusion.workbenchcore.tag.TagUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The artefact and tag model: built with the factory, saved and loaded, the older formats, tag values.
 */
public class ArtefactModelTest {

    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards, so files saved by
     * different tests never collide.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final WorkBenchCoreFactory FACTORY = WorkBenchCoreFactory.eINSTANCE;

    @Before
    public void registerXmi() {
        // The wildcard key makes XMI the resource factory for any file extension, which is what
        // lets both the .bfg and .xmi paths become resources; the last test shows loading and
        // saving failing without it.
        Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
    }

    @After
    public void reset() {
        // Removing the registration keeps the global registry from leaking into other test
        // classes; the namespace is cleared too because the first test sets it.
        Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().remove("*");
        BpdesignerPlugin.setCurrentNameSpace(null);
    }

    @Test
    public void anArtefactIsSavedAndLoadedBack() throws Exception {
        // updateArtefactProperties is expected to copy this namespace into the artefact, as the
        // getNamespace assertion below checks.
        BpdesignerPlugin.setCurrentNameSpace("retail");
        // From the name OpenAccount.bfg the artefact is expected to get id and name OpenAccount
        // without the extension, version "0" and access "private", as the assertions after the
        // reload check.
        final BankFusionArtefact artefact = ArtefactUtil.updateArtefactProperties(
                FACTORY.createBankFusionArtefact(), "OpenAccount.bfg", null);
        artefact.setDeprecated(true);
        artefact.setDeprecationComments("use OpenAccount2");
        final File file = new File(folder.getRoot(), "OpenAccount.bfg");

        // Saving and loading share only the path, so the assertions check what was persisted
        // rather than the in-memory object.
        ArtefactUtil.saveArtefact(file.getPath(), artefact);
        final BankFusionArtefact loaded = ArtefactUtil.getArtefactFromFile(file);

        assertEquals("OpenAccount", loaded.getArtefactId());
        assertEquals("OpenAccount", loaded.getName());
        assertEquals("0", loaded.getVersionId());
        assertEquals("private", loaded.getAccessModifier());
        assertEquals("retail", loaded.getNamespace());
        assertTrue(loaded.getDeprecated());
        assertEquals("use OpenAccount2", loaded.getDeprecationComments());
    }

    @Test
    public void aTagTreeRoundTripsThroughAResource() throws Exception {
        final Validator validator = FACTORY.createValidator();
        validator.setClassName("com.example.Length");
        validator.getParameters().addAll(Arrays.asList("1", "10"));
        final Tag tag = FACTORY.createTag();
        tag.setName("amount");
        // Tag values are held as value objects, so the Integer is converted in here and must come
        // back as an Integer, not a String, after the reload.
        tag.setValue(TagUtil.convertObjectToValueObject(Integer.valueOf(42)));
        tag.getClientValidators().add(validator);
        final ComplexTag complex = FACTORY.createComplexTag();
        complex.setName("customer");
        final BOMapInformation map = FACTORY.createBOMapInformation();
        map.setAnyTypeName("Customer");
        map.setValue("CUST");
        final VectorTag vector = FACTORY.createVectorTag();
        vector.setName("rows");
        vector.getChildTags().addAll(Arrays.asList(tag, complex));
        vector.getAnyTypeMapInfo().add(map);
        final DefaultValueHolder holder = FACTORY.createDefaultValueHolder();
        holder.setKey("amount");
        holder.setValue(TagUtil.convertObjectToValueObject("7"));

        final File file = new File(folder.getRoot(), "tags.xmi");
        final Resource resource = new ResourceSetImpl().createResource(URI.createFileURI(file.getPath()));
        resource.getContents().addAll(Arrays.asList(vector, validator, holder));
        // Reloading through a second ResourceSetImpl forces the file to be parsed again instead of
        // returning the objects already held by the first set.
        resource.save(null);
        final Resource loaded = new ResourceSetImpl().getResource(URI.createFileURI(file.getPath()), true);

        // EcoreUtil.equals compares the two content lists structurally, attribute by attribute and
        // through contained children, so any feature lost in serialization fails here.
        assertTrue(EcoreUtil.equals(resource.getContents(), loaded.getContents()));
        final VectorTag vectorLoaded = (VectorTag) loaded.getContents().get(0);
        final Tag tagLoaded = (Tag) vectorLoaded.getChildTags().get(0);
        assertEquals(Integer.valueOf(42), TagUtil.convertValueObjectToObject(tagLoaded.getValue()));
        assertEquals(Arrays.asList("1", "10"), tagLoaded.getClientValidators().get(0).getParameters());
        // Index 2 is the holder, the third root added to the resource above.
        assertEquals("7", TagUtil.convertValueObjectToObject(((DefaultValueHolder) loaded.getContents().get(2)).getValue()));
        // A copy of the original vector must keep both child tags, showing that childTags is
        // copied along with the vector.
        assertEquals(2, ((VectorTag) EcoreUtil.copy(vector)).getChildTags().size());
    }

    @Test
    public void theItemProvidersGiveTheirIcons() throws Exception {
        final ComposedAdapterFactory adapters = new ComposedAdapterFactory(
                ComposedAdapterFactory.Descriptor.Registry.INSTANCE);
        // Each provider's image must be a URL to an icon 16 pixels wide; the cast fails if a
        // provider returns any other kind of image.
        for (Object icon : new Object[] {
                new BankFusionArtefactItemProvider(adapters).getImage(FACTORY.createBankFusionArtefact()),
                new TagItemProvider(adapters).getImage(FACTORY.createTag()),
                new VectorTagItemProvider(adapters).getImage(FACTORY.createVectorTag()) }) {
            assertEquals(16, ImageIO.read((URL) icon).getWidth());
        }
    }

    @Test
    public void theOlderFormatsStillLoad() throws Exception {
        final File diagram = new File(folder.getRoot(), "Legacy.bfg");
        // The older .bfg format is a plain key=value file; the assertions show publishID becoming
        // the artefact id, publishdesc the description and version the version id.
        Files.write(diagram.toPath(), ("publishID=Legacy\nnamespace=core\naccessModifier=public\ndeprecated=true\n"
                + "deprecationComments=old\npublishdesc=A legacy flow\nversion=3\n").getBytes());
        final BankFusionArtefact artefact = ArtefactUtil.getArtefactFromFile(diagram);
        assertEquals("Legacy", artefact.getArtefactId());
        assertEquals("core", artefact.getNamespace());
        assertEquals("public", artefact.getAccessModifier());
        assertEquals("A legacy flow", artefact.getDescription());
        assertEquals("3", artefact.getVersionId());

        // The older binary format is a Java-serialized MetaDataWrapper, and both reader methods
        // below must give back the same property from it.
        final MetaDataWrapper wrapper = new MetaDataWrapper();
        wrapper.getMetaData().put("473", "core");
        final File serialized = new File(folder.getRoot(), "Legacy.bfe");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(serialized))) {
            out.writeObject(wrapper);
        }
        final Wrapper read = ArtefactUtil.getArtefactWrapperFromFile(serialized.getPath());
        assertEquals("core", ((MetaDataWrapper) read).getProperty("473"));
        assertEquals("core", ((MetaDataWrapper) ArtefactUtil.getOldWrapperFromFile(serialized)).getProperty("473"));
        // A file that does not exist gives null from getOldWrapperFromFile rather than an
        // exception.
        assertNull(ArtefactUtil.getOldWrapperFromFile(new File(folder.getRoot(), "missing.bfe")));
    }

    @Test
    public void withoutAResourceFactoryNothingLoadsOrSaves() throws Exception {
        // Running the teardown early removes the wildcard factory for this test; @After runs it
        // again, and removing a key that is already gone changes nothing.
        reset();
        final File file = new File(folder.getRoot(), "Any.bfg");
        Files.write(file.toPath(), "<xmi/>".getBytes());
        try {
            ArtefactUtil.getArtefactFromFile(file);
            fail("no resource factory is registered");
        } catch (BankFusionException expected) {
            assertFalse(expected.getMessage().isEmpty());
        }
        try {
            ArtefactUtil.saveArtefact(file.getPath(), FACTORY.createBankFusionArtefact());
            fail("no resource factory is registered");
        } catch (NullPointerException expected) {
            // the resource set creates no resource
        }
    }
}
