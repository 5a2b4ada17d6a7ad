package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.oblatro.bankfusion.subsystem.audit.runtime.impl.AuditInformationManager;
import com.oblatro.bankfusion.subsystem.infrastructure.IFrameworkInformation;
import com.oblatro.bankfusion.subsystem.security.IBFResourceRoleLookupStrategy;
import com.oblatro.bankfusion.subsystem.security.runtime.exception.SmugglingException;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.SystemInformationManager;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.acegisecurity.Authentication;
import org.acegisecurity.ConfigAttribute;
import org.acegisecurity.ConfigAttributeDefinition;
import org.acegisecurity.ConfigAttributeEditor;
import org.acegisecurity.vote.AccessDecisionVoter;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;

/**
 * Decision voter that allow only users that have roles assigned to a protected resource
 * 
 */
public class CommandAccessVoter implements AccessDecisionVoter {

    private static final transient Log LOG = LogFactory.getLog(CommandAccessVoter.class.getName());

    private IBFResourceRoleLookupStrategy cmdLookupStrategy;
    private ConfigAttributeDefinition protectAttributesConfig;
    private AuditInformationManager auditManager;
    
    
    /**
     * @see AccessDecisionVoter#supports(ConfigAttribute)
     */
    @Override
    public boolean supports(ConfigAttribute attribute) {
    	// Only attributes parsed by setProtectAttributesConfig are supported, so that setter must
    	// run before this voter is used; otherwise this dereferences null.
    	if(protectAttributesConfig.contains(attribute)) {
    		return true;
    	} else {
    		return false;
    	}
    }

    /**
     * @see AccessDecisionVoter#supports(Class)
     */
    @Override
    public boolean supports(Class clazz) {
        // Every secured object class is accepted here; vote does the narrowing itself.
        return true;
    }

    /**
     * Grants access if the user holds any of the roles assigned to the requested command or has permission
     * for one of them, otherwise denies; abstains for unprotected attributes and other commands.
     * 
     * @see AccessDecisionVoter#vote
     */
    @Override
    public int vote(Authentication authentication, Object object,
            ConfigAttributeDefinition config) {

    	// The object is cast to JoinPoint unchecked, so this voter only works with AspectJ method
    	// interception. Any other secured object throws ClassCastException. Only targets whose
    	// simple class name is GetSecurityTreeCommand get a vote.
    	if(!(((JoinPoint)object).getTarget().getClass().getSimpleName().equals("GetSecurityTreeCommand"))) {
    		return ACCESS_ABSTAIN; //Apply this secured command to GetSecurityTreeCommand only
    	}
    	
    	boolean supportAttribute = false;
    	Iterator iTestConfigAtributes = config.getConfigAttributes();

    	ConfigAttribute configAttribute = null;

    	// The loop does not stop at the first match: one protected attribute anywhere in the
    	// definition is enough.
    	while (iTestConfigAtributes.hasNext()) {
    		configAttribute = (ConfigAttribute) iTestConfigAtributes.next();
    		if(protectAttributesConfig.contains(configAttribute)) {
    			supportAttribute = true;
    		}
    	}

    	if (supportAttribute) {
    		int result = ACCESS_ABSTAIN;
    		JoinPoint execState = (JoinPoint) object;
    		// The executing object's package is compared case-insensitively. Commands outside this
    		// package abstain even when the target name matched.
    		if (!execState.getThis().getClass().getPackage().getName()
    				.equalsIgnoreCase(
    				"com.oblatro.bankfusion.subsystem.security.workbench.command")){
    			return ACCESS_ABSTAIN;
    		} else {
    			// From here the default is deny, so a null role collection leaves access denied.
    			result = ACCESS_DENIED;
    			//check if user have permission to access the command, based on its roles
    			Collection roles = null;
    			try { 
    				// Roles are looked up by the fully qualified class name of the executing
    				// command.
    				roles = cmdLookupStrategy.getResourceNameRelatedRoles(execState.getThis().getClass().getName());
    			} catch (BankFusionException bfe) {
    				// A lookup failure aborts the decision with an exception instead of producing
    				// a vote.
    				throw new SmugglingException("Can not acquire cache service", bfe);
    			}
    			if (roles != null) {
    				Iterator rrIter = roles.iterator();
    				String authName = null;

    				while (rrIter.hasNext()) {
    					authName = (String)rrIter.next();
    					// Authority names are matched exactly and case-sensitively. The first
    					// match grants at once and skips the permission check and the session
    					// update below.
    					for (int i = 0; i < authentication.getAuthorities().length; i++) {
    						if(authName.equals(authentication.getAuthorities()[i].getAuthority())) {
    							return ACCESS_GRANTED;
    						}
    					}

    				}
    				// If none of the user's authorities matches, check the permission for each role assigned to the artf
    				List<String> finalPermissionList = new ArrayList<String>();
					// The permission check's result replaces the deny, so any permitted role
					// grants access.
					result = isUserHavePermissionforArtf(authentication, finalPermissionList,roles);
    			}
    			if(LOG.isDebugEnabled()){
    				LOG.debug("Vote for command " + execState.getThis().getClass().getName() + 
    						" and User: "+ authentication.getName()+ " resulted with Access Denied.");
    			}
    			return result;
    		}
    	}
    	return ACCESS_ABSTAIN;
    }

