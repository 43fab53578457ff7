/*
 * Builds a ReportContent tree from report XML as a SAX handler. startDocument creates an empty
 * ReportContent. startElement creates datasets, views, dimensions, texts and items from attributes
 * and attaches them. characters writes element text into whichever object is current, and
 * endElement clears the matching context flag. The cur* fields and isIn* flags carry context
 * between these callbacks, so results depend on the parser calling them in document order.
 * getReportContent is complete only once parsing has ended.
 */
package com.pribenia.modeling.analysis;

import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlReportContentHandler extends DefaultHandler{

	/**
	 * The result tree; null until startDocument runs, and replaced on each later startDocument.
	 */
	ReportContent reportContent;
	/**
	 * These are the most recently opened objects of each kind; later elements and text attach to
	 * them, so a <dimension> or dataset item must come after a <dataset> has set curDataset.
	 */
	Dataset curDataset;
	Dimension curDimension;
	Item curItem;
	View curView;
	Text curText;
	/**
	 * Each flag is set by a start tag and cleared by an end tag; isInItem is cleared by every end
	 * tag, so it covers an item only up to its first closing child.
	 */
	boolean isInDataset=false;
	boolean isInDimension=false;
	boolean isInView=false;
	boolean isInItem=false;
	boolean isInText=false;
	/**
	 * The coords of the enclosing <item>, used as the dataset key for the child element it wraps.
	 */
	String curCoords="";
	/**
	 * The level attribute of the current <item>, which characters applies to curItem; a top-level
	 * <megaobject> forces it to null.
	 */
	String level="";
	/**
	 * Text of the current element, cleared at every start and end tag so one element's text never
	 * leaks into the next.
	 */
	StringBuffer curContent=new StringBuffer("");

	public ReportContent getReportContent() {
		return reportContent;
	}

	@Override
	public void startDocument() throws SAXException {
		reportContent=new ReportContent("");
	}

	@Override
	public void endDocument() throws SAXException {

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		curContent.setLength(0);
		// Inside an <item>, the child element's name chooses the concrete Item type, which is then
		// registered with the open dimension or else the open dataset.
		if(isInItem){
			if(qName.equals("view")){
				String isShowHide = attributes.getValue("","isShowHide");	
				String isVisibleByDefault = attributes.getValue("","isVisibleByDefault");	
				// The dataset index starts at -1; characters fills it in from the element text.
				curItem=new View(-1,Boolean.parseBoolean(isShowHide),Boolean.parseBoolean(isVisibleByDefault));
				readRenderers((View)curItem, attributes);
				isInView=true;
			}else if(qName.equals("megaobject")){
				// A propertypage attribute selects the page-based constructor; otherwise hasIcon
				// and substitutingName are read, and a missing hasIcon parses as false.
				String propertyPage=attributes.getValue("","propertypage");
				if(propertyPage!=null){
					curItem=new MegaObjectProperty("",attributes.getValue("","property"),propertyPage);
				}else{
					curItem=new MegaObjectProperty("",attributes.getValue("","property"),Boolean.parseBoolean(attributes.getValue("","hasIcon")),attributes.getValue("","substitutingName")
						);				
				}
			}else if(qName.equals("text")){
				String CT="";
				// parseBoolean treats a missing attribute as false, so CT stays empty unless
				// isCodeTemplate is "true", in any case.
				Boolean isCodeTemplate=Boolean.parseBoolean(attributes.getValue("","isCodeTemplate"));
				if(isCodeTemplate){
					CT=attributes.getValue("","CT");
				}
				String titleLevel=attributes.getValue("","titlelevel");
				String link=attributes.getValue("","link");
				// titlelevel takes precedence over link when both are present.
				if(titleLevel!=null){
					curItem=new Text(CT,isCodeTemplate, Integer.parseInt(titleLevel));
				}else if(link!=null){
					curItem=new Text(CT,isCodeTemplate, link);
				}else{
					curItem=new Text(CT,isCodeTemplate);
				}
			}else if(qName.equals("value")){
				curItem=new Value();
				((Value)(curItem)).setType(attributes.getValue("","type"));
			}else if(qName.equals("image")){
				// The file starts empty; characters later stores the element text as the file
				// through Image.setContent.
				curItem=new Image("",attributes.getValue("","title"));
			}
			// The level here is read from the child element, not from <item>, and this local hides
			// the field; for example, <value level="2"> calls addItem(curItem, 2).
			if(isInDimension){
				String level=attributes.getValue("","level");
				if(level!=null){
					curDimension.addItem(curItem,Integer.parseInt(level));	
				}else{
					curDimension.addItem(curItem);
				}
			}else if(isInDataset){
				curDataset.addItem(curItem,curCoords);					
			}
		}else if(qName.equals("dataset")){
			curDataset=new Dataset(attributes.getValue("","title"));
			String callback=attributes.getValue("","callback");
			if(callback!=null){
				curDataset.setCallback(callback );
			}
			// The id attribute must be present and numeric, otherwise parseInt throws.
			reportContent.addDataset(curDataset,Integer.parseInt( attributes.getValue("","id")));
			isInDataset=true;
			isInDimension=false;
			isInView=false;
		}else if(qName.equals("view")){
			String isShowHide = attributes.getValue("","isShowHide");	
			String isVisibleByDefault = attributes.getValue("","isVisibleByDefault");	
			curView=new View(-1,Boolean.parseBoolean(isShowHide), Boolean.parseBoolean(isVisibleByDefault) );
			readRenderers(curView, attributes);
			// The view is added to the report at once, before characters supplies its dataset
			// index.
			reportContent.addView(curView)	;
			isInDataset=false;
			isInDimension=false;
			isInView=true;
		}else if(qName.equals("dimension")){
			isInDimension=true;
			curDimension=new Dimension(attributes.getValue("","title"));
			String size=attributes.getValue("","size");
			if(size!=null){
				curDimension.setSize(Integer.parseInt(size));
			}
			curDataset.addDimension(curDimension);
		}else if(qName.equals("item")){
			// Only the attributes are recorded here; the Item itself is created when its child
			// element starts.
			isInItem=true;
			level=attributes.getValue("","level");
			curCoords=attributes.getValue("","coords");
		}else if(qName.equals("report")){
			reportContent.setCodeTemplateID(attributes.getValue("","title"));
			isInDataset=false;
			isInItem=false;
			isInDimension=false;
		}else if(qName.equals("megaobject")){
			String propertyPage=attributes.getValue("","propertypage");
			if(propertyPage!=null){
				// A top-level <megaobject> is added to the report and also becomes curItem with
				// isInItem set, so characters stores its text as content; clearing level means no
				// level is applied.
				reportContent.addMegaObject((MegaObjectProperty)(curItem=new MegaObjectProperty("",attributes.getValue("","property"),propertyPage)));
			}else{
				reportContent.addMegaObject((MegaObjectProperty)(curItem=new MegaObjectProperty("",attributes.getValue("","property"),Boolean.parseBoolean(attributes.getValue("","hasIcon")),attributes.getValue("","substitutingName")
						))
					);				
			}
			isInItem=true;
			level=null;
		}else if(qName.equals("text")){
			isInText=true;
			String CT="";
			Boolean isCodeTemplate=Boolean.parseBoolean(attributes.getValue("","isCodeTemplate"));
			if(isCodeTemplate){
				CT=attributes.getValue("","CT");
			}
			String titleLevel=attributes.getValue("","titlelevel");
			String link=attributes.getValue("","link");
			Text text;
			if(titleLevel!=null){
				text=new Text(CT,isCodeTemplate,Integer.parseInt(titleLevel));
			}else if(link!=null){
				text=new Text(CT,isCodeTemplate,link);
			}else{
				text=new Text(CT,isCodeTemplate);
			}
			curText=text;
			reportContent.addText(curText);
		}
	}

	/**
	 * Three attributes fill the view: type is a comma list of renderers, specifictype is a
	 * semicolon list of level:comma-list pairs, and parameters is a comma list of name:value
	 * pairs. Empty segments are skipped, but all three attributes must be present because split is
	 * called on each. For example, specifictype="1:bar,line;2:pie" calls addRenderer(1,"bar"),
	 * addRenderer(1,"line") and addRenderer(2,"pie").
	 */
	private void readRenderers(View view, Attributes attributes) {
		String types = attributes.getValue("","type");
		String specifictypes = attributes.getValue("","specifictype");
		String parameters = attributes.getValue("","parameters");
		String[] etypes=types.split(",");
		for(String type:etypes){
			if(type.length()>0){
				view.addRenderer(type);
			}
		}
		String[] especifictypes=specifictypes.split(";");
		for(String especifictype:especifictypes){
			if(especifictype.length()>0){
				String[] spltspecifictype=especifictype.split(":");
				int curlevel=Integer.parseInt(spltspecifictype[0]);
				String[] espectypes=spltspecifictype[1].split(",");
				for(String ctype:espectypes){
					if(ctype.length()>0){
						view.addRenderer(curlevel, ctype);
					}
				}
			}
		}
		String[] especparams=parameters.split(",");
		for(String param:especparams){
			if(param.length()>0){
				String[] splitparams=param.split(":");
				// Each parameter needs a colon so that splitparams[1] exists; for "a:b:c", the "c"
				// is dropped.
				view.addParameter(splitparams[0], splitparams[1]);
			}
		}
	}

	@Override
	public void characters(char[] ch,int start, int length) throws SAXException {
		// SAX may deliver one element's text in several calls, so each call appends to curContent
		// and then re-applies the whole buffer; the final call leaves the full value in place.
		StringBuffer buf=curContent;
		for(int i=start;i<start+length;i++){
			buf.append(ch[i]);
		}
		// View context is checked first, so the text is read as a dataset index; it must be a bare
		// integer, since surrounding whitespace makes parseInt throw.
		if(isInView){
			if(isInItem){			
				((View)curItem).setDataset(Integer.parseInt(buf.toString()));
			}else{
				curView.setDataset(Integer.parseInt(buf.toString()));
			}
		}else if(isInItem){
			curItem.setContent(buf.toString());
			if(level!=null){
				int tlevel=Integer.parseInt(level);
				curItem.setLevel(tlevel);
			}
		}else if(isInText){
			curText.setContent(buf.toString());
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Because isInItem is cleared on any end tag, text after a child element closes is no
		// longer routed to curItem.
		curContent.setLength(0);
		isInItem=false;
		if(qName.equals("dataset")){
			isInDataset=false;
			isInItem=false;
		}else if(qName.equals("dimension")){
			isInDimension=false;
			isInItem=false;
		}else if(qName.equals("view")){
			isInView=false;
		}else if(qName.equals("text")){
			isInText=false;
		}
	}

}
