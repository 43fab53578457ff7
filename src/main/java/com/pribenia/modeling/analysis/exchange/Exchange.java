/*
 * Models one exchange read from the repository (a message, message flow, sequence flow,
 * interaction, channel or call conversation) and gathers the collections used to work out who
 * sends and receives it and what it carries. The constructor sets sExchangeType from the object's
 * type and then fills lSource and lTarget, either from owned conversation links by direction or
 * through the DoDAF Exchange Utilities macro. Callers then fill the content collections with
 * BuildAllContentFromExchange (after EndpointsDefinition for interactions) and
 * BuildSubContentsForOutsideMessages. Next comes getLowerObjects, which reads lSource, lTarget and
 * the down and up content. After that, getEffectiveExchanges reads the lower-object collections to
 * fill the effective and embedded lists. getEmbeddedExchange then combines Sender, Receiver and
 * DirectExchange entries of an embedded list into new Exchange instances with one source and one
 * target each.
 */
package com.pribenia.modeling.analysis.exchange;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.List;

/**
 * Most state is held in fields that other code reads and writes directly; getAllEffectivePaths and
 * getEmbeddedExchange also overwrite lSource, lTarget, omoInSource and omoInTarget on the Exchange
 * instances they create.
 */
public class Exchange {
	/**
	 * Taken from the exchange object in the constructor; every working collection in this class is
	 * started from root.getSelection and then filled with insert.
	 */
	public MegaRoot root;

	/**
	 * Exchange object
	 */
	public MegaObject omoExchange;
	/**
	 * Path on which the exchange is
	 */
	public MegaCollection omcPath;
	/**
	 * List of exchanges which are part of this one (in case of interactions two
	 * messages flows are in the interaction or a sequence flow is in the movement of a message flow)
	 */
	public List<Exchange> lSubExchange = new ArrayList<Exchange>();
	/**
	 * List of activities or functions that could produce, send or consume the exchange
	 */
	public MegaCollection omcLowerObjectsSource;
	/**
	 * Target-side counterpart of omcLowerObjectsSource; only getLowerObjects fills it, and only
	 * for channel and interaction exchanges.
	 */
	public MegaCollection omcLowerObjectsTarget;
	/**
	 * List of exchanges which will be effective in case of activity/function level facts sheet
	 */
	public List<Exchange> lDownEffectiveExchange = new ArrayList<Exchange>();
	/**
	 * Filled from the ascending collections of a channel, and by the upward passes of
	 * getAllEffectivePaths, where an exchange is added only if no entry has the same object ID.
	 */
	public List<Exchange> lUpEffectiveExchange = new ArrayList<Exchange>();
	/**
	 * List of exchanges between two operations/functions if this exchange is included from operation/function to operation/function
	 */
	public List<Exchange> lDownEmbeddedEffectiveExchange = new ArrayList<Exchange>();
	/**
	 * Upward counterpart of lDownEmbeddedEffectiveExchange; each entry is a new Exchange whose
	 * lInformationElement holds the Sender, Receiver or DirectExchange entries found for it.
	 */
	public List<Exchange> lUpEmbeddedEffectiveExchange = new ArrayList<Exchange>();
	/**
	 * List of information elements included in this exchange
	 */
	public List<InformationElement> lInformationElement = new ArrayList<InformationElement>();
	/**
	 * In case of embedded exchange, the source role/participant that link the source information element
	 */
	MegaObject omoInSource;
	/**
	 * In case of embedded exchange, the target role/participant that link the target information element
	 */
	MegaObject omoInTarget;
	/**
	 * In case of embedded two exchanges only the exchanges visible on schemes (second level information elements)
	 */
	public List<InformationElement> lInfElemDisplay = new ArrayList<InformationElement>();
	
	/**
	 * Type of exchange (message, sequence flow, message flow, interaction, channel)
	 */
	public String sType = "";
	
	/*First endpoint for the interaction*/
	public MegaObject omoFirstEndpoint;
	
	/*Second endpoint for the interaction*/
	public MegaObject omoSecondEndpoint;
	
	/*Content of an exchange*/
	public MegaCollection omcDownContent;
	/*Content of an exchange which are not included in a drill down*/
	public MegaCollection omcUpContent;
	/*All content of an exchange*/
	public MegaCollection omcAllContent;
	/*Subcontent from down content*/
	public MegaCollection omcDownSubContent;
	/*Subcontent from up content*/
	public MegaCollection omcUpSubContent;
	/*All content from up and down contents*/
	public MegaCollection omcAllSubContent;
	
    /**
     * Filled by the constructor through getExchangeSource; getAllEffectivePaths and
     * getEmbeddedExchange replace it with a new list on the instances they build, then add their
     * own single entry or none.
     */
    public List<ElementOfExchange> lSource = new ArrayList<ElementOfExchange>();
	public List<ElementOfExchange> lTarget = new ArrayList<ElementOfExchange>();

	/**
	 * Set by the constructor to one of seven lowercase keys, or left as "" when the object matches
	 * none of the listed types; getExchangeSource, getExchangeTarget, getLowerObjects and
	 * getEffectiveExchanges all branch on it.
	 */
	public String sExchangeType = "";

	/**
	 * Stores the object, starts every collection from root, classifies the object, and only then
	 * resolves sources and targets, because both lookups branch on sExchangeType.
	 */
	public Exchange(MegaObject omoExchange, MegaCollection omcPath) {
		this.omoExchange = omoExchange;
		root = omoExchange.getRoot();
		omoFirstEndpoint = null;
		omoSecondEndpoint = null;
		// A null path is replaced by a new selection so that BuildAllContentFromExchange can
		// always insert omcPath.
		this.omcPath = root.getSelection("");
		if (omcPath != null) {
			this.omcPath = omcPath;
		}
		omcAllContent = root.getSelection(""); //$NON-NLS-1$
		omcDownContent = root.getSelection(""); //$NON-NLS-1$
		omcUpContent = root.getSelection(""); //$NON-NLS-1$
		omcAllSubContent = root.getSelection("");
		omcDownSubContent = root.getSelection("");
		omcUpSubContent = root.getSelection("");
		omcLowerObjectsSource = root.getSelection("");
		omcLowerObjectsTarget = root.getSelection("");
		omoInSource = null;
		omoInTarget = null;
		// The else-if chain stops at the first matching type, so an object that passes two of
		// these tests gets the earlier key.
		if (ExchangeToolbox.IsFromType(omoExchange, "~GsUiS9B5iCQ0[Message]")) {
			sExchangeType = "message";
		} else if (ExchangeToolbox
				.IsFromType(omoExchange, "~CK0MCRcD9bV1[Message Flow]")) {
			sExchangeType = "messageflow";
		} else if (ExchangeToolbox.IsFromType(omoExchange,
				"~jsV6VsHL7vJ0[Sequence flow]")) {
			sExchangeType = "sequenceflow";
		} else if (ExchangeToolbox.IsFromType(omoExchange,
				"~Lgyxo)(ivy00[Interaction]")) {
			sExchangeType = "interaction";
		} else if (ExchangeToolbox.IsFromType(omoExchange,
				"~hGM2vY2Fz8c0[Channel]")) {
			sExchangeType = "channel";
		} 
		else if (ExchangeToolbox.IsFromType(omoExchange,
				"~Oump8OjLIb6J[Call Global Conversation]")) {
			sExchangeType = "callglobalconv";
		}else if (ExchangeToolbox.IsFromType(omoExchange,
				"~bvmpLOjLIbAJ[Call Protocol Conversation]")) {
			sExchangeType = "callprotocolconv";
		}
		// Must follow the classification above; for a call conversation the lookup reads
		// conversation links instead of calling the macro.
		getExchangeSource();
		getExchangeTarget();
	}