    /**
     * Returns the role lookup strategy.
     * 
     * @return the lookup strategy
     */
    public IBFResourceRoleLookupStrategy getCmdLookupStrategy() {
        return cmdLookupStrategy;
    }

    /**
     * Sets the role lookup strategy.
     * 
     * @param cmdLookupStrategy - The lookup strategy to use.
     */
    public void setCmdLookupStrategy(IBFResourceRoleLookupStrategy cmdLookupStrategy) {
        this.cmdLookupStrategy = cmdLookupStrategy;
    }
    
    /**
     * The text is parsed by ConfigAttributeEditor. Must be called before supports or vote, which
     * both read the parsed definition.
     */
    public void setProtectAttributesConfig(String protectAttributesConfig) {
        ConfigAttributeEditor cae = new ConfigAttributeEditor();
        cae.setAsText(protectAttributesConfig);
        this.protectAttributesConfig = (ConfigAttributeDefinition) cae.getValue();

    }
    
    /**
     * @return the auditManager
     */
    public AuditInformationManager getAuditManager() {
        return auditManager;
    }

    /**
     * @param auditManager the auditManager to set
     */
    public void setAuditManager(AuditInformationManager auditManager) {
        this.auditManager = auditManager;
    }
    
    /**
     * Overrides the object's toString() method in order to display
     * the instance variable's values.
     * 
     * @return the values of the instance variables of the object as
     * a string.
     */
    public String toString() {
        StringBuffer objectAsString = new StringBuffer(75);
        objectAsString.append(getClass().getName());
        objectAsString.append(" ( auditManager: ").append(auditManager);
        objectAsString.append(", protectAttributesConfig: ").append(protectAttributesConfig);
        objectAsString.append(", cmdLookupStrategy: ").append(cmdLookupStrategy);

        return objectAsString.toString();
    }
   
  /**
   * Checks every role with no early exit, so all permitted roles are collected into
   * finalPermissionList, which is filled in place. The user id comes from the thread-local
   * context, not from authentication. The session is updated only when at least one role is
   * permitted.
   */
  private int isUserHavePermissionforArtf(Authentication authentication, List<String> finalPermissionList,Collection roles) {

	  Iterator rrIter = roles.iterator();
	  String authName = null;
	  int result = ACCESS_DENIED;
	  while (rrIter.hasNext()) {
		  authName = (String)rrIter.next();
		  boolean isUserHaveAccess =  ((IFrameworkInformation)SystemInformationManager.getInstance()).isUserHavePermission(BankFusionThreadLocal.getUserId(), authName);
		  if(isUserHaveAccess){
			  finalPermissionList.add(authName);
			  result = ACCESS_GRANTED;
		  }
	  } 
	  if(finalPermissionList.size()>0){
		  LoadPermissionToUserSession.setAuthenticationToUserSession(authentication, finalPermissionList);
	  }
	  return result;
  }
    
}
