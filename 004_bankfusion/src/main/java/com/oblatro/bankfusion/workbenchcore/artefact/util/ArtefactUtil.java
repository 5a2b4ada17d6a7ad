/*
 * Static helpers that move BankFusion artefacts between their forms: the artefact model, a
 * serialized Wrapper object and files on disk. Artefacts are loaded as EMF resources, and when
 * that load fails the code falls back to reading an older business-process diagram file and
 * copying its publish properties into a new artefact. Conversions go through a caller-supplied
 * ITransformer, and saving writes the artefact into a new EMF resource. The remaining helpers
 * check a selection's namespace and access modifier, build an unpublished-types message, show an
 * error dialog and fill in default artefact properties. The class keeps no mutable state; only the
 * logger and the marker type are shared.
 */
package com.oblatro.bankfusion.workbenchcore.artefact.util;

import com.oblatro.bankfusion.common.constant.CommonConstants;
import com.oblatro.bankfusion.workbenchcore.BankFusionArtefact;
import com.oblatro.bankfusion.workbenchcore.impl.BankFusionArtefactImpl;
import com.oblatro.bankfusion.workbenchcore.transform.ITransformer;
import com.fennomex.bankfusion.bpdesigner.BpdesignerPlugin;
import com.fennomex.bankfusion.bpdesigner.model.BPDiagram;
import com.fennomex.bankfusion.bpdesigner.util.BPDUtil;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.Wrapper;
import com.fennomex.bankfusion.utils.BPDiagramSyncObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ArtefactUtil 
{	
	/** Static instance of the logger */
    private static final transient Log LOG = LogFactory.getLog(ArtefactUtil.class.getName());
    
    /** Resource problem marker type */
    private static final String RESOURCE_PROBLEM_MARKER_TYPE = "com.oblatro.bankfusion.workbenchcore.resourceproblem";

    /**
     * @param bfArtefact
     * @param transformer
     * @return Wrapper version of given Artefact
     */
    public static Wrapper transformArtefactToWrapper(BankFusionArtefact bfArtefact, ITransformer transformer) {
        // The transformer holds its input and target type as state, so both setters must run
        // before transform(); the result is cast to Wrapper and fails if the transformer returns
        // another type.
        transformer.setObjectToBeTransformed(bfArtefact);
        transformer.setTargetClass(Wrapper.class);
        return (Wrapper) transformer.transform();
    }
    
    /**
     * @param wrapper
     * @param transformer
     * @return Artefact version of given Wrapper
     */
    public static BankFusionArtefact transformWrapperToArtefact(Wrapper wrapper, ITransformer transformer) {
        // Same stateful sequence as above but in the reverse direction, targeting
        // BankFusionArtefact.
        transformer.setObjectToBeTransformed(wrapper);
        transformer.setTargetClass(BankFusionArtefact.class);
        return (BankFusionArtefact) transformer.transform();        
    }

    /**
     * @param selection
     * @return Wrapper instance matching given selection
     */
    public static Wrapper getOldWrapperFromFile(Object selection){
        // Any failure leaves this null, so callers get null rather than an exception, and failures
        // are logged only at debug level.
        InputStream is = null;
        String filename = null;
        Wrapper expWrapper = null;
        ObjectInputStream objectStream = null;
        try {
            // Anything that is not an IFile is cast to File; any other type throws
            // ClassCastException, which the generic catch turns into a null result.
            if(selection instanceof IFile){
                is = ((IFile)selection).getContents(false);
                filename = ((IFile) selection).getName();
            } else {
                is =  new FileInputStream((File)selection);
                filename = ((File)selection).getName();
            }
            // The ObjectInputStream constructor reads the stream header straight away, so content
            // that is not Java-serialized fails here with an IOException.
            objectStream= new ObjectInputStream(is);
            expWrapper = (Wrapper) objectStream.readObject();
        } catch (FileNotFoundException fnfe) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Exception - Can't find file: '" + filename + "'.\n", fnfe);
            }
        } catch (IOException ioe) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("IOException - file: '" + filename + "'.\n", ioe);
            }
        } catch (ClassNotFoundException cnfe) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Exception reading from file: '" + filename + "'.\n", cnfe);
            }
        } catch (Exception e){
            if (LOG.isDebugEnabled()) {
                LOG.debug("Exception processing file: '" + filename + "'.\n", e);
            }
        } finally {
            try {
                // Closing the object stream also closes the stream it wraps.
                if (objectStream != null) {
                    objectStream.close();
                }
            } catch (IOException e) {
                LOG.error("IOException - file: '" + filename + "'.\n", e);
            }
        }
        return expWrapper;
    }
    
    /**
     * @param selection
     * @return Artefact instance matching given selection
     */
    public static BankFusionArtefact getArtefactFromFile(Object selection){
        URI fileUri = null;        
        // A fresh ResourceSet per call means nothing is cached between loads.
        ResourceSet resourceSet = new ResourceSetImpl();
        try {
            if (selection instanceof IFile) {
                fileUri = URI.createFileURI(((IFile) selection).getLocation().toOSString());
            } else {
                fileUri = URI.createFileURI(((File) selection).getAbsolutePath().toString());
            }
            // Loading on demand reports a failed parse as a WrappedException, which the catch
            // below treats as the sign of an older file format.
            Resource res = resourceSet.getResource(fileUri, true);
            EList list = res.getContents();
            // Only the first root object is used; a resource with no contents raises an index
            // error that is rethrown as BankFusionException.
            return (BankFusionArtefact)list.get(0);
        } catch(WrappedException we){
        	// Retries the same selection through the older diagram-reading path.
        	return getArtefactFromOldFile(selection);
        } catch(Exception e){
        	throw new BankFusionException(e);
        }
    }
    
    /**
     * @param file
     * @return Artefact instance matching given selection
     */
    private static BankFusionArtefact getArtefactFromOldFile(Object file) {
		
		BankFusionArtefact bankFusionArtefact = null;
	    InputStream is = null;
	    String filePath = null;
	    
	    try {
	    	// If the input is neither File nor IFile, the path and stream stay null and the
	    	// diagram reads below are handed nulls.
	    	if(file instanceof File){
	    		filePath = ((File)file).getAbsolutePath().toString();
	    		is = new FileInputStream((File)file);
	    	} else if(file instanceof IFile) {
	    		filePath = ((IFile)file).getLocation().toString();
	    		is = ((IFile)file).getContents();
	    	}
	    	
	    	// The diagram is first looked up by path and then refreshed from the stream.
	    	BPDiagram bpDiagram = BPDiagramSyncObject.getBPDiagram(filePath);
	    	bpDiagram = BPDiagramSyncObject.readBpDiagram(is, bpDiagram, filePath);
	    	
	    	bankFusionArtefact = BankFusionArtefactImpl.getInstance();
	    	bankFusionArtefact.setAccessModifier(bpDiagram.getAccessModifier());
	    	bankFusionArtefact.setArtefactId(bpDiagram.getPublishID());
	    	bankFusionArtefact.setDeprecated(bpDiagram.isDeprecated());
	    	bankFusionArtefact.setDeprecationComments(bpDiagram.getDeprecationComments());
	    	// toString() is called on property values, so a missing "publishdesc" or "version"
	    	// property fails with a NullPointerException, wrapped below.
	    	bankFusionArtefact.setDescription(bpDiagram.getPropertyValue("publishdesc").toString());
	    	// Both the artefact id and the name come from the publish ID.
	    	bankFusionArtefact.setName(bpDiagram.getPublishID());
	    	bankFusionArtefact.setNamespace(bpDiagram.getNamespace());
	    	bankFusionArtefact.setVersionId(bpDiagram.getPropertyValue("version").toString());
	    	      
	    } catch(Exception e){
	    	// Every failure, including the null cases above, reaches the caller as an unchecked
	    	// BankFusionException.
	    	throw new BankFusionException(e);
	    	
	    }
		return bankFusionArtefact;
	}

	/**
     * @param filename
     * @param bfArtefact
     */
    public static void saveArtefact(String filename, BankFusionArtefact bfArtefact) {
        ResourceSet resourceSet = new ResourceSetImpl();
        URI fileURI = URI.createFileURI(filename);
        // The file is written at the plain file-system path given.
        Resource resource = resourceSet.createResource(fileURI);        
        resource.getContents().add(bfArtefact);
        try {
            // Null options mean the resource's default save settings are used.
            resource.save(null);
        } catch (IOException e) {
            LOG.error("Could not save the expression model", e);
            // The I/O failure is logged and then rethrown unchecked, so callers cannot miss it.
            throw new BankFusionException(e);
        }
        
    }

    /**
     * @param errorList
     * @return StringBuffer with UnPublished Type Errors
     */
    public static StringBuffer collectUnPublishedTypeErrors(List<String> errorList) {
        // Returns null when the list is empty, when running outside Eclipse, or when the plugin is
        // silent, so callers must check for null.
        StringBuffer message = null;
        // isNonEclipse() is tested first, so getDefault() is only reached inside Eclipse.
        if (!errorList.isEmpty() && !BpdesignerPlugin.isNonEclipse()) {
            if (! BpdesignerPlugin.getDefault().isSilent()) {
                message = new StringBuffer();
                message.append("The following types are not published. \n");
                // Each entry goes on its own line; for ["A","B"] the result is the header line
                // followed by "A\n" and "B\n".
                for (String object : errorList) {
                    message.append(object + "\n");
                }
            }
        }
        return message;
    }

    /**
     * @param selection
     * @return a valid HashMap that has access modifier as a value if it is a valid artefact for given selection
     */
	public static HashMap validateNamespaceAndAceessModifier(IStructuredSelection selection) {
		// The result uses the key "valid" or "inValid", mapped to the artefact's access modifier,
		// or it is empty.
		HashMap map = new HashMap();
		BankFusionArtefact artefact = null;
		Iterator iter = selection.iterator();
        // Only the artefact from the last readable IFile is kept, because a later unreadable file
        // leaves the earlier value in place; non-IFile entries are skipped.
        while (iter.hasNext()) {
            Object res = iter.next();
            if (res instanceof IFile) {
                try {
                    IFile file = (IFile) res;
             
                    artefact = getArtefactFromFile(file);
                    
                } catch (Exception e) {
                    // A read failure is logged and recorded as an error marker on the file, and
                    // the loop carries on.
                    LOG.error("Error reading selected resource", e.getCause());
                    BPDUtil.addTasks(RESOURCE_PROBLEM_MARKER_TYPE, "Error reading selected resource: " + e.getMessage(), "", (IFile) res, IMarker.SEVERITY_ERROR);
                }
            }
        }
        
        if (artefact != null) {
        	// A null namespace is normalised to "" on the artefact itself, so the change is
        	// visible to the caller's object as well.
        	if( artefact.getNamespace() == null){
        		artefact.setNamespace("");
        	}
            // An artefact with no namespace is always accepted.
            if (artefact.getNamespace().equals("")) {
            	map.put("valid", artefact.getAccessModifier());
            	return map;
            }
            // Otherwise it is accepted when it shares the current workspace namespace or its
            // modifier is public, compared case-insensitively.
            if (artefact.getNamespace().equals(BpdesignerPlugin.getCurrentNameSpace())
                    || artefact.getAccessModifier().equalsIgnoreCase(CommonConstants.ACCESS_MODIFIER_PUBLIC)) {
            	map.put("valid", artefact.getAccessModifier());
            	return map;
            }
            map.put("inValid", artefact.getAccessModifier());
            return map;
        }
        // Reached with an empty map when no IFile in the selection could be read.
        return map;
	} 
    
    /**
     * @param msg
     * @param namespace
     * Throw an Error Dialogue
     */
    public static void throwDialog(String msg, String namespace) {
        // Display.getCurrent() is only non-null on the UI thread, so this must be called from that
        // thread.
        Shell shell = Display.getCurrent().getActiveShell();
        // The namespace argument is used as the dialog title.
        MessageDialog.openError(shell,namespace,msg); 
    }
    
    /**
     * Update Artefact instane with default values
     * 
     * @param bankFusionArtefact
     * @param artefactName
     * @param accessModifier
     * @return BankFusionArtefact instance
     */
    public static BankFusionArtefact updateArtefactProperties(BankFusionArtefact bankFusionArtefact, String artefactName,  String accessModifier) {

        // The id is the text before the first dot, so "Loan.bfg" gives "Loan"; a name with no dot
        // makes indexOf return -1 and substring throw.
        String artefactId = artefactName.substring(0, artefactName.indexOf('.'));
        // A null or empty modifier defaults to private.
        accessModifier = (accessModifier == null || "".equals(accessModifier)) ? CommonConstants.ACCESS_MODIFIER_PRIVATE
                : accessModifier;

        bankFusionArtefact.setArtefactId(artefactId);
        bankFusionArtefact.setName(artefactId);
        bankFusionArtefact.setAccessModifier(accessModifier);
        // The namespace always comes from the current workspace setting, not from the artefact.
        bankFusionArtefact.setNamespace(BpdesignerPlugin.getCurrentNameSpace());
        // The version is reset to "0".
        bankFusionArtefact.setVersionId("0");

        // The same instance is changed in place and returned for chaining.
        return bankFusionArtefact;
    }

	/**
	 * Reads a Java-serialized Wrapper from a local path and returns null on failure, printing the
	 * error instead of logging it.
	 */
	public static Wrapper getArtefactWrapperFromFile(String localfile) {
		Wrapper wrapper= null;
		try{
			FileInputStream fileInputStream=new FileInputStream(localfile);
			ObjectInputStream ois=new ObjectInputStream(fileInputStream);
			
			// The cast fails with ClassCastException, which is not caught here, if the stored
			// object is not a Wrapper.
			wrapper =(Wrapper)ois.readObject();	
		}catch(FileNotFoundException e)
		{
			System.out.println("File Not found");
			e.printStackTrace();
		}
		catch(IOException e)
		{
			System.out.println("IO Exception related to file");
			e.printStackTrace();
		}
		catch(ClassNotFoundException e)
		{
			System.out.println("class not Found Exception");
			e.printStackTrace();
		}
		return wrapper;
	}
}
