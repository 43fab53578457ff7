/*
 * Gathers related objects from a repository model for exchange analysis reports, and maps scores
 * and states to the images used to render them. Most gatherers start from an empty selection
 * obtained with getSelection("") on the model root, insert named collections into it and return
 * it. The strings "up" and "down" choose which side of an exchange is kept, and [Content
 * direction] values "US" and "DS" filter single contents. TreatProtocol and TreatServiceDefinition
 * recurse through nested protocols with a recurrence counter. WayThroughGateways and GoToTarget
 * recurse across gateways and events to fill a caller's list.
 */
package com.pribenia.modeling.analysis.exchange;

import aspose.pdf.BorderInfo;
import aspose.pdf.MarginInfo;
import aspose.pdf.Row;
import aspose.pdf.Table;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.Iterator;
import java.util.List;

/**
 * Every method is static and the only field is a constant, so results depend only on the arguments
 * and the model objects reachable from them.
 */
public class ExchangeToolbox
{
	public static final short cTempo = 1;

	/**
	 * Writes only when the application collection holds two or more objects: the affected object's
	 * short name, then an empty text as a separator. For example, with one application nothing is
	 * added, and with three the name and the empty text are appended in that order.
	 */
	public static void WriteArchitectureNameInReport(ReportContent reportContent, MegaCollection application, MegaObject affected)
	{	
		// A size of 0 or 1 skips the block entirely, so the report is left unchanged.
		if (application.size() >= 2) {
			reportContent.addMegaObject(new MegaObjectProperty(affected.megaField(), "~Z20000000D60[Short Name]", true, null));
			reportContent.addText(new Text("", false));
		}
	}
	
	/**
	 * Reads the user option "NBOCCMAX" from group "ERQL" of the current environment.
	 */
	static int getMaxNbObjects(MegaRoot interopRoot)
	{
		// Integer.parseInt throws NumberFormatException when the option text is null or not a
		// decimal integer; callers get no default.
		return Integer.parseInt(interopRoot.currentEnvironment().getUserOption("ERQL", "NBOCCMAX"));
	}
	
	/**
	 * Exact class match only: the class object of the object's type must have the given id, so a
	 * subclass of that class gives false here, unlike IsSubClass.
	 */
	static boolean IsFromType(MegaObject currentObject, String id) {
		if (currentObject.getType(null).getClassObject().sameID(id))
			return true;
		return false;
	}
	
	/**
	 * Asks the type object itself through a COM function call, so subclasses of the given class
	 * also count as a match.
	 */
	static boolean IsSubClass(MegaObject currentObject, String id) {
		MegaCOMObject typeObject = currentObject.getType(null).getTypeObject(); 
		// The function result comes back as Object and is cast to Boolean, then unboxed for the
		// test.
		Boolean result = (Boolean)typeObject.invokeFunction("IsSubClassOf", new Object[]{id});
		if (result)
			return true;
		return false;
	}
	
	/**
	 * Returns the message's [Content] collection as it comes from getCollection, with no new
	 * selection built around it.
	 */
	static MegaCollection ContentFromMessage(MegaObject currentMessage) {
		return currentMessage.getCollection("~E8bwYfEhwyP0[Content]");
	}
		
	/**
	 * A new empty selection is needed because the result merges two separate collections; upward
	 * content is inserted before downward content.
	 */
	static MegaCollection AllContentFromChannel(MegaObject currentMessage) {
		MegaCollection contentFromChannel = currentMessage.getRoot().getSelection("");
		contentFromChannel.insert(currentMessage.getCollection("~sHM2yY2Fzeg0[Upward Content]"));
		contentFromChannel.insert(currentMessage.getCollection("~gHM2yY2Fzuf0[Downward Content]"));
		return contentFromChannel;
	}
	
	/**
	 * Same pattern as AllContentFromChannel with only the [Upward Content] collection, so callers
	 * always get a selection built on the root rather than the raw collection.
	 */
	static MegaCollection UpContentFromChannel(MegaObject currentMessage) {
		MegaCollection contentFromChannel = currentMessage.getRoot().getSelection("");
		contentFromChannel.insert(currentMessage.getCollection("~sHM2yY2Fzeg0[Upward Content]"));
		return contentFromChannel;
	}
	
	/**
	 * Downward counterpart of UpContentFromChannel, holding only [Downward Content].
	 */
	static MegaCollection DownContentFromChannel(MegaObject currentMessage) {
		MegaCollection contentFromChannel = currentMessage.getRoot().getSelection("");
		contentFromChannel.insert(currentMessage.getCollection("~gHM2yY2Fzuf0[Downward Content]"));
		return contentFromChannel;
	}
	
	/**
	 * Returns every content of the flow unfiltered; the Up and Down variants below filter the same
	 * collection by direction.
	 */
	static MegaCollection AllContentFromMessageFlow (MegaObject currentMessage)
	{
		return currentMessage.getCollection("~zVsPGacD9T30[Content]");
	}
	
	/**
	 * Walks the flow's [Content] with 1-based indexes from 1 to size, fetching the collection
	 * again on each pass. A content is kept when its [Content direction] is exactly "US"; with
	 * directions US, DS, US the result holds the first and third contents.
	 */
	static MegaCollection UpContentFromMessageFlow (MegaObject currentMessage)
	{
		MegaCollection contentFromMessageFlow = currentMessage.getRoot().getSelection("");
		for (int i = 1; i <= currentMessage.getCollection("~zVsPGacD9T30[Content]").size(); i++)
		{
			MegaObject currentContent = currentMessage.getCollection("~zVsPGacD9T30[Content]").get(i);
			// String.equals on the property value, so any other value, including different case,
			// is skipped.
			if (currentContent.getProp("~uBPPgYsI9j50[Content direction]").equals("US"))
				contentFromMessageFlow.insert(currentContent);
		}
		return contentFromMessageFlow;
	}
	
	/**
	 * Same walk as UpContentFromMessageFlow but keeps contents whose [Content direction] is
	 * exactly "DS".
	 */
	static MegaCollection DownContentFromMessageFlow (MegaObject currentMessage)
	{
		MegaCollection contentFromMessageFlow = currentMessage.getRoot().getSelection("");
		for (int i = 1; i <= currentMessage.getCollection("~zVsPGacD9T30[Content]").size(); i++)
		{
			MegaObject currentContent = currentMessage.getCollection("~zVsPGacD9T30[Content]").get(i);
			// Only the exact value "DS" is kept; a flow with no content yields an empty selection.
			if (currentContent.getProp("~uBPPgYsI9j50[Content direction]").equals("DS"))
				contentFromMessageFlow.insert(currentContent);
		}
		return contentFromMessageFlow;
	}
	
	/**
	 * Unions the full content of every message flow the call sends and every flow it receives in
	 * global conversations, with no direction filter.
	 */
	static MegaCollection AllContentFromCallGlobalConversation (MegaObject currentCall)
	{
		MegaCollection allContent = currentCall.getRoot().getSelection("");
		for (Iterator sentMessageFlowIter = currentCall.getCollection("~na1RZewRI9EF[BPMNxP Global Conversation Sent]").iterator(); sentMessageFlowIter.hasNext();)
		{
			MegaObject sentMessageFlow  = (MegaObject)sentMessageFlowIter.next();
			allContent.insert(ExchangeToolbox.AllContentFromMessageFlow(sentMessageFlow));
		}
		for (Iterator receivedMessageFlowIter = currentCall.getCollection("~3d1RubwRI12F[BPMNxP Global Conversation Received]").iterator(); receivedMessageFlowIter.hasNext();)
		{
			MegaObject receivedMessageFlow = (MegaObject)receivedMessageFlowIter.next();
			allContent.insert(ExchangeToolbox.AllContentFromMessageFlow(receivedMessageFlow));
		}
		return allContent;
	}
	
	/**
	 * Downward content of a call takes "US" content from the flows it sends and "DS" content from
	 * the flows it receives. For example, a sent flow holding one US and one DS content adds only
	 * the US one.
	 */
	static MegaCollection DownContentFromCallGlobalConversation (MegaObject currentCall)
	{
		MegaCollection downContent = currentCall.getRoot().getSelection("");
		for (Iterator sentMessageFlowIter = currentCall.getCollection("~na1RZewRI9EF[BPMNxP Global Conversation Sent]").iterator(); sentMessageFlowIter.hasNext();)
		{
			MegaObject sentMessageFlow  = (MegaObject)sentMessageFlowIter.next();
			// On the sending side the upward filter is what feeds the downward result.
			downContent.insert(ExchangeToolbox.UpContentFromMessageFlow(sentMessageFlow));
		}
		for (Iterator receivedMessageFlowIter = currentCall.getCollection("~3d1RubwRI12F[BPMNxP Global Conversation Received]").iterator(); receivedMessageFlowIter.hasNext();)
		{
			MegaObject receivedMessageFlow = (MegaObject)receivedMessageFlowIter.next();
			// On the receiving side the direction is kept as is: received flows give their "DS"
			// content.
			downContent.insert(ExchangeToolbox.DownContentFromMessageFlow(receivedMessageFlow));
		}
		return downContent;
	}
	
	/**
	 * Mirror of DownContentFromCallGlobalConversation: sent flows give their "DS" content and
	 * received flows their "US" content.
	 */
	static MegaCollection UpContentFromCallGlobalConversation (MegaObject currentCall)
	{
		MegaCollection upContent = currentCall.getRoot().getSelection("");
		for (Iterator sentMessageFlowIter = currentCall.getCollection("~na1RZewRI9EF[BPMNxP Global Conversation Sent]").iterator(); sentMessageFlowIter.hasNext();)
		{
			MegaObject sentMessageFlow  = (MegaObject)sentMessageFlowIter.next();
			upContent.insert(ExchangeToolbox.DownContentFromMessageFlow(sentMessageFlow));
		}
		for (Iterator receivedMessageFlowIter = currentCall.getCollection("~3d1RubwRI12F[BPMNxP Global Conversation Received]").iterator(); receivedMessageFlowIter.hasNext();)
		{
			MegaObject receivedMessageFlow = (MegaObject)receivedMessageFlowIter.next();
			upContent.insert(ExchangeToolbox.UpContentFromMessageFlow(receivedMessageFlow));
		}
		return upContent;
	}
	
