package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the app store's billing service. Stub answers every request with its responseCode
 * (RESULT_OK, 0, unless a test's own call sets another) and a new request id; it never reports a
 * purchase.
 */
public interface IMarketBillingService extends IInterface {

    Bundle sendBillingRequest(Bundle request) throws RemoteException;

    class Stub extends Binder implements IMarketBillingService {
        public int responseCode = 0;
        private long nextRequestId = 1;

        public static IMarketBillingService asInterface(IBinder binder) {
            return binder instanceof IMarketBillingService ? (IMarketBillingService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public Bundle sendBillingRequest(Bundle request) {
            Bundle response = new Bundle();
            response.putInt("RESPONSE_CODE", responseCode);
            response.putLong("REQUEST_ID", nextRequestId++);
            return response;
        }
    }
}
