package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.renderers.graphchartEXTJSRenderer;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2.TypeOfItem;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StudioReportV2Graph {

	/**
	 * The Class ReportGraphLayer.
	 */
	public static class ReportGraphLayer {

		/**
		 * Sets the report graph layer attributes.
		 * 
		 * @param link
		 *            the link
		 */
		public void setReportGraphLayerAttributes(GraphSetLink link) {

			String strIsDisplayed = "";
			for (MegaObject graphSetNodeMaster : link.getGraphSetNodeDefinitionMaster()) {
				String reportDisplay = getReportGraphNodeDisplay(graphSetNodeMaster);
				if (reportDisplay != null) {
					switch (reportDisplay) {
					case "N":
						link.setMasterVisibility(false);
						break;
					default:
						break;
					}
					switch (getReportGraphNodeNameDisplay(graphSetNodeMaster)) {
					case "H":
						link.setMasterNameDisplayed(false);
						break;
					case "S":
					default:
						break;
					}
					Map<String, String> mFieldsReport = getGraphSetFieldDefinitionFromReportGraphProperty();
					for (Map.Entry<String, String> details : mFieldsReport.entrySet()) {
						String id = details.getValue();
						id = id.split("##", -1)[0];
						String localDisplay = getReportGraphPropertyProperties(graphSetNodeMaster.megaField(), id);
						link.setMasterInfos(details.getValue().split("##", -1)[0], details.getKey(), localDisplay,
								details.getValue().split("##", -1)[1]);
					}
				}
			}
			String colorSlave = "";
			for (MegaObject graphSetNodeSlave : link.getGraphSetNodeDefinitionSlave()) {
				String reportDisplay = getReportGraphNodeDisplay(graphSetNodeSlave);
				if (reportDisplay != null) {
					switch (reportDisplay) {
					case "N":
						link.setSlaveVisibility(false);
						break;
					default:
						break;
					}
					switch (getReportGraphNodeNameDisplay(graphSetNodeSlave)) {
					case "H":
						link.setSlaveNameDisplayed(false);
						break;
					case "S":
					default:
						break;
					}
					Map<String, String> mFieldsReport = getGraphSetFieldDefinitionFromReportGraphProperty();
					for (Map.Entry<String, String> details : mFieldsReport.entrySet()) {
						String id = details.getValue();
						id = id.split("##", -1)[0];
						String localDisplay = getReportGraphPropertyProperties(graphSetNodeSlave.megaField(), id);
						link.setSlaveInfos(details.getValue().split("##", -1)[0], details.getKey(), localDisplay,
								details.getValue().split("##", -1)[1]);
					}
				}
			}
			for (MegaObject graphSetArc : link.getGraphSetArcDefinition()) {
				if (hasReportGraphArcProperties(graphSetArc)) {

					String graphSetArcVisible = graphSetArc.getProp("~eeXo(nC4Sv3K[GraphSet Arc Visible]");
					switch (getReportGraphArcDisplay(graphSetArc)) {
					case "Y":
						link.setDisplayArcFromParam(true);
						break;
					case "N":
						link.setDisplayArcFromParam(false);
						break;
					case "D":
					case "":
						if (graphSetArcVisible.equals("N"))
							link.setDisplayArcFromParam(false);
						break;
					default:
						break;
					}

					String graphSetArcDirection = graphSetArc.getProp("~vfXowiC4SPjJ[GraphSet Arc Direction]");
					switch (getReportGraphArcDirection(graphSetArc)) {
					case "D":
					case "":
						if (graphSetArcDirection.equals("N")) {
							link.setArrowDirection(new Text(graphchartEXTJSRenderer.MODE_NON_DIRECTED, false));
						} else if (graphSetArcDirection.equals("R"))
							link.setInvertMasterSlave(true);
						else {
							link.setArrowDirection(new Text(graphchartEXTJSRenderer.MODE_DIRECTED, false));
							link.setInvertMasterSlave(false);
						}
						break;
					case "N":
						link.setArrowDirection(new Text(graphchartEXTJSRenderer.MODE_NON_DIRECTED, false));
						break;
					case "R":
						link.setInvertMasterSlave(true);
						break;
					default:
						break;
					}
					Map<String, String> mFieldsReport = getGraphSetFieldDefinitionFromReportGraphProperty();
					for (Map.Entry<String, String> details : mFieldsReport.entrySet()) {
						String id = details.getValue();
						id = id.split("##", -1)[0];
						String localDisplay = getReportGraphPropertyProperties(graphSetArc.megaField(), id);
						link.setArcInfos(details.getValue().split("##", -1)[0], details.getKey(), localDisplay,
								details.getValue().split("##", -1)[1]);
					}
					String arcGroupOn = getReportGraphArcGroupingOn(graphSetArc);
					if (!arcGroupOn.equals(""))
						link.setArcGroup(arcGroupOn);
					String arcGroupOnObjectOrField = getReportGraphArcGroupingOnObjectOrField(graphSetArc);
					if (!arcGroupOnObjectOrField.equals(""))
						link.setArcGroupObjectOrField(arcGroupOnObjectOrField);
					String arcGroupAbove = getReportGraphArcGroupAbove(graphSetArc);
					if (!arcGroupAbove.equals(""))
						link.setArcGroupAbove(Integer.valueOf(arcGroupAbove));
					String arcDrillDownOn = getReportGraphArcDrillDownOn(graphSetArc);
					if (!arcDrillDownOn.equals(""))
						link.setArcDrillDownOn(arcDrillDownOn);

					String arcDrillDownOnObjectOrField = getReportGraphArcDrillDownOnObjectOrField(graphSetArc);
					if (!arcDrillDownOnObjectOrField.equals(""))
						link.setArcDrillDownObjectOrField(arcDrillDownOnObjectOrField);

					if (link.getGraphPathElementArc().size() > 0) {
						String pathDisplay = getReportGraphArcPathDisplay(graphSetArc);
						if (!pathDisplay.equals(""))
							link.setPathDisplay(pathDisplay);
						else
							link.setPathDisplay("A");
					}
				}
			}
		}

	}

	/**
	 * The Class GraphsetNode.
	 */
	public static class GraphsetNode {

		/*
		 * Nodes (Not Definition Nodes)
		 */
		public MegaObject m_mgobjNode = null;

		/** The m b is root node. */
		public boolean m_bIsRootNode = false;

		/** The m b is alone. */
		public boolean m_bIsAlone = true;
		
		/** The m b is duplicate. */
		public boolean m_bIsDuplicate = false;

		/** The m mg col graph set arc node. */
		public MegaCollection m_mgcolGraphSetArcNode = null;

		/** The m mg col graph set node definition. */
		public MegaCollection m_mgcolGraphSetNodeDefinition = null;

		/** The m mg col graph set sub set node. */
		public MegaCollection m_mgcolGraphSetSubSetNode = null;

		/** The m mg obj graph set super path. */
		public MegaObject m_mgobjGraphSetSuperPath = null;

		/** The m b display node. */
		public boolean m_bDisplayNode = true;

		/** The m b display node name. */
		public boolean m_bDisplayNodeName = true;

		/** The m b visibility. */
		public boolean m_bVisibility = true;

		/** The m fields node. */
		public Map<String, String> m_mFieldsNode = new HashMap<String, String>();
		/** The m node infos. */
		public Map<String, String> m_strNodeInfos = new HashMap<String, String>();
		public Map<String, String> m_mFieldsNodeInternal = new HashMap<String, String>();
		public Map<String, TypeOfItem> m_mFieldsNodeTypeOfItem = new HashMap<String, TypeOfItem>();
		public boolean m_bAlreadyComputed = false;

		/**
		 * Instantiates a new graphset node with empty collections.
		 *
		 * @param root
		 *            the root
		 * @param node
		 *            the node
		 */
		public GraphsetNode(MegaRoot root, MegaObject node) {
			this.m_mgobjNode = node;
			m_mgcolGraphSetArcNode = root.getSelection("", new Object[0]);
			m_mgcolGraphSetSubSetNode = root.getSelection("", new Object[0]);
			m_mgcolGraphSetNodeDefinition = root.getSelection("", new Object[0]);
		}

		/**
		 * Instantiates a new graphset node.
		 *
		 * @param root
		 *            the root
		 * @param node
		 *            the node
		 * @param nodeDefinition
		 *            the node definition
		 */
		public GraphsetNode(MegaRoot root, MegaObject node, MegaObject nodeDefinition) {
			this.m_mgobjNode = node;
			m_mgcolGraphSetArcNode = root.getSelection("", new Object[0]);
			m_mgcolGraphSetNodeDefinition = root.getSelection("", new Object[0]);
			m_mgcolGraphSetNodeDefinition.insert(nodeDefinition);
			m_mgcolGraphSetSubSetNode = nodeDefinition.getCollection("~AIni6NROR183[GraphSubSet]", new Object[0]);
			m_bIsDuplicate = true;
		}

		/**
		 * Fill node properties.
		 */
		public void fillNodeProperties() {

			m_bIsRootNode = (m_mgobjNode.getProp("~IHniAYRORzd3[IsGraphSetRoot]").equals("1"));
			/*
			 * Fill m_mgcolGraphSetArcNode
			 */
			m_mgcolGraphSetArcNode = m_mgobjNode.getCollection("~bg9NpBMQRjoQ[GraphSet Link]", new Object[0]);
			/*
			 * Sub set and node definition are only read from the node when not
			 * already filled
			 */
			if (m_mgcolGraphSetSubSetNode.size() == 0) {
				m_mgcolGraphSetSubSetNode = m_mgobjNode.getCollection("~Hg9NL8MQRPlQ[GraphSet Logical Group]",
						new Object[0]);
			}

			if (m_mgcolGraphSetNodeDefinition.size() == 0) {
				m_mgcolGraphSetNodeDefinition = m_mgobjNode.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]",
						new Object[0]);
			}

			if (m_mgobjGraphSetSuperPath == null) {
				MegaCollection superPathNodeMaster = m_mgobjNode.getCollection("~rVM2bdmISfdT[GraphSet Super Path]",
						new Object[0]);
				MegaObject graphSetSuperPathNodeMaster = superPathNodeMaster.get(1);
				if (graphSetSuperPathNodeMaster.exists())
					m_mgobjGraphSetSuperPath = graphSetSuperPathNodeMaster;
			}
		}

		/**
		 * Gets the node object.
		 *
		 * @return the node object
		 */
		public MegaObject getNodeObject() {
			return m_mgobjNode;
		}

		/**
		 * Sets the checks if is node alone.
		 *
		 * @param isNodeAlone the new checks if is node alone
		 */
		public void setIsNodeAlone(boolean isNodeAlone) {
			m_bIsAlone = isNodeAlone;
		}

		/**
		 * Checks if is node alone.
		 *
		 * @return true, if is node alone
		 */
		public boolean isNodeAlone() {
			return m_bIsAlone;
		}

		/**
		 * Checks if is sub node.
		 *
		 * @return true, if is sub node
		 */
		public boolean isSubNode() {
			return m_mgobjGraphSetSuperPath != null;
		}
		
		/**
		 * Checks if is duplicate.
		 *
		 * @return true, if is duplicate
		 */
		public boolean isDuplicate() {
			return m_bIsDuplicate;
		}

	}

	/**
	 * The Class GraphSetLink.
	 */
	public static class GraphSetLink {

		/** The m master. */
		private GraphsetNode m_Master = null;

		/** The m slave. */
		private GraphsetNode m_Slave = null;

		/** The m t. */
		private Text m_t = null;

		/** The m mg col graph set arc definition. */
		private MegaCollection m_mgcolGraphSetArcDefinition = null;

		/** The m mg col graph set sub set. */
		private MegaCollection m_mgcolGraphSetSubSet = null;

		/** The m mg obj graph set super path. */
		private MegaObject m_mgobjGraphSetSuperPath = null;

		/** The m l graph path element arc. */
		private List<GraphSetLink> m_lGraphPathElementArc = new ArrayList<GraphSetLink>();
		
		/** The m path id. */
		private int m_pathId = 0;
		
		
		/** The m str group on. */
		private String m_strGroupOn = "";
		
		/** The m str group on object or field. */
		private String m_strGroupOnObjectOrField = "";
		
		/** The m str drill down on. */
		private String m_strDrillDownOn = "";
		
		/** The m str drill down on object or field. */
		private String m_strDrillDownOnObjectOrField = "";

		/** The m i group above. */
		private int m_iGroupAbove = 5;

		/** The m str path display. */
		private String m_strPathDisplay = "A";

		/** The m b display arc. */
		/*
		 * Arc context
		 */
		private boolean m_bDisplayArc = true;

		/** The m fields arc. */
		private Map<String, String> m_mFieldsArc = new HashMap<String, String>();

		/** The m fields arc internal. */
		private Map<String, String> m_mFieldsArcInternal = new HashMap<String, String>();
		private Map<String, TypeOfItem> m_mFieldsArcTypeOfItem = new HashMap<String, TypeOfItem>();
		private Map<String, String> m_mArcInfos = new HashMap<String, String>();
		
		/** The m b invert master slave. */
		/*
		 * Params pane from Graphset
		 */
		private boolean m_bInvertMasterSlave = false;
		
		/** The m b display arc from param. */
		private boolean m_bDisplayArcFromParam = true;
		
		/** The m b display arc from visibility. */
		private boolean m_bDisplayArcFromVisibility = true;

		/**
		 * Instantiates a new graph set link and computes the fields of its
		 * nodes and arc.
		 *
		 * @param comObject
		 *            the COM object used for pictures and icons
		 * @param link
		 *            the link
		 * @param master
		 *            the master node
		 * @param slave
		 *            the slave node
		 */
		public GraphSetLink(MegaCOMObject comObject, MegaObject link, GraphsetNode master, GraphsetNode slave) {
			m_t = new Text(graphchartEXTJSRenderer.MODE_DIRECTED, false);
			this.m_Master = master;
			this.m_Master.setIsNodeAlone(false);
			this.m_Slave = slave;
			this.m_Slave.setIsNodeAlone(false);
			m_mgcolGraphSetArcDefinition = link.getCollection("~S2yS6m7oRfcM[GraphSet Arc Definition]", new Object[0]);
			m_mgcolGraphSetSubSet = link.getCollection("~Hg9NL8MQRPlQ[GraphSet Logical Group]", new Object[0]);
			MegaCollection graphSetsuperPath = link.getCollection("~rVM2bdmISfdT[GraphSet Super Path]", new Object[0]);
			MegaObject graphSetSuperPath = graphSetsuperPath.get(1);
			if (graphSetSuperPath.exists())
				m_mgobjGraphSetSuperPath = graphSetSuperPath;
			/*
			 * Fields node master
			 */

			if (this.m_Master.m_bAlreadyComputed == false) {
				this.m_Master.m_bAlreadyComputed = true;
				for (MegaObject mgobjNodeDefMas : this.m_Master.m_mgcolGraphSetNodeDefinition) {
					MegaCollection mgcolFieldDefinition = mgobjNodeDefMas.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]",
							new Object[0]);
					for (MegaObject fieldDef : mgcolFieldDefinition) {
						TypeOfItem[] onetype = new TypeOfItem[1];
						MegaObject[] tail = new MegaObject[1];
						getGraphSetItemType(fieldDef, onetype, tail);

						String strvalue = "";
						if (onetype[0].equals(TypeOfItem.OBJECT)) {
							strvalue = (String) this.m_Master.m_mgobjNode.getProp(fieldDef.megaField(), "display");
						} else {
							strvalue = StudioReportV2Data.getValue(this.m_Master.m_mgobjNode, fieldDef, onetype[0]);
						}
						this.m_Master.m_mFieldsNode.put(fieldDef.megaField(), strvalue);
						this.m_Master.m_mFieldsNodeTypeOfItem.put(fieldDef.megaField(), onetype[0]);
						
						if (onetype[0].equals(TypeOfItem.ENUM) || onetype[0].equals(TypeOfItem.DATE)
								|| onetype[0].equals(TypeOfItem.COLLECTION) || onetype[0].equals(TypeOfItem.OBJECT)) {

							String strInternalValue = this.m_Master.m_mgobjNode.getProp(fieldDef.megaField());
							this.m_Master.m_mFieldsNodeInternal.put(fieldDef.megaField(), strInternalValue);

							if (onetype[0].equals(TypeOfItem.ENUM)) {
								String strBase64CustomIcon = getPicture(comObject, tail[0], fieldDef, strInternalValue);
								if (!strBase64CustomIcon.equals(""))
									this.m_Master.m_mFieldsNodeInternal.put("PIC_" + fieldDef.megaField(), strBase64CustomIcon);
							} else if (onetype[0].equals(TypeOfItem.OBJECT)) { 
								MegaObject mgobjOBJECT = link.getRoot().getObjectFromID(strInternalValue);
								if (mgobjOBJECT.exists()) {
									String strBase64CustomIcon = AnalysisRenderingToolbox.getObjectIconURL(mgobjOBJECT, comObject);
									if (!strBase64CustomIcon.equals(""))
										this.m_Master.m_mFieldsNodeInternal.put("PIC_" + fieldDef.megaField(), strBase64CustomIcon);
									String strClassIDOBJECT = link.getRoot().currentEnvironment().toolkit().getString64FromID(mgobjOBJECT.getClassID());
									final String strEvent = "var event = d3.event; openAnywhereContextualMenu(event, [\"" + strInternalValue + "."+strClassIDOBJECT+"\"]);";
									this.m_Master.m_mFieldsNodeInternal.put("MENU_" + fieldDef.megaField(), strEvent);
								}
							}
						}
					}
				}
			}
			/*
			 * Fields node slave
			 */
			if (this.m_Slave.m_bAlreadyComputed == false) {
				this.m_Slave.m_bAlreadyComputed = true;
				for (MegaObject mgobjNodeDefSlave : this.m_Slave.m_mgcolGraphSetNodeDefinition) {
					MegaCollection mgcolFieldDefinition = mgobjNodeDefSlave.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]",
							new Object[0]);
					for (MegaObject fieldDef : mgcolFieldDefinition) {
						TypeOfItem[] onetype = new TypeOfItem[1];
						MegaObject[] tail = new MegaObject[1];
						getGraphSetItemType(fieldDef, onetype, tail);
						String strvalue = "";
						if (onetype[0].equals(TypeOfItem.OBJECT)) {
							strvalue = (String) this.m_Slave.m_mgobjNode.getProp(fieldDef.megaField(), "display");
						} else {
							strvalue = StudioReportV2Data.getValue(this.m_Slave.m_mgobjNode, fieldDef, onetype[0]);
						}
						this.m_Slave.m_mFieldsNode.put(fieldDef.megaField(), strvalue);
						this.m_Slave.m_mFieldsNodeTypeOfItem.put(fieldDef.megaField(), onetype[0]);
						
						if (onetype[0].equals(TypeOfItem.ENUM) || onetype[0].equals(TypeOfItem.DATE)
								|| onetype[0].equals(TypeOfItem.COLLECTION) || onetype[0].equals(TypeOfItem.OBJECT)) {

							String strInternalValue = this.m_Slave.m_mgobjNode.getProp(fieldDef.megaField());
							this.m_Slave.m_mFieldsNodeInternal.put(fieldDef.megaField(), strInternalValue);

							if (onetype[0].equals(TypeOfItem.ENUM)) {
								String strBase64CustomIcon = getPicture(comObject, tail[0], fieldDef, strInternalValue);
								if (!strBase64CustomIcon.equals(""))
									this.m_Slave.m_mFieldsNodeInternal.put("PIC_" + fieldDef.megaField(), strBase64CustomIcon);
							} else if (onetype[0].equals(TypeOfItem.OBJECT)) {
								MegaObject mgobjOBJECT = link.getRoot().getObjectFromID(strInternalValue);
								if (mgobjOBJECT.exists()) {
									String strBase64CustomIcon = AnalysisRenderingToolbox.getObjectIconURL(mgobjOBJECT, comObject);
									if (!strBase64CustomIcon.equals(""))
										this.m_Slave.m_mFieldsNodeInternal.put("PIC_" + fieldDef.megaField(), strBase64CustomIcon);
									String strClassIDOBJECT = link.getRoot().currentEnvironment().toolkit().getString64FromID(mgobjOBJECT.getClassID());
									final String strEvent = "var event = d3.event; openAnywhereContextualMenu(event, [\"" + strInternalValue + "."+strClassIDOBJECT+"\"]);";
									this.m_Slave.m_mFieldsNodeInternal.put("MENU_" + fieldDef.megaField(), strEvent);

								}
							}
						}
					}
				}
			}
			/*
			 * Fields of the arc definitions
			 */
			for (MegaObject mgobjArcDefinition : m_mgcolGraphSetArcDefinition) {
				MegaCollection mgcolFieldDefinition = mgobjArcDefinition.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]", new Object[0]);
				for (MegaObject fieldDef : mgcolFieldDefinition) {
					TypeOfItem[] onetype = new TypeOfItem[1];
					MegaObject[] tail = new MegaObject[1];
					getGraphSetItemType(fieldDef, onetype, tail);

					String strvalue = "";
					if (onetype[0].equals(TypeOfItem.OBJECT)) {
						strvalue = (String) link.getProp(fieldDef.megaField(), "display");
					} else {
						strvalue = StudioReportV2Data.getValue(link, fieldDef, onetype[0]);
					}
					this.m_mFieldsArc.put(fieldDef.megaField(), strvalue);
					this.m_mFieldsArcTypeOfItem.put(fieldDef.megaField(), onetype[0]);
					
					if (onetype[0].equals(TypeOfItem.ENUM) || onetype[0].equals(TypeOfItem.DATE)
							|| onetype[0].equals(TypeOfItem.COLLECTION) || onetype[0].equals(TypeOfItem.OBJECT)) {

						String strInternalValue = link.getProp(fieldDef.megaField());
						this.m_mFieldsArcInternal.put(fieldDef.megaField(), strInternalValue);

						if (onetype[0].equals(TypeOfItem.ENUM)) {
							String strBase64CustomIcon = getPicture(comObject, tail[0], fieldDef, strInternalValue);
							if (!strBase64CustomIcon.equals(""))
								this.m_mFieldsArcInternal.put("PIC_" + fieldDef.megaField(), strBase64CustomIcon);
						} else if (onetype[0].equals(TypeOfItem.OBJECT)) {
							MegaObject mgobjOBJECT = link.getRoot().getObjectFromID(strInternalValue);
							if (mgobjOBJECT.exists()) {
								String strBase64CustomIcon = AnalysisRenderingToolbox.getObjectIconURL(mgobjOBJECT, comObject);
								if (!strBase64CustomIcon.equals(""))
									this.m_mFieldsArcInternal.put("PIC_" + fieldDef.megaField(), strBase64CustomIcon);
								String strClassIDOBJECT = link.getRoot().currentEnvironment().toolkit().getString64FromID(mgobjOBJECT.getClassID());
								final String strEvent = "var event = d3.event; openAnywhereContextualMenu(event, [\"" + strInternalValue + "."+strClassIDOBJECT+"\"]);";
								this.m_mFieldsArcInternal.put("MENU_" + fieldDef.megaField(), strEvent);
							}
						}
					}
				}
			}
		}

	}

}