	/**
	 * For each conversation the call uses on its sending side and then its receiving side, walks
	 * the conversation's [Service Operation Flows] and unions all content of each flow, without
	 * any direction filter.
	 */
	static MegaCollection AllContentFromCallProtocolConversation(MegaObject currentCall)
	{
		MegaCollection allContent = currentCall.getRoot().getSelection("");
		
		//Conversation Sent
		for (Iterator conversationIter = currentCall.getCollection("~2a1Ru4yRI5eG[BPMNxP Protocol Used Conversation Sent]").iterator(); conversationIter.hasNext();)
		{
			MegaObject conversation = (MegaObject)conversationIter.next();
			for (Iterator messageFlowIter = conversation.getCollection("~I7fyQKFPIP81[Service Operation Flows]").iterator(); messageFlowIter.hasNext();)
			{
				MegaObject messageFlow = (MegaObject)messageFlowIter.next();
				allContent.insert(ExchangeToolbox.AllContentFromMessageFlow(messageFlow));
			}
		}
		
		//Conversation Received
		for (Iterator conversationIter = currentCall.getCollection("~cb1R2zxRIzDG[BPMNxP Protocol Used Conversation Received]").iterator(); conversationIter.hasNext();)
		{
			MegaObject conversation = (MegaObject)conversationIter.next();
			for (Iterator messageFlowIter = conversation.getCollection("~I7fyQKFPIP81[Service Operation Flows]").iterator(); messageFlowIter.hasNext();)
			{
				MegaObject messageFlow = (MegaObject)messageFlowIter.next();
				allContent.insert(ExchangeToolbox.AllContentFromMessageFlow(messageFlow));
			}
		}
		
		return allContent;
	}
	
	/**
	 * A flow counts only when its [Conversation Direction] is "DS" on the sending side or "US" on
	 * the receiving side; from each counted flow only its "DS" contents are added.
	 */
	static MegaCollection DownContentFromCallProtocolConversation(MegaObject currentCall)
	{
		MegaCollection downContent = currentCall.getRoot().getSelection("");
		
		//Conversation Sent
		for (Iterator conversationIter = currentCall.getCollection("~2a1Ru4yRI5eG[BPMNxP Protocol Used Conversation Sent]").iterator(); conversationIter.hasNext();)
		{
			MegaObject conversation = (MegaObject)conversationIter.next();
			for (Iterator messageFlowIter = conversation.getCollection("~I7fyQKFPIP81[Service Operation Flows]").iterator(); messageFlowIter.hasNext();)
			{
				MegaObject messageFlow = (MegaObject)messageFlowIter.next();
				// [Conversation Direction] is a property of the flow itself, separate from the
				// per-content [Content direction] that DownContentFromMessageFlow reads.
				if (messageFlow.getProp("~tuK570IPI5V1[Conversation Direction]").equals("DS"))
					downContent.insert(ExchangeToolbox.DownContentFromMessageFlow(messageFlow));
			}
		}
		
		//Conversation Received
		for (Iterator conversationIter = currentCall.getCollection("~cb1R2zxRIzDG[BPMNxP Protocol Used Conversation Received]").iterator(); conversationIter.hasNext();)
		{
			MegaObject conversation = (MegaObject)conversationIter.next();
			for (Iterator messageFlowIter = conversation.getCollection("~I7fyQKFPIP81[Service Operation Flows]").iterator(); messageFlowIter.hasNext();)
			{
				MegaObject messageFlow = (MegaObject)messageFlowIter.next();
				// The receiving side counts the opposite conversation direction from the sending
				// side.
				if (messageFlow.getProp("~tuK570IPI5V1[Conversation Direction]").equals("US"))
					downContent.insert(ExchangeToolbox.DownContentFromMessageFlow(messageFlow));
			}
		}
		
		return downContent;
	}
	
	/**
	 * Walks received conversations first, then sent ones. Received flows count when their
	 * [Conversation Direction] is "DS" and sent flows when it is "US", so each side counts the
	 * opposite value from DownContentFromCallProtocolConversation. Every counted flow still
	 * contributes only its "DS" contents.
	 */
	static MegaCollection UpContentFromCallProtocolConversation(MegaObject currentCall)
	{
		MegaCollection upContent = currentCall.getRoot().getSelection("");
		
		//Conversation Received
		for (Iterator conversationIter = currentCall.getCollection("~cb1R2zxRIzDG[BPMNxP Protocol Used Conversation Received]").iterator(); conversationIter.hasNext();)
		{
			MegaObject conversation = (MegaObject)conversationIter.next();
			for (Iterator messageFlowIter = conversation.getCollection("~I7fyQKFPIP81[Service Operation Flows]").iterator(); messageFlowIter.hasNext();)
			{
				MegaObject messageFlow = (MegaObject)messageFlowIter.next();
				// Flows with any other conversation direction contribute nothing here.
				if (messageFlow.getProp("~tuK570IPI5V1[Conversation Direction]").equals("DS"))
					upContent.insert(ExchangeToolbox.DownContentFromMessageFlow(messageFlow));  // Reverse in up
			}
		}
		
		//Conversation Sent
		for (Iterator conversationIter = currentCall.getCollection("~2a1Ru4yRI5eG[BPMNxP Protocol Used Conversation Sent]").iterator(); conversationIter.hasNext();)
		{
			MegaObject conversation = (MegaObject)conversationIter.next();
			for (Iterator messageFlowIter = conversation.getCollection("~I7fyQKFPIP81[Service Operation Flows]").iterator(); messageFlowIter.hasNext();)
			{
				MegaObject messageFlow = (MegaObject)messageFlowIter.next();
				if (messageFlow.getProp("~tuK570IPI5V1[Conversation Direction]").equals("US"))
					upContent.insert(ExchangeToolbox.DownContentFromMessageFlow(messageFlow)); // Reverse in up
			}
		}
		
		return upContent;
	}
	
	/**
	 * Gathers the [Content] of every data object linked to the type of the sequence flow, read
	 * through getType(null). A flow without data objects returns an empty selection.
	 */
	static MegaCollection ContentFromSequenceFlow(MegaObject currentSequenceFlow)
	{
		MegaCollection contentFromSequenceFlow = currentSequenceFlow.getRoot().getSelection("");
		// The data object collection is fetched again on each pass and read with 1-based indexes.
		for (int i = 1; i <= currentSequenceFlow.getType(null).getCollection("~7V6QhatH95y0[Data Object]").size(); i++)
		{
			MegaObject currentDataObject = currentSequenceFlow.getType(null).getCollection("~7V6QhatH95y0[Data Object]").get(i);
			contentFromSequenceFlow.insert(currentDataObject.getCollection("~J90kGezH9bX1[Content]"));
		}
		return contentFromSequenceFlow;		
	}
	
	/**
	 * For each protocol of the interaction, runs TreatProtocol and then TreatServiceDefinition in
	 * the "down" direction, both at recurrence 1 with the given source and target. All content
	 * lands in one shared result selection.
	 */
	static MegaCollection DownContentFromInteraction (MegaObject currentInteraction, MegaObject source, MegaObject target)
	{
		MegaCollection downContentFromInteraction = currentInteraction.getRoot().getSelection("");
		MegaRoot messageRoot = currentInteraction.getRoot();
		
		for (int i = 1; i <= currentInteraction.getCollection("~Jm3zgI)ivWL0[Protocol]").size(); i++)
		{
			MegaObject currentProtocol = currentInteraction.getCollection("~Jm3zgI)ivWL0[Protocol]").get(i);
			// Recurrence 1 lets TreatProtocol classify the source and target roles instead of
			// relying on the protocol's gates alone.
			TreatProtocol(messageRoot,currentProtocol,downContentFromInteraction, "down",1,source, target);
			
			// Treat the service definition with the same "events" than legacy but with roles
			MegaCollection initiatorGates = messageRoot.getSelection("");
			// A new empty initiatorGates selection for each protocol acts as that pass's visited
			// set, so a gate reached under one protocol is still walked under the next.
			TreatServiceDefinition(messageRoot, initiatorGates, currentProtocol,downContentFromInteraction, "down",1,source, target);
		}
		return downContentFromInteraction;
	}
	
	/**
	 * Same as DownContentFromInteraction with the "up" direction throughout.
	 */
	static MegaCollection UpContentFromInteraction (MegaObject currentInteraction, MegaObject source, MegaObject target)
	{
		MegaCollection upContentFromInteraction = currentInteraction.getRoot().getSelection("");
		MegaRoot messageRoot = currentInteraction.getRoot();
		
		for (int i = 1; i <= currentInteraction.getCollection("~Jm3zgI)ivWL0[Protocol]").size(); i++)
		{
			MegaObject currentProtocol = currentInteraction.getCollection("~Jm3zgI)ivWL0[Protocol]").get(i);
			TreatProtocol(messageRoot,currentProtocol,upContentFromInteraction, "up",1,source, target);
			
			// Treat the service definition with the same "events" than legacy but with roles
			MegaCollection initiatorGates = messageRoot.getSelection("");
			TreatServiceDefinition(messageRoot, initiatorGates, currentProtocol,upContentFromInteraction, "up",1,source, target);
		}
		return upContentFromInteraction;
	}
	
