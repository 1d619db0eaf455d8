// Stand-in: the WPS app's bound service, answering from the file it is given: a document is loaded
// when the file can be read, and protected while it is read-only.
package cn.wps.moffice.service;

import android.content.Intent;
import android.os.RemoteException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

public class FileOfficeService implements OfficeService, OfficeService.Documents, OfficeService.Document {
    private File file;

    public Documents getDocuments() {
        return this;
    }

    public Intent getDocumentIntent(String path, String password, Intent intent) {
        return new Intent(intent).putExtra("FilePath", path);
    }

    public Document waitForDocument(String path) {
        file = new File(path);
        return this;
    }

    public boolean isLoadOK() {
        return file.canRead();
    }

    public boolean isProtectOn() throws RemoteException {
        try {
            return !Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OWNER_WRITE);
        } catch (IOException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    public void unprotect(String password) {
        file.setWritable(true);
    }
}
