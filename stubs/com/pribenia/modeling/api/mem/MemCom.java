// Stand-in for the host program's API: a host COM object (property bag, generation context, or a wrapper calling a Java object's methods by name).
package com.pribenia.modeling.api.mem;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.util.MegaGenerationContext;

public class MemCom implements MegaGenerationContext {
	private final Map<String, Object> m_props = new HashMap<>();
	private Object m_target;
	private int m_mode = -1;
	private String m_folder;

	public MemCom() {
	}

	static MemCom bag(String pName, Object pValue) {
		MemCom lBag = new MemCom();
		lBag.m_props.put(pName.toLowerCase(), pValue);
		return lBag;
	}

	static MemCom reflective(Object pTarget) {
		MemCom lCom = new MemCom();
		lCom.m_target = pTarget;
		return lCom;
	}

	/** The generation context of a run: generation mode (0 web, 1 advisor, 2 RTF, 3 property page, 4 Anywhere) and output folder. */
	public static MemCom generationContext(int pMode, String pOutputFolder) {
		MemCom lContext = new MemCom();
		lContext.m_mode = pMode;
		lContext.m_folder = new File(pOutputFolder).getAbsolutePath();
		MemRepository.setContext(lContext);
		return lContext;
	}

	private Object answer(String pName, Object[] pArgs) {
		if (m_target != null)
			return callByName(m_target, pName, pArgs);
		String lName = pName.toLowerCase();
		Object lArg = pArgs.length > 0 ? pArgs[0] : null;
		if (m_mode >= 0) {
			switch (lName) {
			case "generationmode":
				return Integer.valueOf(m_mode);
			case "website":
				return null;
			case "path":
				return m_folder;
			case "stdpath":
			case "stdpathwithoutuserdata":
				return m_folder + File.separator;
			case "stdfilecopy":
				return String.valueOf(lArg);
			case "objecturlbuild":
				String lName3 = pArgs.length > 3 ? String.valueOf(pArgs[3]) : "";
				return lName3.contains("|") ? lName3.substring(0, lName3.indexOf('|')) : lName3;
			case "htmlfile":
				return lArg instanceof MegaObject ? ((MegaObject) lArg).getProp("~H20000000550[_HexaIdAbs]") + ".htm" : "";
			case "userdata":
				return "";
			default:
				break;
			}
		}
		switch (lName) {
		case "open":
			m_props.put("path", lArg);
			return Boolean.TRUE;
		case "logwrite":
			System.err.println("[host debug] " + lArg);
			return null;
		case "getprop":
			return m_props.get(String.valueOf(lArg).toLowerCase());
		default:
			return m_props.get(lName);
		}
	}

	/** Calls the public method of that name (case-insensitive, the closest arity; missing arguments are null or zero, extra ones dropped). */
	static Object callByName(Object pTarget, String pName, Object[] pArgs) {
		Object[] lArgs = pArgs == null ? new Object[0] : pArgs;
		Method lBest = null;
		int lBestScore = Integer.MAX_VALUE;
		for (Method m : pTarget.getClass().getMethods()) {
			if (!m.getName().equalsIgnoreCase(pName))
				continue;
			int lScore = Math.abs(m.getParameterCount() - lArgs.length) * 4 + (m.getName().equals(pName) ? 0 : 2)
					+ (fits(m.getParameterTypes(), lArgs) ? 0 : 1);
			if (lScore < lBestScore) {
				lBest = m;
				lBestScore = lScore;
			}
		}
		if (lBest == null)
			return null;
		Class<?>[] lTypes = lBest.getParameterTypes();
		Object[] lCall = new Object[lTypes.length];
		for (int i = 0; i < lTypes.length; i++) {
			lCall[i] = i < lArgs.length ? lArgs[i] : null;
			if (lCall[i] == null && lTypes[i].isPrimitive())
				lCall[i] = Array.get(Array.newInstance(lTypes[i], 1), 0);
		}
		try {
			return wrap(lBest.invoke(pTarget, lCall));
		} catch (InvocationTargetException e) {
			throw new RuntimeException(pName + " failed", e.getCause());
		} catch (IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException(pName + " cannot be called with these arguments", e);
		}
	}

	private static boolean fits(Class<?>[] pTypes, Object[] pArgs) {
		for (int i = 0; i < Math.min(pTypes.length, pArgs.length); i++) {
			Class<?> t = pTypes[i].isPrimitive() ? Array.get(Array.newInstance(pTypes[i], 1), 0).getClass() : pTypes[i];
			if (pArgs[i] != null && !t.isInstance(pArgs[i]))
				return false;
		}
		return true;
	}

	/** A result that is neither a host object nor a JDK value goes back to the caller as a COM object, as the host hands it on. */
	private static Object wrap(Object pResult) {
		if (pResult == null || pResult instanceof MegaCOMObject || pResult.getClass().isArray()
				|| pResult.getClass().getName().startsWith("java."))
			return pResult;
		return reflective(pResult);
	}

	public Object invokeFunction(String pName, Object... pArgs) {
		return answer(pName, pArgs);
	}

	public void invokeMethod(String pName, Object... pArgs) {
		answer(pName, pArgs);
	}

	public Object invokePropertyGet(String pName, Object... pArgs) {
		String lName = pName.toLowerCase();
		return m_target == null && m_props.containsKey(lName) ? m_props.get(lName) : answer(pName, pArgs);
	}

	public void invokePropertyPut(String pName, Object... pArgs) {
		if (m_target != null)
			answer(pName, pArgs);
		else
			m_props.put(pName.toLowerCase(), pArgs.length > 0 ? pArgs[0] : null);
	}

	public String UserData() {
		return m_mode >= 0 ? "" : String.valueOf(m_props.getOrDefault("userdata", ""));
	}

	public void release() {
	}
}
