/*
 * Forwards a GetCredentialRequest to the identity credential service as transaction 1. It writes
 * the interface token, a GetCredentialCallback listener holding the caller's task source, the
 * request and empty metadata, in that order.
 */
package miretra;

import android.os.Parcel;

import apicall.ServiceCall;
import apiclient.ApiClient;
import apiclient.CallMetadata;
import apiclient.ServiceApi;
import app.binder.ParcelHelper;

import com.google.android.gms.identitycredentials.GetCredentialRequest;

import defaults.CallDefaults;

import tasks.TaskResultSource;

/**
 * Sends transaction 1 to the identity credential service with the given credential request.
 */
public final class GetRequestInfoOp implements ServiceCall {

    /**
     * Written into the parcel as a parcelable, right after the listener binder.
     */
    public final GetCredentialRequest request;

    public GetRequestInfoOp(GetCredentialRequest request) {
        this.request = request;
    }

    @Override
    public final void execute(ApiClient client, TaskResultSource taskCompletionSource) {
        com.google.android.gms.common.internal.e_2 connectClient = (IdentityCredentialClient) client;
        ServiceApi feature = ApiRequest.FEATURE;
        // The listener is written as a binder so the service can call back into this process, and
        // the task source it holds ties the reply to the caller's task.
        GetCredentialCallback listener = new GetCredentialCallback(taskCompletionSource);
        IdentityCredentialService securityService = (IdentityCredentialService) connectClient.getService();
        connectClient.getContext();
        CallMetadata metadata = CallDefaults.emptyMetadata();
        IdentityCredentialServiceProxy identityProxy = (IdentityCredentialServiceProxy) securityService;
        identityProxy.getClass();
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(identityProxy.descriptor);
        ParcelHelper.writeBinder(data, listener);
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeParcelable(data, metadata);
        identityProxy.transactRemote(1, data);
    }
}
