/*
 * Declares the four result methods the identity credential service calls, each passing a Status
 * and a typed result object.
 */
package miretra;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

import credentialdata.ConnectionListener;
import credentialdata.DeleteCredentialResponse;
import credentialdata.LoginCheckListener;
import credentialdata.RegisterRequest;

/**
 * Callback interface through which the identity credential service reports results.
 */
public interface IdentityCredentialCallback extends IInterface {

    /**
     * Status comes first in every method and comes with a result whose type is specific to that
     * method.
     */
    void onCreateCredential(Status status, ConnectionListener result);

    void onGetCredential(Status status, RegisterRequest result);

    void onDeleteCredential(Status status, DeleteCredentialResponse result);

    void onGetRequestInfo(Status status, LoginCheckListener result);
}
