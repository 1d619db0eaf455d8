// Stand-in: the WPS app's bound service, answering from the file it is given: a document is loaded
// when the file can be read, and protected while it is read-only.
package cn.wps.moffice.service;

import android.content.Intent;

import java.io.File;

public class FileOfficeService implements OfficeService {
    @Override
    public Documents getDocuments() {
        return new Documents() {
            @Override
            public Intent getDocumentIntent(String path, String password, Intent intent) {
                return new Intent(intent).putExtra("FilePath", path);
            }

            @Override
            public Document waitForDocument(String path) {
                File file = new File(path);
                return new Document() {
                    @Override
                    public boolean isLoadOK() {
                        return file.canRead();
                    }

                    @Override
                    public boolean isProtectOn() {
                        return !file.canWrite();
                    }

                    @Override
                    public void unprotect(String password) {
                        file.setWritable(true);
                    }
                };
            }
        };
    }
}
