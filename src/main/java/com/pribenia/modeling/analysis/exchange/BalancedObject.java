/*
 * Collects, for one model object, the exchanges that cross its boundary and the exchanges among
 * its own inner roles, sorts them into input and output lists, and records whether the object has
 * inner content. The constructor drives everything. getAroundExchange fills the two around lists,
 * first for the object and then, if one is given, for its component. getInsideExchange fills the
 * two inside lists from the roles it gathers, and getOwnedMessages fills the owned-message
 * collection. The object's own around pass can already add participants to omcRoles and flows to
 * omcOwnedMessages before the other passes run. Once the lists are filled, every Exchange builds
 * its content, and callers read merged information elements through the two getAll methods.
 */
package com.pribenia.modeling.analysis.exchange;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Instances are fully populated by the constructor. The public lists can be read directly
 * afterwards, while the two private collections are exposed only through IsObjectDecomposed.
 */
public class BalancedObject {

	/* Attributes */
	public MegaObject omoBalancedObject;
	/**
	 * Optional second object. When non-null, the constructor runs the around search again on its
	 * type in component mode, adding to the same around lists.
	 */
	public MegaObject omoComponent;
	public List<Exchange> lInputAroundExchange;			// List of exchanges entering the balanced object
	public List<Exchange> lInputInsideExchange;			// List of exchanges coming out of the balanced object
	public List<Exchange> lOutputAroundExchange;		// List of exchanges leaving the balanced object
	public List<Exchange> lOutputInsideExchange;		// List of exchanges entering in the balanced object
	public List<InformationElement> lInformationElement;	// Information element exchanged with the balanced object
	/**
	 * Filled by getOwnedMessages and also by the non-component around pass, which moves message
	 * flows tied to inner participants here instead of into the around lists.
	 */
	private MegaCollection omcOwnedMessages;		// Collection of all owned message in the balanced object recurrent
	/**
	 * Filled first by the non-component around pass with non-internal participants, then by
	 * getInsideExchange, which iterates the whole collection to build inside exchanges.
	 */
	private MegaCollection omcRoles;					// Collection of all roles in the balanced object recurrent
	/**
	 * Repository root of the balanced object, used to create the scratch selections that serve as
	 * accumulators and de-duplication sets.
	 */
	private MegaRoot root;
	
	/* Constructor */
	public BalancedObject(MegaObject pmoBalancedObject, MegaObject objComponent){
		// All five lists are created here before any search, so readers need no null checks when
		// no exchange is found.
		lInputAroundExchange = new ArrayList<Exchange>();
		lInputInsideExchange = new ArrayList<Exchange>();
		lOutputAroundExchange = new ArrayList<Exchange>();
		lOutputInsideExchange = new ArrayList<Exchange>();
		lInformationElement = new ArrayList<InformationElement>();
		
		this.omoBalancedObject = pmoBalancedObject;
		this.omoComponent = objComponent;
		// The root is read before any search because every scratch collection used below is a
		// selection created from it.
		this.root = pmoBalancedObject.getRoot();		
		// Owned messages and roles are kept in two separate selections, so IsObjectDecomposed can
		// check each one's size on its own.
		omcOwnedMessages = root.getSelection("",new Object[0]);
		omcRoles = root.getSelection("",new Object[0]);
		
		// The non-component pass runs first on the object itself. It may place participants in
		// omcRoles and flows in omcOwnedMessages before the inside and owned-message passes add
		// theirs.
		getAroundExchange(this.omoBalancedObject, false);
		// The component's type is searched with bComponentSearch true, which takes its message
		// flows as around exchanges without the role filter. The call is skipped when no component
		// was given.
		if(objComponent!=null) getAroundExchange(this.omoComponent.getType(null),true);
		// Inside exchanges come from every role in omcRoles, including any that the first pass
		// inserted.
		getInsideExchange(this.omoBalancedObject);
		getOwnedMessages(this.omoBalancedObject);
		// Content is built for all four lists before any sub-content pass starts, so the later
		// pass works on fully built exchanges.
		for(int i =0;i<lInputAroundExchange.size();i++){
			lInputAroundExchange.get(i).BuildAllContentFromExchange();
		}
		for(int i =0;i<lInputInsideExchange.size();i++){
			lInputInsideExchange.get(i).BuildAllContentFromExchange();
		}
		for(int i =0;i<lOutputAroundExchange.size();i++){
			lOutputAroundExchange.get(i).BuildAllContentFromExchange();
		}
		for(int i =0;i<lOutputInsideExchange.size();i++){
			lOutputInsideExchange.get(i).BuildAllContentFromExchange();
		}		
		// Only the two around lists get the sub-content pass for outside messages; inside
		// exchanges keep just their full content.
		for(int i = 0;i<lInputAroundExchange.size();i++){
			lInputAroundExchange.get(i).BuildSubContentsForOutsideMessages();
		}
		for(int i = 0;i<lOutputAroundExchange.size();i++){
			lOutputAroundExchange.get(i).BuildSubContentsForOutsideMessages();
		}
	}

	/*returns all information element of all input exchanges stored in the balanced object 
	 */
	public MegaCollection getAllInputInformationElement(){
		// The input view merges the down content of the input lists with the up content of the
		// output lists. Example: an input around exchange with down content {A} and an output
		// inside exchange with up content {B} give a result holding A and B.
		MegaCollection omcAllInfoElem = root.getSelection("",new Object[0]);
		for(int i =0;i<lInputAroundExchange.size();i++){
			omcAllInfoElem.insert(lInputAroundExchange.get(i).omcDownContent);
		}
		for(int i =0;i<lInputInsideExchange.size();i++){
			omcAllInfoElem.insert(lInputInsideExchange.get(i).omcDownContent);
		}
		for(int i =0;i<lOutputAroundExchange.size();i++){
			omcAllInfoElem.insert(lOutputAroundExchange.get(i).omcUpContent);
		}
		for(int i =0;i<lOutputInsideExchange.size();i++){
			omcAllInfoElem.insert(lOutputInsideExchange.get(i).omcUpContent);
		}
		return(omcAllInfoElem);}
	
	/*returns all information element of all output exchanges stored in the balanced object 
	 */
	public MegaCollection getAllOutputInformationElement(){
		// This mirrors the input view: down content of the output lists plus up content of the
		// input lists. An element carried both ways by one exchange can therefore appear in both
		// views.
		MegaCollection omcAllInfoElem = root.getSelection("",new Object[0]);
		for(int i =0;i<lOutputAroundExchange.size();i++){
			omcAllInfoElem.insert(lOutputAroundExchange.get(i).omcDownContent);
		}
		for(int i =0;i<lOutputInsideExchange.size();i++){
			omcAllInfoElem.insert(lOutputInsideExchange.get(i).omcDownContent);
		}
		for(int i =0;i<lInputAroundExchange.size();i++){
			omcAllInfoElem.insert(lInputAroundExchange.get(i).omcUpContent);
		}
		for(int i =0;i<lInputInsideExchange.size();i++){
			omcAllInfoElem.insert(lInputInsideExchange.get(i).omcUpContent);
		}
		return(omcAllInfoElem);}
	
	
	/*returns true if the existence of inside objects such as roles or Owned Message/Operation/event has been detected
	 */
	public boolean IsObjectDecomposed(){
		// Returns false only when both collections have size zero; a single owned message or a
		// single role is enough to count the object as decomposed. The result is meaningful only
		// after the constructor has run all passes.
		if(omcOwnedMessages.size()==0 && omcRoles.size()==0){ return false;}else{ return true;}
	}
	
