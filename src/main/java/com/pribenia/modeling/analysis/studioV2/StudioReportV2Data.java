package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import java.util.Comparator;

public class StudioReportV2Data {

	public static class ReportPictureView extends StudioReportV2.ReportReusableContent {

		private MegaObject m_mgobjMetaPicture = null;


		/**
		 * @param mgobjPicture MetaPicture
		 *
		 */
		public ReportPictureView(MegaObject mgobjPicture)  {

			m_strReportReusableContentId = mgobjPicture.getProp("~H20000000550[_HexaIdAbs]");
			m_tContent = StudioReportV2.TypeOfReusableContent.PICTURE;
			m_mgobjMetaPicture = mgobjPicture.getCollection("~cTB9DwZ5M5zW[MetaPicture]", new Object[0]).get(1);

		}

		public MegaObject getMetaPicture() {

			return m_mgobjMetaPicture;

		}

	}


	public static class StringComparator implements Comparator<String> {

		private MegaRoot m_mgRoot = null;
		private StudioReportV2.TypeOfItem m_tType = null;
		private StudioReportV2.TypeOfCompare m_tTypeOfCompare = null;


		public void setTypeOfItem(MegaRoot root, StudioReportV2.TypeOfItem type, StudioReportV2.TypeOfCompare typeCompare)  {

			m_mgRoot = root;
			m_tType = type;
			m_tTypeOfCompare = typeCompare;

		}


		@Override
		public int compare(String str1, String str2)  {

			String strStr1 = "";
			String strStr2 = "";

			MegaObject mgobjStr1 = null;
			MegaObject mgobjStr2 = null;

			if ((!m_tType.equals(StudioReportV2.TypeOfItem.COLLECTION)) && (!m_tType.equals(StudioReportV2.TypeOfItem.OBJECT))) {

				strStr1 = str1;
				strStr2 = str2;

			} else {

				mgobjStr1 = m_mgRoot.getObjectFromID("~" + str1);
				mgobjStr2 = m_mgRoot.getObjectFromID("~" + str2);

				if (mgobjStr1.exists()) {

					strStr1 = mgobjStr1.getProp("~Z20000000D60[Short Name]");
					mgobjStr1.release();

				}

				if (mgobjStr2.exists()) {

					strStr2 = mgobjStr2.getProp("~Z20000000D60[Short Name]");
					mgobjStr2.release();

				}

			}

			if (m_tTypeOfCompare.equals(StudioReportV2.TypeOfCompare.ASCENDING)) {

				return strStr1.toLowerCase().compareTo(strStr2.toLowerCase());

			} else {

				return strStr2.toLowerCase().compareTo(strStr1.toLowerCase());

			}

		}

	}


	public static class StringComparatorAsc implements Comparator<String> {

		@Override
		public int compare(String str1, String str2)  {

			return str1.toLowerCase().compareTo(str2.toLowerCase());

		}

	}


	public static class StringComparatorDesc implements Comparator<String> {

		@Override
		public int compare(String str1, String str2)  {

			return str2.toLowerCase().compareTo(str1.toLowerCase());

		}

	}


	static final void buildReportPictureView(ReportContent rcReport, StudioReportV2.ReportContainerSimpleOrGroup rcontainer, ReportPictureView rpView, String strPictureAlign)  {

		MegaObject mgobjPicture = rpView.getMetaPicture();
		Dataset dstDataset = null;
		Dimension dsDim1 = null;
		Dimension dsDim2 = null;
		View vView = null;

		if (mgobjPicture.exists() == true) {

			Image iImage = new Image(mgobjPicture.megaField());
			dstDataset = new Dataset("");
			dsDim1 = new Dimension("");
			dsDim2 = new Dimension("");

			dstDataset.addDimension(dsDim1);
			dstDataset.addDimension(dsDim2);

			dsDim1.setSize(1);
			dsDim2.setSize(2);

			dstDataset.addItem(iImage, "1,1");

			vView = new View(rcReport.addDataset(dstDataset));
			vView.addRenderer("~WCgdfMQqBzc1[table]");  //Table view
			vView.setEditable(false);
			vView.addParameter("borderWidth", "0");

			rcontainer.addViewForContainerSimple(vView);
			rcontainer.addHTMLFilterForView(null);

		}

	}




}