	/**
	 * Runs both directions for each protocol into one result: TreatProtocol down then up, then
	 * TreatServiceDefinition down then up.
	 */
	static MegaCollection AllContentFromInteraction (MegaObject currentInteraction, MegaObject source, MegaObject target)
	{
		MegaCollection allContentFromInteraction = currentInteraction.getRoot().getSelection("");
		
		MegaRoot messageRoot = currentInteraction.getRoot();
		
		for (int i = 1; i <= currentInteraction.getCollection("~Jm3zgI)ivWL0[Protocol]").size(); i++)
		{
			MegaObject currentProtocol = currentInteraction.getCollection("~Jm3zgI)ivWL0[Protocol]").get(i);
			TreatProtocol(messageRoot,currentProtocol,allContentFromInteraction, "down",1,source, target);
			TreatProtocol(messageRoot,currentProtocol,allContentFromInteraction, "up",1,source, target);
			
			// Treat the service definition with the same "events" than legacy but with roles
			MegaCollection initiatorGates = messageRoot.getSelection("");
			TreatServiceDefinition(messageRoot, initiatorGates, currentProtocol,allContentFromInteraction, "down",1,source, target);
			// The up pass gets its own visited selection because the down pass has already filled
			// initiatorGates with the definition and every gate it walked; reusing that selection
			// would make the up pass skip those gates.
			MegaCollection upInitiatorGates = messageRoot.getSelection("");
			TreatServiceDefinition(messageRoot, upInitiatorGates, currentProtocol,allContentFromInteraction, "up",1,source, target);
		}
		return allContentFromInteraction;
	}
	
