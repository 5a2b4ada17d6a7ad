/*
 * Covers how an artefact's scope is shown and changed. An ArtefactscopeSelection adapts the
 * artefact to a property source that maps integer choices onto its string and boolean fields and
 * reports each change through a callback. The generated item provider supplies label text and
 * property descriptors, ScopingInfoIssuer stamps wrappers against the designer's current
 * namespace, and the unpublished-type report depends on the plugin's silent flag. The current
 * namespace and the silent flag are static plugin state, so each test that sets one restores it.
 */
package com.oblatro.bankfusion.workbenchcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fennomex.bankfusion.bpdesigner.BpdesignerPlugin;
import com.fennomex.bankfusion.core.MetaDataWrapper;
import com.oblatro.bankfusion.rule.AbstractRuleImpl;
import com.oblatro.bankfusion.rule.Rule;
import com.oblatro.bankfusion.rule.RuleInfo;
import com.oblatro.bankfusion.workbenchcore.artefact.util.ArtefactUtil;
import com.oblatro.bankfusion.workbenchcore.artefactscope.ArtefactscopeSelection;
import com.oblatro.bankfusion.workbenchcore.artefactscope.ScopingInfoIssuer;
import com.oblatro.bankfusion.workbenchcore.provider.BankFusionArtefactItemProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.junit.After;
import org.junit.Test;

/**
 * An artefact's scope: its properties edited through the property source, the labels of the item provider,
 * the scoping stamps, unpublished types, and a rule.
 */
public class ArtefactScopeTest {

    @After
    public void reset() {
        // The namespace is static, so clearing it stops scopingStampsTheCurrentNamespace from
        // affecting later tests.
        BpdesignerPlugin.setCurrentNameSpace(null);
    }

    /**
     * Gives a fresh artefact with id and name Flow1; at five characters the name sits exactly on
     * the rule test's limit and passes it.
     */
    private static BankFusionArtefact artefact() {
        final BankFusionArtefact artefact = WorkBenchCoreFactory.eINSTANCE.createBankFusionArtefact();
        artefact.setArtefactId("Flow1");
        artefact.setName("Flow1");
        return artefact;
    }

    @Test
    public void thePropertySourceEditsTheScopeAndTellsTheListener() {
        final BankFusionArtefact artefact = artefact();
        final AtomicInteger changes = new AtomicInteger();
        // The third argument is the change callback; counting its calls lets the test check how
        // many times the listener is told of a change.
        final IPropertySource source = (IPropertySource) new ArtefactscopeSelection(artefact, Integer.valueOf(1),
                changes::incrementAndGet).getAdapter(IPropertySource.class);

        final IPropertyDescriptor[] descriptors = source.getPropertyDescriptors();
        assertEquals(5, descriptors.length);
        // Access Modifier is exposed as an index rather than its string; a fresh artefact gives 0.
        assertEquals(0, source.getPropertyValue("Access Modifier"));
        // Index 2 becomes "public" on the artefact, and the descriptor's label provider maps it
        // back the same way.
        source.setPropertyValue("Access Modifier", Integer.valueOf(2));
        // For Deprecated, index 0 sets the flag to true, as the getDeprecated assertion confirms.
        source.setPropertyValue("Deprecated", Integer.valueOf(0));
        source.setPropertyValue("Deprecated Comments", "replaced");

        assertEquals("public", artefact.getAccessModifier());
        assertTrue(artefact.getDeprecated());
        assertEquals("replaced", artefact.getDeprecationComments());
        assertEquals(2, source.getPropertyValue("Access Modifier"));
        // Three setPropertyValue calls produce three notifications, one for each set.
        assertEquals(3, changes.get());
        assertEquals("public", descriptors[1].getLabelProvider().getText(Integer.valueOf(2)));
    }

    @Test
    public void theItemProviderGivesLabelsAndDescriptors() {
        final BankFusionArtefactItemProvider provider = new BankFusionArtefactItemProvider(
                new ComposedAdapterFactory(ComposedAdapterFactory.Descriptor.Registry.INSTANCE));
        final BankFusionArtefact artefact = artefact();

        // The label is the type name followed by Flow1.
        assertEquals("Bank Fusion Artefact Flow1", provider.getText(artefact));
        final List<IItemPropertyDescriptor> descriptors = provider.getPropertyDescriptors(artefact);
        // Eight descriptors, with Access Modifier at index 5; any change to the order of the
        // model's features shifts this index.
        assertEquals(8, descriptors.size());
        assertEquals("Access Modifier", descriptors.get(5).getDisplayName(artefact));
    }

