/*
 * Response to a login that carries the user token given at construction; the setter is private, so
 * the token cannot change after creation.
 */
package com.fennomex.bankfusion.commander.requests;

import com.oblatro.bankfusion.subsystem.messaging.webservice.ILoginResponse;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IUserToken;
import com.fennomex.bankfusion.utils.Tracer;

public class LoginResponse extends CommanderResponse implements ILoginResponse {
    
	public static final String CVS_REVISION = "$Revision: 1.1 $";
	
	static {
		Tracer.register(CVS_REVISION);
	}

    private IUserToken userToken = null;
    
    public LoginResponse(IUserToken userToken) {
        setUserToken(userToken);
    }

    public IUserToken getUserToken() {
        return userToken;
    }
    
    private void setUserToken(IUserToken userToken) {
        this.userToken = userToken;
    }
}
