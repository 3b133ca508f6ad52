/*
 * Loads a filesystem backend whose class name is the URL protocol after its first underscore, for
 * example protocol "custom_pkg.Fs" loads class "pkg.Fs", and forwards every operation to it by
 * reflection. Each call looks its method up afresh by name and exact parameter types, so the
 * backend must declare matching public methods.
 */
package branevik.server;

import branevik.handlers.Common;
import branevik.handlers.VRL;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.Vector;

public class VFS_CUSTOM {
  VFS uVFS = null;
  VRL url = null;
  /**
   * Stays null when loading fails, because the constructor only logs the error.
   */
  Object custom = null;
  public VFS_CUSTOM(VFS uVFS, String url, Properties vItem){
    this.uVFS = uVFS;
    this.url = new VRL(url);
    try{
      // With no underscore, indexOf gives -1 and the whole protocol is used as the class name.
      Class customClass = Class.forName(this.url.getProtocol().substring(this.url.getProtocol().indexOf("_")+1));
      // The backend needs a public constructor taking (VFS, String, Properties) and receives the
      // URL string as given.
      Constructor cons = customClass.getConstructor(new Class[]{VFS.class, String.class, Properties.class});
      custom = cons.newInstance(new Object[]{uVFS, url, vItem});
    }catch(Throwable e){
      Common.debug(0, e);
    }
  }
  public Properties get_item(String url) throws Exception{
    Class customClass = custom.getClass();
    Method method = customClass.getMethod("get_item", new Class[]{String.class});
    return (Properties)method.invoke(custom, new Object[]{url});
  }
  public void getListing(Vector list, String url) throws Exception{
    Class customClass = custom.getClass();
    Method method = customClass.getMethod("getListing", new Class[]{Vector.class, String.class});
    method.invoke(custom, new Object[]{list, url});
  }
  public InputStream getInputStream(long seekPos, Properties item) throws Exception{
    Class customClass = custom.getClass();
    // The parameter type is the Long wrapper, not primitive long, so the backend must declare
    // getInputStream(Long, Properties).
    Method method = customClass.getMethod("getInputStream", new Class[]{Long.class, Properties.class});
    return (InputStream)method.invoke(custom, new Object[]{new Long(seekPos), item});
  }
  public OutputStream getOutputStream(long seekPos, Properties item) throws Exception{
    Class customClass = custom.getClass();
    // Same Long wrapper rule as getInputStream: the backend must declare getOutputStream(Long,
    // Properties).
    Method method = customClass.getMethod("getOutputStream", new Class[]{Long.class, Properties.class});
    return (OutputStream)method.invoke(custom, new Object[]{new Long(seekPos), item});
  }
  public String doCommand(String command, Properties item) throws Exception{
    Class customClass = custom.getClass();
    Method method = customClass.getMethod("doCommand", new Class[]{String.class, Properties.class});
    return (String)method.invoke(custom, new Object[]{command, item});
  }
  public boolean rename(Properties item1, Properties item2) throws Exception{
    Class customClass = custom.getClass();
    Method method = customClass.getMethod("rename", new Class[]{Properties.class, Properties.class});
    // The returned Boolean is unboxed to the primitive result.
    return (Boolean)method.invoke(custom, item1, item2);
  }
}
