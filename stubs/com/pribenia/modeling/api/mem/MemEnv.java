// Stand-in for the host program's API: the current environment, its toolkit and its site (one object serves all three).
package com.pribenia.modeling.api.mem;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCurrency;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaSite;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.modeling.api.util.MegaResources;

public class MemEnv implements MegaCurrentEnvironment, MegaToolkit, MegaSite {
	private final MemRepository m_repo;
	private final java.util.List<String> m_opened = new java.util.ArrayList<>();

	MemEnv(MemRepository pRepo) {
		m_repo = pRepo;
	}

	private Locale locale() {
		return new Locale(m_repo.m_language);
	}

	public MegaToolkit toolkit() {
		return this;
	}

	public MegaResources resources() {
		return new MegaResources(m_repo);
	}

	public MegaSite site() {
		return this;
	}

	public String getUserOption(String pSection, String pKey) {
		return m_repo.option(pSection, pKey);
	}

	public String getUserParameter(String pSection, String pKey) {
		return m_repo.parameter(pSection, pKey);
	}

	public Object getMacro(Object pMacroId) {
		return m_repo.object(pMacroId);
	}

	public MegaCOMObject getCurrentLanguage() {
		return MemCom.bag("ISO639LANGNAME", m_repo.m_language);
	}

	public Object getCurrentLanguageID() {
		return m_repo.currentId("language");
	}

	public Object getCurrentProfileID() {
		return m_repo.currentId("profile");
	}

	public Object getCurrentRoleID() {
		return m_repo.currentId("role");
	}

	public Object getCurrentUserID() {
		return m_repo.currentId("user");
	}

	public String getMegaFilePath(String pFileName, String pOption) {
		return new File(m_repo.path("megaFiles"), pFileName).getPath();
	}

	public boolean isWindowsMode() {
		return false;
	}

	public void setAsContext() {
	}

	public MegaCurrency getCurrency() {
		return new MegaCurrency() {
			public Object buildCurrency(Double pAmount, Object pCurrencyId, Object pOption) {
				return pAmount;
			}

			public String getFormatedCurrency(Object pCurrencyValue) {
				return pCurrencyValue instanceof Number ? String.format("%.2f", ((Number) pCurrencyValue).doubleValue()) : MemObject.display(pCurrencyValue);
			}

			public String getCurrencySymbol(Object pCurrencyId) {
				return localeString("CurrencySymbol");
			}

			public Short getCurrencyPositivePattern(Object pCurrencyId) {
				return Short.valueOf(localeString("CurrencyPositivePattern"));
			}
		};
	}

	public String userPath() {
		return m_repo.path("user");
	}

	public String getUserPath() {
		return userPath();
	}

	public MegaCOMObject getDebug() {
		return new MemCom();
	}

	public Object generateID() {
		return m_repo.newId();
	}

	public String getStringFromID(Object pId) {
		if (pId instanceof String && ((String) pId).length() == 16 && m_repo.canon(pId) == null)
			return (String) pId;
		return m_repo.hexOf(m_repo.canon(pId));
	}

	public String getString64FromID(Object pId) {
		return m_repo.canon(pId);
	}

	public Object getIDFromString(String pId) {
		return m_repo.canon(pId);
	}

	public boolean sameID(Object pA, Object pB) {
		String lA = m_repo.canon(pA);
		return lA != null && lA.equals(m_repo.canon(pB));
	}

	public Object fieldID(Object pId) {
		return "~" + m_repo.canon(pId) + "[X]";
	}

	public String getDateFormat(Date pDate, String pFormat) {
		return new SimpleDateFormat("yyyy/MM/dd").format(pDate);
	}

	public String convertRTFToHTML(Object pLanguage, String pRtf) {
		return pRtf == null ? "" : pRtf.replaceAll("\\\\[a-zA-Z]+-?\\d* ?", "").replaceAll("[{}]", "").trim();
	}

	public Object createMegaObject(String pProgId) {
		return new MemCom();
	}

	/** The host's locale strings, from the data's texts, else from the repository language's locale. */
	String localeString(String pKey) {
		if (m_repo.text(pKey) != null)
			return m_repo.text(pKey);
		Locale lLocale = locale();
		DecimalFormatSymbols lSymbols = DecimalFormatSymbols.getInstance(lLocale);
		switch (pKey) {
		case "windate":
			return ((SimpleDateFormat) java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, lLocale)).toPattern().replaceAll("y+", "yyyy");
		case "CurrencySymbol":
			return lSymbols.getCurrencySymbol();
		case "CurrencyDecimalSeparator":
			return String.valueOf(lSymbols.getMonetaryDecimalSeparator());
		case "CurrencyGroupSeparator":
			return String.valueOf(lSymbols.getGroupingSeparator());
		case "CurrencyPositivePattern":
			// Windows codes: 0 "$n", 1 "n$", 2 "$ n", 3 "n $"
			DecimalFormat lFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(lLocale);
			String lAffixes = lFormat.getPositivePrefix() + lFormat.getPositiveSuffix();
			boolean lSpace = lAffixes.matches(".*[\\s\\u00a0\\u202f].*");
			return String.valueOf((lFormat.getPositivePrefix().isEmpty() ? 1 : 0) + (lSpace ? 2 : 0));
		default:
			return pKey;
		}
	}

	public Object invokeFunction(String pName, Object... pArgs) {
		if (pName.equalsIgnoreCase("getlocalestring") && pArgs.length > 0)
			return localeString(String.valueOf(pArgs[0]));
		return null;
	}

	/** The files the host was asked to open (execCmd), in order. */
	public java.util.List<String> openedFiles() {
		return m_opened;
	}

	public void invokeMethod(String pName, Object... pArgs) {
		if (pName.equalsIgnoreCase("execCmd") && pArgs.length > 0)
			m_opened.add(String.valueOf(pArgs[0]));
	}

	public Object invokePropertyGet(String pName, Object... pArgs) {
		return invokeFunction(pName, pArgs);
	}

	public void invokePropertyPut(String pName, Object... pArgs) {
	}

	public void release() {
	}
}