	/**
	 * Appends to lSource without clearing it, so a second call adds every source again. Call
	 * conversations take the Conversation Element of each owned link marked OUT. Every other type,
	 * including an unclassified one, is passed with root to the macro function GetSourceColl.
	 */
	public void getExchangeSource() {
		MegaCollection omcSource = root.getSelection("");
		if(sExchangeType.equals("callglobalconv")||sExchangeType.equals("callprotocolconv"))
		{
			MegaCollection omcConvLink = omoExchange.getCollection("~YumplRjLIjOJ[Owned Conversation Link]");
			for (MegaObject omoConvLink : omcConvLink)
			{
				// Only links whose Direction property equals "OUT" count here; links marked "IN"
				// are read by getExchangeTarget.
				if(omoConvLink.getProp("~Umw(NJWwEX53[Direction]").equals("OUT"))
				{
					omcSource.insert(omoConvLink.getCollection("~rumpgTkLInmK[Conversation Element]"));
				}
			}
			
		}
		else
		{
			// The macro is fetched for this call and released right after the one invocation.
			MegaCOMObject omoDoDAFUtilities = (MegaCOMObject)root.currentEnvironment().getMacro("~vh1nrtiV95P0[DoDAF Exchange Utilities]");
			Object []tParameter = new Object[2];
			tParameter[0] = root;
			tParameter[1] = omoExchange;
			omcSource.insert(omoDoDAFUtilities.invokeFunction("GetSourceColl", tParameter));
			omoDoDAFUtilities.release();
		}
		// Repository collections are indexed from 1 to size inclusive, unlike the Java lists in
		// this class.
		for (int index = 1; index <= omcSource.size(); index++) {
			// Each item goes through getType(null) before it is wrapped, as every loop in this
			// class does with collection items.
			MegaObject omoIterator = omcSource.get(index).getType(null);
			ElementOfExchange oEx = new ElementOfExchange(omoIterator);
			lSource.add(oEx);

		}
	}

	/**
	 * Returns the objects found for a Role or Participant and the given information element; any
	 * other role type gets the unfilled selection back. The balance macro is called first with the
	 * third flag true, and if that yields nothing it is called again with the flag false. The last
	 * two flags are true in both calls.
	 */
	public MegaCollection getObjectsPlayingARoleSource(MegaObject omoTypeRole,
			MegaObject omoTypeInfElem) {
		MegaCollection omcTargetOrgUnit = root.getSelection("");
		if (ExchangeToolbox.IsFromType(omoTypeRole, "~n7zRl)MfvK70[Role]")
				|| ExchangeToolbox.IsFromType(omoTypeRole,
						"~eNC4(5X18P30[Participant]")) {
			MegaCOMObject omoBalanceUtilities = (MegaCOMObject) root
					.currentEnvironment().getMacro(
							"~cgC8msoT9z10[DoDAF Balance Utilities]");
			Object[] tParameterBU = new Object[5];
			tParameterBU[0] = omoTypeRole;
			tParameterBU[1] = omoTypeInfElem;
			tParameterBU[2] = true;
			tParameterBU[3] = true;
			tParameterBU[4] = true;
			omcTargetOrgUnit
					.insert(omoBalanceUtilities.invokeFunction(
							"ObjectPlayingARoleGlobalFunctionJAVA",
							tParameterBU));
			// Fallback call: it runs only when the first call inserted nothing, so the result
			// holds the output of one call, not both.
			if(omcTargetOrgUnit.size()==0)
			{
				Object[] tParameterBUAgg = new Object[5];
				tParameterBUAgg[0] = omoTypeRole;
				tParameterBUAgg[1] = omoTypeInfElem;
				tParameterBUAgg[2] = false;
				tParameterBUAgg[3] = true;
				tParameterBUAgg[4] = true;
				omcTargetOrgUnit
						.insert(omoBalanceUtilities.invokeFunction(
								"ObjectPlayingARoleGlobalFunctionJAVA",
								tParameterBUAgg));
			}
			omoBalanceUtilities.release();
		}
		return omcTargetOrgUnit;
	}

	/**
	 * Mirror of getExchangeSource: it uses IN links for call conversations and GetTargetColl for
	 * all other types, and it appends to lTarget without clearing it.
	 */
	public void getExchangeTarget() {
		MegaCollection omcTarget = root.getSelection("");
		if(sExchangeType.equals("callglobalconv")||sExchangeType.equals("callprotocolconv"))
		{
			MegaCollection omcConvLink = omoExchange.getCollection("~YumplRjLIjOJ[Owned Conversation Link]");
			for (MegaObject omoConvLink : omcConvLink)
			{
				// Only links whose Direction property equals "IN" count as targets.
				if(omoConvLink.getProp("~Umw(NJWwEX53[Direction]").equals("IN"))
				{
					omcTarget.insert(omoConvLink.getCollection("~rumpgTkLInmK[Conversation Element]"));
				}
			}
			
		}
		else
		{
			MegaCOMObject omoDoDAFUtilities = (MegaCOMObject)root.currentEnvironment().getMacro("~vh1nrtiV95P0[DoDAF Exchange Utilities]");
			Object []tParameter = new Object[2];
			tParameter[0] = root;
			tParameter[1] = omoExchange;
			omcTarget.insert(omoDoDAFUtilities.invokeFunction("GetTargetColl", tParameter));
			omoDoDAFUtilities.release();
		}
		
		for (int index = 1; index <= omcTarget.size(); index++) {
			MegaObject omoIterator = omcTarget.get(index).getType(null);
			ElementOfExchange oEx = new ElementOfExchange(omoIterator);
			lTarget.add(oEx);

		}
	}

	/**
	 * Same lookup as getObjectsPlayingARoleSource but with a single call that has the third flag
	 * false, and no retry when it returns nothing.
	 */
	public MegaCollection getObjectsPlayingARoleTarget(MegaObject omoTypeRole,
			MegaObject omoTypeInfElem) {
		MegaCollection omcDestOrgUnit = root.getSelection("");
		if (ExchangeToolbox.IsFromType(omoTypeRole, "~n7zRl)MfvK70[Role]")
				|| ExchangeToolbox.IsFromType(omoTypeRole,
						"~eNC4(5X18P30[Participant]")) {
			MegaCOMObject omoBalanceUtilities = (MegaCOMObject) root
					.currentEnvironment().getMacro(
							"~cgC8msoT9z10[DoDAF Balance Utilities]");
			Object[] tParameterBU = new Object[5];
			tParameterBU[0] = omoTypeRole;
			tParameterBU[1] = omoTypeInfElem;
			tParameterBU[2] = false;
			tParameterBU[3] = true;
			tParameterBU[4] = true;
			omcDestOrgUnit
					.insert(omoBalanceUtilities.invokeFunction(
							"ObjectPlayingARoleGlobalFunctionJAVA",
							tParameterBU));
			omoBalanceUtilities.release();
		}
		return omcDestOrgUnit;
	}
	
	/**
	 * Stores the endpoints that BuildAllContentFromExchange passes to the interaction content
	 * functions; call it first, since the constructor leaves both null.
	 */
	public void EndpointsDefinition(MegaObject omoFirstEndpoint, MegaObject omoSecondEndpoint)
	{
		this.omoFirstEndpoint=omoFirstEndpoint;
		this.omoSecondEndpoint=omoSecondEndpoint;
	}
	
