package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import java.util.regex.Pattern;

import org.apache.commons.lang.math.NumberUtils;

/**
 * Proxy class allowing to manipulate raw data in a flexible way.
 */
public class StudioReportV2Data {

	/**
	 * Returns the html value of the computed enum item specified by its
	 * translation.
	 * 
	 * @param comObject
	 * @param root
	 * @param object
	 * @param enumName
	 * @param itemTranslation
	 * @param translateValue
	 * @return
	 */
	public static Item getComputedEnumItem(MegaCOMObject comObject, MegaRoot root, MegaObject object, String enumName,
			String itemTranslation, boolean translateValue) {
		Text item = new Text("", false);
		boolean found = false;
		String val = null;

		// 1/ check if it is a meta value list -> use studio environment
		MegaObject oEnumeration = root.getCollection("~O20000000Y10[MetaAttribute]", new Object[0]).get(enumName);
		MegaCollection cAttributeValues;
		if (oEnumeration.exists())
			cAttributeValues = oEnumeration.getCollection("~(0000000C830[MetaAttributeValue]", new Object[0]);
		else
			// 2/ Otherwise use the object environment
			cAttributeValues = object.getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0]);

		for (int i = 1; i <= cAttributeValues.size() && !found; i++) {
			// Get internal value of item specified by its translation
			val = StudioReportV2Toolbox.getInternalValueFromValueName(object, itemTranslation);
			if (cAttributeValues.get(i).getProp("~L20000000L50[Internal Value]").equals(val)) {
				MegaObject oPicture = cAttributeValues.get(i).getCollection("~vBwTyQyoEHHC[MetaPicture]", new Object[0])
						.get(1);
				if (oPicture.exists()) {
					found = true;
					String itemTransComment = "<!--" + val + "-->";
					String itemIcon = "<img src=\""
							+ AnalysisRenderingToolbox.getObjectIconURL(oPicture, comObject) + "\"/>&nbsp;";
					// Release picture object
					oPicture.release();
					// Add picture + item translation as a text item
					item = new Text(itemTransComment + itemIcon + itemTranslation, false);
					item.isHtml(true);
				} else {
					found = true;
					String itemTransComment = "<!--" + val + "-->";
					item = new Text(itemTransComment + itemTranslation, false);
					item.isHtml(true);
				}
			}
		}
		return item;
	}

	/**
	 * Returns the id of the meta class (as a string) of a report data set in
	 * populating collections
	 * 
	 * @param oReportDataSet
	 *            Report Data Set
	 * @return ID of the meta class on which population collection is based
	 */
	public static String getMetaClassIDFromReportDataSetCollection(MegaObject oReportDataSet) {
		String metaClassID = "";

		MegaObject oMetaClass = null;
		// 1. Check if the report data refers to a population collection
		MegaCollection cPopulatingColl = oReportDataSet.getCollection("~Y8J9GoowKrx4[Populating Collection Parameter]",
				new Object[0]);
		if (cPopulatingColl.size() > 0) {
			oMetaClass = cPopulatingColl.get(1).getCollection("~KOTxwFGkELDU[Collection Type]", new Object[0]).get(1);
			if (oMetaClass.exists())
				metaClassID = oMetaClass.megaUnnamedField();
		} else {
			// 2/ Check if the report data refers to a simple query
			MegaCollection cPopulatingQuery = oReportDataSet.getCollection("~bilXTsArKTmA[Populating Query]",
					new Object[0]);
			if (cPopulatingQuery.size() > 0) {
				oMetaClass = cPopulatingQuery.get(1).getCollection("~KOTxwFGkELDU[Collection Type]", new Object[0])
						.get(1);
				if (oMetaClass.exists())
					metaClassID = oMetaClass.megaUnnamedField();
			} else {
				// 3/ Check if the report data refers to a populating MetaAssociationEnd
				MegaCollection cPopulatingMetaAssociationEnd = oReportDataSet
						.getCollection("~fjlXcsArK9qA[Populating MetaAssociationEnd]", new Object[0]);
				if (cPopulatingMetaAssociationEnd.size() > 0) {
					// Get the meta class of the first meta association end in the collection
					oMetaClass = cPopulatingMetaAssociationEnd.get(1)
							.getCollection("~j0000000C420[MetaClass]", new Object[0]).get(1);
					if (oMetaClass.exists())
						metaClassID = oMetaClass.megaUnnamedField();
				}

				// 4/ Check if the report data refers to a target MetaClass, which takes
				// precedence
				MegaCollection cTargetMetaClass = oReportDataSet.getCollection("~tllXvtArKrtA[Target MetaClass]",
						new Object[0]);
				if (cTargetMetaClass.size() > 0) {
					metaClassID = cTargetMetaClass.get(1).megaUnnamedField();
				}
			}
		}

		return metaClassID;
	}

	/**
	 * Checks whether a data is numeric or not
	 * 
	 * @param data
	 *            number to check
	 * @return <code>true</code> if <code>data</code>is a number
	 */
	public static boolean isDoubleValue(String data) {
		// NumberUtils doesn't manage number ending with dot
		String _data = data;
		if (data.endsWith("."))
			_data += "0";
		return NumberUtils.isNumber(_data);
	}

	/**
	 * Returns the item value of the given name. The type 'display' value is used by
	 * default
	 * 
	 * @param object
	 *            the source object
	 * @param itemName
	 *            the item name
	 * @param itemType
	 *            the type of item (COLLECTION, OBJECT, PROPERTY, PERCENTILE,
	 *            CURRENCY, NUMINT, VARCHAR, CURRENCYTYPECURRENCY) for specific
	 *            managements
	 * @return the value
	 */
	public static String getValue(MegaObject object, String itemName, StudioReportV2.TypeOfItem itemType) {
		String val = "";
		if (itemType.equals(StudioReportV2.TypeOfItem.COLLECTION) || itemType.equals(StudioReportV2.TypeOfItem.OBJECT)
				|| itemType.equals(StudioReportV2.TypeOfItem.PROPERTY)
				|| itemType.equals(StudioReportV2.TypeOfItem.PERCENTILE)
				|| itemType.equals(StudioReportV2.TypeOfItem.CURRENCY)
				|| itemType.equals(StudioReportV2.TypeOfItem.NUMINT)
				|| itemType.equals(StudioReportV2.TypeOfItem.VARCHAR)) {
			val = object.getProp(itemName);
			if (itemType.equals(StudioReportV2.TypeOfItem.VARCHAR) && val.contains("\\rtf1")) {
				val = object.getRoot().currentEnvironment().toolkit().convertRTFToHTML(
						object.getRoot().currentEnvironment().getCurrentLanguage(), val);
			}
		} else if (itemType.equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY)) {
			val = (String) object.getProp(itemName, "display");
			Pattern p = Pattern.compile("[^(\\d | \\.)]");
			if (val.length() != 0)
				val = p.matcher(val).replaceAll("").replaceAll(" ", "");
		} else {
			val = (String) object.getProp(itemName, "display");
		}
		return val;
	}

	/**
	 * Returns the item value of the given name. The type 'display' value is used by
	 * default
	 * 
	 * @param object
	 *            the source object
	 * @param oItem
	 *            the item
	 * @param itemType
	 *            the type of item (COLLECTION, OBJECT, PROPERTY, PERCENTILE,
	 *            CURRENCY, NUMINT, VARCHAR, CURRENCYTYPECURRENCY) for specific
	 *            managements
	 * @return the value
	 */
	public static String getValue(MegaObject object, MegaObject oItem, StudioReportV2.TypeOfItem itemType) {
		String val = "";
		if (oItem.exists())
			val = getValue(object, oItem.megaField(), itemType);
		return val;
	}

	/**
	 * Returns an object edition property for the given edition type
	 * 
	 * @param objectID
	 *            the object id
	 * @param propID
	 *            the property id
	 * @param editionType
	 *            the edition type
	 * @return the object edition property
	 */
	public static MegaObjectProperty getObjectEditionProperty(String objectID, String propID, String editionType) {
		MegaObjectProperty p = null;
		switch (editionType) {
		case "I":
			// Interactive edition of an incontextual meta class
			p = new MegaObjectProperty(objectID, propID, true, true);
			break;
		case "N":
			// No interactive edition of an incontextual meta class
			p = new MegaObjectProperty(objectID, propID, true, false, null);
			break;
		case "M":
			// Default edition type
		default:
			p = new MegaObjectProperty(objectID, propID);
			break;
		}
		return p;
	}

}