	/**
	 * Classifies gates into receiving gates and RTD roles, then follows them to participants: RTD
	 * roles in "down", receiving gates in "up". A participant that is a Role with exactly one
	 * [Interaction Gate Owner] makes the method recurse into that owner with recurrence + 1 and no
	 * source or target. A participant that subclasses Exchange Participant adds "DS" contents of
	 * its received message flows to targetContent. initiatorGates is shared and grows through
	 * every recursive call.
	 */
	static void TreatServiceDefinition (MegaRoot currentRoot,MegaCollection initiatorGates ,MegaObject currentServiceDefinition,MegaCollection targetContent, String direction, int recurrence,MegaObject source, MegaObject target)
	{
		// Gates sur la definition de service
		MegaCollection allaccessedInteractionGate = currentRoot.getSelection ("");
		// RTD roles to find the sent messages from their gates
		MegaCollection allProtocolRTDRole = currentRoot.getSelection ("");
		// Gates capables à recevoir des messages (initiators ou RI)
		MegaCollection allProtocolReceivingGate = currentRoot.getSelection ("");
		
		// Insert the currentServiceDefinition in order not to treat it afterwards
		initiatorGates.insert (currentServiceDefinition);
		
		// In First iteration, the source and target can't be in the model thus we need to check in their "InteractionGate" and "Played Service role".
		// The target is for upward section
		// The source is for the downward
		// In the recurring iteration (all the others), we deal only with the @currenServiceDefinition 
		if (recurrence == 1)
		{
			// The else below pairs with the inner type test, not with the null test, so a null
			// source skips both branches. A source that is a Role is sorted by its own [Role
			// Type]; any other source is sorted through each of its played service roles.
			if (source != null)
			if (IsFromType(source,"~n7zRl)MfvK70[Role]"))
			{
				// Only the values "RI" and "RTD" are sorted; a role with any other type is
				// ignored.
				if (source.getProp("~6XB9mJY3ym00[Role Type]").equals("RI"))
				{
					allProtocolReceivingGate.insert(source);
				}
				else if (source.getProp("~6XB9mJY3ym00[Role Type]").equals("RTD"))
				{
					allProtocolRTDRole.insert(source);
				}
			}
			else
			{
				// Each played service role entry is resolved to its type object with getType(null)
				// before its [Role Type] is read.
				for (int k =1; k <= source.getCollection("~O9wj96ydAHB6[Played Service Role]").size(); k++)
				{
					MegaObject currentRole = source.getCollection("~O9wj96ydAHB6[Played Service Role]").get(k).getType(null);
					if (currentRole.getProp("~6XB9mJY3ym00[Role Type]").equals("RI"))
					{
						allProtocolReceivingGate.insert(currentRole);
					}
					else if (currentRole.getProp("~6XB9mJY3ym00[Role Type]").equals("RTD"))
					{
						allProtocolRTDRole.insert(currentRole);
					}
				}
			}
		
			// Same sorting for the target; when both are given, roles from both end up in the same
			// two sets.
			if (target != null)
			if (IsFromType(target,"~n7zRl)MfvK70[Role]"))
			{
				if (target.getProp("~6XB9mJY3ym00[Role Type]").equals("RI"))
				{
					allProtocolReceivingGate.insert(target);
				}
				else if (target.getProp("~6XB9mJY3ym00[Role Type]").equals("RTD"))
				{
					allProtocolRTDRole.insert(target);
				}
			}
			else 
			{
				for (int k =1; k <= target.getCollection("~O9wj96ydAHB6[Played Service Role]").size(); k++)
				{
					MegaObject currentRole = target.getCollection("~O9wj96ydAHB6[Played Service Role]").get(k).getType(null);
					if (currentRole.getProp("~6XB9mJY3ym00[Role Type]").equals("RI"))
					{
						allProtocolReceivingGate.insert(currentRole);
					}
					else if (currentRole.getProp("~6XB9mJY3ym00[Role Type]").equals("RTD"))
					{
						allProtocolRTDRole.insert(currentRole);
					}
				}
			}
			
			// Fallback when neither source nor target gave an "RI" role: the definition's
			// initiator gates become the receiving gates.
			if (allProtocolReceivingGate.size() == 0 ) 
				allProtocolReceivingGate.insert(currentServiceDefinition.getCollection("~MZBMKvL88bg0[Initiator Interaction Gate]"));
			// When no "RTD" role was found, every owned gate that is not an initiator gate becomes
			// an RTD role. For example, owned gates A, B and C with A as the initiator give RTD
			// roles B and C.
			if (allProtocolRTDRole.size() == 0)
			{
				allaccessedInteractionGate.insert(currentServiceDefinition.getCollection("~MZBMKvL88bg0[Initiator Interaction Gate]"));
				for (int j =1; j <= currentServiceDefinition.getCollection("~YXBM)qL88ja0[Owned Interaction Gate]").size(); j++)
				{
					MegaObject currentInitiatorGate = currentServiceDefinition.getCollection("~YXBM)qL88ja0[Owned Interaction Gate]").get(j);
					// get(id).exists() is the membership test; allaccessedInteractionGate serves
					// only as this lookup of initiator gates.
					if (! allaccessedInteractionGate.get(currentInitiatorGate.getID()).exists())
						allProtocolRTDRole.insert(currentInitiatorGate);
				}
			}
			
			
		}
		else
		{
			// Recursive levels ignore source and target: initiator gates are always receiving
			// gates and the remaining owned gates are always RTD roles.
			allProtocolReceivingGate.insert(currentServiceDefinition.getCollection("~MZBMKvL88bg0[Initiator Interaction Gate]")); 
			for (int j =1; j <= currentServiceDefinition.getCollection("~YXBM)qL88ja0[Owned Interaction Gate]").size(); j++)
			{
				MegaObject currentInitiatorGate = currentServiceDefinition.getCollection("~YXBM)qL88ja0[Owned Interaction Gate]").get(j);
				if (! allProtocolReceivingGate.get(currentInitiatorGate.getID()).exists())
					allProtocolRTDRole.insert(currentInitiatorGate);
			}
		}
	
		// Legacy compatibility : Looking at all sent message for each gate in order to know if a message is target an RTD
		if (direction.equals("down"))
		{
			// Message Roots 
			for (Iterator protocolAllRTDRoleIter = allProtocolRTDRole.iterator(); protocolAllRTDRoleIter.hasNext();)
			{
				// Down pass: from each RTD role, through each connecting endpoint, to each
				// participant played there.
				MegaObject currentProtocolRTDRole = (MegaObject)protocolAllRTDRoleIter.next();
				for (Iterator endPointIter = currentProtocolRTDRole.getCollection("~Z9Wv47gNBL62[Connecting EndPoint]").iterator(); endPointIter.hasNext();)
				{
					MegaObject currentEndPoint = (MegaObject)endPointIter.next();
					for (Iterator playedParticipantIter = currentEndPoint.getCollection("~C65qmZjNBfF0[Played Participant]").iterator(); playedParticipantIter.hasNext();)
					{
						MegaObject currentParticipant = (MegaObject)playedParticipantIter.next();
						MegaObject participantRole = currentParticipant.getType(null);
						// A Role participant leads to a nested definition only when it has exactly
						// one [Interaction Gate Owner]; with zero or several owners it is skipped.
						if (IsFromType(participantRole,"~n7zRl)MfvK70[Role]"))
						{
							// The collection is fetched once for the size test and again for the
							// element.
							if (participantRole.getCollection("~XXBM)qL88fa0[Interaction Gate Owner]").size() == 1)
							{
								MegaObject ownedInteractionGate = participantRole.getCollection("~XXBM)qL88fa0[Interaction Gate Owner]").get(1);
								// Descends only into owners not yet in initiatorGates; since each
								// call inserts its own definition first, this check stops the walk
								// from coming back to a definition already seen.
								if (! initiatorGates.get(ownedInteractionGate.getID()).exists())
								{
									// Null source and target make the nested call take the
									// recursive-level branch that uses only the owner's own gates.
									TreatServiceDefinition(currentRoot, initiatorGates, ownedInteractionGate, targetContent, direction, recurrence + 1,null,null);
								}
							}	
						}
						else if (IsSubClass (participantRole,"~s6yXP3RNBr30[Exchange Participant]"))
						{
							// For downward section : check the received message flow. Actually, only one received message flow at a time in the service definitionpour chaque player of a @currentRTDRole, 
							for (Iterator receivedMessageFlowIter = participantRole.getCollection("~jSsP7dcD91B0[Received Message Flow]").iterator(); receivedMessageFlowIter.hasNext();)
							{
								// In the down pass each received message flow contributes at most
								// one content: the first one whose [Content direction] is "DS".
								MegaObject currentReceivedMessageFlow = (MegaObject)receivedMessageFlowIter.next();
								for (Iterator contentIter = currentReceivedMessageFlow.getCollection("~zVsPGacD9T30[Content]").iterator(); contentIter.hasNext();)
								{
									MegaObject currentContent = (MegaObject)contentIter.next();
									if (currentContent.getProp("~uBPPgYsI9j50[Content direction]").equals("DS"))
									{
										targetContent.insert(currentContent);
										// Leaves only the content loop, so the next received flow
										// of the same participant is still examined.
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		// Up pass walks receiving gates with the same recursion rule. A direction string other
		// than "down" or "up" runs neither pass, so the call only adds the definition to
		// initiatorGates.
		if (direction.equals("up"))
		{
			// Receiving Gate Roots 
			for (Iterator protocolReceivingGateIter = allProtocolReceivingGate.iterator(); protocolReceivingGateIter.hasNext();)
			{
				MegaObject currentProtocolReceivingGate = (MegaObject)protocolReceivingGateIter.next();
				for (Iterator endPointIter = currentProtocolReceivingGate.getCollection("~Z9Wv47gNBL62[Connecting EndPoint]").iterator(); endPointIter.hasNext();)
				{
					MegaObject currentEndPoint = (MegaObject)endPointIter.next();
					for (Iterator playedParticipantIter = currentEndPoint.getCollection("~C65qmZjNBfF0[Played Participant]").iterator(); playedParticipantIter.hasNext();)
					{
						MegaObject currentParticipant = (MegaObject)playedParticipantIter.next();
						MegaObject participantRole = currentParticipant.getType(null);
						// Same Role test as the down pass, so nested definitions are reached the
						// same way in both directions.
						if (IsFromType(participantRole,"~n7zRl)MfvK70[Role]"))
						{
							if (participantRole.getCollection("~XXBM)qL88fa0[Interaction Gate Owner]").size() == 1)
							{
								participantRole.getCollection("~XXBM)qL88fa0[Interaction Gate Owner]").get(1);
								MegaObject ownedInteractionGate = participantRole.getCollection("~XXBM)qL88fa0[Interaction Gate Owner]").get(1);
								if (! initiatorGates.get(ownedInteractionGate.getID()).exists())
								{
									TreatServiceDefinition(currentRoot, initiatorGates, ownedInteractionGate, targetContent, direction, recurrence + 1,null,null);
								}
							}	
						}
						else if (IsSubClass (participantRole,"~s6yXP3RNBr30[Exchange Participant]"))
						{
							// For upward section : check the received message flow. Actually, only one received message flow at a time in the service definit ion
							for (Iterator receivedMessageFlowIter = participantRole.getCollection("~jSsP7dcD91B0[Received Message Flow]").iterator(); receivedMessageFlowIter.hasNext();)
							{
								MegaObject currentReceivedMessageFlow = (MegaObject)receivedMessageFlowIter.next();
								for (Iterator contentIter = currentReceivedMessageFlow.getCollection("~zVsPGacD9T30[Content]").iterator(); contentIter.hasNext();)
								{
									MegaObject currentContent = (MegaObject)contentIter.next();
									// Unlike the down pass there is no break, so every "DS"
									// content of each received flow is added; the up pass also
									// filters on "DS".
									if (currentContent.getProp("~uBPPgYsI9j50[Content direction]").equals("DS"))
									{
										targetContent.insert(currentContent);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Uses the remainder by 2: 0 and 4 give true, 3 gives false, and -3 gives a remainder of -1
	 * and so false.
	 */
	static boolean IsEven(int value)
	{
		if (value % 2 == 0)
		return true;
		else
		return false;
	}

	/**
	 * Sorts roles into reachable ("RI") roles and RTD roles, then harvests message content between
	 * the two sets and recurses into linked protocols. Odd recurrence reads "down" from
	 * reachable-to-RTD messages and "up" from RTD-to-reachable messages; even recurrence swaps
	 * them. Only an incoming interaction raises the recurrence, so parity flips each time the walk
	 * crosses one. The walk ends at a level whose reachable roles have no interaction linked to an
	 * RTD role.
	 */
	static void TreatProtocol(MegaRoot currentRoot, MegaObject currentProtocol,MegaCollection targetContent, String direction, int recurrence,MegaObject source, MegaObject target)
	{
		// Gates roots
		MegaCollection allRootsInteractionGate = currentRoot.getSelection("");
		//All the RTD roles
		MegaCollection allProtocolRTDRole = currentRoot.getSelection("");
		// Participant que l'on peut atteindre pour le sens courant : soit les root, soit les RTD
		MegaCollection allGetteableRole = currentRoot.getSelection("");
		
		// The first level uses source and target exactly as TreatServiceDefinition does: the else
		// pairs with the inner type test, so a null source or target adds nothing.
		if (recurrence == 1)
		{
			// Find the source / target protocol role with the one from their played RTD role
			if (source != null)
			if (IsFromType(source,"~n7zRl)MfvK70[Role]"))
			{
				if (source.getProp("~6XB9mJY3ym00[Role Type]").equals("RI"))
				{
					allGetteableRole.insert(source);
				}
				else if (source.getProp("~6XB9mJY3ym00[Role Type]").equals("RTD"))
				{
					allProtocolRTDRole.insert(source);
				}
			}
			else
			{
				for (int k =1; k <= source.getCollection("~O9wj96ydAHB6[Played Service Role]").size(); k++)
				{
					MegaObject currentRole = source.getCollection("~O9wj96ydAHB6[Played Service Role]").get(k).getType(null);
					if (currentRole.getProp("~6XB9mJY3ym00[Role Type]").equals("RI"))
					{
						allGetteableRole.insert(currentRole);
					}
					else if (currentRole.getProp("~6XB9mJY3ym00[Role Type]").equals("RTD"))
					{
						allProtocolRTDRole.insert(currentRole);
					}
				}
			}
			
			if (target != null)
			if (IsFromType(target,"~n7zRl)MfvK70[Role]"))
			{
				if (target.getProp("~6XB9mJY3ym00[Role Type]").equals("RI"))
				{
					allGetteableRole.insert(target);
				}
				else if (target.getProp("~6XB9mJY3ym00[Role Type]").equals("RTD"))
				{
					allProtocolRTDRole.insert(target);
				}
			}
			else
			{
				for (int k =1; k <= target.getCollection("~O9wj96ydAHB6[Played Service Role]").size(); k++)
				{
					MegaObject currentRole = target.getCollection("~O9wj96ydAHB6[Played Service Role]").get(k).getType(null);
					if (currentRole.getProp("~6XB9mJY3ym00[Role Type]").equals("RI"))
					{
						allGetteableRole.insert(currentRole);
					}
					else if (currentRole.getProp("~6XB9mJY3ym00[Role Type]").equals("RTD"))
					{
						allProtocolRTDRole.insert(currentRole);
					}
				}
			}
			
			// Without an "RI" role from source or target, the protocol's initiator gates become
			// the reachable roles.
			if (allGetteableRole.size() == 0 ) 
				allGetteableRole.insert(currentProtocol.getCollection("~MZBMKvL88bg0[Initiator Interaction Gate]"));
			// Without an "RTD" role, the protocol's owned gates that are not initiator gates
			// become RTD roles; allRootsInteractionGate is only the lookup for that exclusion.
			if (allProtocolRTDRole.size() == 0)
			{
				allRootsInteractionGate.insert(currentProtocol.getCollection("~MZBMKvL88bg0[Initiator Interaction Gate]"));
				for (int j =1; j <= currentProtocol.getCollection("~YXBM)qL88ja0[Owned Interaction Gate]").size(); j++)
				{
					MegaObject currentInitiatorGate = currentProtocol.getCollection("~YXBM)qL88ja0[Owned Interaction Gate]").get(j);
					if (! allRootsInteractionGate.get(currentInitiatorGate.getID()).exists())
						allProtocolRTDRole.insert(currentInitiatorGate);
				}
			}
		}
		else
		{
			// Deeper levels take the initiator gates and the other owned gates of the protocol,
			// with no source or target involved.
			allGetteableRole.insert(currentProtocol.getCollection("~MZBMKvL88bg0[Initiator Interaction Gate]")); 
			for (int j =1; j <= currentProtocol.getCollection("~YXBM)qL88ja0[Owned Interaction Gate]").size(); j++)
			{
				MegaObject currentInitiatorGate = currentProtocol.getCollection("~YXBM)qL88ja0[Owned Interaction Gate]").get(j);
				if (! allGetteableRole.get(currentInitiatorGate.getID()).exists())
					allProtocolRTDRole.insert(currentInitiatorGate);
			}
		}

		
		// Messages sent from reachable roles are kept only when one of their targets is an RTD
		// role.
		for (int i = 1; i <= allGetteableRole.size(); i++)
		{
			MegaObject currentRootRole = allGetteableRole.get(i);
			// All the sent messages of the roots
			for (int j=1; j <=currentRootRole.getCollection("~0(Lk7gRB81h0[Sent Message]").size(); j++)
			{
				MegaObject currentSentMessage = currentRootRole.getCollection("~0(Lk7gRB81h0[Sent Message]").get(j);
				// Follow the sent message's target. if target is an RTD one, go for it
				for (int k=1; k <=currentSentMessage.getCollection("~wyLkXfRB81f0[Message Target]").size(); k++)
				{
					// The message target's id is looked up in the RTD set; get(id).exists() is the
					// membership test.
					if (allProtocolRTDRole.get(currentSentMessage.getCollection("~wyLkXfRB81f0[Message Target]").get(k).getID()).exists())
					{
						// Parity picks the direction: at recurrence 1 these messages feed "down",
						// at recurrence 2 they feed "up". A message with two RTD targets is
						// inserted once per matching target.
						if ( ! IsEven(recurrence) && direction.equals("down"))
							targetContent.insert(currentSentMessage.getCollection("~E8bwYfEhwyP0[Content]"));
						if ( IsEven(recurrence) && direction.equals("up"))
							targetContent.insert(currentSentMessage.getCollection("~E8bwYfEhwyP0[Content]"));
					}
					
				}
			}
		}
		
		// Reverse case: messages sent from RTD roles to a reachable role.
		for (int i = 1; i <= allProtocolRTDRole.size(); i++)
		{
			MegaObject currentRTDRole = allProtocolRTDRole.get(i);
			//All the sent messages of the RTDs
			for (int j=1; j <=currentRTDRole.getCollection("~0(Lk7gRB81h0[Sent Message]").size(); j++)
			{
				MegaObject currentSentMessage = currentRTDRole.getCollection("~0(Lk7gRB81h0[Sent Message]").get(j);
				// Follow the sent message's target. if target is the root, go for it
				for (int k=1; k <=currentSentMessage.getCollection("~wyLkXfRB81f0[Message Target]").size(); k++)
				{
					// Here the target must be among the reachable roles rather than the RTD roles.
					if (allGetteableRole.get(currentSentMessage.getCollection("~wyLkXfRB81f0[Message Target]").get(k).getID()).exists())
					{
						// Opposite parity rule from the block above: odd recurrence feeds "up" and
						// even recurrence feeds "down".
						if ( ! IsEven(recurrence) && direction.equals("up"))
							targetContent.insert(currentSentMessage.getCollection("~E8bwYfEhwyP0[Content]"));
						if ( IsEven(recurrence) && direction.equals("down"))
							targetContent.insert(currentSentMessage.getCollection("~E8bwYfEhwyP0[Content]"));
					}
				}
			}
		}
		
		// Recurrence 
		// All Roots
		for (int i = 1; i <= allGetteableRole.size(); i++)
		{
			// Outgoing interactions of reachable roles whose target participant is an RTD role
			// lead into each of that interaction's protocols.
			MegaObject currentRootRole = allGetteableRole.get(i);
			// Recurrence on the outgoing interaction
			for (int j=1; j <=currentRootRole.getCollection("~iVilMzRB8jj0[Outgoing Interaction]").size(); j++)
			{
				MegaObject currentOutgoingInteraction = currentRootRole.getCollection("~iVilMzRB8jj0[Outgoing Interaction]").get(j);
				for (int k =1; k <= currentOutgoingInteraction.getCollection("~YyLk8uRB8fS1[Target Participant]").size(); k++)
				{
					// The interaction is followed only when its target participant is in the RTD
					// set of this level.
					if (allProtocolRTDRole.get(currentOutgoingInteraction.getCollection("~YyLk8uRB8fS1[Target Participant]").get(k).getID()).exists())
					{
						for (int m = 1; m <= currentOutgoingInteraction.getCollection("~Jm3zgI)ivWL0[Protocol]").size(); m++)
						{
							// The same recurrence is passed on, so parity, and with it which
							// messages count, stays the same across outgoing interactions.
							TreatProtocol(currentRoot,currentOutgoingInteraction.getCollection("~Jm3zgI)ivWL0[Protocol]").get(m),targetContent,direction,recurrence,null,null);
						}
					}
				}
			}
		}
		
		// All Roots
		for (int i = 1; i <= allGetteableRole.size(); i++)
		{
			MegaObject currentRootRole = allGetteableRole.get(i);
			// Recurrence on the incomming interaction
			for (int j=1; j <=currentRootRole.getCollection("~XyLk8uRB8bS1[Incoming Interaction]").size(); j++)
			{
				// Incoming interactions whose source participant is an RTD role are followed in
				// the same way.
				MegaObject currentIncomingInteraction = currentRootRole.getCollection("~XyLk8uRB8bS1[Incoming Interaction]").get(j);
				for (int k =1; k <= currentIncomingInteraction.getCollection("~jVilMzRB8nj0[Source Participant]").size(); k++)
				{
					if (allProtocolRTDRole.get(currentIncomingInteraction.getCollection("~jVilMzRB8nj0[Source Participant]").get(k).getID()).exists())
					{
						for (int m = 1; m <= currentIncomingInteraction.getCollection("~Jm3zgI)ivWL0[Protocol]").size(); m++)
						{
							// recurrence + 1 flips parity. For example, a "down" walk at level 1
							// keeps reachable-to-RTD messages, and at level 2 through an incoming
							// interaction it keeps RTD-to-reachable messages.
							TreatProtocol(currentRoot,currentIncomingInteraction.getCollection("~Jm3zgI)ivWL0[Protocol]").get(m),targetContent,direction,recurrence + 1,null,null);
						}
					}	
				}
			}
		}
	}
		
	/**
	 * True only for a top-level process: an exact Organizational, Functional or System Process
	 * whose owner collection of the same kind is empty. A Functional Process with one owner gives
	 * false, as does any other type.
	 */
	public static boolean isRootBalancedObject (MegaObject entryPoint)
	{
		if (IsFromType(entryPoint,"~gsUiU9B5iiR0[Organizational Process]"))
			if (entryPoint.getCollection("~PzUBSC3C99t0[Owner Organizational Process]").size() == 0)
				return true;
		if (IsFromType(entryPoint,"~(C8hQrA481B0[Functional Process]"))
			if (entryPoint.getCollection("~qzUBEN3C9bz0[Owner Functional Process]").size() == 0)
				return true;
		if (IsFromType(entryPoint,"~uBbwXfEhwi80[System Process]"))
			if (entryPoint.getCollection("~CyIHNMaPza10[Owner System Process]").size() == 0)
				return true;
		return false;
	}

	/**
	 * True only for an Organizational Process whose [Acteur] collection is not empty; every other
	 * type gives false.
	 */
	public static boolean isSpecialCase (MegaObject entryPoint)
	{
		if (IsFromType(entryPoint,"~gsUiU9B5iiR0[Organizational Process]"))
			if (entryPoint.getCollection("~je(xpTF3nmQ0[Acteur]").size() != 0 )
				return true;
		
		return false;
	}
	
	/**
	 * Appends into the caller's collection and never clears it. The tests are independent ifs, so
	 * an object matching several of them gets components from each. Agent and the legacy type are
	 * matched with subclasses, while the three process kinds must match exactly.
	 */
	public static void getComponentsForBalancedObject(MegaObject entryPoint, MegaCollection componentCollection)
	{
		if (IsSubClass(entryPoint,"~r2tIU7zRBvu0[Agent]"))
		{
			componentCollection.insert(entryPoint.getCollection("~e65nT5kiEnGI[Software Resource - Where used components]"));
			componentCollection.insert(entryPoint.getCollection("~NJnX6VXdL5)U[Agent Type Composition]"));
		}

		if (IsSubClass(entryPoint,"~j0lJRQa(Mf5P[Legacy Interacting Element Type]"))
		{
			componentCollection.insert(entryPoint.getCollection("~t2lJFRa(M1BP[Legacy Interacting Element]"));
		}

		if (IsFromType(entryPoint,"~gsUiU9B5iiR0[Organizational Process]"))
		{
			// The "@INHERITED" argument is passed with the collection request for each process
			// kind.
			componentCollection.insert(entryPoint.getCollection("~3WqtTA(C89E0[Conducted Operation]",new Object[] {"@INHERITED"}));
			componentCollection.insert(entryPoint.getCollection("~btpE28rzyOE0[Owned Operation]",new Object[] {"@INHERITED"}));
		}

		if (IsFromType(entryPoint,"~(C8hQrA481B0[Functional Process]"))
		{
			componentCollection.insert(entryPoint.getCollection("~oWqtgR(C8vh0[Conducted Activity]",new Object[] {"@INHERITED"}));
			componentCollection.insert(entryPoint.getCollection("~iE8hRsA48rD0[Owned Functional Activity]",new Object[] {"@INHERITED"}));
		}
		if (IsFromType(entryPoint,"~uBbwXfEhwi80[System Process]"))
		{
			componentCollection.insert(entryPoint.getCollection("~i8LHLp438TH2[Caller Task]",new Object[] {"@INHERITED"}));
		}
	}	
	
	/**
	 * Collects, into the caller's list in visiting order, the flows leading away from an element
	 * in "down" or towards it in any other direction. A sequence flow is added only when it has at
	 * least one data object, while a message flow is always added. A gateway or event reached
	 * through a sequence flow, or an event reached through a message flow, continues the walk in
	 * GoToTarget.
	 */
	public static void WayThroughGateways (MegaObject currentSEE, List<MegaObject> sequenceFlowCollection,String direction)
	{
		// Element Context
		// Way 1 : Through the sequence flow
		if (direction.equals("down"))
		{
			// The sequence-flow path needs the element to subclass Sequence Flow Element; the
			// message-flow path below has its own test, so both can apply to one element.
			if (IsSubClass(currentSEE,"~WX4rJOjG79D0[Sequence Flow Element]"))
			{
				for (int i = 1; i<= currentSEE.getCollection("~1sV6luHL75O0[Next Sequence Flow]").size(); i++)
				{
					MegaObject currentNextSequenceFlow = currentSEE.getCollection("~1sV6luHL75O0[Next Sequence Flow]").get(i);
					for (int j = 1; j<= currentNextSequenceFlow.getCollection("~jqV6ztHL71M0[Successor]").size(); j++)
					{
						MegaObject currentSuccessor = currentNextSequenceFlow.getCollection("~jqV6ztHL71M0[Successor]").get(j);
						if (IsFromType(currentSuccessor,"~GGQqWDjB95F0[Gateway]") ||
							IsFromType(currentSuccessor,"~DX4rZajG7jQ0[Event]"))
						{
							// A flow with no data object is not added, but the walk still goes
							// past it when its successor is a gateway or event.
							if (currentNextSequenceFlow.getCollection("~7V6QhatH95y0[Data Object]").size() != 0)
								sequenceFlowCollection.add(currentNextSequenceFlow);
							// The successor is resolved with getType(null) before GoToTarget tests
							// its class.
							GoToTarget (currentSuccessor.getType(null), sequenceFlowCollection, direction);  
						}
						else
						{
							if (currentNextSequenceFlow.getCollection("~7V6QhatH95y0[Data Object]").size() != 0)
								sequenceFlowCollection.add(currentNextSequenceFlow);
						}
					}
				}
			}		
		
			// Way 2 : throught the message flow
			if (IsSubClass(currentSEE,"~xGQqB8jB9970[Message Flow Element]"))
			{
				// For each sent message flow, the flow is added once per target element whatever
				// that target is.
				for (int i = 1; i<= currentSEE.getCollection("~sSsPXacD9z50[Sent Message Flow]").size(); i++)
				{
					MegaObject currentNextSentMessageFlow = currentSEE.getCollection("~sSsPXacD9z50[Sent Message Flow]").get(i);
					for (int j = 1; j<= currentNextSentMessageFlow.getCollection("~kSsP7dcD95B0[Target Element]").size(); j++)
					{
						MegaObject currentTargetElement = currentNextSentMessageFlow.getCollection("~kSsP7dcD95B0[Target Element]").get(j);
						// Only an event target continues the walk; any other target ends it at
						// this flow.
						if (IsFromType(currentTargetElement,"~DX4rZajG7jQ0[Event]") ) // Gateway cannot be through a message flow
						{
							sequenceFlowCollection.add(currentNextSentMessageFlow);
							GoToTarget( currentTargetElement.getType(null), sequenceFlowCollection,direction);
						}
						else
						{
							// Added without a data-object check, unlike sequence flows.
							sequenceFlowCollection.add(currentNextSentMessageFlow);
						}
					}
				}
			}
		}
		else //direction = "up"
		{
			// Up direction uses previous sequence flows and predecessors with the same data-object
			// rule as the down direction.
			if (IsSubClass(currentSEE,"~WX4rJOjG79D0[Sequence Flow Element]"))
			{
				for (int i = 1; i<= currentSEE.getCollection("~kqV6ztHL75M0[Previous Sequence flow]").size(); i++)
				{
					MegaObject currentPreviousSequenceFlow = currentSEE.getCollection("~kqV6ztHL75M0[Previous Sequence flow]").get(i);
					for (int j = 1; j<= currentPreviousSequenceFlow.getCollection("~2sV6luHL79O0[Predecessor]").size(); j++)
					{
						MegaObject currentPredecessor = currentPreviousSequenceFlow.getCollection("~2sV6luHL79O0[Predecessor]").get(j);
						if (IsFromType(currentPredecessor,"~GGQqWDjB95F0[Gateway]") ||
								IsFromType(currentPredecessor,"~DX4rZajG7jQ0[Event]"))
						{
							if (currentPreviousSequenceFlow.getCollection("~7V6QhatH95y0[Data Object]").size() != 0)
								sequenceFlowCollection.add(currentPreviousSequenceFlow);
							GoToTarget (currentPredecessor.getType(null), sequenceFlowCollection,direction);
						}
						else
						{
							if (currentPreviousSequenceFlow.getCollection("~7V6QhatH95y0[Data Object]").size() != 0)
								sequenceFlowCollection.add(currentPreviousSequenceFlow);
						}
					}
				}
			}
			
			// Up direction through message flows uses received flows and their source elements; an
			// event source continues the walk.
			if (IsSubClass(currentSEE,"~xGQqB8jB9970[Message Flow Element]"))
			{
				for (int i = 1; i<= currentSEE.getCollection("~jSsP7dcD91B0[Received Message Flow]").size(); i++)
				{
					MegaObject currentNextReceivedMessageFlow = currentSEE.getCollection("~jSsP7dcD91B0[Received Message Flow]").get(i);
					for (int j = 1; j<= currentNextReceivedMessageFlow.getCollection("~rSsPXacD9v50[Source Element]").size(); j++)
					{
						MegaObject currentSourceElement = currentNextReceivedMessageFlow.getCollection("~rSsPXacD9v50[Source Element]").get(j);
						if (IsFromType(currentSourceElement,"~DX4rZajG7jQ0[Event]")) // Gateway cannot be through a message flow
						{
							sequenceFlowCollection.add(currentNextReceivedMessageFlow);
							GoToTarget( currentSourceElement.getType(null), sequenceFlowCollection,direction);
						}
						else
						{
							sequenceFlowCollection.add(currentNextReceivedMessageFlow);
						}
					}
				}
			}	
		}
	}

		/**
		 * Continues a walk started by WayThroughGateways from a gateway or event, recursing until
		 * a successor or predecessor is neither. The sequence-flow step needs an exact Gateway or
		 * Event that subclasses Sequence Flow Element. The message-flow step needs an exact
		 * Gateway that subclasses Message Flow Element.
		 */
		static void GoToTarget(MegaObject currentSEE, List<MegaObject> sequenceFlowCollection,String direction)
		{
			if (direction.equals("down"))
			{
				// Elements that are neither a gateway nor an event add nothing here, so the walk
				// stops at them.
				if ( (IsFromType(currentSEE,"~GGQqWDjB95F0[Gateway]") ||
						IsFromType(currentSEE,"~DX4rZajG7jQ0[Event]")) 
						&& (IsSubClass(currentSEE,"~WX4rJOjG79D0[Sequence Flow Element]")))
				{
					for (int i = 1; i<= currentSEE.getCollection("~1sV6luHL75O0[Next Sequence Flow]").size(); i++)
					{
						MegaObject currentNextSequenceFlow = currentSEE.getCollection("~1sV6luHL75O0[Next Sequence Flow]").get(i);
						for (int j = 1; j<= currentNextSequenceFlow.getCollection("~jqV6ztHL71M0[Successor]").size(); j++)
						{
							MegaObject currentSuccessor = currentNextSequenceFlow.getCollection("~jqV6ztHL71M0[Successor]").get(j);
							if (IsFromType(currentSuccessor,"~GGQqWDjB95F0[Gateway]") ||
									IsFromType(currentSuccessor,"~DX4rZajG7jQ0[Event]"))
							{
								if (currentNextSequenceFlow.getCollection("~7V6QhatH95y0[Data Object]").size() != 0)
									sequenceFlowCollection.add(currentNextSequenceFlow);
								GoToTarget( currentSuccessor.getType(null), sequenceFlowCollection,direction);
							}
							else
							{
								if (currentNextSequenceFlow.getCollection("~7V6QhatH95y0[Data Object]").size() != 0)
									sequenceFlowCollection.add(currentNextSequenceFlow);
							}
						}
					}
				}
				// Only an exact Gateway continues through sent message flows; an event reaching
				// this method does not take this branch.
				if ((IsFromType(currentSEE,"~GGQqWDjB95F0[Gateway]") )
						&& IsSubClass(currentSEE,"~xGQqB8jB9970[Message Flow Element]"))
				{
					for (int i = 1; i<= currentSEE.getCollection("~sSsPXacD9z50[Sent Message Flow]").size(); i++)
					{
						MegaObject currentNextSentMessageFlow = currentSEE.getCollection("~sSsPXacD9z50[Sent Message Flow]").get(i);
						for (int j = 1; j<= currentNextSentMessageFlow.getCollection("~kSsP7dcD95B0[Target Element]").size(); j++)
						{
							MegaObject currentTargetElement = currentNextSentMessageFlow.getCollection("~kSsP7dcD95B0[Target Element]").get(j);
							if (IsFromType(currentTargetElement,"~DX4rZajG7jQ0[Event]") ) // Gateway cannot be through a message flow
							{
								sequenceFlowCollection.add(currentNextSentMessageFlow);
								GoToTarget( currentTargetElement.getType(null), sequenceFlowCollection,direction);
							}
							else
							{
								sequenceFlowCollection.add(currentNextSentMessageFlow);
							}
						}
					}
				}
			}
			else
			{
				// Up branch: previous sequence flows of a gateway or event, recursing through
				// predecessors that are gateways or events.
				if ((IsFromType(currentSEE,"~GGQqWDjB95F0[Gateway]") ||
						IsFromType(currentSEE,"~DX4rZajG7jQ0[Event]") ) && 
						(IsSubClass(currentSEE,"~WX4rJOjG79D0[Sequence Flow Element]")))
				{
					for (int i = 1; i<= currentSEE.getCollection("~kqV6ztHL75M0[Previous Sequence flow]").size(); i++)
					{
						MegaObject currentPreviousSequenceFlow = currentSEE.getCollection("~kqV6ztHL75M0[Previous Sequence flow]").get(i);
						for (int j = 1; j<= currentPreviousSequenceFlow.getCollection("~2sV6luHL79O0[Predecessor]").size(); j++)
						{
							MegaObject currentPredecessor = currentPreviousSequenceFlow.getCollection("~2sV6luHL79O0[Predecessor]").get(j);
							if (IsFromType(currentPredecessor,"~GGQqWDjB95F0[Gateway]") ||
									IsFromType(currentPredecessor,"~DX4rZajG7jQ0[Event]"))
							{
								if (currentPreviousSequenceFlow.getCollection("~7V6QhatH95y0[Data Object]").size() != 0)
									sequenceFlowCollection.add(currentPreviousSequenceFlow);
								GoToTarget( currentPredecessor.getType(null), sequenceFlowCollection,direction);
							}
							else
							{
								// In this branch a previous flow whose predecessor is neither
								// gateway nor event is added whether or not it carries data
								// objects.
								sequenceFlowCollection.add(currentPreviousSequenceFlow);
							}
						}
					}
				}
				// Up message-flow step for an exact Gateway: each received flow is added and an
				// event source continues the walk.
				if ((IsFromType(currentSEE,"~GGQqWDjB95F0[Gateway]")) 
						&& (IsSubClass(currentSEE,"~xGQqB8jB9970[Message Flow Element]")))
				{
					for (int i = 1; i<= currentSEE.getCollection("~jSsP7dcD91B0[Received Message Flow]").size(); i++)
					{
						MegaObject currentNextReceivedMessageFlow = currentSEE.getCollection("~jSsP7dcD91B0[Received Message Flow]").get(i);
						for (int j = 1; j<= currentNextReceivedMessageFlow.getCollection("~rSsPXacD9v50[Source Element]").size(); j++)
						{
							MegaObject currentSourceElement = currentNextReceivedMessageFlow.getCollection("~rSsPXacD9v50[Source Element]").get(j);
							if (IsFromType(currentSourceElement,"~DX4rZajG7jQ0[Event]")) // Gateway cannot be through a message flow
							{
								sequenceFlowCollection.add(currentNextReceivedMessageFlow);
								GoToTarget(currentSourceElement.getType(null), sequenceFlowCollection,direction);
							}
							else
							{
								sequenceFlowCollection.add(currentNextReceivedMessageFlow);
							}
						}
					}
				}
			}
		}

		/**
		 * Follows an extraction path from the operation through [Aggregation of] and then
		 * [Component] items, both on Operation, and returns the extracted objects in a new
		 * selection.
		 */
		static MegaCollection RecurrenceForOperation (MegaRoot currentRoot, MegaObject operationRoot)
		{
			MegaCollection operationAffected = currentRoot.getSelection("");
			ExtractionPath path = new ExtractionPath();
			path.initExtractionPath(currentRoot,null);
			// Items are added in order, and that order is the order in which the path is followed.
			path.addPathItem("~OsUiS9B5iiQ0[Operation]", "~0qUisEB5imQ3[Aggregation of]", true, true);
			path.addPathItem("~OsUiS9B5iiQ0[Operation]", "~3qUisEB5iyQ3[Component]", true, true);
			MegaCollection root = currentRoot.getSelection("");
			root.insert(operationRoot);
			// The start selection holds only the given operation.
			operationAffected.insert(path.extractDataFromPath(root, true));
			return operationAffected;
			
		}
		
		/**
		 * Maps a score in five bands of 20 to a square image: 0 to 19, 20 to 39, 40 to 59, 60 to
		 * 79 and 80 to 100. For example, 45 gives "square_o3.gif". A negative score or one above
		 * 100 returns the empty string. Web mode returns the resource URL from
		 * AnalysisRenderingToolbox; otherwise the bare file name.
		 */
		static String GetIndicatorPicture(int riskScore, MegaCOMObject comObject, MegaRoot root, boolean asWebMode)
		{
			String picture = "";
			
			if (asWebMode)
			{
				// Bounds are inclusive on both ends, so 19 and 20 fall in different bands.
				if ( (0 <= riskScore) && (19 >= riskScore) )
					picture = AnalysisRenderingToolbox.getResourceURL("square_d4.gif", comObject, root);
				else if ( (20 <= riskScore) && (39 >= riskScore) )
					picture = AnalysisRenderingToolbox.getResourceURL("square_r5.gif", comObject, root);
				else if ( (40 <= riskScore) && (59 >= riskScore) )
					picture = AnalysisRenderingToolbox.getResourceURL("square_o3.gif", comObject, root);
				else if ( (60 <= riskScore) && (79 >= riskScore) )
					picture = AnalysisRenderingToolbox.getResourceURL("square_y3.gif", comObject, root);
				else if ( (80 <= riskScore) && (100 >= riskScore) )
					picture = AnalysisRenderingToolbox.getResourceURL("square_g3.gif", comObject, root);
			}
			else
			{
				if ( (0 <= riskScore) && (19 >= riskScore) )
					picture = "square_d4.gif";
				else if ( (20 <= riskScore) && (39 >= riskScore) )
					picture = "square_r5.gif";
				else if ( (40 <= riskScore) && (59 >= riskScore) )
					picture = "square_o3.gif";
				else if ( (60 <= riskScore) && (79 >= riskScore) )
					picture = "square_y3.gif";
				else if ( (80 <= riskScore) && (100 >= riskScore) )
					picture = "square_g3.gif";
			}
			
			return picture; 
		}

		/**
		 * Maps each of six kind strings to a gif of the same name, for example "OutInside" to
		 * "OutInside.gif". An unknown kind returns the empty string, and a null kind throws
		 * NullPointerException at the first equals call.
		 */
		static String WriteInformationElement(String kind, MegaCOMObject comObject, MegaRoot root, boolean asWebMode)
		{
			String picture = "";
			if (asWebMode)
			{
				// Matching is exact and case-sensitive.
				if (kind.equals("InAround") )
				{
					picture = AnalysisRenderingToolbox.getResourceURL("InAround.gif", comObject, root);
				}
				else if (kind.equals("InInside") ) 
				{
					picture = AnalysisRenderingToolbox.getResourceURL("InInside.gif", comObject, root);
				}
				else if (kind.equals("InAroundAndInside") ) 
				{
					picture = AnalysisRenderingToolbox.getResourceURL("InAroundAndInside.gif", comObject, root);
				}
				else if (kind.equals("OutAround") ) 
				{
					picture = AnalysisRenderingToolbox.getResourceURL("OutAround.gif", comObject, root);
				}
				else if (kind.equals("OutInside") ) 
				{
					picture = AnalysisRenderingToolbox.getResourceURL("OutInside.gif", comObject, root);
				}
				else if (kind.equals("OutAroundAndInside") ) 
				{
					picture = AnalysisRenderingToolbox.getResourceURL("OutAroundAndInside.gif", comObject, root);
				}
			}
			else
			{
				if (kind.equals("InAround") )
				{
					picture = "InAround.gif";
				}
				else if (kind.equals("InInside") ) 
				{
					picture = "InInside.gif";
				}
				else if (kind.equals("InAroundAndInside") ) 
				{
					picture = "InAroundAndInside.gif";
				}
				else if (kind.equals("OutAround") ) 
				{
					picture = "OutAround.gif";
				}
				else if (kind.equals("OutInside") ) 
				{
					picture = "OutInside.gif";
				}
				else if (kind.equals("OutAroundAndInside") ) 
				{
					picture = "OutAroundAndInside.gif";
				}
			}
			
			return picture;
		}

		/**
		 * Maps "ok", "missing", "notexpected" and "upward" to their images, as a resource URL in
		 * web mode or a bare file name otherwise. Any other value returns the empty string, and
		 * null throws NullPointerException.
		 */
		static String getComplianceImage(String compliance, MegaCOMObject comObject, MegaRoot root, boolean asWebMode)
		{
			String picture = "";
			if (asWebMode)
			{
				if (compliance.equals("ok") )
				{
					picture = AnalysisRenderingToolbox.getResourceURL("check_green.gif", comObject, root);
				}
				else if (compliance.equals("missing") ) 
				{
					picture = AnalysisRenderingToolbox.getResourceURL("check_lightblue.gif", comObject, root);
				}
				else if (compliance.equals("notexpected") ) 
				{
					picture = AnalysisRenderingToolbox.getResourceURL("question_mark.gif", comObject, root);
				}
				else if (compliance.equals("upward") ) 
				{
					picture = AnalysisRenderingToolbox.getResourceURL("upcontent.gif", comObject, root);
				}
			}
			else
			{
				if (compliance.equals("ok") )
				{
					picture = "check_green.gif";
				}
				else if (compliance.equals("missing") ) 
				{
					picture = "check_lightblue.gif";
				}
				else if (compliance.equals("notexpected") ) 
				{
					picture = "question_mark.gif";
				}
				else if (compliance.equals("upward") ) 
				{
					picture = "upcontent.gif";
				}
			}
			return picture;
		}
		
		/**
		 * Collects the objects a component uses, chosen by its type; every test is checked, so
		 * matches add in the order of the tests.
		 */
		static MegaObject getUsedObjectFromComponent(MegaObject componentObject)
		{
			MegaCollection usedObject = componentObject.getRoot().getSelection("");
			
			if (IsSubClass(componentObject,"~0tpSyWdEFbeI[Agent Component]"))
				usedObject.insert(componentObject.getCollection("~1ahD6kLeF9(N[Agent Component - Used Agents]"));
			
			if (IsFromType(componentObject,"~LfF68l1cAv70[Business Function Component]"))
				usedObject.insert(componentObject.getCollection("~veF6Rt1cAnK0[Business Function Used]"));
			
			if (IsFromType(componentObject,"~v3p0iJn)9P72[Application Host]"))
				usedObject.insert(componentObject.getCollection("~F2p01On)9LF2[Hosted Application]"));
			
			if (IsFromType(componentObject,"~IgzKewM0A101[Physical Asset]"))
				usedObject.insert(componentObject.getCollection("~I5zRt97Y9Pb0[Deployed Resource]"));
			
			if (IsFromType(componentObject,"~X3p0IEn)9fx1[Artifact Component]"))
				usedObject.insert(componentObject.getCollection("~s0p0hHn)9H32[Artifact Used]"));
			
			if (IsFromType(componentObject,"~kgzKivQ0AvW3[Architecture Use]"))
				usedObject.insert(componentObject.getCollection("~I5zRt97Y9Pb0[Deployed Resource]"));
			
			if (IsFromType(componentObject,"~vfzKeyM0AP61[Human Asset]"))
				usedObject.insert(componentObject.getCollection("~I5zRt97Y9Pb0[Deployed Resource]"));
			
			if (IsFromType(componentObject,"~ZQbgk(wyCPG0[Application Component]"))
				usedObject.insert(componentObject.getCollection("~mObg2lxyC171[Application Used]"));
			
			if (IsFromType(componentObject,"~G0S2MnG)Bjf0[Org-Unit Component]"))
				usedObject.insert(componentObject.getCollection("~13S2olH)B1w0[Org-Unit Used]"));
			
			if (IsFromType(componentObject,"~7mDxfCIxBHv9[Database Host]"))
				usedObject.insert(componentObject.getCollection("~(pDxdOJxBDdB[Hosted Database]"));
			
			// Only the first gathered object is returned, at index 1. For example, a Physical
			// Asset with two deployed resources yields the first, and a type matching no test
			// yields null.
			if (usedObject.size() != 0)
				return usedObject.get(1);
			else
				return null;
		}
		
		/**
		 * Same type-to-collection mapping as getUsedObjectFromComponent, but every used object is
		 * appended to the caller's collection rather than returning only the first.
		 */
		static void getParticipantElement(MegaObject owner, MegaCollection participantCollection)
		{
			if (IsSubClass(owner,"~0tpSyWdEFbeI[Agent Component]"))
				participantCollection.insert(owner.getCollection("~1ahD6kLeF9(N[Agent Component - Used Agents]"));
			
			if (IsFromType(owner,"~v3p0iJn)9P72[Application Host]"))
				participantCollection.insert(owner.getCollection("~F2p01On)9LF2[Hosted Application]"));
			
			if (IsFromType(owner,"~ZQbgk(wyCPG0[Application Component]"))
				participantCollection.insert(owner.getCollection("~mObg2lxyC171[Application Used]"));
			
			if (IsFromType(owner,"~X3p0IEn)9fx1[Artifact Component]"))
				participantCollection.insert(owner.getCollection("~s0p0hHn)9H32[Artifact Used]"));
			
			if (IsFromType(owner,"~IgzKewM0A101[Physical Asset]"))
				participantCollection.insert(owner.getCollection("~I5zRt97Y9Pb0[Deployed Resource]"));
			
			if (IsFromType(owner,"~kgzKivQ0AvW3[Architecture Use]"))
				participantCollection.insert(owner.getCollection("~I5zRt97Y9Pb0[Deployed Resource]"));
			
			if (IsFromType(owner,"~vfzKeyM0AP61[Human Asset]"))
				participantCollection.insert(owner.getCollection("~I5zRt97Y9Pb0[Deployed Resource]"));
			
			if (IsFromType(owner,"~LfF68l1cAv70[Business Function Component]"))
				participantCollection.insert(owner.getCollection("~veF6Rt1cAnK0[Business Function Used]"));
			
			if (IsFromType(owner,"~G0S2MnG)Bjf0[Org-Unit Component]"))
				participantCollection.insert(owner.getCollection("~13S2olH)B1w0[Org-Unit Used]"));
			
			if (IsFromType(owner,"~7mDxfCIxBHv9[Database Host]"))
				participantCollection.insert(owner.getCollection("~(pDxdOJxBDdB[Hosted Database]"));
		}
	
		/**
		 * Appends the components an owner holds, chosen by its type; Agent matches subclasses, the
		 * other types must match exactly.
		 */
		static void getComponent(MegaObject owner, MegaCollection componentCollection)
		{
			if (IsSubClass(owner,"~r2tIU7zRBvu0[Agent]"))
				componentCollection.insert(owner.getCollection("~gCVRmFhcF1hZ[Agent - Owned Agent Components]"));
			
			if (IsFromType(owner,"~MrUiM9B5iyM0[Application]"))
				componentCollection.insert(owner.getCollection("~KQbgBkxyCj01[Owned Application Component]"));
			
			if (IsFromType(owner,"~P2p0eDn)9nv1[Artifact]"))
			{
				// An Artifact contributes three collections: application hosts, artifact
				// components and database hosts.
				componentCollection.insert(owner.getCollection("~T0p0sJn)9192[Owned Application Host]"));
				componentCollection.insert(owner.getCollection("~f0p0nEn)9D(1[Owned Artifact Component]"));
				componentCollection.insert(owner.getCollection("~7mDxkLJxBTJB[Owned Database Host]"));
			}
			
			
			if (IsFromType(owner,"~Y4zR017Y9560[Resource Architecture]"))
				componentCollection.insert(owner.getCollection("~H7zR)67Y9zO0[Owned Architecture Element]"));

			if (IsFromType(owner,"~irUiO9B5iCO0[Business Function]"))
				componentCollection.insert(owner.getCollection("~UgF6fo1cALE0[Owned Business Function Component]"));
			
			if (IsFromType(owner,"~QrUiM9B5iCN0[Org-Unit]"))
				componentCollection.insert(owner.getCollection("~00S2fkH)BXo0[Org-Unit Component]"));
		}
		
		/**
		 * Compares every pair across the two lists, for n times m comparisons, and returns true at
		 * the first shared id. Either list being empty gives false.
		 */
		static boolean isCommonElement(List<ElementOfExchange> collection1, List<ElementOfExchange> collection2 )
		{
			for(int i=0; i<collection1.size(); i++)
			{
				for (int j=0; j<collection2.size(); j++)
				{
					// Equality is by id through sameID, not by object reference.
					if (collection1.get(i).omoElementOfExchange.sameID(collection2.get(j).omoElementOfExchange.getID()))
						return true;
				}
			}
			return false;
		}
		
		/**
		 * Returns HTML for obj1's short name and, when obj2 is given, a one-column table with obj1
		 * in the first row and obj2 in brackets in the second. For example, obj1 "A" and obj2 "B"
		 * give rows "A" and " (B) ". Without obj2 the result is obj1's item HTML with no table.
		 */
		static String getStringObjAndObjBetweenBrackets(MegaObject obj1, MegaObject obj2, MegaRoot currentRoot, MegaCOMObject comObject)
		{
			String objAndObjInBracket = "";
			
			MegaObjectProperty megaObjProp1 = new MegaObjectProperty(obj1.megaField(), "~Z20000000D60[Short Name]", true, null);
			
			// A null obj2 selects the plain form; obj1 itself must not be null.
			if (obj2 != null)
			{
				MegaObjectProperty megaObjProp2 = new MegaObjectProperty(obj2.megaField(), "~Z20000000D60[Short Name]", true, null);

				objAndObjInBracket += "<table>";
					objAndObjInBracket += "<tr>";
						objAndObjInBracket += "<td>";
						
						objAndObjInBracket += AnalysisRenderingToolbox.getItemHTML(megaObjProp1, currentRoot, comObject);
						
						objAndObjInBracket += "</td>";
					objAndObjInBracket += "</tr>";
			
					objAndObjInBracket += "<tr>";
						objAndObjInBracket += "<td>";
						// The bracket text sits inside the second cell around obj2's item HTML.
						objAndObjInBracket += " (";
			
						objAndObjInBracket += AnalysisRenderingToolbox.getItemHTML(megaObjProp2, currentRoot, comObject);
						objAndObjInBracket += ") ";
						
						objAndObjInBracket += "</td>";
					objAndObjInBracket += "</tr>";
				objAndObjInBracket += "</table>";
			}
			else
				objAndObjInBracket += AnalysisRenderingToolbox.getItemHTML(megaObjProp1, currentRoot, comObject);
			
			return objAndObjInBracket;
		}
		
		/**
		 * PDF counterpart of getStringObjAndObjBetweenBrackets: sets up the caller's table and
		 * adds one row with obj1's short name and, when obj2 is given, a second row with obj2's.
		 */
		static void getPDFTableObjAndObjBetweenBrackets(Table pdfTable, MegaObject obj1, MegaObject obj2, MegaRoot currentRoot, MegaCOMObject comObject)
		{
			pdfTable.setColumnAdjustment(0);
			// Every cell border uses the same default, and the zero margins below remove cell
			// padding.
			pdfTable.setDefaultCellBorder(new BorderInfo(15, 0.0F));
			pdfTable.isFirstRowRepeated(true);
			MarginInfo marginInfo = new MarginInfo();
			marginInfo.setBottom(0);
			marginInfo.setTop(0);
			marginInfo.setLeft(0);
			marginInfo.setRight(0);
			pdfTable.setDefaultCellPadding(marginInfo);

			// The rows are appended to the table the caller passed in, after any rows it already
			// holds.
			Row tableRow = pdfTable.getRows().add();
			
			//Override the default behavior of aspose PDF which breaks the row automatically
			tableRow.isBroken(false);
			
			tableRow.getCells().add().getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(obj1.megaField(), "~Z20000000D60[Short Name]", null, currentRoot, true, comObject));
			
			// Without obj2 the table gets only the first row.
			if (obj2 != null)
			{
				Row tableSecondRow = pdfTable.getRows().add();

				//Override the default behavior of aspose PDF which breaks the row automatically
				tableSecondRow.isBroken(false);
				
				tableSecondRow.getCells().add().getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(obj2.megaField(), "~Z20000000D60[Short Name]", null, currentRoot, true, comObject));
			}
		}
}
