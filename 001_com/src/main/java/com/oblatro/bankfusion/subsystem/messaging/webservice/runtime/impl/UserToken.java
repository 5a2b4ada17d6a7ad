package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.subsystem.messaging.webservice.IUserToken;
import com.fennomex.bankfusion.utils.GUIDGen;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * The Class UserToken is a simple implementation of a token which wraps a object locator.
 */
public class UserToken implements IUserToken
{

  /**
   * CVS revision of this class.
   */
  public final static String  CVS_REVISION  = "$Revision: 1.1 $"; //$NON-NLS-1$
  /**
   * Wraps a locator string with a name. Identity is the locator alone, so two tokens with
   * different names can be equal.
   */
  static
  {
    Tracer.register(CVS_REVISION);
  }

  private String              locator       = null;

  private String              name          = null;
  
  /**
   * The Constructor.
   * 
   * @param locator
   *          The locator.
   */
  public UserToken(String locator)
  {
    super();
    setLocator(locator);
    // Without an explicit name, each token gets a freshly generated GUID.
    setName(GUIDGen.getNewGUID());

  }

  /**
   * Instantiates a new web user token.
   * 
   * @param locator
   *          the locator
   * @param name
   *          the name
   */
  public UserToken(String locator, String name)
  {
    super();
    setLocator(locator);
    setName(name);

  }
  
  /**
   * Overriding method getLocator
   * @return the locator
   */
  @Override
  public String getLocator()
  {
    return locator;
  }

  //setter method
  /**
   * 
   * Setter method to set the locator
   * @param locator 
   * 			new value of locator
   */
  private void setLocator(final String locator)
  {
    this.locator = locator;
  }

  /**
   * The method overridden to get the name
   */
  @Override
  public String getName()
  {
    return name;
  }

 
  /**
   * Setter method to set the name
   * @param name 
   * 			new value of name
   */
  public void setName(String name)
  {
    this.name = name;
  }
  
  /**
   * 
   * Method Compares the equality of two tokens by their locators
   * @param userToken
   *         The object to compare with
   * @return:
   *         true if the object is a token with an equal locator
   */
  @Override
  public boolean equals(Object userToken)
  {
    // Any IUserToken implementation can compare equal, not only UserToken. The name is ignored.
    if(!(userToken instanceof IUserToken))
    {
      return false;
    }
    IUserToken otherToken = (IUserToken)userToken;
    // The locator must be non-null here and in hashCode. Otherwise both throw
    // NullPointerException.
    if(!getLocator().equals(otherToken.getLocator()))
    {
      return false;
    
    }
    
    return true;
  }

  @Override
  public int hashCode() {
      // Matches equals: tokens with equal locators hash alike, whatever their names.
      return getLocator().hashCode();
  }
  

  
}