	/*gather all owned messages of the balanced objects into the omcOwnedMessages collection
	 */
	private void getOwnedMessages(MegaObject pmoObject){
		// Each type test is independent, so an object matching several types collects the owned
		// messages of every matching branch. The Interaction and BPMN owner tests use IsSubClass
		// instead of IsFromType.
		if(ExchangeToolbox.IsFromType(pmoObject,"~TsUiT9B5iyQ0[IT Service]")){
			omcOwnedMessages.insert(pmoObject.getCollection("~hePUizqQzCh0[Owned Message]",new Object[0]));
			omcOwnedMessages.insert(pmoObject.getCollection("~)jRo07FcBrb2[Owned Message Flow]",new Object[0]));
		}
		if(ExchangeToolbox.IsFromType(pmoObject,"~MrUiM9B5iyM0[Application]")){
			omcOwnedMessages.insert(pmoObject.getCollection("~JePUizqQzif0[Owned Message]",new Object[0]));
			omcOwnedMessages.insert(pmoObject.getCollection("~nlRon6FcBzT2[Owned Message Flow]",new Object[0]));
		}
		if(ExchangeToolbox.IsFromType(pmoObject,"~pj)grmQ9pG90[Business Process]")){
			omcOwnedMessages.insert(pmoObject.getCollection("~dgPUizqQzyY0[Owned Message]",new Object[0]));
		}
		if(ExchangeToolbox.IsFromType(pmoObject,"~ThXPLe61za91[Functional Activity]")){
			omcOwnedMessages.insert(pmoObject.getCollection("~ZhPUizqQzic0[Owned Message]",new Object[0]));
		}
		if(ExchangeToolbox.IsFromType(pmoObject,"~gsUiU9B5iiR0[Organizational Process]")){
			omcOwnedMessages.insert(pmoObject.getCollection("~)gPUizqQzSa0[Owned Message]",new Object[0]));
		}
		if(ExchangeToolbox.IsFromType(pmoObject,"~uBbwXfEhwi80[System Process]")){
			omcOwnedMessages.insert(pmoObject.getCollection("~5XBMC8M88jr0[Owned Message]",new Object[0]));
		}
		if(ExchangeToolbox.IsSubClass(pmoObject,"~gWBM4aN88zI1[Interaction Owner Element]")){
			omcOwnedMessages.insert(pmoObject.getCollection("~6YBMwuQ88b13[Owned Interaction]",new Object[0]));
		}
		if(ExchangeToolbox.IsSubClass(pmoObject,"~w)UB063C99h0[BPMN Owner Element]")){
			// Owned elements are read with the @Inherited option and then filtered by type below.
			MegaCollection omcAssociatedItems = pmoObject.getCollection("~7yUBY83C9jn0[Owned Element]",new Object[]{"@Inherited"});
			int nAssociatedItemsNum = omcAssociatedItems.size();
			// MegaCollection items are read by position from 1 to size inclusive, the convention
			// every indexed MegaCollection loop in this class follows.
			for(int i=1;i<=nAssociatedItemsNum;i++){
				MegaObject omoItem = omcAssociatedItems.get(i);
				if(ExchangeToolbox.IsFromType(omoItem,"~CK0MCRcD9bV1[Message Flow]")){
					omcOwnedMessages.insert(omoItem.getType(null));
				}
				// A sequence flow counts as an owned message only when it carries at least one
				// Data Object; flows without one are left out.
				if(ExchangeToolbox.IsFromType(omoItem,"~jsV6VsHL7vJ0[Sequence flow]") && (omoItem.getType(null).getCollection("~7V6QhatH95y0[Data Object]",new Object[0]).size()!=0)){
					omcOwnedMessages.insert(omoItem.getType(null));
				}
			}
			
		}
	}