	/*Fill the lists of Content*/
	public void BuildAllContentFromExchange()
	{
		// The work list holds the exchange itself followed by every object on omcPath, so content
		// from path items is added to the same three collections. Messages and sequence flows have
		// no up content and feed only omcAllContent and omcDownContent. Object types that are not
		// listed add nothing.
		MegaCollection omcInfElem = root.getSelection("");
		omcInfElem.insert(omoExchange);
		omcInfElem.insert(omcPath);
		for(int index=1; index<=omcInfElem.size(); index++)
		{
			// Each item is tested against the types in order, and only the first match adds
			// content.
			MegaObject omoIterator = omcInfElem.get(index).getType(null);
			if(ExchangeToolbox.IsFromType(omoIterator, "~GsUiS9B5iCQ0[Message]"))
			{
				omcAllContent.insert(ExchangeToolbox.ContentFromMessage(omoIterator));
				omcDownContent.insert(ExchangeToolbox.ContentFromMessage(omoIterator));
			}
			else if(ExchangeToolbox.IsFromType(omoIterator, "~CK0MCRcD9bV1[Message Flow]"))
			{
				omcAllContent.insert(ExchangeToolbox.AllContentFromMessageFlow(omoIterator));
				omcUpContent.insert(ExchangeToolbox.UpContentFromMessageFlow(omoIterator));
				omcDownContent.insert(ExchangeToolbox.DownContentFromMessageFlow(omoIterator));
			}
			else if(ExchangeToolbox.IsFromType(omoIterator, "~jsV6VsHL7vJ0[Sequence flow]"))
			{
				omcAllContent.insert(ExchangeToolbox.ContentFromSequenceFlow(omoIterator));
				omcDownContent.insert(ExchangeToolbox.ContentFromSequenceFlow(omoIterator));
			}
			else if(ExchangeToolbox.IsFromType(omoIterator, "~Lgyxo)(ivy00[Interaction]"))
			{
				// Passes the endpoints stored by EndpointsDefinition; they are still null unless
				// that method was called earlier.
				omcAllContent.insert(ExchangeToolbox.AllContentFromInteraction(omoIterator, omoFirstEndpoint, omoSecondEndpoint));
				omcUpContent.insert(ExchangeToolbox.UpContentFromInteraction(omoIterator, omoFirstEndpoint, omoSecondEndpoint));
				omcDownContent.insert(ExchangeToolbox.DownContentFromInteraction(omoIterator, omoFirstEndpoint, omoSecondEndpoint));
			}
			else if(ExchangeToolbox.IsFromType(omoIterator, "~hGM2vY2Fz8c0[Channel]"))
			{
				omcAllContent.insert(ExchangeToolbox.AllContentFromChannel(omoIterator));
				omcUpContent.insert(ExchangeToolbox.UpContentFromChannel(omoIterator));
				omcDownContent.insert(ExchangeToolbox.DownContentFromChannel(omoIterator));
			}
			else if(ExchangeToolbox.IsFromType(omoIterator, "~Oump8OjLIb6J[Call Global Conversation]"))
			{
				omcAllContent.insert(ExchangeToolbox.AllContentFromCallGlobalConversation(omoIterator));
				omcUpContent.insert(ExchangeToolbox.UpContentFromCallGlobalConversation(omoIterator));
				omcDownContent.insert(ExchangeToolbox.DownContentFromCallGlobalConversation(omoIterator));
			}
			else if(ExchangeToolbox.IsFromType(omoIterator, "~bvmpLOjLIbAJ[Call Protocol Conversation]"))
			{
				omcAllContent.insert(ExchangeToolbox.AllContentFromCallProtocolConversation(omoIterator));
				omcUpContent.insert(ExchangeToolbox.UpContentFromCallProtocolConversation(omoIterator));
				omcDownContent.insert(ExchangeToolbox.DownContentFromCallProtocolConversation(omoIterator));
			}
		}
	}
	
	
	
	/*If a message is used outside of the considered path then we have to filter the information elements from the contents*/
	public void BuildSubContentsForOutsideMessages() 
	{
		// Builds a one-step extraction path from Content along Content Used and applies it
		// separately to the down and up content. Run it after BuildAllContentFromExchange, or the
		// path works on collections that nothing has filled yet.
		ExtractionPath extractionPath = new ExtractionPath();
		extractionPath.initExtractionPath(root, null);
		extractionPath.addPathItem("~QBbwXfEhwq60[Content]", "~nTEfFKwwxm00[Content Used]", true, true);
		omcDownSubContent.insert(extractionPath.extractDataFromPath(omcDownContent, true));
		omcUpSubContent.insert(extractionPath.extractDataFromPath(omcUpContent, true));
		// The all-sub collection is the union of the two results just computed, so it must be
		// filled after both of them.
		omcAllSubContent.insert(omcDownSubContent);
		omcAllSubContent.insert(omcUpSubContent);
	}
	
