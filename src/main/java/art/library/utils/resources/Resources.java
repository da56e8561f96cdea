package art.library.utils.resources;

import java.net.URL;

public class Resources
{
	// The class-path resource at path, null if there is none.
	public static URL getResourceURL(String path)
	{
		return Resources.class.getClassLoader().getResource(path);
	}
}