	/*gather all roles of the balanced objects into the omcRoles collection
	 * and uses it to create the exchanges leaving and coming into the Object
	 */
	private void getInsideExchange(MegaObject pmoObject){
		// Physical resources contribute only those owned endpoints that are Request Points or
		// Service Points; other endpoint kinds are ignored. The class test here is made on the
		// object's type.
		if(ExchangeToolbox.IsSubClass(pmoObject.getType(null),"~Hqv6hnXBAf50[Interacting Physical Resource]")){
			for(int i=1;i<=pmoObject.getCollection("~zqv6P0YBADT0[Owned Interaction Endpoint]",new Object[0]).size();i++){
				MegaObject omoRole = pmoObject.getCollection("~zqv6P0YBADT0[Owned Interaction Endpoint]",new Object[0]).get(i);
				if(ExchangeToolbox.IsSubClass(omoRole,"~cqv6TqXBAnB0[Request Point]") || ExchangeToolbox.IsSubClass(omoRole,"~qtv62qXBALA0[Service Point]")){
					omcRoles.insert(omoRole);
				}
			}			
		}
		if(ExchangeToolbox.IsSubClass(pmoObject,"~w)UB063C99h0[BPMN Owner Element]")){
			MegaCollection omcAssociatedItems = pmoObject.getCollection("~7yUBY83C9jn0[Owned Element]",new Object[]{"@Inherited"});
			int nAssociatedItemsNum = omcAssociatedItems.size();
			for(int i=1;i<=nAssociatedItemsNum;i++){
				MegaObject omoItem = omcAssociatedItems.get(i);
				if(ExchangeToolbox.IsFromType(omoItem,"~eNC4(5X18P30[Participant]")){
					// A participant declared internal to the object is skipped, and only the
					// others become roles. The non-component around pass applies the same rule.
					if(!pmoObject.getCollection("~Y(UBHA3C9Tq0[Internal Participant]",new Object[0]).get(omoItem.getID()).exists()){
						omcRoles.insert(omoItem.getType(null));
					}					
				}
			}		
		}
		if(ExchangeToolbox.IsSubClass(pmoObject,"~UWBMNiL889J0[Role Owner Element]")){
			// All owned interaction gates are inserted at once with no kind filter; the dispatch
			// below decides what each one contributes.
			omcRoles.insert(pmoObject.getCollection("~YXBM)qL88ja0[Owned Interaction Gate]",new Object[0]));
		}
		if(ExchangeToolbox.IsFromType(pmoObject,"~TsUiT9B5iyQ0[IT Service]")){
			omcRoles.insert(pmoObject.getCollection("~Pr0S(6Uj1j33[Owned Role]",new Object[0]));
		}
		if(ExchangeToolbox.IsFromType(pmoObject,"~pj)grmQ9pG90[Business Process]")){
			omcRoles.insert(pmoObject.getCollection("~gbQp96Dj)SA0[Owned Role]",new Object[0]));
		}
		if(ExchangeToolbox.IsFromType(pmoObject,"~ThXPLe61za91[Functional Activity]")){
			omcRoles.insert(pmoObject.getCollection("~J3efphAj)q10[Owned Role]",new Object[0]));
		}
		if(ExchangeToolbox.IsFromType(pmoObject,"~gsUiU9B5iiR0[Organizational Process]")){
			omcRoles.insert(pmoObject.getCollection("~FhEnG5D4yGB0[Owned Role]",new Object[0]));
		}
		if(ExchangeToolbox.IsFromType(pmoObject,"~uBbwXfEhwi80[System Process]")){
			omcRoles.insert(pmoObject.getCollection("~FdEun3Eyxe00[Owned Role]",new Object[0]));
		}
		// Roles are dispatched by kind, tested in order: Participant, Role, Service Point, Request
		// Point. A role matching none of them contributes nothing. The bound is re-read on every
		// pass.
		for(int i=1;i<=omcRoles.size();i++){
			MegaObject omoRole = omcRoles.get(i);
			
			// For participants, flows the role sends become input inside exchanges and flows it
			// receives become output ones. Each is kept only if both ConsiderExchange and
			// MessageBelongsToProcess accept it; sent flows are checked on their target, received
			// flows on their source.
			if(ExchangeToolbox.IsFromType(omoRole,"~eNC4(5X18P30[Participant]")){
				
				for(int j=1;j<=omoRole.getCollection("~sSsPXacD9z50[Sent Message Flow]",new Object[0]).size();j++){				
					MegaObject pmoExchange = omoRole.getCollection("~sSsPXacD9z50[Sent Message Flow]", new Object[0]).get(j);
					if(ConsiderExchange(pmoExchange,pmoObject) && MessageBelongsToProcess(pmoExchange,pmoObject,omoRole,"TestTarget")){
						// Inside exchanges are built with a null second argument, like most around
						// ones; only the gateway exchanges pass a collection.
						Exchange exExchange = new Exchange(pmoExchange,null);
						lInputInsideExchange.add(exExchange);
					}					
				}
											
				for(int j=1;j<=omoRole.getCollection("~jSsP7dcD91B0[Received Message Flow]",new Object[0]).size();j++){
				MegaObject pmoExchange = omoRole.getCollection("~jSsP7dcD91B0[Received Message Flow]", new Object[0]).get(j);
				if(ConsiderExchange(pmoExchange,pmoObject) && MessageBelongsToProcess(pmoExchange,pmoObject,omoRole,"TestSource")){
					Exchange exExchange = new Exchange(pmoExchange,null);
					lOutputInsideExchange.add(exExchange);
						}					
				}
								
				// Conversation links are read twice, once per direction. OUT links yield input
				// inside exchanges and IN links yield output ones; links with any other Direction
				// value are ignored.
				for (Iterator<?> itConversationLinks = omoRole.getCollection("~qumpgTkLIjmK[Conversation Link]",new Object[0]).iterator(); itConversationLinks.hasNext();){
					MegaObject omoConversationLink = (MegaObject) itConversationLinks.next();
					if(omoConversationLink.getProp("~Umw(NJWwEX53[Direction]").equals("OUT")){
						// Only the first owner call conversation of a link is used, and the exists
						// check below skips the exchange when that object does not exist.
						MegaObject pmoExchange = omoConversationLink.getCollection("~XumplRjLIfOJ[Owner Call Conversation]",new Object[0]).get(1).getType(null);
						if(pmoExchange.exists()){
						Exchange exExchange = new Exchange(pmoExchange,null);
						lInputInsideExchange.add(exExchange);
							}
					}
				}
				
				for (Iterator<?> itConversationLinks = omoRole.getCollection("~qumpgTkLIjmK[Conversation Link]",new Object[0]).iterator(); itConversationLinks.hasNext();){
					MegaObject omoConversationLink = (MegaObject) itConversationLinks.next();
					if(omoConversationLink.getProp("~Umw(NJWwEX53[Direction]").equals("IN")){
						MegaObject pmoExchange = omoConversationLink.getCollection("~XumplRjLIfOJ[Owner Call Conversation]",new Object[0]).get(1).getType(null);
						if(pmoExchange.exists()){
						Exchange exExchange = new Exchange(pmoExchange,null);
						lOutputInsideExchange.add(exExchange);	
						}
					}
				}								
			}
			else if(ExchangeToolbox.IsFromType(omoRole,"~n7zRl)MfvK70[Role]")){		
				// Plain roles add all four of their message collections with no ConsiderExchange
				// or process check. Sent messages and sent flows go to the input inside list;
				// received ones go to the output inside list.
				for(int j=1;j<=omoRole.getCollection("~c4zRn)MfvWA0[Message Sent]",new Object[0]).size();j++){
					MegaObject pmoExchange = omoRole.getCollection("~c4zRn)MfvWA0[Message Sent]", new Object[0]).get(j);
					Exchange exExchange = new Exchange(pmoExchange,null);
					lInputInsideExchange.add(exExchange);							
				}		
				for(int j=1;j<=omoRole.getCollection("~sSsPXacD9z50[Sent Message Flow]",new Object[0]).size();j++){			
					MegaObject pmoExchange = omoRole.getCollection("~sSsPXacD9z50[Sent Message Flow]", new Object[0]).get(j);
					Exchange exExchange = new Exchange(pmoExchange,null);
					lInputInsideExchange.add(exExchange);				
				}
				for(int j=1;j<=omoRole.getCollection("~r4zRn)MfvSB0[Message Received]",new Object[0]).size();j++){
					MegaObject pmoExchange = omoRole.getCollection("~r4zRn)MfvSB0[Message Received]", new Object[0]).get(j);
					Exchange exExchange = new Exchange(pmoExchange,null);
					lOutputInsideExchange.add(exExchange);		
				}
				for(int j=1;j<=omoRole.getCollection("~jSsP7dcD91B0[Received Message Flow]",new Object[0]).size();j++){				
					MegaObject pmoExchange = omoRole.getCollection("~jSsP7dcD91B0[Received Message Flow]", new Object[0]).get(j);
					Exchange exExchange = new Exchange(pmoExchange,null);
					lOutputInsideExchange.add(exExchange);		
				}		
			}
			else if(ExchangeToolbox.IsFromType(omoRole,"~qtv62qXBALA0[Service Point]")){		
				for(int j=1;j<=omoRole.getCollection("~f5V9VaYBA9P0[Connecting Interaction]",new Object[0]).size();j++){
					MegaObject pmoExchange = omoRole.getCollection("~f5V9VaYBA9P0[Connecting Interaction]", new Object[0]).get(j);
					Exchange exExchange = new Exchange(pmoExchange,null);
					// When the service point has a specification, the first one is passed to
					// EndpointsDefinition before the exchange is stored; without one,
					// EndpointsDefinition is not called.
					if(omoRole.getCollection("~76V9UgYBAzY0[Service Point Specification]",new Object[0]).size()!=0) exExchange.EndpointsDefinition(omoRole.getCollection("~76V9UgYBAzY0[Service Point Specification]",new Object[0]).get(1),null);												
					lInputInsideExchange.add(exExchange);	
				}		
			}
			else if(ExchangeToolbox.IsFromType(omoRole,"~cqv6TqXBAnB0[Request Point]")){				
				for(int j=1;j<=omoRole.getCollection("~f5V9VaYBA9P0[Connecting Interaction]",new Object[0]).size();j++){
					MegaObject pmoExchange = omoRole.getCollection("~f5V9VaYBA9P0[Connecting Interaction]", new Object[0]).get(j);
					Exchange exExchange = new Exchange(pmoExchange,null);
					// Request points mirror service points: the same interaction lookup and the
					// first Request Point Specification if there is one, but the result goes to
					// the output inside list.
					if(omoRole.getCollection("~o4V9EiYBAbc0[Request Point Specification]",new Object[0]).size()!=0) exExchange.EndpointsDefinition(omoRole.getCollection("~o4V9EiYBAbc0[Request Point Specification]",new Object[0]).get(1),null);												
					lOutputInsideExchange.add(exExchange);
				}		
			}			
		}
	}
	
	
	/*gather all object connected the balanced objects into the lInputAroundExchange & lOutputAroundExchange lists
	 */
	private void getAroundExchange(MegaObject pmoObject, boolean bComponentSearch){
		
		// Interaction walk: from each endpoint connecting the object, through each interaction on
		// it, to each endpoint of that interaction. The far endpoint's kind and direction decide
		// which around list receives the interaction.
		if(ExchangeToolbox.IsSubClass(pmoObject,"~6tv68vXBAzI0[Interacting Element]")){		
					
			for(int k=1;k<=pmoObject.getCollection("~utv6tyXBA5N0[Connecting Endpoint]",new Object[0]).size();k++){
				
				MegaObject pmoEndPoint = pmoObject.getCollection("~utv6tyXBA5N0[Connecting Endpoint]",new Object[0]).get(k).getType(null);
				
				for(int l=1;l<=pmoEndPoint.getCollection("~f5V9VaYBA9P0[Connecting Interaction]",new Object[0]).size();l++){
		
					MegaObject pmoIneraction = pmoEndPoint.getCollection("~f5V9VaYBA9P0[Connecting Interaction]",new Object[0]).get(l).getType(null);
					
					for(int m = 1; m<=pmoIneraction.getCollection("~e5V9VaYBA5P0[Interaction End Point]",new Object[0]).size();m++){
						
						MegaObject pmoSecondEndPoint = pmoIneraction.getCollection("~e5V9VaYBA5P0[Interaction End Point]",new Object[0]).get(m).getType(null);						
					
						if(ExchangeToolbox.IsFromType(pmoSecondEndPoint,"~Vrv6)qXBADD0[Interacting Element Endpoint]")){
							
							// One decision is made per element attached to the far endpoint, so an
							// interaction reaching two other elements is added twice.
							for(int n = 1; n<=pmoSecondEndPoint.getType(null).getCollection("~ttv6tyXBA1N0[Interacting Element]",new Object[0]).size();n++){
								
								// Pairings in which the far element is the object itself are
								// skipped.
								if(pmoObject.sameID(pmoSecondEndPoint.getType(null).getCollection("~ttv6tyXBA1N0[Interacting Element]",new Object[0]).get(n).getType(null).getID())) {
									continue;
								}
								
								// Direction rules, comparing near then far: IN/OUT gives input and
								// OUT/IN gives output. Any other mismatch, for example IN with an
								// empty value, gives both lists. Equal values such as IN/IN or
								// OUT/OUT give nothing, except when both are empty, which also
								// gives both.
								if(pmoEndPoint.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("IN") && pmoSecondEndPoint.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("OUT")){
									Exchange exExchange = new Exchange(pmoIneraction,null);
									lInputAroundExchange.add(exExchange);
								}
								else if(pmoEndPoint.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("OUT") && pmoSecondEndPoint.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("IN")){
									Exchange exExchange = new Exchange(pmoIneraction,null);
									lOutputAroundExchange.add(exExchange);									
								}
								else if(!pmoEndPoint.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals(pmoSecondEndPoint.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]"))){
									Exchange exExchange = new Exchange(pmoIneraction,null);
									lInputAroundExchange.add(exExchange);
									Exchange exExchange2 = new Exchange(pmoIneraction,null);
									lOutputAroundExchange.add(exExchange2);
									}									
								else if(pmoEndPoint.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("") && pmoSecondEndPoint.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("")){
									Exchange exExchange = new Exchange(pmoIneraction,null);
									lInputAroundExchange.add(exExchange);
									Exchange exExchange2 = new Exchange(pmoIneraction,null);
									lOutputAroundExchange.add(exExchange2);
									}
								}
							}
						else if(ExchangeToolbox.IsFromType(pmoSecondEndPoint,"~qtv62qXBALA0[Service Point]")){
							Exchange exExchange = new Exchange(pmoIneraction,null);
							lInputAroundExchange.add(exExchange);	
							}
						else if(ExchangeToolbox.IsFromType(pmoSecondEndPoint,"~cqv6TqXBAnB0[Request Point]")){
							Exchange exExchange = new Exchange(pmoIneraction,null);
							lOutputAroundExchange.add(exExchange);
							}
						}
					}
				}
			}
		
		// Conversation walk, shaped like the interaction walk: from each conversation link of the
		// object to its owner call conversations, then to the links those own. The Direction of
		// the near and far links is compared with the same four rules, and the call conversation
		// itself becomes the exchange.
		if(ExchangeToolbox.IsSubClass(pmoObject,"~AvmpKRkLIbhK[Conversation Element]")){		
			
			for(int k=1;k<=pmoObject.getCollection("~qumpgTkLIjmK[Conversation Link]",new Object[0]).size();k++){
				
				MegaObject omoConversationLink = pmoObject.getCollection("~qumpgTkLIjmK[Conversation Link]",new Object[0]).get(k).getType(null);
				
				for(int l=1;l<=omoConversationLink.getCollection("~XumplRjLIfOJ[Owner Call Conversation]",new Object[0]).size();l++){
		
					MegaObject pmoCallTarget = omoConversationLink.getCollection("~XumplRjLIfOJ[Owner Call Conversation]",new Object[0]).get(l).getType(null);
					
					for(int m = 1; m<=pmoCallTarget.getCollection("~YumplRjLIjOJ[Owned Conversation Link]",new Object[0]).size();m++){
						
						MegaObject omoLinkedTarget = pmoCallTarget.getCollection("~YumplRjLIjOJ[Owned Conversation Link]",new Object[0]).get(m).getType(null);						
					
						
								for(int n = 1; n<=omoLinkedTarget.getType(null).getCollection("~rumpgTkLInmK[Conversation Element]",new Object[0]).size();n++){
									
									// Far links whose conversation element is the object itself
									// are skipped.
									if(pmoObject.sameID(omoLinkedTarget.getType(null).getCollection("~rumpgTkLInmK[Conversation Element]",new Object[0]).get(n).getType(null).getID())) {
										continue;
									}
									
									if(omoConversationLink.getType(null).getProp("~Umw(NJWwEX53[Direction]").equals("IN") && omoLinkedTarget.getType(null).getProp("~Umw(NJWwEX53[Direction]").equals("OUT")){
										Exchange exExchange = new Exchange(pmoCallTarget,null);
										lInputAroundExchange.add(exExchange);
									}
									else if(omoConversationLink.getType(null).getProp("~Umw(NJWwEX53[Direction]").equals("OUT") && omoLinkedTarget.getType(null).getProp("~Umw(NJWwEX53[Direction]").equals("IN")){
										Exchange exExchange = new Exchange(pmoCallTarget,null);
										lOutputAroundExchange.add(exExchange);									
									}
									else if(!omoConversationLink.getType(null).getProp("~Umw(NJWwEX53[Direction]").equals(omoLinkedTarget.getType(null).getProp("~Umw(NJWwEX53[Direction]"))){
										Exchange exExchange = new Exchange(pmoCallTarget,null);
										lInputAroundExchange.add(exExchange);
										Exchange exExchange2 = new Exchange(pmoCallTarget,null);
										lOutputAroundExchange.add(exExchange2);
										}									
									else if(omoConversationLink.getType(null).getProp("~Umw(NJWwEX53[Direction]").equals("") && omoLinkedTarget.getType(null).getProp("~Umw(NJWwEX53[Direction]").equals("")){
										Exchange exExchange = new Exchange(pmoCallTarget,null);
										lInputAroundExchange.add(exExchange);
										Exchange exExchange2 = new Exchange(pmoCallTarget,null);
										lOutputAroundExchange.add(exExchange2);
										}									
																
									}
								
						}
					}
				}
			}
		
							
		// omcEntry1 is the de-duplication set for this call. Sequence flows, component message
		// flows and the first gateway object are recorded in it, and an item already present is
		// not added again. It is local, so the component call starts with a new one.
		MegaCollection omcEntry1 = root.getSelection("",new Object[0]);
		// Previous sequence flows become inputs and next sequence flows become outputs. A flow
		// found in both collections is kept only in the input list, because previous flows are
		// recorded first.
		if(ExchangeToolbox.IsSubClass(pmoObject,"~WX4rJOjG79D0[Sequence Flow Element]")){
			
			MegaCollection omcAssociatedItems = pmoObject.getCollection("~kqV6ztHL75M0[Previous Sequence flow]",new Object[]{"@Inherited"});
			int nAssociatedItemsNum = omcAssociatedItems.size();
			for(int i=1;i<=nAssociatedItemsNum;i++){
				MegaObject omoItem = omcAssociatedItems.get(i);
				if(!omcEntry1.get(omoItem.getID()).exists()){
					omcEntry1.insert(omoItem);
					Exchange exExchange = new Exchange(omoItem,null);
					lInputAroundExchange.add(exExchange);
				}
			}
			//Sequence flows attached to boundary events
			if(ExchangeToolbox.IsSubClass(pmoObject,"~rJQqq7jB9H40[BPMN Activity]")){
				MegaCollection omcBoundaryEvents = pmoObject.getCollection("~nU)OYZcJ9P70[Boundary Event]",new Object[]{"@Inherited"});
				int nBoundaryItemsNum = omcBoundaryEvents.size();
				for(int i=1;i<=nBoundaryItemsNum;i++){
					
					MegaObject omoItem = omcBoundaryEvents.get(i);
					MegaCollection omcAssociatedSequenceFlow = omoItem.getCollection("~kqV6ztHL75M0[Previous Sequence flow]",new Object[]{"@Inherited"});
					int nAssociatedItemsNum1 = omcAssociatedSequenceFlow.size();
					for(int j=1;j<=nAssociatedItemsNum1;j++){
						MegaObject omoItemFromBoundary = omcAssociatedSequenceFlow.get(j).getType(null);
						Exchange exExchange = new Exchange(omoItemFromBoundary,null);
						lInputAroundExchange.add(exExchange);	
					}
					
				}
				
			}
			

			
			MegaCollection omcAssociatedItems2 = pmoObject.getCollection("~1sV6luHL75O0[Next Sequence Flow]",new Object[]{"@Inherited"});
			int nAssociatedItemsNum2 = omcAssociatedItems2.size();
			for(int i=1;i<=nAssociatedItemsNum2;i++){
				MegaObject omoItem = omcAssociatedItems2.get(i);
				if(!omcEntry1.get(omoItem.getID()).exists()){
					omcEntry1.insert(omoItem);
					Exchange exExchange= new Exchange(omoItem,null);
					lOutputAroundExchange.add(exExchange);
				}
		}
			//Sequence flows attached to boundary events
						if(ExchangeToolbox.IsSubClass(pmoObject,"~rJQqq7jB9H40[BPMN Activity]")){
							MegaCollection omcBoundaryEvents = pmoObject.getCollection("~nU)OYZcJ9P70[Boundary Event]",new Object[]{"@Inherited"});
							int nBoundaryItemsNum = omcBoundaryEvents.size();
							for(int i=1;i<=nBoundaryItemsNum;i++){
								
								MegaObject omoItem = omcBoundaryEvents.get(i);
								MegaCollection omcAssociatedSequenceFlow = omoItem.getCollection("~1sV6luHL75O0[Next Sequence Flow]",new Object[]{"@Inherited"});
								int nAssociatedItemsNum1 = omcAssociatedSequenceFlow.size();
								for(int j=1;j<=nAssociatedItemsNum1;j++){
									MegaObject omoItemFromBoundary = omcAssociatedSequenceFlow.get(j).getType(null);
									Exchange exExchange = new Exchange(omoItemFromBoundary,null);
									lOutputAroundExchange.add(exExchange);	
								}
								
							}
							
						}
		}
		
		// Component mode takes received and sent message flows straight as around exchanges,
		// de-duplicated through omcEntry1. The non-component branch filters them against omcRoles
		// instead.
		if(bComponentSearch){
			if(ExchangeToolbox.IsSubClass(pmoObject,"~xGQqB8jB9970[Message Flow Element]")){
			MegaCollection omcAssociatedItems = pmoObject.getCollection("~jSsP7dcD91B0[Received Message Flow]",new Object[]{"@Inherited"});
			int nAssociatedItemsNum = omcAssociatedItems.size();
			for(int i=1;i<=nAssociatedItemsNum;i++){
				MegaObject omoItem = omcAssociatedItems.get(i);
				if(!omcEntry1.get(omoItem.getID()).exists()){
					omcEntry1.insert(omoItem);
					Exchange exExchange = new Exchange(omoItem,null);
					lInputAroundExchange.add(exExchange);
				}
			}
			
			MegaCollection omcAssociatedItems2 = pmoObject.getCollection("~sSsPXacD9z50[Sent Message Flow]",new Object[]{"@Inherited"});
			int nAssociatedItemsNum2 = omcAssociatedItems2.size();
			for(int i=1;i<=omcAssociatedItems2.size();i++){
				MegaObject omoItem = omcAssociatedItems2.get(i);
				if(!omcEntry1.get(omoItem.getID()).exists()){
					omcEntry1.insert(omoItem);
					Exchange exExchange= new Exchange(omoItem,null);
					lOutputAroundExchange.add(exExchange);
				}			
			}
		}
	}
		else{
			// Non-internal participants are added to omcRoles here, before the message-flow filter
			// below reads that collection, so flows exchanged with the object's own participants
			// are recognised.
			if(ExchangeToolbox.IsSubClass(pmoObject,"~w)UB063C99h0[BPMN Owner Element]")){
			MegaCollection omcAssociatedItems = pmoObject.getCollection("~7yUBY83C9jn0[Owned Element]",new Object[]{"@Inherited"});
			int nAssociatedItemsNum = omcAssociatedItems.size();
			for(int i=1;i<=nAssociatedItemsNum;i++){
				MegaObject omoItem = omcAssociatedItems.get(i);
				if(ExchangeToolbox.IsFromType(omoItem,"~eNC4(5X18P30[Participant]")){
					if(!pmoObject.getCollection("~Y(UBHA3C9Tq0[Internal Participant]",new Object[0]).get(omoItem.getID()).exists()){
						omcRoles.insert(omoItem.getType(null));
				}					
			}
		}
	}
	
		// A received flow whose source is one of the roles goes to omcOwnedMessages instead of the
		// around list. Setting k to size ends the role loop after the first match. Example: with
		// roles {P1, P2} and a flow sourced at P2, the flag drops to 0 and no input exchange is
		// made.
		if(ExchangeToolbox.IsSubClass(pmoObject,"~xGQqB8jB9970[Message Flow Element]")){
		MegaCollection omcAssociatedItems = pmoObject.getCollection("~jSsP7dcD91B0[Received Message Flow]",new Object[]{"@Inherited"});
		int nAssociatedItemsNum = omcAssociatedItems.size();
		for(int i=1;i<=nAssociatedItemsNum;i++){
			MegaObject omoItem = omcAssociatedItems.get(i);
			int flag = 1;
			for(int k = 1;k<=omcRoles.size();k++){
				MegaObject omoRole = omcRoles.get(k);				
				if(omoItem.getCollection("~rSsPXacD9v50[Source Element]",new Object[0]).get(omoRole.getID()).exists()){
					flag = 0;
					omcOwnedMessages.insert(omoItem);
					k=omcRoles.size();
				}
			}
			if(flag == 1){
				Exchange exExchange = new Exchange(omoItem,null);
				lInputAroundExchange.add(exExchange);
			}
		}
		
		// Sent flows are filtered the same way, testing the target instead of the source.
		MegaCollection omcAssociatedItems2 = pmoObject.getCollection("~sSsPXacD9z50[Sent Message Flow]",new Object[]{"@Inherited"});
		int nAssociatedItemsNum2 = omcAssociatedItems2.size();
		for(int i=1;i<=nAssociatedItemsNum2;i++){
			MegaObject omoItem = omcAssociatedItems2.get(i);
			int flag = 1;
			for(int k = 1;k<=omcRoles.size();k++){
				MegaObject omoRole = omcRoles.get(k);				
				if(omoItem.getCollection("~kSsP7dcD95B0[Target Element]",new Object[0]).get(omoRole.getID()).exists()){
					flag = 0;
					omcOwnedMessages.insert(omoItem);
					k=omcRoles.size();
				}
			}
			if(flag == 1){
				Exchange exExchange = new Exchange(omoItem,null);
				lOutputAroundExchange.add(exExchange);
			}
		}
	}
	}
	// Gateway walk: WayThroughGateways fills the list upward from the object, and a result of one
	// object or none adds nothing. With two or more, all of them go into omcEntry2, and one input
	// Exchange is built from the first object plus that collection, unless the first is already in
	// omcEntry1.
	List<MegaObject> lPreviousGateways = new ArrayList<MegaObject>();
	MegaCollection omcEntry2 = root.getSelection("",new Object[0]);
	ExchangeToolbox.WayThroughGateways(pmoObject,lPreviousGateways,"up");
	
	if(lPreviousGateways.size() >1){
		for(int i =0;i<lPreviousGateways.size();i++){
			omcEntry2.insert(lPreviousGateways.get(i));
		}
		if(!omcEntry1.get(lPreviousGateways.get(0).getID()).exists()){
			omcEntry1.insert(lPreviousGateways.get(0));
			Exchange exExchange = new Exchange(lPreviousGateways.get(0),omcEntry2);
			lInputAroundExchange.add(exExchange);
		}
	}
	
	// The same walk downward gives outputs. It uses its own collection omcEntry3 but shares
	// omcEntry1.
	List<MegaObject> lNextGateways= new ArrayList<MegaObject>();
	MegaCollection omcEntry3 = root.getSelection("",new Object[0]);
	ExchangeToolbox.WayThroughGateways(pmoObject,lNextGateways,"down");
	if(lNextGateways.size() >1){
		for(int i =0;i<lNextGateways.size();i++){
			omcEntry3.insert(lNextGateways.get(i));
		}
		if(!omcEntry1.get(lNextGateways.get(0).getID()).exists()){
			omcEntry1.insert(lNextGateways.get(0));
			Exchange exExchange = new Exchange(lNextGateways.get(0),omcEntry3);
			lOutputAroundExchange.add(exExchange);
		}
	}
		
	// Type-specific message links follow. Each adds every received message as an input and every
	// sent message as an output, without de-duplication against omcEntry1, and each type uses its
	// own pair of link identifiers.
	if(ExchangeToolbox.IsFromType(pmoObject,"~TsUiT9B5iyQ0[IT Service]")){
		MegaCollection omcAssociatedItems = pmoObject.getCollection("~ma2cnavkleR0[Message Received]",new Object[]{"@Inherited"});
		int nAssociatedItemsNum = omcAssociatedItems.size();
		for(int i=1;i<=nAssociatedItemsNum;i++){
			MegaObject omoItem1 = omcAssociatedItems.get(i);				
			Exchange exExchange = new Exchange(omoItem1,null);
			lInputAroundExchange.add(exExchange);									
		}		
		MegaCollection omcAssociatedItems2 = pmoObject.getCollection("~Qa2cmavklKQ0[Message Sent]",new Object[]{"@Inherited"});
		int nAssociatedItemsNum2 = omcAssociatedItems2.size();
		for(int i=1;i<=nAssociatedItemsNum2;i++){
			MegaObject omoItem2 = omcAssociatedItems2.get(i);				
			Exchange exExchange2 = new Exchange(omoItem2,null);
			lOutputAroundExchange.add(exExchange2);									
		}		
	}
	if(ExchangeToolbox.IsFromType(pmoObject,"~MrUiM9B5iyM0[Application]")){
		MegaCollection omcAssociatedItems = pmoObject.getCollection("~qsUiJEB5iG83[Message Received]",new Object[]{"@Inherited"});
		int nAssociatedItemsNum = omcAssociatedItems.size();
		for(int i=1;i<=nAssociatedItemsNum;i++){
			MegaObject omoItem1 = omcAssociatedItems.get(i);				
			Exchange exExchange = new Exchange(omoItem1,null);
			lInputAroundExchange.add(exExchange);									
		}		
		MegaCollection omcAssociatedItems2 = pmoObject.getCollection("~ttUiBDB5i4X2[Message Sent]",new Object[]{"@Inherited"});
		int nAssociatedItemsNum2 = omcAssociatedItems2.size();
		for(int i=1;i<=nAssociatedItemsNum2;i++){
			MegaObject omoItem2 = omcAssociatedItems2.get(i);				
			Exchange exExchange2 = new Exchange(omoItem2,null);
			lOutputAroundExchange.add(exExchange2);									
		}
	}
	if(ExchangeToolbox.IsFromType(pmoObject,"~pj)grmQ9pG90[Business Process]")){
		MegaCollection omcAssociatedItems = pmoObject.getCollection("~Qk)gumQ9pWB0[Message Received]",new Object[]{"@Inherited"});
		int nAssociatedItemsNum = omcAssociatedItems.size();
		for(int i=1;i<=nAssociatedItemsNum;i++){
			MegaObject omoItem1 = omcAssociatedItems.get(i);				
			Exchange exExchange = new Exchange(omoItem1,null);
			lInputAroundExchange.add(exExchange);									
		}		
		MegaCollection omcAssociatedItems2 = pmoObject.getCollection("~Gk)gtmQ9pyA0[Message Sent]",new Object[]{"@Inherited"});
		int nAssociatedItemsNum2 = omcAssociatedItems2.size();
		for(int i=1;i<=nAssociatedItemsNum2;i++){
			MegaObject omoItem2 = omcAssociatedItems2.get(i);				
			Exchange exExchange2 = new Exchange(omoItem2,null);
			lOutputAroundExchange.add(exExchange2);									
		}	
	}
	if(ExchangeToolbox.IsFromType(pmoObject,"~ThXPLe61za91[Functional Activity]")){
		MegaCollection omcAssociatedItems = pmoObject.getCollection("~MeXPLe61z4T1[Received Message]",new Object[]{"@Inherited"});
		int nAssociatedItemsNum = omcAssociatedItems.size();
		for(int i=1;i<=nAssociatedItemsNum;i++){
			MegaObject omoItem1 = omcAssociatedItems.get(i);				
			Exchange exExchange = new Exchange(omoItem1,null);
			lInputAroundExchange.add(exExchange);									
		}		
		MegaCollection omcAssociatedItems2 = pmoObject.getCollection("~2hXPLe61zqN1[Sent Message]",new Object[]{"@Inherited"});
		int nAssociatedItemsNum2 = omcAssociatedItems2.size();
		for(int i=1;i<=nAssociatedItemsNum2;i++){
			MegaObject omoItem2 = omcAssociatedItems2.get(i);				
			Exchange exExchange2 = new Exchange(omoItem2,null);
			lOutputAroundExchange.add(exExchange2);									
		}	

	}
	if(ExchangeToolbox.IsFromType(pmoObject,"~gsUiU9B5iiR0[Organizational Process]")){
		MegaCollection omcAssociatedItems = pmoObject.getCollection("~WqUiVEB5iGE3[Message Received]",new Object[]{"@Inherited"});
		int nAssociatedItemsNum = omcAssociatedItems.size();
		for(int i=1;i<=nAssociatedItemsNum;i++){
			MegaObject omoItem1 = omcAssociatedItems.get(i);				
			Exchange exExchange = new Exchange(omoItem1,null);
			lInputAroundExchange.add(exExchange);									
		}		
		MegaCollection omcAssociatedItems2 = pmoObject.getCollection("~ZrUiMDB5i8d2[Message Sent]",new Object[]{"@Inherited"});
		int nAssociatedItemsNum2 = omcAssociatedItems2.size();
		for(int i=1;i<=nAssociatedItemsNum2;i++){
			MegaObject omoItem2 = omcAssociatedItems2.get(i);				
			Exchange exExchange2 = new Exchange(omoItem2,null);
			lOutputAroundExchange.add(exExchange2);									
		}	

	}		
	if(ExchangeToolbox.IsFromType(pmoObject,"~uBbwXfEhwi80[System Process]")){
		MegaCollection omcAssociatedItems = pmoObject.getCollection("~LgHjSZB0zCl0[Received Message]",new Object[]{"@Inherited"});
		int nAssociatedItemsNum = omcAssociatedItems.size();
		for(int i=1;i<=nAssociatedItemsNum;i++){
			MegaObject omoItem1 = omcAssociatedItems.get(i);				
			Exchange exExchange = new Exchange(omoItem1,null);
			lInputAroundExchange.add(exExchange);									
		}		
		MegaCollection omcAssociatedItems2 = pmoObject.getCollection("~XgHjVWB0zmh0[Message Sent]",new Object[]{"@Inherited"});
		int nAssociatedItemsNum2 = omcAssociatedItems2.size();
		for(int i=1;i<=nAssociatedItemsNum2;i++){
			MegaObject omoItem2 = omcAssociatedItems2.get(i);				
			Exchange exExchange2 = new Exchange(omoItem2,null);
			lOutputAroundExchange.add(exExchange2);									
		}	
		// System processes also take messages from their performed operations.
		// RecurrenceForOperation expands each operation into a collection, and the received and
		// sent messages of every object in it are added as inputs and outputs.
		MegaCollection omcOperations = pmoObject.getCollection("~Z9kcsifozy00[Performed Operation]",new Object[]{"@Inherited"});
		int nAssociatedItemsNum3 = omcOperations.size();
		for(int i=1;i<=nAssociatedItemsNum3;i++){
			MegaObject omoItem = omcOperations.get(i);
			MegaCollection omcEmptyCollection = root.getSelection("",new Object[0]);
			MegaCollection omcOperationContainingSubcollection = ExchangeToolbox.RecurrenceForOperation(root,omoItem);			
			for(int k=1;k<=omcOperationContainingSubcollection.size();k++){
				MegaObject omoItemDepth = omcOperationContainingSubcollection.get(k);
				
						MegaCollection omcAssociatedItemsDepth = omoItemDepth.getCollection("~vyLkXfRB8ze0[Received Message]",new Object[]{"@Inherited"});
						int nAssociatedItemsNumDepth = omcAssociatedItemsDepth.size();
						for(int j=1;j<=nAssociatedItemsNumDepth;j++){
							MegaObject omoItem1 = omcAssociatedItemsDepth.get(j);				
							Exchange exExchange = new Exchange(omoItem1,null);
							lInputAroundExchange.add(exExchange);									
						}		
						MegaCollection omcAssociatedItems2Depth = omoItemDepth.getCollection("~0(Lk7gRB81h0[Sent Message]",new Object[]{"@Inherited"});
						int nAssociatedItemsNum2Depth = omcAssociatedItems2Depth.size();
						for(int j=1;j<=nAssociatedItemsNum2Depth;j++){
							MegaObject omoItem2 = omcAssociatedItems2Depth.get(j);				
							Exchange exExchange2 = new Exchange(omoItem2,null);
							lOutputAroundExchange.add(exExchange2);									
						}										
				}

		}
}
}