	/**
	 * Fills the lower-object collections only for channels and interactions; for any other type it
	 * does nothing. Channels read four descending collections directly. Interactions need lSource
	 * and lTarget from the constructor and, for their last step, the down and up content, so
	 * BuildAllContentFromExchange must run first.
	 */
	public void getLowerObjects()
	{
		if (sExchangeType.equals("channel"))
		{
			omcLowerObjectsSource.insert(omoExchange.getCollection("~GDhoAsy4Az10[Descending Flows Sources (Activities)]"));
			omcLowerObjectsTarget.insert(omoExchange.getCollection("~zDhoasy4A930[Descending Flows Targets (Activities)]"));
			omcLowerObjectsSource.insert(omoExchange.getCollection("~0jHoqgEAATK1[Descending Systems Source]"));
			omcLowerObjectsTarget.insert(omoExchange.getCollection("~HjHoygEAA1L1[Descending Systems Target]"));
			
		}
		if (sExchangeType.equals("interaction"))
		{
			//------------------------------
			//Source and target participants if system -> all operations performed by the system
			//------------------------------
			for(int iIt2 = 0; iIt2 < lSource.size(); iIt2++)
			{
				// Java list, so indices start at 0. A source element that is an Application
				// contributes all its Performed Operation objects.
				MegaObject omoIt = lSource.get(iIt2).omoElementOfExchange;
				if(ExchangeToolbox.IsFromType(omoIt, "~MrUiM9B5iyM0[Application]"))
				{
					omcLowerObjectsSource.insert(omoIt.getCollection("~7vGF2CqYzuU0[Performed Operation]"));
				}
			}
			for(int iIt2 = 0; iIt2 < lTarget.size(); iIt2++)
			{
				// The same rule applied to target elements: an Application contributes its
				// Performed Operation objects.
				MegaObject omoIt = lTarget.get(iIt2).omoElementOfExchange;
				if(ExchangeToolbox.IsFromType(omoIt, "~MrUiM9B5iyM0[Application]"))
				{
					omcLowerObjectsTarget.insert(omoIt.getCollection("~7vGF2CqYzuU0[Performed Operation]"));
				}
			}
			
			//------------------------------
			//Source participant if activity -> functional activity and task linked
			//------------------------------
			for(int iAct=0; iAct < lSource.size(); iAct++)
			{
				// For each source element, ExchangeToolbox.getParticipantElement gathers related
				// objects into omcRoles. For each one that is a Participant Element subclass, the
				// code follows Assigned Participant to BPMN Element and keeps only Functional
				// Activity and Task objects.
				MegaObject omoAct = lSource.get(iAct).omoElementOfExchange.getType(null);
				MegaCollection omcRoles = root.getSelection("");
				ExchangeToolbox.getParticipantElement(omoAct, omcRoles);
				for(int iRol=1; iRol<=omcRoles.size(); iRol++)
				{
					MegaObject omoRol = omcRoles.get(iRol).getType(null);
					if(ExchangeToolbox.IsSubClass(omoRol, "~)7ORxwcC9jc0[Participant Element]"))
					{
						for(int iPart=1; iPart<=omoRol.getCollection("~(4ORSxcC9be0[Assigned Participant]").size(); iPart++)
						{
							MegaObject omoPart = omoRol.getCollection("~(4ORSxcC9be0[Assigned Participant]").get(iPart).getType(null);
							for(int iBPMN=1; iBPMN<=omoPart.getCollection("~vzUBMz2C9vL0[BPMN Element]").size(); iBPMN++)
							{
								MegaObject omoBPMN = omoPart.getCollection("~vzUBMz2C9vL0[BPMN Element]").get(iBPMN).getType(null);
								if(ExchangeToolbox.IsFromType(omoBPMN, "~ThXPLe61za91[Functional Activity]")||ExchangeToolbox.IsFromType(omoBPMN, "~Pyc40Cn08f30[Task]"))
								{
									omcLowerObjectsSource.insert(omoBPMN);
								}
							}
						}
					}
				}
				// The source element itself is walked the same way when it is a Participant
				// Element subclass, so both the element and the objects gathered for it can
				// contribute.
				if(ExchangeToolbox.IsSubClass(omoAct, "~)7ORxwcC9jc0[Participant Element]"))
				{
					for(int iPart=1; iPart<=omoAct.getCollection("~(4ORSxcC9be0[Assigned Participant]").size(); iPart++)
					{
						MegaObject omoPart = omoAct.getCollection("~(4ORSxcC9be0[Assigned Participant]").get(iPart).getType(null);
						for(int iBPMN=1; iBPMN<=omoPart.getCollection("~vzUBMz2C9vL0[BPMN Element]").size(); iBPMN++)
						{
							MegaObject omoBPMN = omoPart.getCollection("~vzUBMz2C9vL0[BPMN Element]").get(iBPMN).getType(null);
							if(ExchangeToolbox.IsFromType(omoBPMN, "~ThXPLe61za91[Functional Activity]")||ExchangeToolbox.IsFromType(omoBPMN, "~Pyc40Cn08f30[Task]"))
							{
								omcLowerObjectsSource.insert(omoBPMN);
							}
						}
					}
				}
			}
			
			//------------------------------
			//Target participant if activity -> functional activity and task linked
			//------------------------------
			for(int iAct=0; iAct < lTarget.size(); iAct++)
			{
				// Target-side repeat of the source pass above; its results go to
				// omcLowerObjectsTarget.
				MegaObject omoAct = lTarget.get(iAct).omoElementOfExchange.getType(null);
				MegaCollection omcRoles = root.getSelection("");
				ExchangeToolbox.getParticipantElement(omoAct, omcRoles);
				for(int iRol=1; iRol<=omcRoles.size(); iRol++)
				{
					MegaObject omoRol = omcRoles.get(iRol).getType(null);
					if(ExchangeToolbox.IsSubClass(omoRol, "~)7ORxwcC9jc0[Participant Element]"))
					{
						for(int iPart=1; iPart<=omoRol.getCollection("~(4ORSxcC9be0[Assigned Participant]").size(); iPart++)
						{
							MegaObject omoPart = omoRol.getCollection("~(4ORSxcC9be0[Assigned Participant]").get(iPart).getType(null);
							for(int iBPMN=1; iBPMN<=omoPart.getCollection("~vzUBMz2C9vL0[BPMN Element]").size(); iBPMN++)
							{
								MegaObject omoBPMN = omoPart.getCollection("~vzUBMz2C9vL0[BPMN Element]").get(iBPMN).getType(null);
								if(ExchangeToolbox.IsFromType(omoBPMN, "~ThXPLe61za91[Functional Activity]")||ExchangeToolbox.IsFromType(omoBPMN, "~Pyc40Cn08f30[Task]"))
								{
									omcLowerObjectsTarget.insert(omoBPMN);
								}
							}
						}
					}
				}
				// The target element itself is walked when it is a Participant Element subclass.
				if(ExchangeToolbox.IsSubClass(omoAct, "~)7ORxwcC9jc0[Participant Element]"))
				{
					for(int iPart=1; iPart<=omoAct.getCollection("~(4ORSxcC9be0[Assigned Participant]").size(); iPart++)
					{
						MegaObject omoPart = omoAct.getCollection("~(4ORSxcC9be0[Assigned Participant]").get(iPart).getType(null);
						for(int iBPMN=1; iBPMN<=omoPart.getCollection("~vzUBMz2C9vL0[BPMN Element]").size(); iBPMN++)
						{
							MegaObject omoBPMN = omoPart.getCollection("~vzUBMz2C9vL0[BPMN Element]").get(iBPMN).getType(null);
							if(ExchangeToolbox.IsFromType(omoBPMN, "~ThXPLe61za91[Functional Activity]")||ExchangeToolbox.IsFromType(omoBPMN, "~Pyc40Cn08f30[Task]"))
							{
								omcLowerObjectsTarget.insert(omoBPMN);
							}
						}
					}
				}
			}
			
			//-------------------------------
			//if other concepts
			//-------------------------------
			for(int iSource=0; iSource < lSource.size(); iSource++)
			{
				// Last step: every pair of a source element and a down-content item is passed to
				// getBPMNElementsInSubLevel, which adds the tasks and functional activities it
				// finds into omcLowerObjectsSource.
				MegaObject omoSource = lSource.get(iSource).omoElementOfExchange.getType(null);
				for(int iDown=1; iDown<=omcDownContent.size(); iDown++)
				{
					getBPMNElementsInSubLevel(omcDownContent.get(iDown), omoSource, omcLowerObjectsSource, "source", "down");
				}
			}
			// The same for up content; the "up" flag flips which interaction content
			// getBPMNElementsInSubLevel compares against.
			for(int iSource=0; iSource < lSource.size(); iSource++)
			{
				MegaObject omoSource = lSource.get(iSource).omoElementOfExchange.getType(null);
				for(int iUp=1; iUp<=omcUpContent.size(); iUp++)
				{
					getBPMNElementsInSubLevel(omcUpContent.get(iUp), omoSource, omcLowerObjectsSource, "source", "up");
				}
			}
			// Target elements against down content, with side "target", which reverses the
			// service/request choice compared with the source side.
			for(int iSource=0; iSource < lTarget.size(); iSource++)
			{
				MegaObject omoSource = lTarget.get(iSource).omoElementOfExchange.getType(null);
				for(int iDown=1; iDown<=omcDownContent.size(); iDown++)
				{
					getBPMNElementsInSubLevel(omcDownContent.get(iDown), omoSource, omcLowerObjectsTarget, "target", "down");
				}
			}
			// Target elements against up content, filling omcLowerObjectsTarget.
			for(int iSource=0; iSource < lTarget.size(); iSource++)
			{
				MegaObject omoSource = lTarget.get(iSource).omoElementOfExchange.getType(null);
				for(int iUp=1; iUp<=omcUpContent.size(); iUp++)
				{
					getBPMNElementsInSubLevel(omcUpContent.get(iUp), omoSource, omcLowerObjectsTarget, "target", "up");
				}
			}
		}
	}
	
	
	/* Get all upper and sub objects of the given collection */
	public MegaCollection getAllUpperAndSubObjects(MegaCollection omcLO)
	{
	    // Builds one ExtractionPath whose (metaclass, link) steps cover operations, functional
	    // activities, business and functional processes, applications, tasks and system processes.
	    // It runs on a new selection holding omcLO and returns what it finds. Some pairs appear
	    // more than once in the list.
	    MegaCollection omcAllUpperAndSub = root.getSelection("");
	    ExtractionPath extractionPath = new ExtractionPath();
	    extractionPath.initExtractionPath(root, null);
	    extractionPath.addPathItem("~OsUiS9B5iiQ0[Operation]", "~0qUisEB5imQ3[Aggregation of]", true, true);
	    extractionPath.addPathItem("~OsUiS9B5iiQ0[Operation]", "~3qUisEB5iyQ3[Component]", true, true);
	    extractionPath.addPathItem("~ThXPLe61za91[Functional Activity]", "~mJbw75mHz4U1[Using Activity]", true, true);
	    extractionPath.addPathItem("~ThXPLe61za91[Functional Activity]", "~nJbw75mHz8U1[Used Activity]", true, true);
	    extractionPath.addPathItem("~ThXPLe61za91[Functional Activity]", "~LfXPLe61z0H1[Owning Business Process]", true, true);
	    extractionPath.addPathItem("~pj)grmQ9pG90[Business Process]","~5l)gvmQ9p8E0[Aggregation of]", true, true);
	    extractionPath.addPathItem("~ThXPLe61za91[Functional Activity]", "~ohXPLe61zqQ1[Sub-Activity]", true, true);
	    extractionPath.addPathItem("~ThXPLe61za91[Functional Activity]", "~nhXPLe61zmQ1[Parent Activity]", true, true);
	    extractionPath.addPathItem("~ThXPLe61za91[Functional Activity]", "~hE8hRsA48nD0[Owner Functional Process]", false, true);
	    extractionPath.addPathItem("~(C8hQrA481B0[Functional Process]", "~qzUBEN3C9bz0[Owner Functional Process]", false, true);
	    extractionPath.addPathItem("~(C8hQrA481B0[Functional Process]", "~EyUBoO3C9r01[Functional Process Used]", false, true);
	    extractionPath.addPathItem("~(C8hQrA481B0[Functional Process]", "~oWqtgR(C8vh0[Conducted Activity]", true, true);
	    extractionPath.addPathItem("~ThXPLe61za91[Functional Activity]", "~pWqtgR(C8zh0[Called Functional Process]", false, true);
	    extractionPath.addPathItem("~(C8hQrA481B0[Functional Process]", "~EyUBoO3C9r01[Functional Process Used]", false, true);
	    extractionPath.addPathItem("~MrUiM9B5iyM0[Application]", "~li54NLnHz8j0[User Application]", true, true);
	    extractionPath.addPathItem("~MrUiM9B5iyM0[Application]", "~mi54NLnHzCj0[Application within Internal Architecture]", true, true);
	    extractionPath.addPathItem("~ThXPLe61za91[Functional Activity]", "~mJbw75mHz4U1[Using Activity]", true, true);
	    extractionPath.addPathItem("~ThXPLe61za91[Functional Activity]", "~nJbw75mHz8U1[Used Activity]", true, true);
	    extractionPath.addPathItem("~ThXPLe61za91[Functional Activity]", "~hE8hRsA48nD0[Owner Functional Process]", true, true);
	    
	    // Task and System Process steps, added after the functional ones in the same path.
	    extractionPath.addPathItem("~Pyc40Cn08f30[Task]", "~l9LHcj438jC2[Owner Task]", true, true);
	    extractionPath.addPathItem("~Pyc40Cn08f30[Task]", "~uZqt8X(C8Do0[Owner System Process]", false, true);
	    extractionPath.addPathItem("~uBbwXfEhwi80[System Process]", "~i8LHLp438TH2[Caller Task]", true, true);
	    extractionPath.addPathItem("~uBbwXfEhwi80[System Process]", "~CyIHNMaPza10[Owner System Process]", false, true);
	    extractionPath.addPathItem("~Pyc40Cn08f30[Task]", "~j8LHLp438XH2[Called System Process]", false, true);
	    extractionPath.addPathItem("~uBbwXfEhwi80[System Process]", "~PzUBjW3C9j51[System Process Used]", false, true);
	    
	    MegaCollection omcTemp = root.getSelection("");
	    omcTemp.insert(omcLO);
	    omcAllUpperAndSub.insert(extractionPath.extractDataFromPath(omcTemp, false));
		return omcAllUpperAndSub;
	}
	
	
	
