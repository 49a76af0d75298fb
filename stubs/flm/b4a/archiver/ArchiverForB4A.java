// Stand-in for the Archiver library's zip support, written from its callers for this project on java.util.zip.
package flm.b4a.archiver;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

public class ArchiverForB4A {
    /**
     * Zips the named files of dir (empty names are skipped) into zipDir/zipName on a background thread.
     * Raises <event>_ZipProgression(percent done, file name) after each file and <event>_ZipDone(success, files zipped).
     */
    public void AsyncZipFiles(final BA ba, final String dir, final String[] files, final String zipDir, final String zipName, final String eventName) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                int count = 0;
                boolean success = false;
                try {
                    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new java.io.File(zipDir, zipName)))) {
                        for (int i = 0; i < files.length; i++) {
                            if (files[i] == null || files[i].length() == 0)
                                continue;
                            zip.putNextEntry(new ZipEntry(files[i]));
                            File.Copy2(new FileInputStream(new java.io.File(dir, files[i])), zip);
                            zip.closeEntry();
                            count++;
                            ba.raiseEventFromDifferentThread(null, eventName + "_ZipProgression", (i + 1) * 100 / files.length, files[i]);
                        }
                    }
                    success = true;
                } catch (Exception e) {
                    ba.setLastException(e);
                }
                ba.raiseEventFromDifferentThread(null, eventName + "_ZipDone", success, count);
            }
        }, "Zip");
        t.setDaemon(true);
        t.start();
    }
}