	/**
	 * Returns false when an endpoint of the exchange is a substitutable Functional Activity,
	 * Operation or Task and one of its variations lists pmoObject as a variant object. Every other
	 * case returns true, including exchange types that are neither Message Flow nor Sequence flow
	 * and so yield no endpoints.
	 */
	private boolean ConsiderExchange(MegaObject pmoExchange,MegaObject pmoObject) {
		MegaCollection omcEndpoints = root.getSelection("",new Object[0]);

		if(ExchangeToolbox.IsFromType(pmoExchange, "~CK0MCRcD9bV1[Message Flow]")){
			omcEndpoints.insert(pmoExchange.getCollection("~rSsPXacD9v50[Source Element]",new Object[0]));
			omcEndpoints.insert(pmoExchange.getCollection("~kSsP7dcD95B0[Target Element]",new Object[0])	);
		}else if(ExchangeToolbox.IsFromType(pmoExchange, "~jsV6VsHL7vJ0[Sequence flow]")){
			omcEndpoints.insert(pmoExchange.getCollection("~2sV6luHL79O0[Predecessor]",new Object[0]));
			omcEndpoints.insert(pmoExchange.getCollection("~jqV6ztHL71M0[Successor]",new Object[0]));			
		}
			// The walk goes from each endpoint to its substitutions from the source, then each
			// variation, then each variant object. The first variant matching pmoObject ends the
			// method.
			for(int i =1;i<=omcEndpoints.size();i++){
				MegaObject omoUseItem = omcEndpoints.get(i).getType(null);
				if(ExchangeToolbox.IsSubClass(omoUseItem,"~Jd60u3Gz7P30[Substitutable Object]")){
					// Only these three types are walked, so other substitutable objects do not
					// exclude the exchange.
					if(ExchangeToolbox.IsFromType(omoUseItem, "~ThXPLe61za91[Functional Activity]") || ExchangeToolbox.IsFromType(omoUseItem, "~OsUiS9B5iiQ0[Operation]") || ExchangeToolbox.IsFromType(omoUseItem,"~Pyc40Cn08f30[Task]")){
						for(int j = 1;j<=omoUseItem.getCollection("~5d60w5Gz7LA0[Substitution from the Source]",new Object[0]).size();j++){
							MegaObject omoSubstitution = omoUseItem.getCollection("~5d60w5Gz7LA0[Substitution from the Source]",new Object[0]).get(j);
							for(int k = 1;k<=omoSubstitution.getCollection("~Ua60aGGz71L0[Variation]",new Object[0]).size();k++){
								MegaObject omoVariation = omoSubstitution.getCollection("~Ua60aGGz71L0[Variation]",new Object[0]).get(k);
								for(int l = 1;l<=omoVariation.getCollection("~NWAXSxeI65F0[Variant Object]",new Object[0]).size();l++){
									if(omoVariation.getCollection("~NWAXSxeI65F0[Variant Object]",new Object[0]).get(l).sameID(pmoObject.getID())){										
										return false;										
									}									
								}								
							}
						}
					}
				}
			}				
		return true;
	}

	
	/**
	 * Only roles that are BPMN owned elements owned by pmoObject are checked; for any other role
	 * the method returns true. pSToTest picks the side: TestSource reads the flow's source
	 * elements, TestTarget its targets, and any other value leaves nothing to check.
	 */
	private boolean MessageBelongsToProcess(MegaObject pmoExchange,MegaObject pmoObject, MegaObject omoRole, String pSToTest) {
		if(ExchangeToolbox.IsSubClass(omoRole,"~OyUB663C9fi0[BPMN Owned Element]") && omoRole.getCollection("~6yUBY83C9fn0[Owner Element]",new Object[0]).get(pmoObject.getID()).exists()){
			MegaCollection omcEndpoints = root.getSelection("",new Object[0]);
			
			if(pSToTest.equals("TestSource")){
				omcEndpoints.insert(pmoExchange.getCollection("~rSsPXacD9v50[Source Element]",new Object[0]));
			}else if(pSToTest.equals("TestTarget")){
				omcEndpoints.insert(pmoExchange.getCollection("~kSsP7dcD95B0[Target Element]",new Object[0]));							
			}
				// Each endpoint that is a Functional Activity, Operation or Task must list
				// pmoObject as its owning functional, organizational or system process, and the
				// first one that does not makes the method return false. Example: a participant's
				// sent flow targeting a Task owned by another system process is rejected.
				for(int i =1;i<=omcEndpoints.size();i++){
					MegaObject omoUseItem = omcEndpoints.get(i).getType(null);
					if(ExchangeToolbox.IsFromType(omoUseItem, "~ThXPLe61za91[Functional Activity]")){
						if(omoUseItem.getCollection("~hE8hRsA48nD0[Owner Functional Process]",new Object[0]).get(pmoObject.getID()).exists()){																			
						}else return false;
					}
					if(ExchangeToolbox.IsFromType(omoUseItem, "~OsUiS9B5iiQ0[Operation]")){
						if(omoUseItem.getCollection("~atpE28rzyKE0[Owner Organizational Process]",new Object[0]).get(pmoObject.getID()).exists()){																			
						}else return false;
					}
					if(ExchangeToolbox.IsFromType(omoUseItem, "~Pyc40Cn08f30[Task]")){
						if(omoUseItem.getCollection("~uZqt8X(C8Do0[Owner System Process]",new Object[0]).get(pmoObject.getID()).exists()){																			
						}else return false;					
					}
				}
				
		}
		return true;
	}
}