	/*The following will look for between two activities linked to this one*/
	public void getEffectiveExchanges()
	{
		// Channels first: each exchange in the five descending collections becomes a new Exchange
		// in lDownEffectiveExchange, and each in the five ascending ones goes to
		// lUpEffectiveExchange. These additions are not checked for duplicates, and each
		// constructor call runs its own source and target lookups. The four path passes below then
		// run for every exchange type.
		if(sExchangeType.equals("channel"))
		{
			String sExchangeCollection[] = new String[5];
			sExchangeCollection[0] = "~QkVvKWEFz0K1[Descending Flows (Activities, Org-Units)]";
			sExchangeCollection[1] = "~ZmMMeh7QADq1[Descending Message Flows (Activities, Org-Units)]";
			sExchangeCollection[2] = "~lux1anmRA540[Descending Sequence Flows (Activities, Org-Units)] ";
			sExchangeCollection[3] = "~4h8ePdXR9Dk3[Descending Interactions]";
			sExchangeCollection[4] = "~ZoMM9f5QAb80[Descending Message Flows]";
			for(int indexCol=0; indexCol<sExchangeCollection.length; indexCol++)
			{
				// The collection is fetched again for the loop bound and for each item, so it is
				// read once per iteration.
				for(int indexExch=1; indexExch<=omoExchange.getCollection(sExchangeCollection[indexCol]).size(); indexExch++)
				{
					Exchange sExchange = new Exchange(omoExchange.getCollection(sExchangeCollection[indexCol]).get(indexExch), null);
					lDownEffectiveExchange.add(sExchange);
				}
			}
			// The five slots of the same array are overwritten with the ascending collection
			// names.
			sExchangeCollection[0] = "~)I34OnIFzid0[Ascending Flows (Activities, Org-Units)]";
			sExchangeCollection[1] = "~4mMMeh7QAHo1[Ascending Message Flows (Activities, Org-Units)]";
			sExchangeCollection[2] = "~svx1AomRA960[Ascending Sequence Flows (Activities, Org-Units)]";
			sExchangeCollection[3] = "~NHbyI7pR9951[Ascending Interactions]";
			sExchangeCollection[4] = "~1oMM8f5QAX60[Ascending Message Flows]";
			for(int indexCol=0; indexCol<sExchangeCollection.length; indexCol++)
			{
				for(int indexExch=1; indexExch<=omoExchange.getCollection(sExchangeCollection[indexCol]).size(); indexExch++)
				{
					Exchange sExchange = new Exchange(omoExchange.getCollection(sExchangeCollection[indexCol]).get(indexExch), null);
					lUpEffectiveExchange.add(sExchange);
				}
			}
		}
		
		
		//Look for exchanges
		String [][]sExchangeCollection = new String [4][2];
		// In both tables, row i names the same metaclass. The first table follows the link out of
		// that class (sent, next), and the second follows the link into it (received, previous).
		String [][]sExchangeCollection2 = new String [4][2];
		sExchangeCollection[0][0] = "~2(LkOdRB89c0[Messaging Participant]";
		sExchangeCollection[0][1] = "~0(Lk7gRB81h0[Sent Message]";//Message
		sExchangeCollection[1][0] = "~xGQqB8jB9970[Message Flow Element]";
		sExchangeCollection[1][1] = "~sSsPXacD9z50[Sent Message Flow]";//Message Flow
		sExchangeCollection[2][0] = "~WX4rJOjG79D0[Sequence Flow Element]";
		sExchangeCollection[2][1] = "~1sV6luHL75O0[Next Sequence Flow]";//Sequence Flow
		sExchangeCollection[3][0] = "~pj)grmQ9pG90[Business Process]";
		sExchangeCollection[3][1] = "~Gk)gtmQ9pyA0[Message Sent]";
		sExchangeCollection2[0][0] = "~2(LkOdRB89c0[Messaging Participant]";
		sExchangeCollection2[0][1] = "~vyLkXfRB8ze0[Received Message]";
		sExchangeCollection2[1][0] = "~xGQqB8jB9970[Message Flow Element]";
		sExchangeCollection2[1][1] = "~jSsP7dcD91B0[Received Message Flow]";
		sExchangeCollection2[2][0] = "~WX4rJOjG79D0[Sequence Flow Element]";
		sExchangeCollection2[2][1] = "~kqV6ztHL75M0[Previous Sequence flow]";
		sExchangeCollection2[3][0] = "~pj)grmQ9pG90[Business Process]";
		sExchangeCollection2[3][1] = "~Qk)gumQ9pWB0[Message Received]";
		
		// Four passes: lower sources along outgoing links, then along incoming links, then lower
		// targets along incoming links, then along outgoing links. Each pass sets the side flags
		// and tags its own way. Because they read omcLowerObjectsSource and omcLowerObjectsTarget,
		// getLowerObjects must run before this method.
		getAllEffectivePaths(sExchangeCollection, omcLowerObjectsSource, true, "Receiver", "downward");
		getAllEffectivePaths(sExchangeCollection2, omcLowerObjectsSource, false, "Sender", "upward");
		getAllEffectivePaths(sExchangeCollection2, omcLowerObjectsTarget, false, "Sender", "downward");
		getAllEffectivePaths(sExchangeCollection, omcLowerObjectsTarget, true, "Receiver", "upward");
	}

