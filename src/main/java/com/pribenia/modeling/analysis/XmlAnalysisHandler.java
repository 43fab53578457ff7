/*
 * Builds an in-memory Analysis from an analysis XML document by reacting to SAX start-element
 * events, one branch per element name. Older-format elements add report generators, parameters,
 * analyzed objects and typed simple values. V2 elements add the title, edition object, virtual
 * data and graph sets, and report containers holding table, matrix and graph views with their
 * columns, rows, cells, filters and subtotals. Cursor fields remember the last parameter,
 * container, view and subtotal seen, and each child element attaches to whatever those cursors
 * point at. Parents must therefore come before their children in document order. Title text is
 * gathered in characters between the AnalysisTitle start tag and the next start or end tag.
 */
package com.pribenia.modeling.analysis;

import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportContainerSimpleOrGroupXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportFilterXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportGraphViewXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportMatrixCellXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportMatrixColumnsXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportMatrixRowsXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportMatrixViewXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportSubTotalOperationXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportTableColumnXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportTableSubTotalXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportTableViewXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.VirtualDataSetXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.VirtualGraphSetXML;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.Date;
import java.util.Iterator;

import org.apache.commons.lang.StringEscapeUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handler for reading a Mega analysis from XML
 * @see org.xml.sax.helpers.DefaultHandler
 */
public class XmlAnalysisHandler extends DefaultHandler
{
	
	/**
	 * Target object that every handled element writes into; it is supplied by the caller and
	 * filled in place.
	 */
	private final Analysis analysis;
	/**
	 * Repository root used to turn the id attributes of the XML into MegaObject instances and to
	 * read the current role and user.
	 */
	private final MegaRoot root;
	/**
	 * Parameter set by the last AnalysisParameter element; later AnalyzedObject and SimpleType
	 * elements are attached to it, so it stays null until the first AnalysisParameter.
	 */
	private MegaObject curParam;
	
	/**
	 * When true, AnalysisReportGenerator elements are filtered so that only the generator matching
	 * sSingleReportId is added.
	 */
	private boolean isSingleReport = false;
	private String sSingleReportId;

	/**
	 * True only between an AnalysisTitle start tag and the next start or end tag; characters reads
	 * it to decide whether text belongs to the title.
	 */
	private boolean isAnalysisTitle = false;
	/**
	 * Accumulates title text across several characters calls, because SAX may deliver one text
	 * node in pieces.
	 */
	private StringBuffer sbAnalysisTitle = new StringBuffer("");
	
	// For V2 analysis
	private String strCurVirtualReportDataSetId = "";
	/**
	 * Keys of the current virtual data set and graph set, built from definitionId plus viewId; an
	 * empty string means none has been seen yet.
	 */
	private String strCurVirtualReportGraphSetId = "";
	
	/**
	 * ContainerId of the last ReportContainerSimple; every view element looks up its container
	 * with this key.
	 */
	private String strCurReportContainerSimpleId = "";
	
	/**
	 * Keys of the current table, matrix and graph views, built as a T_, M_ or G_ prefix plus the
	 * ViewId. Each view element clears the other two, so at most one is non-empty and it decides
	 * where shared child elements are routed.
	 */
	private String strCurReportTableViewId = "";
	private String strCurReportMatrixViewId = "";
	private String strCurReportGraphViewId = "";
	
	private String strCurTableColumnId = "";
	/**
	 * SubTotalId of the last subtotal attached to a table; ReportSubTotalOperation elements search
	 * for it.
	 */
	private String strCurReportTableSubTotalId = "";

	/**
	 * Imports every AnalysisReportGenerator found in the document, because isSingleReport keeps
	 * its false default.
	 */
	public XmlAnalysisHandler(Analysis analysis, MegaRoot root)
	{
		this.analysis = analysis;
		this.root = root;
	}
	
	/**
	 * Restricts report import to the generator whose id equals sSingleReportId; all other elements
	 * are handled the same as in the two-argument constructor.
	 */
	public XmlAnalysisHandler(Analysis analysis, MegaRoot root, String sSingleReportId)
	{
		this.analysis = analysis;
		this.root = root;
		
		isSingleReport = true;
		this.sSingleReportId = sSingleReportId;
	}
	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler
	 */
	@Override
	public void startDocument() throws SAXException 
	{
	}
	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler
	 */
	@Override
	public void endDocument() throws SAXException 
	{
	}

