// Stand-in for the phone's OpenGL ES, test class path only: there is no GPU or EGL here. It takes
// the place of gdx-backend-android's AndroidGL20, answers compile and link status, hands out ids
// and counts calls and draw calls through libGDX's GL20Interceptor.
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.profiling.GL20Interceptor;
import com.badlogic.gdx.graphics.profiling.GLProfiler;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

public class AndroidGL20 extends GL20Interceptor
{
	private static int nextId;

	public AndroidGL20()
	{
		super(new GLProfiler(Gdx.graphics), (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(),
				new Class<?>[] { GL20.class }, (proxy, method, args) -> answer(proxy, method, args)));
	}

	/**
	 * Unlike the real AndroidGL20, which calls the device's GL ES, nothing is drawn here. Compile
	 * and link status read success, generated ids count up from 1, and other returns are defaults.
	 */
	private static synchronized Object answer(Object proxy, Method method, Object[] args)
	{
		String name = method.getName();
		if (name.equals("hashCode"))
			return System.identityHashCode(proxy);
		if (name.equals("equals"))
			return proxy == args[0];
		if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
		{
			IntBuffer result = (IntBuffer) args[2];
			int pname = (Integer) args[1];
			result.put(result.position(), pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
		} else if (name.startsWith("glGen") && args != null && args.length == 2)
		{
			IntBuffer ids = (IntBuffer) args[1];
			for (int i = 0; i < (Integer) args[0]; i++)
				ids.put(ids.position() + i, ++nextId);
		}
		Class<?> type = method.getReturnType();
		if (type == int.class)
			return name.startsWith("glGen") || name.startsWith("glCreate") ? ++nextId : 0;
		if (type == boolean.class)
			return false;
		if (type == float.class)
			return 0f;
		return type == String.class ? "" : null;
	}
}
