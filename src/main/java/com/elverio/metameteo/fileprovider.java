/*
 * Folder path and folder come from _initialize, so it must run before _getfileuri; until then the
 * path is empty. A Uri is only asked for files already placed under DirInternal/shared, and the
 * authority is the runtime package name plus ".provider".
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

/**
 * Shares files with other apps: files put in _sharedfolder are handed out as content Uris through
 * the manifest's FileProvider (authority <package>.provider).
 */
public class fileprovider extends B4AClass.ImplB4AClass implements BA.SubDelegator {
public String _sharedfolder = "";
public String  _initialize(BA _ba) throws Exception{
ba = _ba;
_sharedfolder = anywheresoftware.b4a.objects.streams.File.Combine(anywheresoftware.b4a.objects.streams.File.getDirInternal(),"shared");
anywheresoftware.b4a.objects.streams.File.MakeDir(anywheresoftware.b4a.objects.streams.File.getDirInternal(),"shared");
return "";
}
/**
 * The content Uri of a file of the shared folder.
 */
public Object  _getfileuri(String _filename) throws Exception{
// getUriForFile matches the file against the provider's configured paths and throws when it lies
// outside them.
return androidx.core.content.FileProvider.getUriForFile(BA.applicationContext, BA.applicationContext.getPackageName() + ".provider", new java.io.File(_sharedfolder, _filename));
}
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
// No sub of this class is reachable by name, so every dynamic call records the sender and reports
// SubNotFound.
return BA.SubDelegator.SubNotFound;
}
}