	/**
	 *  @see org.xml.sax.helpers.DefaultHandler
	 */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
    	// Any new start tag ends title capture, so text inside a child of AnalysisTitle is not
    	// appended to the title.
    	isAnalysisTitle = false;
    	// ---------- For Old Analysis ----------
    	if (qName.equals("AnalysisReportGenerator"))
    	{
    		// In single-report mode the equals call below runs on this value, so a missing
    		// generatorId attribute raises NullPointerException there; in full mode the value goes
    		// straight to getObjectFromID.
    		String generatorId = attributes.getValue("", "generatorId");
    		if (!isSingleReport || generatorId.equals(sSingleReportId))
    		{
    			MegaObject generator = root.getObjectFromID(generatorId);
    			analysis.addReport(generator);
    		}
    	}
    	else if (qName.equals("AnalysisParameter"))
    	{
    		String paramId = attributes.getValue("", "parameterId");
    		// Only remembered here; the parameter is registered through the AnalyzedObject and
    		// SimpleType elements that follow it.
    		curParam = root.getObjectFromID(paramId);
    	}
    	else if (qName.equals("Analysis"))
    	{
    		String typeId = attributes.getValue("", "typeId");
    		// Resolves the analysis template object from typeId and stores it directly in the
    		// Analysis field.
    		analysis.templateObject = root.getObjectFromID(typeId);
    	}
    	else if (qName.equals("AnalyzedObject"))
    	{
    		// objectPath takes precedence over objectId; if both are present only the path is
    		// used, and if neither is present nothing is added.
    		if (attributes.getValue("", "objectPath") != null)
    		{
    			// The path is resolved by the root's getObjectFromPath function, and the parameter
    			// is given the type of that object (getType(null)) rather than the object itself.
    			MegaObject analyzedObject = (MegaObject)root.invokeFunction("getObjectFromPath", new Object[]{attributes.getValue("", "objectPath")});
    			analysis.addParameter(curParam, analyzedObject.getType(null));
    		}
    		else if (attributes.getValue("", "objectId") != null)
    		{
    			String objId = attributes.getValue("", "objectId");
    			MegaObject obj = root.getObjectFromID(objId);
    			analysis.addParameter(curParam, obj);
    		}
    	}
    	else if (qName.equals("SimpleType"))
    	{
    		// A new value holder is created for each SimpleType element, so several values can be
    		// added to the same curParam.
    		AnalysisParameter.AnalysisSimpleTypeValue simpleValue = new AnalysisParameter.AnalysisSimpleTypeValue(root);
    		String type = attributes.getValue("", "type");
    		String stringValue = attributes.getValue("", "value");
    		Object val;
    		// Converts the value attribute according to the one-letter type code. "L" produces an
    		// Integer, and "D" uses the Date(String) parsing constructor. A malformed number or
    		// date throws, which aborts the parse. Any code not listed keeps the raw string; for
    		// example type "Z" with value "42" stores the String "42".
    		if (type.equals("X")) // Text
    			val = stringValue;
    		else if (type.equals("1")) // Boolean
    			val = Boolean.parseBoolean(stringValue);
    		else if (type.equals("S")) // Short
    			val = Short.parseShort(stringValue);
    		else if (type.equals("L")) // Long
    			val = Integer.parseInt(stringValue);
    		else if (type.equals("D")) // Date
    			val = new Date(stringValue);
    		else if (type.equals("F")) // Float
    			val = Float.parseFloat(stringValue);
    		else // Unknown type
    			val = stringValue;
    		// The type code, the converted value and the original string are all kept, so callers
    		// can use either form of the value.
    		simpleValue.setType(type);
    		simpleValue.setValue(val);
    		simpleValue.setStringValue(stringValue);
    		analysis.addSimpleTypeValue(curParam, simpleValue);
    	}
    	// ---------- For New Analysis (V2) ----------
    	else if (qName.equals("AnalysisTitle"))
    	{
    		// Starts capturing title text; the buffer is emptied so a second AnalysisTitle does
    		// not inherit text from the first.
    		isAnalysisTitle = true;
    		sbAnalysisTitle.setLength(0);
    	}
    	else if (qName.equals("AnalysisEditionObject"))
    	{
			String objectId = attributes.getValue("", "objectId");
			
			// Ids starting with "Current" are symbolic: CurrentRole and CurrentUser are resolved
			// from the current environment. Any other "Current…" value matches no case and leaves
			// the edition object unset. Any id not starting with "Current" is looked up directly,
			// and a missing objectId attribute throws NullPointerException here.
			if (objectId.startsWith("Current"))
			{
				switch (objectId)
				{
					case "CurrentRole":
						analysis.setAnalysisEditionObject(root.getObjectFromID(root.currentEnvironment().getCurrentRoleID()));
						break;
					case "CurrentUser":
						analysis.setAnalysisEditionObject(root.getObjectFromID(root.currentEnvironment().getCurrentUserID()));
						break;
				}
			}
			else
				analysis.setAnalysisEditionObject(root.getObjectFromID(attributes.getValue("", "objectId")));
    	}
    	else if (qName.equals("AnalysisVirtualDataSet"))
    	{	
    		// viewId and InstanceId are optional and default to empty strings, so they never add
    		// "null" to keys or fields.
    		String vieId = "";
    		if (attributes.getValue("", "viewId") != null)
    			vieId = attributes.getValue("", "viewId");
    		
    		String instanceId = "";
    		if (attributes.getValue("", "InstanceId") != null)
    			instanceId = attributes.getValue("", "InstanceId");
    		
    		// The key joins the definition id and the view id, for example definitionId "D1" with
    		// viewId "V2" gives "D1V2", and with no viewId it is just "D1". Two data sets with the
    		// same definition and view therefore share a key.
    		strCurVirtualReportDataSetId = attributes.getValue("", "definitionId") + vieId;
    		VirtualDataSetXML virtualDataSetXML = new VirtualDataSetXML(attributes.getValue("", "definitionId"));
    		virtualDataSetXML.m_strVirtualId = instanceId;
    		virtualDataSetXML.m_strViewId = vieId;
    		analysis.addVirtualDataSetXML(strCurVirtualReportDataSetId, virtualDataSetXML);
    	}
    	else if (qName.equals("AnalysisVirtualGraphSet"))
    	{	
    		String vieId = "";
    		if (attributes.getValue("", "viewId") != null)
    			vieId = attributes.getValue("", "viewId");
    		
    		// Same keying as for data sets; graph sets carry no instance id.
    		strCurVirtualReportGraphSetId = attributes.getValue("", "definitionId") + vieId;
    		VirtualGraphSetXML virtualGraphSetXML = new VirtualGraphSetXML(attributes.getValue("", "definitionId"));
    		virtualGraphSetXML.m_strViewId = vieId;
    		analysis.addVirtualGraphSetXML(strCurVirtualReportGraphSetId, virtualGraphSetXML);
    	}
    	else if (qName.equals("VirtualCollectionParameter"))
    	{	
    		// analysis may only have one DataSet OR one GraphSet
    		if (!strCurVirtualReportDataSetId.equals(""))
    		{
    			// The data set is checked first, and neither the data-set id nor the graph-set id
    			// is ever reset in this handler. Once any data set has been read, later collection
    			// parameters therefore go to the current data set even if a graph set came after
    			// it.
    			VirtualDataSetXML virtualDataSetXML = analysis.getVirtualDataSetXML(strCurVirtualReportDataSetId);
    			virtualDataSetXML.addCollection(attributes.getValue("", "ParameterId"), attributes.getValue("", "Collection"));
    		}
    		else if (!strCurVirtualReportGraphSetId.equals(""))
    		{
    			VirtualGraphSetXML virtualGraphSetXML = analysis.getVirtualGraphSetXML(strCurVirtualReportGraphSetId);
    			virtualGraphSetXML.addCollection(attributes.getValue("", "ParameterId"), attributes.getValue("", "Collection"));
    		}
    	}
    	else if (qName.equals("VirtualPropertyParameter"))
    	{
    		// Property parameters follow the same routing rule as collection parameters above: the
    		// current data set first, then the current graph set, otherwise dropped.
    		if (!strCurVirtualReportDataSetId.equals(""))
    		{
    			VirtualDataSetXML virtualDataSetXML = analysis.getVirtualDataSetXML(strCurVirtualReportDataSetId);
    			virtualDataSetXML.addProperty(attributes.getValue("", "ParameterId"), attributes.getValue("", "Property"));
    		}
    		else if (!strCurVirtualReportGraphSetId.equals(""))
    		{
    			VirtualGraphSetXML virtualGraphSetXML = analysis.getVirtualGraphSetXML(strCurVirtualReportGraphSetId);
    			virtualGraphSetXML.addProperty(attributes.getValue("", "ParameterId"), attributes.getValue("", "Property"));
    		}
    	}
		else if (qName.equals("ReportContainerSimple"))
		{	
    		// Becomes the parent key for all following table, matrix and graph views until the
    		// next ReportContainerSimple.
    		strCurReportContainerSimpleId = attributes.getValue("", "ContainerId");
    		
    		// The true flag marks the container as the simple kind; it is registered under its own
    		// ContainerId.
    		ReportContainerSimpleOrGroupXML reportContainerSimpleOrGroupXML = new ReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId, true);
    		analysis.addReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId, reportContainerSimpleOrGroupXML);
		}
		else if (qName.equals("ReportTableView"))
		{
			// Clears the matrix and graph cursors so that shared children such as ReportDataSet,
			// CollectionParameter and ReportFilter are routed to this table.
			strCurTableColumnId = "";
			strCurReportMatrixViewId = "";
			strCurReportGraphViewId = "";

			
			// The T_ prefix keeps table keys apart from matrix (M_) and graph (G_) keys that share
			// a ViewId; ViewId "7" gives "T_7".
			strCurReportTableViewId = "T_" + attributes.getValue("", "ViewId");
			
			ReportTableViewXML reportTableViewXML = new ReportTableViewXML(strCurReportTableViewId);
			
			reportTableViewXML.m_strReportTableViewContent = attributes.getValue("", "ReportTableViewContent");
			reportTableViewXML.m_strReportTableViewGraphic = attributes.getValue("", "ReportTableViewGraphic");
			
			// Optional display attributes only overwrite the view's field when present, so
			// defaults set by ReportTableViewXML remain otherwise.
			if (attributes.getValue("", "Legend") != null)
				reportTableViewXML.m_strLegend = attributes.getValue("", "Legend");
			if (attributes.getValue("", "Values") != null)
				reportTableViewXML.m_strValues = attributes.getValue("", "Values");
			if (attributes.getValue("", "Category") != null)
				reportTableViewXML.m_strCategory = attributes.getValue("", "Category");
			if (attributes.getValue("", "LineLimit") != null)
				reportTableViewXML.m_strLineLimit = attributes.getValue("", "LineLimit");

			
			// Requires an earlier ReportContainerSimple; if no container was registered under the
			// current id, the lookup result is used without a check.
			ReportContainerSimpleOrGroupXML reportContainerSimpleOrGroupXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId);
			reportContainerSimpleOrGroupXML.addReportTableViewXML(strCurReportTableViewId, reportTableViewXML);
		}
		else if (qName.equals("ReportTableColumn"))
		{
			// Columns are ignored unless a table view is current. Because the cursor is only
			// cleared by a matrix or graph view, a column after a table's end tag still attaches
			// to that table.
			if (!strCurReportTableViewId.equals(""))
			{
				strCurTableColumnId = attributes.getValue("", "ColumnId");
				ReportTableColumnXML reportTableColumnXML = new ReportTableColumnXML(strCurTableColumnId);
				
				// Each optional attribute overwrites the column default only if present.
				if (attributes.getValue("", "DisplayOrder") != null)
					reportTableColumnXML.m_strReportColumnDisplayOrder = attributes.getValue("", "DisplayOrder");
				if (attributes.getValue("", "ReportColumnGroup") != null)
					reportTableColumnXML.m_strReportColumnGroup = attributes.getValue("", "ReportColumnGroup");
				if (attributes.getValue("", "ReportColumnGroupOrder") != null)
					reportTableColumnXML.m_strReportColumnGroupOrder = attributes.getValue("", "ReportColumnGroupOrder");
				if (attributes.getValue("", "ReportColumnSort") != null)
					reportTableColumnXML.m_strReportColumnSort = attributes.getValue("", "ReportColumnSort");
				if (attributes.getValue("", "ReportColumnSortOrder") != null)
					reportTableColumnXML.m_strReportColumnSortOrder = attributes.getValue("", "ReportColumnSortOrder");
				if (attributes.getValue("", "ReportColumnVisibility") != null)
					reportTableColumnXML.m_strReportColumnVisibility = attributes.getValue("", "ReportColumnVisibility");
				if (attributes.getValue("", "ReportShowAllValues") != null)
					reportTableColumnXML.m_strShowAllValues = attributes.getValue("", "ReportShowAllValues");
				if (attributes.getValue("", "ReportValueFunction") != null)
					reportTableColumnXML.m_strReportColumnFunction = attributes.getValue("", "ReportValueFunction");
				if (attributes.getValue("", "ReportTableSubTotal") != null)
					reportTableColumnXML.m_strReportTableSubTotal = attributes.getValue("", "ReportTableSubTotal");
				
				// The data-set item is resolved from its id, and the name is XML-unescaped, for
				// example "&amp;" becomes "&".
				reportTableColumnXML.m_mgobjReportDataSetItem = root.getObjectFromID(attributes.getValue("", "ReportDataSourceElementId"));
				reportTableColumnXML.m_strTableColumnName = StringEscapeUtils.unescapeXml(attributes.getValue("", "Name"));
				
				
				ReportContainerSimpleOrGroupXML reportContainerSimpleOrGroupXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId);
				ReportTableViewXML reportTableViewXML = reportContainerSimpleOrGroupXML.getReportTableViewXML(strCurReportTableViewId);

				// Columns are appended in document order.
				reportTableViewXML.addReportTableColumnXML(reportTableColumnXML);
			}
		}
		else if (qName.equals("ReportDataSet"))
		{
			// Table is tested before matrix; the graph cursor is not consulted here, since graph
			// views use ReportGraphSet instead.
			if (!strCurReportTableViewId.equals(""))	// Report is a table
			{
				MegaObject definitionObject = root.getObjectFromID(attributes.getValue("", "DefinitionId"));
				
				ReportContainerSimpleOrGroupXML reportContainerSimpleOrGroupXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId);
				ReportTableViewXML reportTableViewXML = reportContainerSimpleOrGroupXML.getReportTableViewXML(strCurReportTableViewId);

				reportTableViewXML.m_mgobjReportDataSourceDefinition = definitionObject;
				
				// With Virtual="1" the InstanceId is kept as a string that refers to a virtual
				// data set. Otherwise the instance is resolved immediately to a repository object.
				String sVirtualFlag = attributes.getValue("", "Virtual");
				if (sVirtualFlag != null &&	sVirtualFlag.equals("1"))
				{
					reportTableViewXML.m_bIsVirtualDataSet = true;
					reportTableViewXML.m_strVirtualDataSourceInstanceId = attributes.getValue("", "InstanceId");
				}
				else
					reportTableViewXML.m_mgobjReportDataSourceInstance = root.getObjectFromID(attributes.getValue("", "InstanceId"));
			}		
			else if (!strCurReportMatrixViewId.equals(""))	// Report is a matrix
			{
				MegaObject definitionObject = root.getObjectFromID(attributes.getValue("", "DefinitionId"));
				
				ReportContainerSimpleOrGroupXML reportContainerSimpleOrGroupXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId);
				ReportMatrixViewXML reportMatrixViewXML = reportContainerSimpleOrGroupXML.getReportMatrixViewXML(strCurReportMatrixViewId);

				reportMatrixViewXML.m_mgobjReportDataSourceDefinition = definitionObject;
				
				// Same virtual versus concrete instance rule as for tables.
				String sVirtualFlag = attributes.getValue("", "Virtual");
				if (sVirtualFlag != null &&	sVirtualFlag.equals("1"))
				{
					reportMatrixViewXML.m_bIsVirtualDataSet = true;
					reportMatrixViewXML.m_strVirtualDataSourceInstanceId = attributes.getValue("", "InstanceId");
				}
				else
					reportMatrixViewXML.m_mgobjReportDataSourceInstance = root.getObjectFromID(attributes.getValue("", "InstanceId"));
			}
		}
		else if (qName.equals("ReportGraphSet"))
		{
			// Graph sets are read only while a graph view is current; other ReportGraphSet
			// elements are ignored.
			if (!strCurReportGraphViewId.equals(""))
			{
				MegaObject definitionObject = root.getObjectFromID(attributes.getValue("", "DefinitionId"));
				
				ReportContainerSimpleOrGroupXML reportContainerSimpleOrGroupXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId);
				ReportGraphViewXML reportGraphViewXML = reportContainerSimpleOrGroupXML.getReportGraphViewXML(strCurReportGraphViewId);

				
				
				reportGraphViewXML.m_mgobjReportDataSourceDefinition = definitionObject;
				
				String sVirtualFlag = attributes.getValue("", "Virtual");
				// A virtual graph set only sets the flag; unlike data sets, no instance id string
				// is kept.
				if (sVirtualFlag != null &&	sVirtualFlag.equals("1"))
					reportGraphViewXML.m_bIsVirtualGraphSet = true;
				else
					reportGraphViewXML.m_mgobjReportDataSourceInstance = root.getObjectFromID(attributes.getValue("", "InstanceId"));
			}		
		}
		else if (qName.equals("CollectionParameter"))
		{
			String strParamId = attributes.getValue("", "ParameterId");
			String strCollection = attributes.getValue("", "Collection");
			
			// Table, then matrix, then graph view; if none is current the parameter is dropped.
			if (!strCurReportTableViewId.equals(""))
			{
				ReportContainerSimpleOrGroupXML reportContainerSimpleOrGroupXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId);
				ReportTableViewXML reportTableViewXML = reportContainerSimpleOrGroupXML.getReportTableViewXML(strCurReportTableViewId);
				
				// Entries are packed into one string. ParameterId "P1" with Collection "C9"
				// appends "P1_Val_C9_End_", and a second entry is concatenated after it.
				reportTableViewXML.m_sCollections +=  (strParamId + "_Val_" + strCollection + "_End_");
			}
			else if (!strCurReportMatrixViewId.equals(""))
			{
				ReportContainerSimpleOrGroupXML reportContainerSimpleOrGroupXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId);
				ReportMatrixViewXML reportMatrixViewXML = reportContainerSimpleOrGroupXML.getReportMatrixViewXML(strCurReportMatrixViewId);
				
				reportMatrixViewXML.m_sCollections +=  (strParamId + "_Val_" + strCollection + "_End_");
			}
			else if (!strCurReportGraphViewId.equals(""))
			{
				
				ReportContainerSimpleOrGroupXML reportContainerSimpleOrGroupXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId);
				ReportGraphViewXML reportGraphViewXML = reportContainerSimpleOrGroupXML.getReportGraphViewXML(strCurReportGraphViewId);
				
				reportGraphViewXML.m_sCollections +=  (strParamId + "_Val_" + strCollection + "_End_");
			}
		}
		else if (qName.equals("PropertyParameter"))
		{
			String strParamId = attributes.getValue("", "ParameterId");
			String strProperty = attributes.getValue("", "Property");
			
			// Same routing and packing as CollectionParameter, written to the properties string;
			// for example "P2_Val_Name_End_".
			if (!strCurReportTableViewId.equals(""))
			{
				ReportContainerSimpleOrGroupXML reportContainerSimpleOrGroupXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId);
				ReportTableViewXML reportTableViewXML = reportContainerSimpleOrGroupXML.getReportTableViewXML(strCurReportTableViewId);
				
				reportTableViewXML.m_sProperties +=  (strParamId + "_Val_" + strProperty + "_End_");
			}
			else if (!strCurReportMatrixViewId.equals(""))
			{
				ReportContainerSimpleOrGroupXML reportContainerSimpleOrGroupXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId);
				ReportMatrixViewXML reportMatrixViewXML = reportContainerSimpleOrGroupXML.getReportMatrixViewXML(strCurReportMatrixViewId);
				
				reportMatrixViewXML.m_sProperties +=  (strParamId + "_Val_" + strProperty + "_End_");
			}
			else if (!strCurReportGraphViewId.equals(""))
			{
				
				ReportContainerSimpleOrGroupXML reportContainerSimpleOrGroupXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId);
				ReportGraphViewXML reportGraphViewXML = reportContainerSimpleOrGroupXML.getReportGraphViewXML(strCurReportGraphViewId);
				
				reportGraphViewXML.m_sProperties +=  (strParamId + "_Val_" + strProperty + "_End_");
			}
		}
		else if (qName.equals("ReportFilter"))
		{
			// The filter is built before routing. It receives the root, an XML-unescaped name, the
			// resolved data-set item and its behaviour, input type and visibility.
			ReportFilterXML reportFilterXML = new ReportFilterXML(attributes.getValue("", "FilterId"));
			reportFilterXML.m_mgRoot = root;
			reportFilterXML.m_strReportFilterName = StringEscapeUtils.unescapeXml(attributes.getValue("", "Name"));
			reportFilterXML.m_mgobjReportDataSetItem = root.getObjectFromID(attributes.getValue("", "ReportDataSourceElementId"));
			
			reportFilterXML.m_strReportFilterBehavior = attributes.getValue("", "ReportFilterBehavior");
			reportFilterXML.m_strReportFilterInputType = attributes.getValue("", "ReportFilterInputType");
			reportFilterXML.m_strReportFilterVisibility = attributes.getValue("", "ReportFilterVisibility");
			
			// The three value bounds are optional and XML-unescaped only when present.
			if (attributes.getValue("", "Value") != null)
				reportFilterXML.m_strValue = StringEscapeUtils.unescapeXml(attributes.getValue("", "Value"));
			if (attributes.getValue("", "ValueInferiorTo") != null)
				reportFilterXML.m_strValueInferiorTo = StringEscapeUtils.unescapeXml(attributes.getValue("", "ValueInferiorTo"));
			if (attributes.getValue("", "ValueSuperiorTo") != null)
				reportFilterXML.m_strValueSuperiorTo = StringEscapeUtils.unescapeXml(attributes.getValue("", "ValueSuperiorTo"));
			
			// The ShowValues attribute is stored in the field named for empty values.
			if (attributes.getValue("", "ShowValues") != null)
				reportFilterXML.m_strShowEmptyValues = attributes.getValue("", "ShowValues");
			
			// Filters attach to a table or matrix view only; with a graph view or no view current,
			// the built filter is discarded. m_strViewId records the prefixed key of the owning
			// view.
			if (!strCurReportTableViewId.equals(""))
			{
				reportFilterXML.m_strViewId = strCurReportTableViewId;
				ReportContainerSimpleOrGroupXML reportContainerSimpleOrGroupXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId);
				ReportTableViewXML reportTableViewXML = reportContainerSimpleOrGroupXML.getReportTableViewXML(strCurReportTableViewId);
				
				reportTableViewXML.m_lReportFilterXML.add(reportFilterXML);
			}
			else if (!strCurReportMatrixViewId.equals(""))
			{
				reportFilterXML.m_strViewId = strCurReportMatrixViewId;				
				ReportContainerSimpleOrGroupXML reportContainerSimpleOrGroupXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId);
				ReportMatrixViewXML reportMatrixViewXML = reportContainerSimpleOrGroupXML.getReportMatrixViewXML(strCurReportMatrixViewId);
				
				reportMatrixViewXML.m_lReportFilterXML.add(reportFilterXML);
			}
		}
		else if (qName.equals("ReportTableSubTotal"))
		{
			// Subtotals are built for any view but kept only under a table view.
			ReportTableSubTotalXML reportTableSubTotalXML = new ReportTableSubTotalXML(attributes.getValue("", "SubTotalId"));
			reportTableSubTotalXML.m_mgRoot = root;
			reportTableSubTotalXML.m_strReportTableSubTotalName = StringEscapeUtils.unescapeXml(attributes.getValue("", "Name"));
			
			reportTableSubTotalXML.m_strReportOperationTitleDisplay = attributes.getValue("", "ReportOperationTitleDisplay");
			reportTableSubTotalXML.m_strReportSubtotalType = attributes.getValue("", "ReportSubtotalType");
			
			if (attributes.getValue("", "ReportSubtotalGrandTotalTitle") != null)
				reportTableSubTotalXML.m_strGrandTotalTitleDisplay = attributes.getValue("", "ReportSubtotalGrandTotalTitle");
			
			if (!strCurReportTableViewId.equals(""))
			{				
				ReportContainerSimpleOrGroupXML reportContainerSimpleOrGroupXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId);
				ReportTableViewXML reportTableViewXML = reportContainerSimpleOrGroupXML.getReportTableViewXML(strCurReportTableViewId);
				
				reportTableViewXML.m_lReportTableSubTotalXML.add(reportTableSubTotalXML);
				// The subtotal cursor moves only when the subtotal was attached, so operations
				// never target a discarded subtotal.
				strCurReportTableSubTotalId = attributes.getValue("", "SubTotalId");
			}
		}
		else if (qName.equals("ReportSubTotalOperation"))
		{
			// The operation stores its name, value function and the id of the column it applies
			// to.
			ReportSubTotalOperationXML reportSubTotalOperationXML = new ReportSubTotalOperationXML(attributes.getValue("", "SubTotalOperationId"));
			reportSubTotalOperationXML.m_strReportTableSubTotalOperationName = StringEscapeUtils.unescapeXml(attributes.getValue("", "Name"));
			reportSubTotalOperationXML.m_strReportValueFunction = attributes.getValue("", "ValueComputation");
			reportSubTotalOperationXML.m_strColumnConcernedId = attributes.getValue("", "ColumnConcernedId");
			
			// Needs both a current table and a current subtotal; the subtotal cursor is never
			// cleared, so an operation under a later table looks up the old subtotal id in the new
			// table's list.
			if (!strCurReportTableViewId.equals("") && !strCurReportTableSubTotalId.equals(""))
			{
				ReportContainerSimpleOrGroupXML reportContainerSimpleOrGroupXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId);
				ReportTableViewXML reportTableViewXML = reportContainerSimpleOrGroupXML.getReportTableViewXML(strCurReportTableViewId);
				
				// Linear search by id: the first subtotal with a matching id receives the
				// operation, and if none matches the operation is dropped.
				Iterator iterator = reportTableViewXML.m_lReportTableSubTotalXML.iterator();
				while (iterator.hasNext())
				{
					ReportTableSubTotalXML reportTableSubTotalXML = (ReportTableSubTotalXML) iterator.next();
					if (reportTableSubTotalXML.m_strReportTableSubTotalId.equals(strCurReportTableSubTotalId))
					{
						reportTableSubTotalXML.m_lReportSubTotalOperationXML.add(reportSubTotalOperationXML);
						break;
					}
				}
			}
		}
		else if (qName.equals("ReportMatrixView"))
		{
			// Sets the matrix cursor and clears the table and graph cursors, so shared child
			// elements now go to this matrix.
			strCurReportMatrixViewId = "M_" + attributes.getValue("", "ViewId");
			strCurReportTableViewId = "";
			strCurReportGraphViewId = "";
			
			ReportMatrixViewXML reportMatrixViewXML = new ReportMatrixViewXML(strCurReportMatrixViewId);
			
			// Content and graphic settings are copied as raw strings.
			reportMatrixViewXML.m_strReportMatrixViewContent = attributes.getValue("", "ReportMatrixViewContent");
			reportMatrixViewXML.m_strReportMatrixViewGraphic = attributes.getValue("", "ReportMatrixViewGraphic");
			
			// The matrix is keyed by its M_ id inside the current container.
			ReportContainerSimpleOrGroupXML reportContainerSimpleOrGroupXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId);
			reportContainerSimpleOrGroupXML.addReportMatrixViewXML(strCurReportMatrixViewId, reportMatrixViewXML);
		}
		else if (qName.equals("ReportMatrixRows"))
		{
			// Rows, columns and cells are ignored unless a matrix view is current, and each is
			// appended in document order.
			if (!strCurReportMatrixViewId.equals(""))
			{
				ReportMatrixRowsXML reportMatrixRowsXML = new ReportMatrixRowsXML(attributes.getValue("", "RowId"));
				
				// Optional row settings overwrite defaults only when present; the name is
				// XML-unescaped and the data-set item resolved from its id.
				if (attributes.getValue("", "ShowTitle") != null)
					reportMatrixRowsXML.m_sShowTitle = attributes.getValue("", "ShowTitle");
				if (attributes.getValue("", "ReportColumnSort") != null)
					reportMatrixRowsXML.m_strReportColumnSort = attributes.getValue("", "ReportColumnSort");
				if (attributes.getValue("", "ReportShowAllValues") != null)
					reportMatrixRowsXML.m_strShowAllValues = attributes.getValue("", "ReportShowAllValues");
				
				reportMatrixRowsXML.m_mgobjReportDataSetItem = root.getObjectFromID(attributes.getValue("", "ReportDataSourceElementId"));
				reportMatrixRowsXML.m_strMatrixRowName = StringEscapeUtils.unescapeXml(attributes.getValue("", "Name"));
				
				ReportContainerSimpleOrGroupXML reportContainerSimpleOrGroupXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId);
				ReportMatrixViewXML reportMatrixViewXML = reportContainerSimpleOrGroupXML.getReportMatrixViewXML(strCurReportMatrixViewId);
				
				reportMatrixViewXML.m_lReportMatrixRowsXML.add(reportMatrixRowsXML);
			}
		}
		else if (qName.equals("ReportMatrixColumns"))
		{
			if (!strCurReportMatrixViewId.equals(""))
			{
				ReportMatrixColumnsXML reportMatrixColumnsXML = new ReportMatrixColumnsXML(attributes.getValue("", "ColumnId"));
				
				// Matrix columns take the same optional settings as rows, read from the same
				// attribute names.
				if (attributes.getValue("", "ShowTitle") != null)
					reportMatrixColumnsXML.m_sShowTitle = attributes.getValue("", "ShowTitle");
				if (attributes.getValue("", "ReportColumnSort") != null)
					reportMatrixColumnsXML.m_strReportColumnSort = attributes.getValue("", "ReportColumnSort");
				if (attributes.getValue("", "ReportShowAllValues") != null)
					reportMatrixColumnsXML.m_strShowAllValues = attributes.getValue("", "ReportShowAllValues");
				
				reportMatrixColumnsXML.m_mgobjReportDataSetItem = root.getObjectFromID(attributes.getValue("", "ReportDataSourceElementId"));
				reportMatrixColumnsXML.m_strMatrixColumnName = StringEscapeUtils.unescapeXml(attributes.getValue("", "Name"));
				
				ReportContainerSimpleOrGroupXML reportContainerSimpleOrGroupXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId);
				ReportMatrixViewXML reportMatrixViewXML = reportContainerSimpleOrGroupXML.getReportMatrixViewXML(strCurReportMatrixViewId);
				
				reportMatrixViewXML.m_lReportMatrixColumnsXML.add(reportMatrixColumnsXML);
			}
		}
		else if (qName.equals("ReportMatrixCell"))
		{
			if (!strCurReportMatrixViewId.equals(""))
			{
				ReportMatrixCellXML reportMatrixCellXML = new ReportMatrixCellXML(attributes.getValue("", "CellId"));
				
				// Cell display mode and value function are optional; the cell's name and data-set
				// item are read as for rows and columns.
				if (attributes.getValue("", "ReportCellDisplay") != null)
					reportMatrixCellXML.m_strCellDisplay = attributes.getValue("", "ReportCellDisplay");
				if (attributes.getValue("", "ReportValueFunction") != null)
					reportMatrixCellXML.m_strValueFunction = attributes.getValue("", "ReportValueFunction");
				
				reportMatrixCellXML.m_mgobjReportDataSetItem = root.getObjectFromID(attributes.getValue("", "ReportDataSourceElementId"));
				reportMatrixCellXML.m_strMatrixCellName = StringEscapeUtils.unescapeXml(attributes.getValue("", "Name"));
				
				ReportContainerSimpleOrGroupXML reportContainerSimpleOrGroupXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId);
				ReportMatrixViewXML reportMatrixViewXML = reportContainerSimpleOrGroupXML.getReportMatrixViewXML(strCurReportMatrixViewId);
				
				reportMatrixViewXML.m_lReportMatrixCellXML.add(reportMatrixCellXML);
			}
		}
		else if (qName.equals("ReportGraphView"))
		{
			// Sets the graph cursor and clears the table and matrix cursors; the graph view is
			// created empty and filled by ReportGraphSet and parameter elements.
			strCurReportGraphViewId = "G_" + attributes.getValue("", "ViewId");
			strCurReportMatrixViewId = "";
			strCurReportTableViewId = "";
			
			ReportGraphViewXML reportGraphViewXML = new ReportGraphViewXML(strCurReportGraphViewId);
			
			ReportContainerSimpleOrGroupXML reportContainerSimpleOrGroupXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId);
			reportContainerSimpleOrGroupXML.addReportGraphViewXML(strCurReportGraphViewId, reportGraphViewXML);
		}
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
    	// Any end tag stops title capture, so whitespace or text after </AnalysisTitle> is not
    	// added.
    	isAnalysisTitle = false;
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException 
    {
		// Get Analysis Title
		if (isAnalysisTitle)
		{
			// Appends this chunk to the running buffer; SAX may split one title across several
			// calls.
			StringBuffer sb = sbAnalysisTitle;
			for (int i=start; i<start+length; i++)
				sb.append(ch[i]);

			// The title is reset after every chunk, so the final value is the full text.
			// unescapeJava turns sequences such as "\n" into real characters, and the report title
			// flag is cleared each time a title is set.
			analysis.setTitleToShow(StringEscapeUtils.unescapeJava(sb.toString()));
			analysis.setHasReportTitle(false);
		}
    }
}
