/*
 * Extends URLClassLoader so that jars can be added after construction. main starts with an empty
 * loader and adds every file under branevik.home plus "lib/" that ends in .jar.
 */
package branevik.handlers;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

public class JarFileLoader extends URLClassLoader
{
    public JarFileLoader (URL[] urls) {
        super(urls);
    }
    


    public void addFile(String path) throws MalformedURLException {
        String urlPath = "jar:file://" + path + "!/";
        addURL(new URL(urlPath));
    }


    public static void main(String args[]) {
        try
		{
        	URL[] urls = new URL[0];
			JarFileLoader cl = new JarFileLoader(urls);
			String path=System.getProperty("branevik.home")+"lib/";
			String[] list=new File(path).list();
			for(int x=0;x<list.length;x++)
			{
				if(list[x].toUpperCase().endsWith(".JAR"))
				{
					cl.addFile(path+list[x]);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
}
