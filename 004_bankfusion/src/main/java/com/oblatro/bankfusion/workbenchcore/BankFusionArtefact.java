package com.oblatro.bankfusion.workbenchcore;

import org.eclipse.emf.ecore.EObject;

/**
 * These are the fields BFPropertySheet edits. getDeprecated returns a Boolean object, so callers
 * that unbox it need a non-null value. The string getters may return null, which the sheet treats
 * as unset.
 */
public interface BankFusionArtefact extends EObject {
    /**
     * @return the id
     */
    String getArtefactId();

    /**
     * @param id the id to set
     */
    void setArtefactId(String id);

    /**
     * @return the name
     */
    String getName();

    /**
     * @param name the name to set
     */
    void setName(String name);

    /**
     * @return the description
     */
    String getDescription();

    /**
     * @param description the description to set
     */
    void setDescription(String description);

    /**
     * @return the versionId
     */
    String getVersionId();

    /**
     * @param versionId the versionId to set
     */
    void setVersionId(String versionId);

    /**
     * @return the namespace
     */
    String getNamespace();

    /**
     * @param namespace the namespace to set
     */
    void setNamespace(String namespace);

    /**
     * @return the accessModifier
     */
    String getAccessModifier();

    /**
     * @param accessModifier the accessModifier to set
     */
    void setAccessModifier(String accessModifier);

    /**
     * @return the deprecated
     */
    Boolean getDeprecated();

    /**
     * @param deprecated the deprecated to set
     */
    void setDeprecated(Boolean deprecated);

    /**
     * @return the depcreationComments
     */
    String getDeprecationComments();

    /**
     * @param depcreationComments the depcreationComments to set
     */
    void setDeprecationComments(String depcreationComments);

}
