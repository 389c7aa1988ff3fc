/*
 * Packs a create-credential request into a Binder parcel and sends it as transaction 6 to the
 * identity credential service. The task is completed by a listener built from the caller's task
 * source, not by execute.
 */
package miretra;

import android.os.Parcel;

import apicall.ServiceCall;
import apiclient.ApiClient;
import apiclient.CallMetadata;
import apiclient.ServiceApi;
import app.binder.ParcelHelper;

import credentialdata.CreateCredentialParams;

import defaults.CallDefaults;

import tasks.TaskResultSource;

/**
 * Sends transaction 6 to the identity credential service with the given parameters.
 */
public final class CreateCredentialOp implements ServiceCall {

    /**
     * Parcelable parameters, written into the request after the listener binder and before the
     * metadata.
     */
    public final CreateCredentialParams callback;

    public CreateCredentialOp(CreateCredentialParams callback) {
        this.callback = callback;
    }

    @Override
    public final void execute(ApiClient client, TaskResultSource taskCompletionSource) {
        com.google.android.gms.common.internal.e_2 connectClient = (IdentityCredentialClient) client;
        ServiceApi feature = ApiRequest.FEATURE;
        CreateCredentialCallback listener = new CreateCredentialCallback(taskCompletionSource);
        // The client's service is cast first to IdentityCredentialService and then to the proxy,
        // whose descriptor and transactRemote build and send the call; a service of another type
        // throws ClassCastException here.
        IdentityCredentialService securityService = (IdentityCredentialService) connectClient.getService();
        connectClient.getContext();
        CallMetadata metadata = CallDefaults.emptyMetadata();
        IdentityCredentialServiceProxy identityProxy = (IdentityCredentialServiceProxy) securityService;
        identityProxy.getClass();
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(identityProxy.descriptor);
        ParcelHelper.writeBinder(data, listener);
        ParcelHelper.writeParcelable(data, callback);
        ParcelHelper.writeParcelable(data, metadata);
        identityProxy.transactRemote(6, data);
    }
}
