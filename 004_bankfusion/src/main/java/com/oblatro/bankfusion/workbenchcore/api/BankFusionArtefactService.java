package com.oblatro.bankfusion.workbenchcore.api;

import com.oblatro.bankfusion.workbenchcore.BankFusionArtefact;
import com.oblatro.bankfusion.workbenchcore.ComplexTag;
import com.oblatro.bankfusion.workbenchcore.Tag;
import com.oblatro.bankfusion.workbenchcore.exception.ArtefactValidationException;
import com.fennomex.support.tools.pma.ConfigurationProperties;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Operations on BankFusion artefacts: saving, validating, generating code, publishing and building
 * tags. validate hands problems back as a list of messages, while save declares
 * ArtefactValidationException instead.
 */
public interface BankFusionArtefactService {

    /**
     * Store the artefact in <fileName> file
     * 
     * @param fileName
     * @param bfArtefact
     */
    public void save(String fileName, BankFusionArtefact bfArtefact) throws ArtefactValidationException;
    
    /**
     * @return list of validation error messages
     * 
     * @param bfArtefact
     */
    public List<String> validate(BankFusionArtefact bfArtefact);
    
    /**
     * @param bfArtefact
     */
    public void generateCode(BankFusionArtefact bfArtefact, IProgressMonitor monitor);

    /**
     * Publishes the artefact stored in the given file
     * @param myFile
     */
    public void publish(IFile myFile, ConfigurationProperties r3mUtil, ArrayList exceptionList);
    
    public void unpublish(IFile myFile, String uid);
    
    /**
     * @param tagName
     * @param desc
     * @param complex
     * @param parentId
     * @return an instance of {@link ComplexTag} with the details in the input parameter
     */
    public ComplexTag createComplexTag(String tagName, String desc, BankFusionArtefact complex, String parentId);

    /**
     * @param tagName
     * @param complex
     * @param parentId
     * @param code
     * @return an instance of {@link Tag} with the details in the input parameter
     */
    public Tag createSimpleTag(String tagName, BankFusionArtefact complex, String parentId, String code, String desc);

    /**
     * Overload of publish that also takes a namespace, an access modifier and the names of the
     * artefacts in the deployment bundle. exceptionList is a raw ArrayList, so this signature does
     * not fix its element type.
     */
    public void publish(IFile myFile, ConfigurationProperties r3mUtil, ArrayList exceptionList, String namespace, String accessModifier, 
    		ArrayList<String> listOfArtefactsInDeploymentBundle);
}
