/*
 * Builds a Binder parcel holding a result listener, a credential reference and empty call
 * metadata, and sends it as transaction 10 to the identity credential service. Execute returns at
 * once, and the result reaches the task source through the listener.
 */
package miretra;

import android.os.Parcel;

import apicall.ServiceCall;
import apiclient.ApiClient;
import apiclient.CallMetadata;
import apiclient.ServiceApi;
import app.binder.ParcelHelper;

import credentialdata.ActionCallback;

import defaults.CallDefaults;

import tasks.TaskResultSource;

/**
 * Sends transaction 10 to the identity credential service with the given parameters.
 */
public final class DeleteCredentialOp implements ServiceCall {

    public final ActionCallback credentialRef;

    public DeleteCredentialOp(ActionCallback credentialRef) {
        this.credentialRef = credentialRef;
    }

    @Override
    public final void execute(ApiClient client, TaskResultSource taskCompletionSource) {
        com.google.android.gms.common.internal.e_2 connectClient = (IdentityCredentialClient) client;
        ServiceApi feature = ApiRequest.FEATURE;
        // BillingManager is given the task source and is written as a binder, so the remote side
        // can answer after this method has returned.
        BillingManager response = new BillingManager(taskCompletionSource);
        IdentityCredentialService securityService = (IdentityCredentialService) connectClient.getService();
        connectClient.getContext();
        CallMetadata metadata = CallDefaults.emptyMetadata();
        IdentityCredentialServiceProxy identityProxy = (IdentityCredentialServiceProxy) securityService;
        identityProxy.getClass();
        Parcel data = Parcel.obtain();
        // The interface token goes first so the service can check the caller's descriptor before
        // it reads the rest.
        data.writeInterfaceToken(identityProxy.descriptor);
        ParcelHelper.writeBinder(data, response);
        ParcelHelper.writeParcelable(data, credentialRef);
        ParcelHelper.writeParcelable(data, metadata);
        identityProxy.transactRemote(10, data);
    }
}
