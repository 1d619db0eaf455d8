// Stand-in: the WPS app's bound service, answering from the file it is given: a document is loaded
// when the file can be read, and protected while it is read-only.
package cn.wps.moffice.service;

import android.content.Intent;

import java.io.File;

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

    public boolean isProtectOn() {
        return !file.canWrite();
    }

    public void unprotect(String password) {
        file.setWritable(true);
    }
}
