package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object PersistedMicroflow: a parked microflow: its state, its steps and its screen image.
 */
public interface IBOPersistedMicroflow extends SimplePersistentObject {

    String getF_MICROFLOWID();

    void setF_MICROFLOWID(String microflowid);

    byte[] getF_CLASSDATA();

    void setF_CLASSDATA(byte[] classdata);

    byte[] getF_STACKSTEPS();

    void setF_STACKSTEPS(byte[] stacksteps);

    void setF_IMAGEDATA(byte[] imagedata);
}
