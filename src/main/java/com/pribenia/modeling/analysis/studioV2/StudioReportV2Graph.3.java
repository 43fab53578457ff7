package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Toolbox.ReportFilter;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class StudioReportV2Graph
{	
	public static class GraphSetComputer
	{
		private MegaRoot m_mgRoot = null;

		public GraphSetComputer(MegaRoot mgRoot,ReportGraphView jvobjReportGraphView,String strgraphsetcontent,ReportContent content,MegaObject mgobjReport,MegaObject mgobjTemplate,String m_strXMLAnalysis,String m_strRefreshChange,MegaCOMObject megacomobject)
		{
			m_mgRoot = mgRoot;
			m_jvobjReportGraphView = jvobjReportGraphView;
			String[] m_strintab = strgraphsetcontent.split("Y_Y");
			boolean bok = false;
			if (m_strintab.length>0 && m_strintab[0].length()>1)
			{
				String[] iInfos = m_strintab[0].split("%%_%%");
				for (int j=0;!bok && j<iInfos.length;j+=6)
				{
					if (iInfos[j].equals(jvobjReportGraphView.getReportReusableContentId()))
					{
						String m_strTemp = iInfos[j+1];
						if (!m_strTemp.startsWith("VIRTUAL"))
						{
							m_mgobjGraphSet = m_mgRoot.getCollection("~ITbw(q(QRHBR[GraphSet]").get(m_mgRoot.currentEnvironment().toolkit().getIDFromString(m_strTemp));
							m_strMegaField = m_mgobjGraphSet.megaUnnamedField();
						}
						else
						{
							m_bIsVirtual = true;
							m_mgobjGraphSet = buildVirtualReportGraphSet(m_mgRoot,iInfos[j+2],iInfos[j+3],iInfos[j+4]);
						}

						bok = true;
					}
				}
			}
			if (!bok)
			{
				content.addText(new Text("~JxoYGEC1O1qA[Warning : inconsistency]",true));
			}
			else
			{
				// template or report missing: rebuild them from the XML analysis
				boolean bReloadAnalysis = false;
				if (mgobjTemplate!=null && mgobjTemplate.exists() || m_strXMLAnalysis.equals(""))
				{
					if ((mgobjReport==null || !mgobjReport.exists()) && !m_strXMLAnalysis.equals(""))
					{
						bReloadAnalysis = true;
					}
				}
				else
				{
					bReloadAnalysis = true;
				}
				if (bReloadAnalysis)
				{
	    	        Analysis analysis = new AnalysisPlugin().newAnalysisFromXMLString(mgRoot, m_strXMLAnalysis);
	    	        mgobjTemplate = analysis.getAnalysisTemplateObject();
	    			List<MegaObject> ilinkobjects = analysis.getChapters();
	    			if (ilinkobjects!=null && ilinkobjects.size()!=0)
	    			{
	    				for (MegaObject m_mgobjLinkObject : ilinkobjects)
			            {
							if (m_mgobjLinkObject.getClassObject().sameID("~ezHXsMuE3fG0[Report]"))
							{
								mgobjReport = m_mgobjLinkObject;
								break;
							}
			            }
	    			}
				}
				boolean aWarning = false;
				if (mgobjReport!=null && mgobjReport.exists() && mgobjReport.getClassObject().sameID("~ezHXsMuE3fG0[Report]"))
				{
					String tmpAll = "";
					if (mgobjTemplate!=null && mgobjTemplate.exists())
					{
						MegaObject mooGSDef = null;
						try
						{
							mooGSDef = m_mgobjGraphSet.getCollection("~lVw0GhmnRXHC[GraphSet Definition]").get(1).getType(null);
						}
						catch (Exception ex)
						{
							tmpAll = "GraphSet '"+m_mgobjGraphSet.megaField()+"' has no GraphSet Definition.";
							MegaException meex =  new MegaException(tmpAll, MegaException.Mode.APPLICATIF);
						    meex.setStackTrace(ex.getStackTrace());
						    MegaErrorManager.getErrorManager(mgRoot).exceptionReport(meex);	
						}
						MegaObject mgobjplaceReportContent = jvobjReportGraphView.getReportGraphViewMegaObject();
						if (mgobjplaceReportContent!=null && mooGSDef!=null)
						{
							MegaCollection wpt = null;
							MegaCollection colZRep = null;
							MegaCollection colParam = mooGSDef.getCollection("~tqdgQpxbRn73[Defining Collection Parameter]");
							for (MegaObject mooParam : colParam)
							{
								MegaCollection colParamPres = mooParam.getCollection("~nDMr2TWnMX6R[Report Parameter Presentation]");
								for  (MegaObject mooParamPres : colParamPres)
								{
									boolean bFind = false;
									MegaCollection colZRepPC = mooParamPres.getCollection("~1j38zGZXOLbG[Report Content]");
									if (colZRepPC.size()==0)
									{
										bFind = true;
									}
									else if (colZRepPC.get(mgobjplaceReportContent.getID()).exists())
									{
										bFind = true;
									}
									if (bFind)
									{ 
										colZRep = mooParamPres.getCollection("~46WHcebpEHMF[Element with Property]");
										for (MegaObject zRep : colZRep)
										{
											MegaObject meta = zRep.getType(null);
											if (meta.getClassObject().sameID("~ezHXsMuE3fG0[Report]") && meta.sameID(mgobjReport.getID()))
											{
												//je suis bien dans un ZE de type repport sur le bon report...
												if (mooParamPres.getCollection("~oDMr2TWnMb6R[Data Source Parameter]").get(mooParam.getID()).exists())
												{
													wpt = mooParamPres.getCollection("~KOTxwFGkELDU[Collection Type]");
													if (wpt.size()>0)
													{
														MegaCollection colArgByReport = mgobjReport.getCollection(mooParamPres.megaField());
														MegaCollection gscol = m_mgobjGraphSet.getCollection(mooParam.megaField());
														try
														{
															for (MegaObject o : colArgByReport)
															{
																if (!gscol.get(o.getID()).exists())
																{
																	m_mgobjGraphSet.getCollection(mooParam.megaField()).add(o);
																}
															}
															List<MegaObject> listOfObject = new ArrayList<MegaObject>();
															for (MegaObject o : gscol)
															{
																if (!colArgByReport.get(o.getID()).exists())
																{
																	listOfObject.add(o);
																}
															}
															for (MegaObject o : listOfObject)
															{
																o.remove();
															}
														}
														catch (Exception ex)
														{
															aWarning  = true;
														}
													}
												}
											}
										}
									}
								}
							}

							//la meme chose, mais pour les proprietes
							MegaCollection colParamProp = mooGSDef.getCollection("~IB(iFSBcRvc5[Defining Property Parameter]");
							for (MegaObject mooParam : colParamProp)
							{
								MegaCollection colParamPres = mooParam.getCollection("~nDMr2TWnMX6R[Report Parameter Presentation]");
								for  (MegaObject mooParamPres : colParamPres)
								{
									boolean bFind = false;
									MegaCollection colZRepPC = mooParamPres.getCollection("~1j38zGZXOLbG[Report Content]");
									if  (colZRepPC.size()==0)
									{
										bFind = true;
									}
									else if (colZRepPC.get(mgobjplaceReportContent.getID()).exists())
									{
										bFind = true;
									}
									if (bFind)
									{	
										colZRep = mooParamPres.getCollection("~46WHcebpEHMF[Element with Property]");
										for (MegaObject zRep : colZRep)
										{
											MegaObject meta = zRep.getType(null);
											if (meta.getClassObject().sameID("~ezHXsMuE3fG0[Report]") && meta.sameID(mgobjReport.getID()))
											{
												//je suis bien dans un ZE de type repport sur le bon report...
												if (mooParamPres.getCollection("~oDMr2TWnMb6R[Data Source Parameter]").get(mooParam.getID()).exists())
												{
													Object o1 = mgobjReport.getProp(mooParamPres.megaField(),"internal");
													Object o2 = m_mgobjGraphSet.getProp(mooParam.megaField(),"internal");
													try
													{
														if (!o1.equals(o2))
														{
															m_mgobjGraphSet.setProp(mooParam.megaField(),o1,"internal");
														}
													}
													catch (Exception ex)
													{
														aWarning = true;
													}
												}
											}
										}
									}
								}
							}
						}
					}
					if (aWarning)
					{
						content.addText(new Text("~iWG)JpX3N1x8[Report Parameter Merge Problem]",true));
					}
				}

				// si plus d'un layer => un filtre graph set layer...
				if (jvobjReportGraphView.getReportGraphLayers(true).size()>1)
				{
					ReportFilter rfl = new ReportFilter(
							m_mgRoot,
							jvobjReportGraphView.getReportReusableContentId(),
							"VIRTUAL_RGL_"+jvobjReportGraphView.getReportReusableContentId(),
							m_mgRoot.currentEnvironment().resources().name("~l(bsbjjxRDfM[Layers]", "GuiShortName"));
					rfl.setDataSource(m_mgobjGraphSet);
					rfl.setContentAndDataSource(strgraphsetcontent); 
					if (!m_strRefreshChange.equals(""))
					{
						rfl.setImmediateRefreshValue(m_strRefreshChange);
					}
					else
					{
						boolean aRGLH = false;
						MegaCollection col = m_mgRoot.getSelection("");
						for (ReportGraphLayer rgl : jvobjReportGraphView.getReportGraphLayers(true))
						{
							if (rgl.getVisibility().equals("V") || rgl.getVisibility().equals(""))
							{
								if (rgl.getReportGraphLayerMegaObject()!=null)
								{
									col.insert(rgl.getReportGraphLayerMegaObject());
								}
								else
								{
									col.insert(rgl.getGraphSetSubSet());
								}
							}
							else if (rgl.getVisibility().equals("H"))
							{
								aRGLH = true;
							}
						}
						rfl.setColObjects(col,aRGLH);
					}
					StudioReportV2Graph.buildVirtualReportGraphSetLayerFilter(rfl,jvobjReportGraphView,megacomobject,m_mgRoot,false);
					m_lReportFilter.add(rfl);
				}

				//si plusieurs filtres ont la meme clef et le meme data source => pas de doublon, 
				//mais un rangement pour hideres sur le container
				HashMap<String, List<ReportFilter>> mTuple_K_DS_V_ListDedFilter = new HashMap<String, List<ReportFilter>>();
				for (ReportFilter filter : jvobjReportGraphView.getReportFilters())
				{
					if (filter.getReportDataSourceItem()!=null && filter.getReportDataSourceItem().getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists() )
					{
						String strKey = filter.getReportFilterName();
						if (mTuple_K_DS_V_ListDedFilter.containsKey(strKey))
						{
							mTuple_K_DS_V_ListDedFilter.get(strKey).add(filter);
						}
						else
						{
							List<ReportFilter> aList = new ArrayList<ReportFilter>();
							aList.add(filter);
							mTuple_K_DS_V_ListDedFilter.put(strKey, aList);
						};
					}
				}
				//puis detection d'un DS de bas code .
				for (Entry<String, List<ReportFilter>> tuple : mTuple_K_DS_V_ListDedFilter.entrySet())
				{
					//on commence par une liste de filtre de meme nom fonctionnel.
					HashMap<String, List<ReportFilter>> mTuple_K_DS_V_ListRFilter = new HashMap<String, List<ReportFilter>>();
					if (tuple.getValue().size()>1)
					{
						for (ReportFilter rf : tuple.getValue())
						{
							MegaObject mooc = rf.getReportDataSourceItem();
							MegaCollection coltemp = mooc.getCollection("~3V0JjtahRP)D[MetaAttribute]");
							MegaObject mooCase = coltemp.get(1);
							if (!mooCase.exists())
							{
								coltemp = mooc.getCollection("~S)zm2ViqRn3I[TaggedValue]");
								mooCase = coltemp.get(1);
								if (!mooCase.exists())
								{
									coltemp = mooc.getCollection("~hVz4nBYoETvF[Implementation]");
									mooCase = coltemp.get(1);
								}
							}
							if (mooCase.exists())
							{
								String strhexaid = mooCase.getProp("~H20000000550[_HexaIdAbs]");
								if (mTuple_K_DS_V_ListRFilter.containsKey(strhexaid))
								{
									mTuple_K_DS_V_ListRFilter.get(strhexaid).add(rf);
								}
								else
								{
									List<ReportFilter> aList = new ArrayList<ReportFilter>();
									aList.add(rf);
									mTuple_K_DS_V_ListRFilter.put(strhexaid, aList);
								}
							}
						}
						for (Entry<String, List<ReportFilter>> tupleCase : mTuple_K_DS_V_ListRFilter.entrySet())
						{
							int isize = tupleCase.getValue().size();
							if (isize>1)
							{
								List<ReportFilter> ltemp = tupleCase.getValue();
								ReportFilter rfilter = ltemp.get(0);
								for (int i = 1;i<isize;i++)
								{
									ReportFilter rftemp = ltemp.get(i);
									rftemp.setDuplicate(true);
									rfilter.addDuplicateFilter(rftemp);
								}
							}
						}
					}
				}
				//fin des filtres;

				for (ReportFilter filter : jvobjReportGraphView.getReportFilters())
				{
					boolean bok2 = true;
					if (m_strintab.length==2 && m_strintab[1].contains("FILTERS"))
					{
						if (!m_strintab[1].contains(filter.getReportFilterID()))
						{
							bok2 = false;
						}
						if (!bok2)
						{
							if (filter.getReportFilterSource()!=null)
							{
								if (m_strintab[1].contains(filter.getReportFilterSource().getProp("~H20000000550[_HexaIdAbs]")))
								{
									bok2 = true;
								}
							}
						}	
					}
					if (bok2) 
					{
						filter.setDataSource(m_mgobjGraphSet);
						filter.setContentAndDataSource(strgraphsetcontent);
						if (filter.isXMLReportFilter())
						{
							filter.buildInitialValues_XML();
						}
						else
						{
							filter.buildInitialValues_MegaObject(m_strXMLAnalysis);
						}
						if (!m_strRefreshChange.equals(""))
						{
							filter.setImmediateRefreshValue(m_strRefreshChange);
						}
						if (filter.isDuplicate())
						{
							filter.hideFilter();
						}
						m_lReportFilter.add(filter);
					}
				}
			}
		}

		private boolean m_bIsVirtual 		= false;
		private String m_strMegaField 		= "";
		private MegaObject m_mgobjGraphSet;
		private List<ReportFilter> m_lReportFilter =  new ArrayList<ReportFilter>();

		public boolean isVirtual() {
			return m_bIsVirtual;
		}

		public String getGraphSetField() 
		{
			return m_strMegaField;
		}

		public List<ReportFilter> getReportFilters() 
		{
			return m_lReportFilter;
		}
		
		private ReportGraphView m_jvobjReportGraphView = null;
		private void getGraphSetLink(MegaCOMObject mgcb,MegaObject mgobj_path, Map<String, GraphsetNode> h_pathNode,List<GraphSetLink> a_GraphsetLink,int[] iGraphPathId,int deep)
		{
			if ((deep==1 && mgobj_path.getCollection("~rVM2bdmISfdT[GraphSet Super Path]").size()==0) || (deep>1))
			{
				GraphsetNode gnMaster = h_pathNode.get(mgobj_path.getCollection("~lh9NRaMQRPqQ[Master]").get(1).getProp("~H20000000550[_HexaIdAbs]"));
				GraphsetNode gnSlave = h_pathNode.get(mgobj_path.getCollection("~Ue9NmaMQR1sQ[Slave]").get(1).getProp("~H20000000550[_HexaIdAbs]"));

				GraphSetLink gsl = new GraphSetLink(mgcb,mgobj_path,gnMaster,gnSlave);
				if (mgobj_path.getCollection("~9FaHTfqDSXhJ[GraphSet Path Element]").size()!=0)
				{
					gsl.setPathId(iGraphPathId[0]);
					String strID = "";
					MegaCollection colDef = mgobj_path.getCollection("~S2yS6m7oRfcM[GraphSet Arc Definition]");
					MegaObject tempMoo = colDef.get(1).getCollection("~qTdhnTBDSrd6[Owned GraphSet Path]").get(1);
					if (tempMoo.exists())
					{
						strID  = tempMoo.getProp("~H20000000550[_HexaIdAbs]");
					}
					MegaCollection col_Elem = mgobj_path.getCollection("~9FaHTfqDSXhJ[GraphSet Path Element]");
					for (MegaObject mgobjelem : col_Elem)
					{
						if (!mgobj_path.getRoot().getObjectFromID(mgobjelem.megaField()).exists())
						{
							gnMaster = null;
							gnSlave = null;
							String m_strMasterId = mgobjelem.getCollection("~lh9NRaMQRPqQ[Master]").get(1).getProp("~H20000000550[_HexaIdAbs]");
							String m_strSlaveId = mgobjelem.getCollection("~Ue9NmaMQR1sQ[Slave]").get(1).getProp("~H20000000550[_HexaIdAbs]");
							if (h_pathNode.containsKey(m_strMasterId+"_"+strID))
							{
								gnMaster = h_pathNode.get(m_strMasterId+"_"+strID);
							}
							else
							{
								gnMaster = h_pathNode.get(m_strMasterId);
							}

							if (h_pathNode.containsKey(m_strSlaveId+"_"+strID))
							{
								gnSlave = h_pathNode.get(m_strSlaveId+"_"+strID);
							}
							else
							{
								gnSlave = h_pathNode.get(m_strSlaveId);
							}
							GraphSetLink gslsc_elem = new GraphSetLink(mgcb,mgobjelem,gnMaster,gnSlave);
							gslsc_elem.setPathId(iGraphPathId[0]);
							gsl.addGraphPathElementArc(gslsc_elem);

							if (mgobjelem.getCollection("~9FaHTfqDSXhJ[GraphSet Path Element]").size()!=0)
							{
								getGraphSetLink(mgcb, mgobjelem, h_pathNode, a_GraphsetLink, iGraphPathId, deep+1);
							}
						}
					}
					iGraphPathId[0]++;
				}
				a_GraphsetLink.add(gsl);
			}
		}
	}
}