	/**
	 * For each lower object and each table row whose metaclass it matches, collects the exchanges
	 * along that row's link and finds their far ends through the exchange utilities macro. Each
	 * information element of such an exchange becomes an entry on a new Exchange. A far end that
	 * is a Role or Participant gives an entry tagged Sender or Receiver; any other far end gives a
	 * DirectExchange entry, which can also promote the exchange to the effective lists.
	 */
	public void getAllEffectivePaths(String[][] pExchangeCollection, MegaCollection omcLowerLevelObjects, boolean pReceiverSide, String pReceiverOrSender, String pDownOrUp)
	{
		// Always the opposite of pReceiverSide; it is the third flag passed to the balance
		// function below.
		boolean bSenderSide = true;
		if(pReceiverSide)
		{
			bSenderSide = false;
		}
		
		for(int indexLowObj=1; indexLowObj<=omcLowerLevelObjects.size(); indexLowObj++)
		{
			MegaObject omoLowObj = omcLowerLevelObjects.get(indexLowObj).getType(null);
			root.getSelection("");
			for(int indexCol=0; indexCol<pExchangeCollection.length; indexCol++)
			{				
				// An object can match several rows, by exact type or by subclass, and each match
				// processes that row's link separately.
				if(ExchangeToolbox.IsFromType(omoLowObj, pExchangeCollection[indexCol][0]) || ExchangeToolbox.IsSubClass(omoLowObj, pExchangeCollection[indexCol][0]))
				{
					MegaCollection omcOutEx = root.getSelection("");
					omcOutEx.insert(omoLowObj.getCollection(pExchangeCollection[indexCol][1]));
					//If we list only sequence flow linked to objects we have to consider boundary events
					if(ExchangeToolbox.IsSubClass(omoLowObj, "~rJQqq7jB9H40[BPMN Activity]"))
					{
						// For a BPMN Activity, the flows of each attached Boundary Event are added
						// to the list as if they belonged to the activity. This applies only when
						// the row's link is Next Sequence Flow or Previous Sequence flow.
						if(pExchangeCollection[indexCol][1].equals("~1sV6luHL75O0[Next Sequence Flow]"))
						{
							for(int indexCollAct = 1; indexCollAct<=omoLowObj.getCollection("~nU)OYZcJ9P70[Boundary Event]").size(); indexCollAct++)
							{
								MegaObject omoSubActIt = omoLowObj.getCollection("~nU)OYZcJ9P70[Boundary Event]").get(indexCollAct);
								for(int indexCollOmoSubAct = 1; indexCollOmoSubAct<=omoSubActIt.getCollection("~1sV6luHL75O0[Next Sequence Flow]").size(); indexCollOmoSubAct++)
								{
									omcOutEx.insert(omoSubActIt.getCollection("~1sV6luHL75O0[Next Sequence Flow]").get(indexCollOmoSubAct));
								}
							}
						}
						else if(pExchangeCollection[indexCol][1].equals("~kqV6ztHL75M0[Previous Sequence flow]"))
						{
							for(int indexCollAct = 1; indexCollAct<=omoLowObj.getCollection("~nU)OYZcJ9P70[Boundary Event]").size(); indexCollAct++)
							{
								MegaObject omoSubActIt = omoLowObj.getCollection("~nU)OYZcJ9P70[Boundary Event]").get(indexCollAct);
								for(int indexCollOmoSubAct = 1; indexCollOmoSubAct<=omoSubActIt.getCollection("~kqV6ztHL75M0[Previous Sequence flow]").size(); indexCollOmoSubAct++)
								{
									omcOutEx.insert(omoSubActIt.getCollection("~kqV6ztHL75M0[Previous Sequence flow]").get(indexCollOmoSubAct));
								}
							}
						}
					}
					
					for(int indexOutEx=1; indexOutEx<=omcOutEx.size(); indexOutEx++)
					{
						// This local shadows the omoExchange field; inside this loop it is the
						// exchange being walked, not the one this instance models.
						MegaObject omoExchange = omcOutEx.get(indexOutEx);
						
						MegaCollection omcFrom = root.getSelection("");
						// The constructor fills lSource and lTarget, but they are replaced with
						// new lists right away; this instance's ends are recorded in its
						// lInformationElement entries instead.
						Exchange sExchange = new Exchange(omoExchange, null);
						sExchange.lSource = new ArrayList<ElementOfExchange>();
						sExchange.lTarget = new ArrayList<ElementOfExchange>();
						MegaCOMObject omoDoDAFUtilities = (MegaCOMObject)root.currentEnvironment().getMacro("~vh1nrtiV95P0[DoDAF Exchange Utilities]");
						// Walking outgoing links, the far ends are the exchange's targets; walking
						// incoming links, they are its sources.
						if(pReceiverSide)
						{
							Object []tParameter = new Object[2];
							tParameter[0] = root;
							tParameter[1] = omoExchange;
							omcFrom.insert(omoDoDAFUtilities.invokeFunction("GetTargetColl", tParameter));
						}
						else
						{
							Object []tParameter = new Object[2];
							tParameter[0] = root;
							tParameter[1] = omoExchange;
							omcFrom.insert(omoDoDAFUtilities.invokeFunction("GetSourceColl", tParameter));
						}
						omoDoDAFUtilities.release();
						//Build all content
						MegaCollection omcInfElem = root.getSelection("");
						// Only messages, message flows and sequence flows add content; for other
						// exchange types nothing is inserted, so no entries are made and the
						// exchange is not kept at the end of the loop.
						if(ExchangeToolbox.IsFromType(omoExchange, "~GsUiS9B5iCQ0[Message]"))
						{
							omcInfElem.insert(ExchangeToolbox.ContentFromMessage(omoExchange));
						}
						else if(ExchangeToolbox.IsFromType(omoExchange, "~CK0MCRcD9bV1[Message Flow]"))
						{
							omcInfElem.insert(ExchangeToolbox.AllContentFromMessageFlow(omoExchange));
						}
						else if(ExchangeToolbox.IsFromType(omoExchange, "~jsV6VsHL7vJ0[Sequence flow]"))
						{
							omcInfElem.insert(ExchangeToolbox.ContentFromSequenceFlow(omoExchange));
						}
						for(int indexCent=1; indexCent<=omcInfElem.size(); indexCent++)
						{
							MegaObject omoInfElm = omcInfElem.get(indexCent);
							for(int indexTo=1; indexTo<=omcFrom.size(); indexTo++)
							{
								MegaObject omoTypeOrType = omcFrom.get(indexTo).getType(null);
								// Role or Participant far end: the balance function gives the
								// objects playing it for this element, with bSenderSide as the
								// side flag. If it returns nothing, the role object itself is
								// stored.
								if(ExchangeToolbox.IsFromType(omoTypeOrType, "~eNC4(5X18P30[Participant]") || ExchangeToolbox.IsFromType(omoTypeOrType, "~n7zRl)MfvK70[Role]"))
								{
									MegaCollection omcOrgUnit = root.getSelection("");
									MegaCOMObject omoBalanceUtilities = (MegaCOMObject)root.currentEnvironment().getMacro("~cgC8msoT9z10[DoDAF Balance Utilities]");
									Object[] tParameterBU = new Object[5];
						            tParameterBU[0] = omoTypeOrType;
						            tParameterBU[1] = omoInfElm;
						            tParameterBU[2] = bSenderSide;
						            tParameterBU[3] = true;
						            tParameterBU[4] = true;
						            omcOrgUnit.insert(omoBalanceUtilities.invokeFunction("ObjectPlayingARoleGlobalFunctionJAVA", tParameterBU));
						            omoBalanceUtilities.release();
						            InformationElement sInfElm = new InformationElement(omoInfElm);
									sInfElm.omoConcernedObject = omoLowObj;
    					            if(omcOrgUnit.size()!=0)
					            	{
    					            	sInfElm.omcObjectsPlayingARole = omcOrgUnit;
					            	}
    					            else
    					            {
    					            	sInfElm.omcObjectsPlayingARole.insert(omoTypeOrType);
    					            }
									// Tagged "Receiver" by the outgoing-link passes and "Sender"
									// by the incoming-link passes; getEmbeddedExchange relies on
									// these exact strings.
									sInfElm.sType = pReceiverOrSender;
									sExchange.lInformationElement.add(sInfElm);
								}
								else
								{
									// Concrete far end: the entry records a direct link. When
									// walking outgoing links the lower object is the source and
									// the far end the target; when walking incoming links the
									// roles are reversed.
									InformationElement sInfElm = new InformationElement(omoInfElm);
									sInfElm.omoConcernedObject = omoLowObj;
									if(pReceiverSide)
									{
										sInfElm.omoSource = omoLowObj;
										sInfElm.omoTarget = omoTypeOrType;
									}
									else
									{
										sInfElm.omoSource = omoTypeOrType;
										sInfElm.omoTarget = omoLowObj;
									}
									sInfElm.sType = "DirectExchange";
									sExchange.lInformationElement.add(sInfElm);
									
									// Downward, the exchange counts when its source is a lower
									// source object and its target a lower target object. For
									// example, lower source A sends message M to B, and B is in
									// omcLowerObjectsTarget, so M is kept.
									if(pDownOrUp.equals("downward"))
									{
										if(omcLowerObjectsSource.get(sInfElm.omoSource).exists() && omcLowerObjectsTarget.get(sInfElm.omoTarget).exists())
										{
											boolean bFound = false;
											// Duplicates are detected by object ID. A new Exchange
											// is created rather than reusing sExchange, so the
											// stored one keeps the lSource and lTarget filled by
											// its constructor.
											for(int indexEnt=0; indexEnt<lDownEffectiveExchange.size(); indexEnt++)
											{
												if(lDownEffectiveExchange.get(indexEnt).omoExchange.sameID(omoExchange.getID()))
												{
													bFound = true;
													break;
												}
											}
											if(!bFound)
											{
												Exchange sExch = new Exchange(omoExchange, null);
												lDownEffectiveExchange.add(sExch);
											}
										}
									}
									else if(omcLowerObjectsSource.get(sInfElm.omoTarget).exists() && omcLowerObjectsTarget.get(sInfElm.omoSource).exists())
									{
										boolean bFound = false;
										for(int indexEnt=0; indexEnt<lUpEffectiveExchange.size(); indexEnt++)
										{
											if(lUpEffectiveExchange.get(indexEnt).omoExchange.sameID(omoExchange.getID()))
											{
												bFound = true;
												break;
											}
										}
										if(!bFound)
										{
											Exchange sExch = new Exchange(omoExchange, null);
											lUpEffectiveExchange.add(sExch);
										}
									}
								}
							}
						}
						// Every exchange that has content is kept here, whether or not it became
						// effective above. This list is not checked for duplicates, so one
						// exchange walked from two lower objects gives two entries.
						if(omcInfElem.size()!=0)
						{
							if(pDownOrUp.equals("downward"))
							{
								lDownEmbeddedEffectiveExchange.add(sExchange);
							}
							else
							{
								lUpEmbeddedEffectiveExchange.add(sExchange);
							}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * For one information element, looks across the embedded list for three entries. The first is
	 * a DirectExchange entry E with source S and target T. The second is a Sender entry whose
	 * playing objects include S, and the third a Receiver entry whose playing objects include T.
	 * Each match gives a new Exchange on E's object with one source, one target and the element as
	 * its only down content. Results are checked for duplicates with
	 * isEmbeddedExchangeAlreadyFound.
	 */
	public List<Exchange> getEmbeddedExchange(MegaObject omoInfElem, List<Exchange> lEmbeddedExchange)
	{
		List<Exchange> lTempEmbedExch = new ArrayList<Exchange>();
		
		for(int iEmb=0; iEmb<lEmbeddedExchange.size(); iEmb++)
		{
			Exchange sExchEmb = lEmbeddedExchange.get(iEmb);
			
			for(int iInfElem=0; iInfElem<sExchEmb.lInformationElement.size(); iInfElem++)
			{
				//If the sent element is the current one
				if(sExchEmb.lInformationElement.get(iInfElem).omoInformationElement.sameID(omoInfElem.getID()) && sExchEmb.lInformationElement.get(iInfElem).sType.equals("DirectExchange"))
				{
					for(int iEmb2=0; iEmb2<lEmbeddedExchange.size(); iEmb2++)
					{
						Exchange sExchEmb2 = lEmbeddedExchange.get(iEmb2);
						for(int iInfElem2=0; iInfElem2<sExchEmb2.lInformationElement.size(); iInfElem2++)
						{
							// The Sender entry must concern the same element, and its playing
							// objects must contain the direct entry's source.
							if(sExchEmb2.lInformationElement.get(iInfElem2).omoInformationElement.sameID(omoInfElem.getID()) && sExchEmb2.lInformationElement.get(iInfElem2).sType.equals("Sender")&& sExchEmb2.lInformationElement.get(iInfElem2).omcObjectsPlayingARole.get(sExchEmb.lInformationElement.get(iInfElem).omoSource).exists())
							{
								//First source found
								for(int iEmb3=0; iEmb3<lEmbeddedExchange.size(); iEmb3++)
								{
									Exchange sExchEmb3 = lEmbeddedExchange.get(iEmb3);
									for(int iInfElem3=0; iInfElem3<sExchEmb3.lInformationElement.size(); iInfElem3++)
									{
										// The Receiver entry must concern the same element, and
										// its playing objects must contain the direct entry's
										// target.
										if(sExchEmb3.lInformationElement.get(iInfElem3).omoInformationElement.sameID(omoInfElem.getID()) && sExchEmb3.lInformationElement.get(iInfElem3).sType.equals("Receiver")&& sExchEmb3.lInformationElement.get(iInfElem3).omcObjectsPlayingARole.get(sExchEmb.lInformationElement.get(iInfElem).omoTarget).exists())
										{
											//First target found
											Exchange sEntEx = new Exchange(sExchEmb.omoExchange, null);
											sEntEx.lSource = new ArrayList<ElementOfExchange>();
											sEntEx.lTarget = new ArrayList<ElementOfExchange>();
											// Receiver entries come from outgoing-link passes, so
											// their concerned object is on the sending side and
											// becomes the source. For the same reason, the Sender
											// entry's concerned object becomes the target.
											sEntEx.lSource.add(new ElementOfExchange(sExchEmb3.lInformationElement.get(iInfElem3).omoConcernedObject));
											// The direct entry's own ends are kept as omoInSource
											// and omoInTarget, which
											// isEmbeddedExchangeAlreadyFound compares.
											sEntEx.omoInSource = sExchEmb.lInformationElement.get(iInfElem).omoSource;
											sEntEx.lTarget.add(new ElementOfExchange(sExchEmb2.lInformationElement.get(iInfElem2).omoConcernedObject));
											sEntEx.omoInTarget = sExchEmb.lInformationElement.get(iInfElem).omoTarget;
											sEntEx.omcDownContent.insert(omoInfElem);
											if(!isEmbeddedExchangeAlreadyFound(lTempEmbedExch, sEntEx))
											{
												lTempEmbedExch.add(sEntEx);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return lTempEmbedExch;
	}
	
	
	/**
	 * Two exchanges are equal here when the first source, first target, omoInSource and
	 * omoInTarget all match by ID. It expects entries built by getEmbeddedExchange, each with one
	 * source, one target and both inner objects set.
	 */
	public boolean isEmbeddedExchangeAlreadyFound(List<Exchange> lExch, Exchange sEx)
	{
		for(int i=0; i<lExch.size(); i++)
		{
			if((lExch.get(i).lSource.get(0).omoElementOfExchange.sameID(sEx.lSource.get(0).omoElementOfExchange.getID())) && (lExch.get(i).lTarget.get(0).omoElementOfExchange.sameID(sEx.lTarget.get(0).omoElementOfExchange.getID())) &&(lExch.get(i).omoInSource.sameID(sEx.omoInSource.getID()) && (lExch.get(i).omoInTarget.sameID(sEx.omoInTarget.getID()))))
			{
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Recursive search. It starts from the object that ExchangeToolbox.getUsedObjectFromComponent
	 * gives for omoTypeSide, gathers that object's components, and follows each Interacting
	 * Element through its connecting endpoints and interactions. When omoContent is in the chosen
	 * content of such an interaction, the component's tasks and functional activities are added to
	 * omcContent and the search continues from that component. It stops where
	 * getUsedObjectFromComponent returns null or no interaction content matches.
	 */
	public void getBPMNElementsInSubLevel(MegaObject omoContent, MegaObject omoTypeSide, MegaCollection omcContent, String side, String downUp)
	{
		MegaObject omoComponent = ExchangeToolbox.getUsedObjectFromComponent(omoTypeSide);
		if(omoComponent!=null)
		{
			MegaCollection omcLinkedComp = root.getSelection("");
			ExchangeToolbox.getComponent(omoComponent.getType(null), omcLinkedComp);
			for(int indexComp=1; indexComp<=omcLinkedComp.size(); indexComp++)
			{
				MegaObject omoComp = omcLinkedComp.get(indexComp).getType(null);
				if(ExchangeToolbox.IsSubClass(omoComp, "~6tv68vXBAzI0[Interacting Element]"))
				{
					for(int indexConnEnd=1; indexConnEnd<=omoComp.getCollection("~utv6tyXBA5N0[Connecting Endpoint]").size(); indexConnEnd++)
					{
						MegaObject omoConnEnd = omoComp.getCollection("~utv6tyXBA5N0[Connecting Endpoint]").get(indexConnEnd).getType(null);
						for(int indexConnInt=1; indexConnInt<=omoConnEnd.getCollection("~f5V9VaYBA9P0[Connecting Interaction]").size(); indexConnInt++)
						{
							MegaObject omoInt = omoConnEnd.getCollection("~f5V9VaYBA9P0[Connecting Interaction]").get(indexConnInt).getType(null);
							for(int indexIntEnd=1; indexIntEnd<=omoInt.getCollection("~e5V9VaYBA5P0[Interaction End Point]").size(); indexIntEnd++)
							{
								MegaObject omoIntEndPoint = omoInt.getCollection("~e5V9VaYBA5P0[Interaction End Point]").get(indexIntEnd).getType(null);
								//we have to know if the connecting endpoint is a service point or a request point to detect if we have to take the upper or down content
								if(!ExchangeToolbox.IsFromType(omoIntEndPoint, "~Vrv6)qXBADD0[Interacting Element Endpoint]"))
								{
									// Starts as service; only a Request Point switches it to
									// false, so any other end-point type is treated as a service.
									boolean bService = true;
									if(ExchangeToolbox.IsFromType(omoIntEndPoint, "~cqv6TqXBAnB0[Request Point]"))
									{
										bService = false;
									}
									if(ExchangeToolbox.IsFromType(omoIntEndPoint, "~qtv62qXBALA0[Service Point]"))
									{
										bService = true;
									}
									MegaCollection omcContentInt = root.getSelection("");
									// Choice of content: source/down reads up content for a
									// service and down for a request; source/up reads the reverse.
									// Target/down reads down for a service and up for a request;
									// target/up reads the reverse. For example, a source-side down
									// search through a Service Point calls
									// UpContentFromInteraction.
									if(side.equals("source"))
									{
										if(downUp.equals("down"))
										{
											if(bService)
											{
												omcContentInt.insert(ExchangeToolbox.UpContentFromInteraction(omoInt, omoConnEnd.getType(null), null));
											}
											else
											{
												omcContentInt.insert(ExchangeToolbox.DownContentFromInteraction(omoInt, omoConnEnd.getType(null), null));
											}
										}
										else
										{
											if(bService)
											{
												omcContentInt.insert(ExchangeToolbox.DownContentFromInteraction(omoInt, omoConnEnd.getType(null), null));
											}
											else
											{
												omcContentInt.insert(ExchangeToolbox.UpContentFromInteraction(omoInt, omoConnEnd.getType(null), null));
											}
										}
									}
									else//side  is target
									{
										if(downUp.equals("down"))
										{
											if(bService)
											{
												omcContentInt.insert(ExchangeToolbox.DownContentFromInteraction(omoInt, omoConnEnd.getType(null), null));												
											}
											else
											{	
												omcContentInt.insert(ExchangeToolbox.UpContentFromInteraction(omoInt, omoConnEnd.getType(null), null));
											}
										}
										else
										{
											if(bService)
											{
												omcContentInt.insert(ExchangeToolbox.UpContentFromInteraction(omoInt, omoConnEnd.getType(null), null));
											}
											else
											{
												omcContentInt.insert(ExchangeToolbox.DownContentFromInteraction(omoInt, omoConnEnd.getType(null), null));
											}
										}
									}										
									// Only interactions whose chosen content contains omoContent's
									// ID lead to additions and to recursion.
									if(omcContentInt.get(omoContent.getID()).exists())
									{
										MegaCollection omcRoles = root.getSelection("");
										// Same participant walk as in getLowerObjects, applied to
										// the component; only Task and Functional Activity objects
										// are kept.
										ExchangeToolbox.getParticipantElement(omoComp.getType(null), omcRoles);
										for(int iRol=1; iRol<=omcRoles.size(); iRol++)
										{
											MegaObject omoRol = omcRoles.get(iRol).getType(null);
											if(ExchangeToolbox.IsSubClass(omoRol, "~)7ORxwcC9jc0[Participant Element]"))
											{
												for(int iPart=1; iPart<=omoRol.getCollection("~(4ORSxcC9be0[Assigned Participant]").size(); iPart++)
												{
													MegaObject omoPart = omoRol.getCollection("~(4ORSxcC9be0[Assigned Participant]").get(iPart).getType(null);
													for(int iBPMN=1; iBPMN<=omoPart.getCollection("~vzUBMz2C9vL0[BPMN Element] ").size(); iBPMN++)
													{
														MegaObject omoBPMN = omoPart.getCollection("~vzUBMz2C9vL0[BPMN Element] ").get(iBPMN).getType(null);
														if(ExchangeToolbox.IsFromType(omoBPMN, "~Pyc40Cn08f30[Task]")||ExchangeToolbox.IsFromType(omoBPMN, "~ThXPLe61za91[Functional Activity]"))
														{
															omcContent.insert(omoBPMN);
														}
													}
												}
											}
										}
										// The component itself is also walked when it is a
										// Participant Element subclass.
										if(ExchangeToolbox.IsSubClass(omoComp, "~)7ORxwcC9jc0[Participant Element]"))
										{
											for(int iPart=1; iPart<=omoComp.getCollection("~(4ORSxcC9be0[Assigned Participant]").size(); iPart++)
											{
												MegaObject omoPart = omoComp.getCollection("~(4ORSxcC9be0[Assigned Participant]").get(iPart).getType(null);
												for(int iBPMN=1; iBPMN<=omoPart.getCollection("~vzUBMz2C9vL0[BPMN Element]").size(); iBPMN++)
												{
													MegaObject omoBPMN = omoPart.getCollection("~vzUBMz2C9vL0[BPMN Element] ").get(iBPMN).getType(null);
													if(ExchangeToolbox.IsFromType(omoBPMN, "~Pyc40Cn08f30[Task]")||ExchangeToolbox.IsFromType(omoBPMN, "~ThXPLe61za91[Functional Activity]"))
													{
														omcContent.insert(omoBPMN);
													}
												}
											}
										}
										// Continues one level down from this component with the
										// same content item, side and direction.
										getBPMNElementsInSubLevel(omoContent, omoComp, omcContent, side, downUp);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
}
