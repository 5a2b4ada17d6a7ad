package com.oblatro.bankfusion.subsystem.security;

import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;

import java.util.Map;

import org.springframework.context.ApplicationContext;

/**
 * The server's security service ("SecurityService"): logs users in, making their sessions, and holds the
 * security context of the server's parts (bean "secondaryAuthenticator").
 */
public interface ISecurityService {

    /** the key of the new session in the result of login */
    String USER_SESSION = "054";

    /** the key of the failure in the result of login */
    String ERROR = "ERROR";

    /**
     * Logs the user in at the branch of the User table.
     *
     * @see #login(String, String, String, String, String, String, String, boolean, boolean, String,
     *      BankFusionEnvironment)
     */
    Map login(String userName, String password, String clientURL, String language, String country, String variant,
            boolean isFromBFTC, boolean byPassAuthentication, String osUserID, BankFusionEnvironment environment);

    /**
     * Logs the user in.
     *
     * @param branchSortCode the branch the user works at, null for the user's own
     * @param clientURL the address of the client
     * @param language the language of the user's locale, null for the user's own
     * @param byPassAuthentication true when the user's identity is already proven: the password is not checked
     * @param osUserID the user's login on the client's machine
     * @return "054" with the new session (IUserSession), or "ERROR" with the BankFusionException of the failure
     */
    Map login(String userName, String password, String branchSortCode, String clientURL, String language,
            String country, String variant, boolean isFromBFTC, boolean byPassAuthentication, String osUserID,
            BankFusionEnvironment environment);

    /**
     * @return the security context of the server's parts
     */
    ApplicationContext getContext();

    /**
     * @param isFromBPD whether the logins of this thread come from the workbench (BPD)
     */
    void setIsFromBPD(Boolean isFromBPD);

    /**
     * @param isFromFit whether the logins of this thread come from the FIT tests
     */
    void setIsFromFit(Boolean isFromFit);

    /**
     * @param isArtefactScope whether the workbench of this thread's logins works with artefact scopes
     */
    void setIsArtefactScope(Boolean isArtefactScope);
}
