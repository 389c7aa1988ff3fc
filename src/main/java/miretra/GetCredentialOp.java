/*
 * Sends transaction 9 to the identity credential service with a JsonParser listener bound to the
 * caller's task source, the get parameters and empty metadata. The outcome arrives later through
 * that listener, not from execute.
 */
package miretra;

import android.os.Parcel;

import apicall.ServiceCall;
import apiclient.ApiClient;
import apiclient.CallMetadata;
import apiclient.ServiceApi;
import app.binder.ParcelHelper;

import credentialdata.GetCredentialParams;

import defaults.CallDefaults;

import tasks.TaskResultSource;

/**
 * Sends transaction 9 to the identity credential service with the given parameters.
 */
public final class GetCredentialOp implements ServiceCall {

    public final GetCredentialParams callbackRef;

    public GetCredentialOp(GetCredentialParams callbackRef) {
        this.callbackRef = callbackRef;
    }

    @Override
    public final void execute(ApiClient client, TaskResultSource taskCompletionSource) {
        com.google.android.gms.common.internal.e_2 connectClient = (IdentityCredentialClient) client;
        ServiceApi feature = ApiRequest.FEATURE;
        JsonParser listener = new JsonParser(taskCompletionSource);
        IdentityCredentialService securityService = (IdentityCredentialService) connectClient.getService();
        connectClient.getContext();
        // The metadata is written last, after the listener and the parameters, and the receiving
        // side must read the fields in this same order.
        CallMetadata metadata = CallDefaults.emptyMetadata();
        IdentityCredentialServiceProxy identityProxy = (IdentityCredentialServiceProxy) securityService;
        identityProxy.getClass();
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(identityProxy.descriptor);
        ParcelHelper.writeBinder(data, listener);
        ParcelHelper.writeParcelable(data, callbackRef);
        ParcelHelper.writeParcelable(data, metadata);
        // The transaction code selects the service method that handles the parcel; the other ops
        // here use the same layout with codes 1, 6 and 10.
        identityProxy.transactRemote(9, data);
    }
}
