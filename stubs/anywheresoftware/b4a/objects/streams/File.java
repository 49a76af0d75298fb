// Stand-in for the B4A runtime's File keywords and stream wrappers, written from its callers for this project.
// Files live in real folders; the assets folder is the marker "AssetsDir", read through the AssetManager with lower-cased names.
package anywheresoftware.b4a.objects.streams;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class File {
    private static final String ASSETS = "AssetsDir";
    /** A real folder holding the assets instead of the package's assets; null = the package's assets. */
    public static Object virtualAssetsFolder = null;

    public static String getDirAssets() {
        return ASSETS;
    }

    public static String getDirInternal() {
        return BA.applicationContext.getFilesDir().getAbsolutePath();
    }

    public static String getDirInternalCache() {
        return BA.applicationContext.getCacheDir().getAbsolutePath();
    }

    /** The name of an asset file inside virtualAssetsFolder. */
    public static String getUnpackedVirtualAssetFile(String name) {
        return name.toLowerCase();
    }

    private static java.io.File file(String dir, String name) {
        return new java.io.File(dir, name);
    }

    /** Opens a file for reading: an asset when dir is the assets folder, else a real file. */
    public static InputStream openRaw(String dir, String name) throws IOException {
        if (!ASSETS.equals(dir))
            return new FileInputStream(file(dir, name));
        if (virtualAssetsFolder != null)
            return new FileInputStream(file(String.valueOf(virtualAssetsFolder), getUnpackedVirtualAssetFile(name)));
        return BA.applicationContext.getAssets().open(name.toLowerCase());
    }

    public static String Combine(String dir, String name) {
        return file(dir, name).getPath();
    }

    public static boolean Exists(String dir, String name) {
        if (!ASSETS.equals(dir))
            return file(dir, name).exists();
        try {
            openRaw(dir, name).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean Delete(String dir, String name) {
        return file(dir, name).delete();
    }

    public static void MakeDir(String parent, String dir) {
        file(parent, dir).mkdirs();
    }

    public static long Size(String dir, String name) {
        return file(dir, name).length();
    }

    public static long LastModified(String dir, String name) {
        return file(dir, name).lastModified();
    }

    public static boolean IsDirectory(String dir, String name) {
        return file(dir, name).isDirectory();
    }

    /** The names in the folder (an empty list when it cannot be read). */
    public static List ListFiles(String dir) {
        // When the folder cannot be read, this stub returns an empty list, whereas B4A returns an
        // uninitialized one. The list can also be modified here, while B4A's is read-only.
        // "AssetsDir" is treated as a real path, so the package's assets are not listed as they
        // are in B4A.
        String[] names = new java.io.File(dir).list();
        List l = new List();
        l.setObject(new ArrayList<Object>(names == null ? Arrays.<Object>asList() : Arrays.<Object>asList((Object[]) names)));
        return l;
    }

    public static byte[] ReadBytes(String dir, String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Copy2(openRaw(dir, name), out);
        return out.toByteArray();
    }

    public static String ReadString(String dir, String name) throws IOException {
        return new String(ReadBytes(dir, name), StandardCharsets.UTF_8);
    }

    public static void WriteString(String dir, String name, String text) throws IOException {
        try (OutputStream out = new FileOutputStream(file(dir, name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void Copy(String dirSource, String nameSource, String dirTarget, String nameTarget) throws IOException {
        try (OutputStream out = new FileOutputStream(file(dirTarget, nameTarget))) {
            Copy2(openRaw(dirSource, nameSource), out);
        }
    }

    /** Copies the whole input to the output and closes the input; the output stays open. */
    public static void Copy2(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
        } finally {
            in.close();
        }
    }

    public static OutputStreamWrapper OpenOutput(String dir, String name, boolean append) throws IOException {
        OutputStreamWrapper w = new OutputStreamWrapper();
        w.setObject(new FileOutputStream(file(dir, name), append));
        return w;
    }

    public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
    }

    public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
        public void WriteBytes(byte[] data, int start, int length) throws IOException {
            getObject().write(data, start, length);
        }

        public void Flush() throws IOException {
            getObject().flush();
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }
}
