// Stand-in for androidx's FileProvider (not served by the registries here), written for this
// project: it serves the files of the one folder named in the provider's paths XML
// (<files-path name=".." path=".."/> under the internal files folder) as content Uris.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

public class FileProvider extends ContentProvider {
    private String name;
    private File root;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        readPaths(context, info);
    }

    private void readPaths(Context context, ProviderInfo info) {
        try {
            XmlResourceParser xml = info.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS");
            while (xml.next() != XmlResourceParser.END_DOCUMENT) {
                if (xml.getEventType() == XmlResourceParser.START_TAG && xml.getName().equals("files-path")) {
                    name = xml.getAttributeValue(null, "name");
                    root = new File(context.getFilesDir(), xml.getAttributeValue(null, "path"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the FileProvider paths", e);
        }
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        FileProvider paths = new FileProvider();
        paths.readPaths(context, context.getPackageManager().resolveContentProvider(authority, android.content.pm.PackageManager.GET_META_DATA));
        String path = file.getAbsolutePath();
        String base = paths.root.getAbsolutePath();
        if (!path.startsWith(base + "/"))
            throw new IllegalArgumentException("Not in the shared folder: " + path);
        return new Uri.Builder().scheme("content").authority(authority).appendPath(paths.name).appendEncodedPath(Uri.encode(path.substring(base.length() + 1), "/")).build();
    }

    private File fileFor(Uri uri) throws FileNotFoundException {
        java.util.List<String> segments = uri.getPathSegments();
        if (segments.size() < 2 || !segments.get(0).equals(name))
            throw new FileNotFoundException(uri.toString());
        File f = new File(root, uri.getPath().substring(name.length() + 2));
        if (!f.exists())
            throw new FileNotFoundException(f.getPath());
        return f;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            File f = fileFor(uri);
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            c.addRow(new Object[]{f.getName(), f.length()});
            return c;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
