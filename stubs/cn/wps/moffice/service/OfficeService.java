// Stand-in: WPS Office's service interface (AIDL in the WPS app), only the members this app calls.
package cn.wps.moffice.service;

import android.content.Intent;
import android.os.RemoteException;

public interface OfficeService {
    Documents getDocuments() throws RemoteException;

    interface Documents {
        Intent getDocumentIntent(String path, String password, Intent intent) throws RemoteException;

        Document waitForDocument(String path) throws RemoteException;
    }

    interface Document {
        boolean isLoadOK() throws RemoteException;

        boolean isProtectOn() throws RemoteException;

        void unprotect(String password) throws RemoteException;
    }
}