    @Test
    public void scopingStampsTheCurrentNamespace() {
        final MetaDataWrapper wrapper = new MetaDataWrapper();
        // With no current namespace the issuer returns true, here with a null second argument.
        assertTrue("no current namespace: nothing to ask", new ScopingInfoIssuer().stampScopingInfo(wrapper, null));

        BpdesignerPlugin.setCurrentNameSpace("retail");
        // The wrapper already holds "core" under this key while the current namespace is retail,
        // and the assertion below shows that stamping leaves the stored value unchanged.
        wrapper.getMetaData().put("473", "core");
        assertTrue(new ScopingInfoIssuer().stampScopingInfo(wrapper, null));
        assertEquals("core", wrapper.getProperty("473"));

        final BankFusionArtefact artefact = artefact();
        final AdapterFactoryEditingDomain domain = new AdapterFactoryEditingDomain(
                new ComposedAdapterFactory(ComposedAdapterFactory.Descriptor.Registry.INSTANCE),
                new BasicCommandStack());
        // Setting the namespace through a command on the stack is what allows undo to restore the
        // earlier value.
        domain.getCommandStack().execute(SetCommand.create(domain, artefact,
                WorkBenchCorePackage.Literals.BANK_FUSION_ARTEFACT__NAMESPACE, "retail"));
        assertEquals("retail", artefact.getNamespace());
        domain.getCommandStack().undo();
        // Undo brings back the namespace a fresh artefact starts with, the empty string.
        assertEquals("", artefact.getNamespace());
    }

    @Test
    public void unpublishedTypesAreReportedInEclipseUnlessSilent() {
        // An empty list gives null, meaning there is nothing to report.
        assertNull(ArtefactUtil.collectUnPublishedTypeErrors(Collections.<String>emptyList()));
        // The message is a header line followed by one type per line, each ending in a newline.
        assertEquals("The following types are not published. \nCustomer\n",
                ArtefactUtil.collectUnPublishedTypeErrors(Arrays.asList("Customer")).toString());
        // In silent mode even a non-empty list gives null; the finally block restores the flag
        // because it lives on the shared plugin instance.
        BpdesignerPlugin.getDefault().setSilent(true);
        try {
            assertNull(ArtefactUtil.collectUnPublishedTypeErrors(Arrays.asList("Customer")));
        } finally {
            BpdesignerPlugin.getDefault().setSilent(false);
        }
    }

    @Test
    public void aRuleReportsOnTheArtefact() {
        final Rule rule = new Rule();
        rule.setRuleName("NAME_LENGTH");
        rule.setRuleDescription("Names are at most 5 characters");
        rule.setMessage("Name too long");
        rule.setSeverity(2);
        // The anonymous rule only implements execute; populateRuleInfo fills the inherited
        // ruleInfo field from the artefact and the rule, and that field is returned.
        final AbstractRuleImpl nameLength = new AbstractRuleImpl() {
            @SuppressWarnings("rawtypes")
            @Override
            public RuleInfo execute(BankFusionArtefact artefact, List ruleList, Rule checked) {
                // Names of up to 5 characters pass and give null: Flow1 has 5 characters,
                // OpenCustomerAccount has 19.
                if (artefact.getName().length() <= 5) {
                    return null;
                }
                populateRuleInfo(artefact, checked);
                return ruleInfo;
            }
        };

        assertNull(nameLength.execute(artefact(), null, rule));
        final BankFusionArtefact longName = artefact();
        longName.setName("OpenCustomerAccount");
        // The returned info carries the artefact name, the rule name as its id, the message and
        // the severity.
        final RuleInfo info = nameLength.execute(longName, null, rule);
        assertEquals("OpenCustomerAccount", info.getArtefactName());
        assertEquals("NAME_LENGTH", info.getRuleId());
        assertEquals("Name too long", info.getMessage());
        assertEquals(2, info.getSeverity());
    }
}
