package com.fennomex.bankfusion.bpdesigner;

/**
 * The session state of the BP designer plug-in: the namespace the user works in, whether artefact scoping is
 * on, whether it runs outside Eclipse, and whether it asks no questions. The host sets them.
 */
public class BpdesignerPlugin {

    private static final BpdesignerPlugin PLUGIN = new BpdesignerPlugin();

    private static String currentNameSpace = null;

    private static boolean artefactScopeEnabled = true;

    private static boolean nonEclipse = false;

    private boolean silent = false;

    public static BpdesignerPlugin getDefault() {
        return PLUGIN;
    }

    /**
     * @return the namespace the user works in, null if none
     */
    public static String getCurrentNameSpace() {
        return currentNameSpace;
    }

    public static void setCurrentNameSpace(String nameSpace) {
        currentNameSpace = nameSpace;
    }

    public static boolean isArtefactScopeEnabled() {
        return artefactScopeEnabled;
    }

    public static void setArtefactScopeEnabled(boolean enabled) {
        artefactScopeEnabled = enabled;
    }

    public static boolean isNonEclipse() {
        return nonEclipse;
    }

    public static void setNonEclipse(boolean outsideEclipse) {
        nonEclipse = outsideEclipse;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }
}
