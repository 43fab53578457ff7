package com.pribenia.modeling.analysis.renderers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.mem.MemCom;
import com.pribenia.modeling.api.mem.MemRepository;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.poi.xddf.usermodel.chart.BarGrouping;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The chart views in each format their renderers exist for, generated through AnalysisPlugin from the chapter
 * of src/test/resources/charts/charts.json, whose report ({@link ChartReport}) shows the dataset and renderer type a test
 * chose. HTML, PDF and XLS are generated in mode 4 (Anywhere) so the files land in the test's folder; EXTJS is mode 4
 * with the user option "Use ExtJS" on (charts/extjs.json).
 */
public class ChartViewsTest {
	static final String BAR = "~)Cgd65QqBjF0[barchart]", LINE = "~vFgdPIQqBj51[linechart]", AREA = "~9Cgd5)PqBX40[areachart]",
			PIE = "~pEgd7LQqBLM1[piechart]", RADAR = "~xDgdAMQqBfU1[radarchart]", BUBBLE = "~cDgdSDQqBXW0[bubblechart]",
			GAUGE = "~ZNVQgkMEIvx9[gauge]", WORDCLOUD = "~olz5ZXHtOLnE[wordcloud]", TABLE = "~WCgdfMQqBzc1[table]";
	// the first colours of the palette in charts.json
	static final int BLUE = 0x3366CC, RED = 0xDC3912, GREEN = 0x109618;
	static final String[] REGIONS = { "North", "South", "East" }, YEARS = { "2023", "2024" };
	static final double[][] SALES = { { 10, 20 }, { 30, 5 }, { 15, 25 } };

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Test
	public void barChartInEveryFormat() throws Exception {
		ChartReport.show(BAR, drillable(ChartReport.grid(REGIONS, YEARS, SALES)), "width=500");

		String strHtml = generate(m_folder.getRoot(), "HTML", false);
		BufferedImage lPicture = picture(strHtml);
		// declared size: the width, and 20 (legend room) + width / 2.3
		assertEquals(500, lPicture.getWidth());
		assertEquals(20 + (int) (500 / 2.3), lPicture.getHeight());
		// the drill-down map has one area per bar, each clicking through to its value's item
		List<int[]> lAreas = areas(strHtml);
		assertEquals(6, lAreas.size());
		List<Double> lValues = new ArrayList<>();
		List<Integer> lHeights = new ArrayList<>();
		for (int[] lArea : lAreas) {
			int i = lArea[4] / 10, j = lArea[4] % 10;
			int x = (lArea[0] + lArea[2]) / 2, y = (lArea[1] + lArea[3]) / 2;
			assertEquals("bar of " + REGIONS[i] + " " + YEARS[j], j == 0 ? BLUE : RED, rgb(lPicture, x, y));
			lValues.add(SALES[i][j]);
			lHeights.add(verticalRun(lPicture, x, y));
		}
		assertProportional(lValues, lHeights);

		// the PDF's picture is 600 wide whatever the view's width; its bars of equal width, each series' pixels sum its values
		BufferedImage lPdfPicture = onlyImage(generate(m_folder.getRoot(), "PDF", false));
		assertEquals(600, lPdfPicture.getWidth());
		assertEquals(55.0 / 50.0, count(lPdfPicture, BLUE) / (double) count(lPdfPicture, RED), 0.05);

		try (XSSFWorkbook lWorkbook = new XSSFWorkbook(generate(m_folder.getRoot(), "XLS", false))) {
			assertEquals("XDDFBarChartData [10.0, 30.0, 15.0] [20.0, 5.0, 25.0]", series(onlyChart(lWorkbook)));
		}

		// (with drill-downs, the Ext JS data would interleave the drill-down ids with the values)
		ChartReport.show(BAR, ChartReport.grid(REGIONS, YEARS, SALES));
		JsonNode lChart = extJsCharts(generate(m_folder.getRoot(), "HTML", true)).get(0);
		assertEquals("[{\"name\":\"North\",\"1\":10.0,\"2\":20.0},{\"name\":\"South\",\"1\":30.0,\"2\":5.0},{\"name\":\"East\",\"1\":15.0,\"2\":25.0}]",
				lChart.get("data").toString());
		assertEquals("bar", lChart.get("series").get(0).get("type").getTextValue());
		assertEquals("2023,2024", lChart.get("series").get(0).get("title").getTextValue());

		// fewer colours than series: the first series takes the given one, the second the palette's
		ChartReport.show(BAR, ChartReport.grid(REGIONS, YEARS, SALES), "colors=00AA00");
		for (BufferedImage lImage : htmlAndPdfPictures())
			assertTrue(count(lImage, 0x00AA00) > 0 && count(lImage, RED) > 0);
		assertEquals("#00AA00,#dc3912", extJsCharts(generate(m_folder.getRoot(), "HTML", true)).get(0).get("colors").getTextValue());

		// scaled (scale=1: tens), a negative value stays negative
		ChartReport.show(BAR, ChartReport.grid(REGIONS, YEARS, new double[][] { { 10, 20 }, { -30, 5 }, { 15, 25 } }), "scale=1");
		assertEquals("{\"name\":\"South\",\"1\":-3.0,\"2\":0.5}", extJsCharts(generate(m_folder.getRoot(), "HTML", true)).get(0).get("data").get(1).toString());
	}

	/** The host's percentage bar chart of rule checks: one full-width bar per non-confidential item, first at the top. */
	@Test
	public void percentageBarHelperDrawsOneFullBarPerVisibleItem() throws Exception {
		MegaRoot lRoot = MemRepository.load("stubs/data/catalogue.json", "src/test/resources/charts/charts.json").root();
		MegaCOMObject lChecks = new RuleCheck(new RuleCheck("Applications", false, 3, 0, 0, 1), new RuleCheck("Hidden", true, 9, 0, 0, 0),
				new RuleCheck("Processes", false, 1, 1, 1, 1));
		File lFile = new File(m_folder.getRoot(), "percentage.png");
		new percentagebarchartHTMLRenderer().createChart(lRoot, lChecks, lFile.getPath());

		BufferedImage lPicture = ImageIO.read(lFile);
		assertEquals(600, lPicture.getWidth());
		assertEquals(2 * 30 + 60, lPicture.getHeight());
		// OK, suggestion, recommendation, failure
		int[] lColors = { 0x38be25, 0xffd206, 0xff8400, 0xfe3231 };
		// rows across the middle of each bar (plot area from y = 20, 30 pixels per item)
		assertShares(lPicture, 35, lColors, 0.75, 0, 0, 0.25);
		assertShares(lPicture, 65, lColors, 0.25, 0.25, 0.25, 0.25);
	}

	@Test
	public void lineChartInEveryFormat() throws Exception {
		ChartReport.show(LINE, drillable(ChartReport.grid(REGIONS, YEARS, SALES)));

		String strHtml = generate(m_folder.getRoot(), "HTML", false);
		BufferedImage lPicture = picture(strHtml);
		assertEquals(600, lPicture.getWidth());
		// each point's area is centred on its series' line, higher for a higher value
		List<int[]> lAreas = areas(strHtml);
		assertEquals(6, lAreas.size());
		List<Double> lValues = new ArrayList<>();
		List<Integer> lHeights = new ArrayList<>();
		for (int[] lArea : lAreas) {
			int i = lArea[4] / 10, j = lArea[4] % 10;
			int x = (lArea[0] + lArea[2]) / 2, y = (lArea[1] + lArea[3]) / 2;
			assertTrue("point of " + REGIONS[i] + " " + YEARS[j], near(lPicture, x, y, j == 0 ? BLUE : RED));
			lValues.add(SALES[i][j]);
			lHeights.add(lPicture.getHeight() - y);
		}
		assertLinear(lValues, lHeights);

		lPicture = onlyImage(generate(m_folder.getRoot(), "PDF", false));
		assertTrue(count(lPicture, BLUE) > 0 && count(lPicture, RED) > 0);
		try (XSSFWorkbook lWorkbook = new XSSFWorkbook(generate(m_folder.getRoot(), "XLS", false))) {
			assertEquals("XDDFLineChartData [10.0, 30.0, 15.0] [20.0, 5.0, 25.0]", series(onlyChart(lWorkbook)));
		}
		ChartReport.show(LINE, ChartReport.grid(REGIONS, YEARS, SALES));
		JsonNode lChart = extJsCharts(generate(m_folder.getRoot(), "HTML", true)).get(0);
		assertEquals("[{\"name\":\"North\",\"1\":10.0,\"2\":20.0},{\"name\":\"South\",\"1\":30.0,\"2\":5.0},{\"name\":\"East\",\"1\":15.0,\"2\":25.0}]",
				lChart.get("data").toString());
		assertEquals("line 2023 #3366cc, line 2024 #dc3912", seriesSummary(lChart));

		// fewer colours than series: the first series takes the given one, the second the palette's
		ChartReport.show(LINE, ChartReport.grid(REGIONS, YEARS, SALES), "colors=00AA00");
		for (BufferedImage lImage : htmlAndPdfPictures())
			assertTrue(count(lImage, 0x00AA00) > 0 && count(lImage, RED) > 0);

		// scaled (scale=1: tens), a missing value (South 2023) stays missing: 2024 still rises from North (20) to East (25)
		Dataset lDataset = ChartReport.grid(REGIONS, YEARS, SALES);
		lDataset.addItem(new Text("", false), "2,1");
		ChartReport.show(LINE, lDataset, "scale=1");
		for (BufferedImage lImage : htmlAndPdfPictures()) {
			int xNorth = firstColumn(lImage, RED, 0), xEast = lastColumn(lImage, RED, lImage.getWidth() * 3 / 4);
			assertTrue("2024 drawn rising", xNorth < xEast && highest(lImage, xNorth, RED) > highest(lImage, xEast, RED) + 10);
		}
	}

	@Test
	public void areaChartInHtmlPdfAndXls() throws Exception {
		ChartReport.show(AREA, ChartReport.grid(REGIONS, YEARS, SALES));

		BufferedImage lPicture = picture(generate(m_folder.getRoot(), "HTML", false));
		assertEquals(600, lPicture.getWidth());
		assertEquals((int) (600 / 2.3), lPicture.getHeight());
		// the first series is drawn over the second: its area spans North..East, its top follows 10, 30, 15 over the
		// base line, and the second shows above it at North (20)
		int xNorth = firstColumn(lPicture, BLUE, 0), xEast = lastColumn(lPicture, BLUE, lPicture.getWidth() * 2 / 3), xSouth = (xNorth + xEast) / 2;
		int yBase = lowest(lPicture, xSouth, BLUE);
		List<Double> lValues = new ArrayList<>();
		List<Integer> lHeights = new ArrayList<>();
		int[][] lPoints = { { xNorth + 1, BLUE, 10 }, { xSouth, BLUE, 30 }, { xEast - 1, BLUE, 15 }, { xNorth + 1, RED, 20 } };
		for (int[] lPoint : lPoints) {
			lValues.add((double) lPoint[2]);
			lHeights.add(yBase - highest(lPicture, lPoint[0], lPoint[1]));
		}
		// (the edges are sloped and smoothed: 4 pixels)
		assertProportional(lValues, lHeights, 4);

		lPicture = onlyImage(generate(m_folder.getRoot(), "PDF", false));
		assertTrue(count(lPicture, BLUE) > 0 && count(lPicture, RED) > 0);
		try (XSSFWorkbook lWorkbook = new XSSFWorkbook(generate(m_folder.getRoot(), "XLS", false))) {
			assertEquals("XDDFAreaChartData [10.0, 30.0, 15.0] [20.0, 5.0, 25.0]", series(onlyChart(lWorkbook)));
		}
		// the view's palette in order: its first colour for the first series, the one drawn largest
		ChartReport.show(AREA, ChartReport.grid(REGIONS, YEARS, SALES), "seriescolorpalette=(ChartPal02)");
		for (BufferedImage lImage : htmlAndPdfPictures())
			assertTrue(count(lImage, 0x8E44AD) > count(lImage, 0xF39C12) && count(lImage, 0xF39C12) > 0);

		// fewer colours than series: the first series takes the given one, the second the palette's
		ChartReport.show(AREA, ChartReport.grid(REGIONS, YEARS, SALES), "colors=00AA00");
		for (BufferedImage lImage : htmlAndPdfPictures())
			assertTrue(count(lImage, 0x00AA00) > 0 && count(lImage, RED) > 0);
	}

	/** No HTML renderer exists for the pie: the view falls back to its next renderer type, the table. */
	@Test
	public void pieChartInPdfXlsAndExtJsFallsBackInHtml() throws Exception {
		double[][] lSales = { { 10 }, { 30 }, { 15 } };
		ChartReport.show(PIE + "," + TABLE, ChartReport.grid(REGIONS, new String[] { "2023" }, lSales));

		String strHtml = generate(m_folder.getRoot(), "HTML", false);
		assertFalse(strHtml.matches("(?s).*<img src=\"[0-9A-F]{16}\\.png.*"));
		assertTrue(strHtml.contains("NAEsortTable") && strHtml.contains(">South<") && strHtml.contains("<div align=\"right\">30.0</div>"));

		// the picture in the PDF: sectors in palette order, each in proportion to its value
		BufferedImage lPicture = onlyImage(generate(m_folder.getRoot(), "PDF", false));
		int nBlue = count(lPicture, BLUE), nRed = count(lPicture, RED), nGreen = count(lPicture, GREEN);
		assertEquals(3.0, nRed / (double) nBlue, 0.15);
		assertEquals(1.5, nGreen / (double) nBlue, 0.1);

		try (XSSFWorkbook lWorkbook = new XSSFWorkbook(generate(m_folder.getRoot(), "XLS", false))) {
			assertEquals("XDDFPieChartData [10.0, 30.0, 15.0]", series(onlyChart(lWorkbook)));
		}
		JsonNode lChart = extJsCharts(generate(m_folder.getRoot(), "HTML", true)).get(0);
		assertEquals("[{\"1\":10.0,\"name\":\"North\"},{\"1\":30.0,\"name\":\"South\"},{\"1\":15.0,\"name\":\"East\"}]", lChart.get("data").toString());
		assertEquals("pie", lChart.get("series").get(0).get("type").getTextValue());
		// of two series, the pie shows the first: a point per category
		ChartReport.show(PIE, ChartReport.grid(REGIONS, YEARS, SALES));
		try (XSSFWorkbook lWorkbook = new XSSFWorkbook(generate(m_folder.getRoot(), "XLS", false))) {
			assertEquals("XDDFPieChartData [10.0, 30.0, 15.0]", series(onlyChart(lWorkbook)));
		}
	}

	@Test
	public void radarChartInEveryFormat() throws Exception {
		ChartReport.show(RADAR, ChartReport.grid(REGIONS, YEARS, SALES));

		BufferedImage lPicture = picture(generate(m_folder.getRoot(), "HTML", false));
		assertEquals(600, lPicture.getWidth());
		assertTrue(count(lPicture, BLUE) > 0 && count(lPicture, RED) > 0);

		lPicture = onlyImage(generate(m_folder.getRoot(), "PDF", false));
		assertTrue(count(lPicture, BLUE) > 0 && count(lPicture, RED) > 0);
		try (XSSFWorkbook lWorkbook = new XSSFWorkbook(generate(m_folder.getRoot(), "XLS", false))) {
			assertEquals("XDDFRadarChartData [10.0, 30.0, 15.0] [20.0, 5.0, 25.0]", series(onlyChart(lWorkbook)));
		}
		JsonNode lChart = extJsCharts(generate(m_folder.getRoot(), "HTML", true)).get(0);
		assertEquals("radar 2023 #3366cc, radar 2024 #dc3912", seriesSummary(lChart));
		assertEquals(30.0, lChart.get("data").get(1).get("value1").getDoubleValue(), 0);
		assertEquals(25.0, lChart.get("data").get(2).get("value2").getDoubleValue(), 0);

		// fewer colours than series: the first series takes the given one, the second the palette's
		ChartReport.show(RADAR, ChartReport.grid(REGIONS, YEARS, SALES), "colors=00AA00");
		for (BufferedImage lImage : htmlAndPdfPictures())
			assertTrue(count(lImage, 0x00AA00) > 0 && count(lImage, RED) > 0);
		// a colour written "#00AA00" is not read: the default colours
		ChartReport.show(RADAR, ChartReport.grid(REGIONS, YEARS, SALES), "colors=#00AA00");
		for (BufferedImage lImage : htmlAndPdfPictures())
			assertTrue(count(lImage, BLUE) > 0 && count(lImage, RED) > 0);
	}

	/** A bubble per row: x, y and size from the row's three values. */
	@Test
	public void bubbleChartInEveryFormat() throws Exception {
		String[] lApplications = { "Billing", "Ledger", "Payroll" };
		double[][] lValues = { { 10, 2, 5 }, { 40, 8, 20 }, { 25, 5, 10 } };
		Dataset lDataset = ChartReport.grid(lApplications, new String[] { "Cost", "Risk", "Size" }, lValues);
		for (int i = 0; i < 3; i++)
			lDataset.getDimension(0).getItem(i).getItemRenderer().addParameter("drilldown", "drilldown-" + i + "0");
		ChartReport.show(BUBBLE, lDataset);

		String strHtml = generate(m_folder.getRoot(), "HTML", false);
		BufferedImage lPicture = picture(strHtml);
		assertEquals(600, lPicture.getWidth());
		assertEquals(700, lPicture.getHeight());
		List<int[]> lAreas = areas(strHtml);
		assertEquals(3, lAreas.size());
		List<Double> lXs = new ArrayList<>(), lYs = new ArrayList<>(), lSizes = new ArrayList<>();
		List<Integer> lPixelXs = new ArrayList<>(), lPixelYs = new ArrayList<>(), lWidths = new ArrayList<>();
		for (int[] lArea : lAreas) {
			double[] lRow = lValues[lArea[4] / 10];
			lXs.add(lRow[0]);
			lYs.add(lRow[1]);
			lSizes.add(lRow[2]);
			lPixelXs.add((lArea[0] + lArea[2]) / 2);
			lPixelYs.add(lPicture.getHeight() - (lArea[1] + lArea[3]) / 2);
			lWidths.add(lArea[2] - lArea[0]);
		}
		assertLinear(lXs, lPixelXs);
		assertLinear(lYs, lPixelYs);
		// bubble diameter 5 + 50 * size / largest size
		assertLinear(lSizes, lWidths);

		assertEquals(600, onlyImage(generate(m_folder.getRoot(), "PDF", false)).getWidth());
		// the stand-in records a bubble chart but does not write it: the worksheet holds its values
		try (XSSFWorkbook lWorkbook = new XSSFWorkbook(generate(m_folder.getRoot(), "XLS", false))) {
			assertEquals("Ledger 40.0 8.0 20.0", rowText(lWorkbook, 2));
		}
		JsonNode lData = extJsCharts(generate(m_folder.getRoot(), "HTML", true)).get(0).get("data");
		assertEquals("Ledger", lData.get(1).get("name").getTextValue());
		assertEquals("[40.0, 8.0, 20.0]", "[" + lData.get(1).get("XAxeValue") + ", " + lData.get(1).get("YAxeValue") + ", " + lData.get(1).get("size") + "]");
		// the view's width, its height two thirds of it
		ChartReport.show(BUBBLE, lDataset, "width=900");
		JsonNode lChart = extJsCharts(generate(m_folder.getRoot(), "HTML", true)).get(0);
		assertEquals("900 600", lChart.get("width") + " " + lChart.get("height"));

		// a fourth column colours the bubbles from green (0) to red (1): above 1, red
		ChartReport.show(BUBBLE, ChartReport.grid(lApplications, new String[] { "Cost", "Risk", "Size", "Trend" },
				new double[][] { { 10, 2, 5, 0 }, { 40, 8, 20, 1.5 }, { 25, 5, 10, 0.5 } }));
		assertEquals("#ff0080", extJsCharts(generate(m_folder.getRoot(), "HTML", true)).get(0).get("data").get(1).get("color").getTextValue());

		// series of bubbles (Billing, Ledger: one each), fewer colours than series: the first takes the given one, the second the palette's
		lDataset = new Dataset("");
		for (String[] lItems : new String[][] { { "Billing", "Ledger" }, { "2024" }, { "Cost", "Risk", "Size" } }) {
			Dimension lDimension = new Dimension("");
			for (String strItem : lItems)
				lDimension.addItem(new Text(strItem, false));
			lDataset.addDimension(lDimension);
		}
		for (int i = 0; i < 2; i++)
			for (int k = 0; k < 3; k++)
				lDataset.addItem(new Value(lValues[i][k]), (i + 1) + ",1," + (k + 1));
		ChartReport.show(BUBBLE, lDataset, "colors=00AA00");
		for (BufferedImage lImage : htmlAndPdfPictures())
			assertTrue(count(lImage, 0x00AA00) > 0 && count(lImage, RED) > 0);
	}

	/** The pointer of a 0-100 half-circle meter stands at the dataset's value (72 here). */
	@Test
	public void gaugeInHtmlPdfAndExtJs() throws Exception {
		ChartReport.show(GAUGE, single(new Value(72)));

		BufferedImage lPicture = picture(generate(m_folder.getRoot(), "HTML", false));
		assertEquals(600, lPicture.getWidth());
		assertEquals(300, lPicture.getHeight());
		// meter centre (300, 280); the pointer is dark along 72, not along 28
		assertTrue(dark(lPicture, pointOnMeter(72, 150)));
		assertFalse(dark(lPicture, pointOnMeter(28, 150)));

		// the PDF renderer draws it too, when no zones are given
		lPicture = onlyImage(generate(m_folder.getRoot(), "PDF", false));
		assertEquals(600, lPicture.getWidth());
		assertTrue(dark(lPicture, pointOnMeter(72, 150)));
		assertFalse(dark(lPicture, pointOnMeter(28, 150)));

		JsonNode lChart = extJsCharts(generate(m_folder.getRoot(), "HTML", true)).get(0);
		assertEquals("[{\"1\":72}]", lChart.get("data").toString());
		assertEquals("gauge", lChart.get("series").get(0).get("type").getTextValue());
		assertEquals(100, lChart.get("series").get(0).get("maximum").getIntValue());
	}

	/** Word sizes grow with importance between the font sizes (8-20), colours from the palette. */
	@Test
	public void wordCloudInHtmlPdfAndExtJs() throws Exception {
		Dataset lDataset = new Dataset("");
		Dimension lWords = new Dimension("");
		lDataset.addDimension(lWords);
		String[] lTexts = { "alpha", "beta", "gamma" };
		for (int i = 0; i < 3; i++) {
			Text lWord = new Text(lTexts[i], false);
			lWord.getItemRenderer().addParameter("importance", String.valueOf(10 * (i + 1)));
			lWords.addItem(lWord);
		}
		ChartReport.show(WORDCLOUD, lDataset);

		String strHtml = generate(m_folder.getRoot(), "HTML", false);
		assertTrue(strHtml.contains("<span style=\"color:#3366cc;font-size:8px;\">alpha</span>"));
		assertTrue(strHtml.contains("<span style=\"color:#dc3912;font-size:14px;\">beta</span>"));
		assertTrue(strHtml.contains("<span style=\"color:#109618;font-size:20px;\">gamma</span>"));

		String strText = pdfText(generate(m_folder.getRoot(), "PDF", false));
		assertTrue(strText, strText.contains("alpha") && strText.contains("beta") && strText.contains("gamma"));

		JsonNode lChart = extJsCharts(generate(m_folder.getRoot(), "HTML", true)).get(0);
		assertEquals("wordcloud", lChart.get("type").getTextValue());
		assertEquals("gamma", lChart.get("data").get(2).get("word").getTextValue());
		assertEquals(30, lChart.get("data").get(2).get("importance").getIntValue());

		// a palette without colours: the PDF still holds the words, in font sizes 8 (least important), 14 and 20
		ChartReport.show(WORDCLOUD, lDataset, "palette=(ChartPal03)");
		String strPdf = generate(m_folder.getRoot(), "PDF", false);
		strText = pdfText(strPdf);
		assertTrue(strText, strText.contains("alpha") && strText.contains("beta") && strText.contains("gamma"));
		PdfReader lReader = new PdfReader(strPdf);
		String strContent = new String(lReader.getPageContent(1), StandardCharsets.ISO_8859_1);
		lReader.close();
		assertTrue(strContent, strContent.matches("(?s).* 8 Tf.* 14 Tf.* 20 Tf.*"));
	}

	/*
	 * The rules the bar renderers rest on.
	 */

	/** Stacked: the series' segments are piled on one bar per category; percentage: every bar is full, split by shares. */
	@Test
	public void stackedAndPercentageBars() throws Exception {
		Dataset lDataset = drillable(ChartReport.grid(REGIONS, YEARS, SALES));
		ChartReport.show(BAR, lDataset, "stacked=yes");
		String strHtml = generate(m_folder.getRoot(), "HTML", false);
		BufferedImage lPicture = picture(strHtml);
		List<Double> lValues = new ArrayList<>();
		List<Integer> lHeights = new ArrayList<>();
		for (int[] lArea : areas(strHtml)) {
			int x = (lArea[0] + lArea[2]) / 2;
			if (lArea[4] % 10 == 0) {
				// the second series sits right on top of the first
				assertEquals(RED, rgb(lPicture, x, lArea[1] - 2));
				lValues.add(SALES[lArea[4] / 10][0] + SALES[lArea[4] / 10][1]);
				lHeights.add(verticalRun(lPicture, x, lArea[1] + 1) + verticalRun(lPicture, x, lArea[1] - 2));
			}
		}
		assertEquals(3, lValues.size());
		assertProportional(lValues, lHeights);
		try (XSSFWorkbook lWorkbook = new XSSFWorkbook(generate(m_folder.getRoot(), "XLS", false))) {
			assertEquals(BarGrouping.STACKED, ((XDDFBarChartData) onlyChart(lWorkbook).getChartSeries().get(0)).getBarGrouping());
		}

		ChartReport.show(BAR, lDataset, "percentage=yes");
		strHtml = generate(m_folder.getRoot(), "HTML", false);
		lPicture = picture(strHtml);
		List<Integer> lTotals = new ArrayList<>();
		for (int[] lArea : areas(strHtml)) {
			int i = lArea[4] / 10, x = (lArea[0] + lArea[2]) / 2;
			if (lArea[4] % 10 == 0) {
				int nFirst = verticalRun(lPicture, x, lArea[1] + 1), nSecond = verticalRun(lPicture, x, lArea[1] - 2);
				lTotals.add(nFirst + nSecond);
				assertEquals(REGIONS[i], SALES[i][0] / (SALES[i][0] + SALES[i][1]), nFirst / (double) (nFirst + nSecond), 0.02);
			}
		}
		assertEquals(lTotals.get(0), lTotals.get(1), 2);
		assertEquals(lTotals.get(0), lTotals.get(2), 2);
	}

	/** A series whose item has "AxisY2" is measured on the second axis: large values there do not flatten the first series (bar and line charts). */
	@Test
	public void seriesOnTheSecondAxisKeepsItsOwnScale() throws Exception {
		double[][] lSales = { { 10, 2000 }, { 30, 500 }, { 15, 2500 } };
		Dataset lDataset = drillable(ChartReport.grid(REGIONS, new String[] { "Units", "Revenue" }, lSales));
		lDataset.getDimension(1).getItem(1).getItemRenderer().addParameter("AxisY2", "Revenue");
		ChartReport.show(BAR, lDataset);

		String strHtml = generate(m_folder.getRoot(), "HTML", false);
		BufferedImage lPicture = picture(strHtml);
		List<Double> lUnits = new ArrayList<>(), lRevenues = new ArrayList<>();
		List<Integer> lUnitHeights = new ArrayList<>(), lRevenueHeights = new ArrayList<>();
		for (int[] lArea : areas(strHtml)) {
			int i = lArea[4] / 10, j = lArea[4] % 10;
			int nHeight = verticalRun(lPicture, (lArea[0] + lArea[2]) / 2, (lArea[1] + lArea[3]) / 2);
			(j == 0 ? lUnits : lRevenues).add(lSales[i][j]);
			(j == 0 ? lUnitHeights : lRevenueHeights).add(nHeight);
		}
		assertProportional(lUnits, lUnitHeights);
		assertProportional(lRevenues, lRevenueHeights);
		// the tallest bars of both series are of the same order
		int nUnits = lUnitHeights.get(1), nRevenue = lRevenueHeights.get(2);
		assertTrue(nUnits + " / " + nRevenue, nUnits > nRevenue / 2 && nRevenue > nUnits / 2);

		// a line chart: the units line still rises from North (10) to South (30)
		ChartReport.show(LINE, lDataset);
		for (BufferedImage lImage : htmlAndPdfPictures()) {
			int xNorth = firstColumn(lImage, BLUE, 0), xSouth = (xNorth + lastColumn(lImage, BLUE, lImage.getWidth() * 3 / 4)) / 2;
			int yNorth = highest(lImage, xNorth, BLUE), ySouth = highest(lImage, xSouth, BLUE);
			assertTrue(yNorth + " / " + ySouth, yNorth > ySouth + 20);
		}
		// in Ext JS, a grid line every 10 units: 3 steps up to the largest unit value
		ChartReport.show(LINE, lDataset, "hgridlinesspacing=10");
		assertEquals(3, extJsCharts(generate(m_folder.getRoot(), "HTML", true)).get(0).get("axes").get(0).get("majorTickSteps").asInt());
	}

	/** A view parameter given for the view's own type reaches the renderer (line HTML x axis title, radar Ext JS title colour). */
	@Test
	public void viewParametersOfTheirOwnTypeAreRead() throws Exception {
		ChartReport.show(LINE, ChartReport.grid(REGIONS, YEARS, SALES));
		int nWithout = darkPixels(picture(generate(m_folder.getRoot(), "HTML", false)));
		ChartReport.show(LINE, ChartReport.grid(REGIONS, YEARS, SALES), "xaxistitle=Regions of the sales network");
		int nWith = darkPixels(picture(generate(m_folder.getRoot(), "HTML", false)));
		assertTrue(nWithout + " / " + nWith, nWith > nWithout + 50);

		ChartReport.show(RADAR, ChartReport.grid(REGIONS, YEARS, SALES), "charttitle=Sales", "fontcolor=AA0000");
		assertTrue(generate(m_folder.getRoot(), "HTML", true).contains("<p style=\"text-align:center; color:#AA0000; "));
	}

	/*
	 * Generation and reading the results
	 */

	/** Generates the chart chapter in mode 4 with its files in pFolder: the HTML, or the path of the PDF or workbook. */
	static String generate(File pFolder, String pFormat, boolean pExtJs) throws Exception {
		MegaRoot lRoot = pExtJs ? MemRepository.load("stubs/data/catalogue.json", "src/test/resources/charts/charts.json", "src/test/resources/charts/extjs.json").root()
				: MemRepository.load("stubs/data/catalogue.json", "src/test/resources/charts/charts.json").root();
		String strResult;
		forgetProcessSettings();
		try {
			strResult = new AnalysisPlugin().newAnalysisFromReportString("(ChartChap1)", lRoot).Generate(pFormat, MemCom.generationContext(4, pFolder.getPath()), "");
		} finally {
			forgetProcessSettings();
		}
		assertNotNull(pFormat + " generation failed", strResult);
		return strResult;
	}

	/** The palette and the "Use ExtJS" option are read once for the process: have them read again from the repository. */
	static void forgetProcessSettings() throws Exception {
		AnalysisRenderingToolbox.currentPaletteOption = null;
		Field lUseExtJs = AnalysisRenderingToolbox.class.getDeclaredField("iIsExt");
		lUseExtJs.setAccessible(true);
		lUseExtJs.setInt(null, 0);
	}

	/** The chart's picture in the HTML page, then in the PDF. */
	private BufferedImage[] htmlAndPdfPictures() throws Exception {
		return new BufferedImage[] { picture(generate(m_folder.getRoot(), "HTML", false)), onlyImage(generate(m_folder.getRoot(), "PDF", false)) };
	}

	/** Value items get the drill-down "drilldown-IJ" (category I, series J). */
	private static Dataset drillable(Dataset pDataset) {
		for (int i = 0; i < pDataset.getDimension(0).getItemCount(); i++)
			for (int j = 0; j < pDataset.getDimension(1).getItemCount(); j++)
				pDataset.getItem((i + 1) + "," + (j + 1)).getItemRenderer().addParameter("drilldown", "drilldown-" + i + j);
		return pDataset;
	}

	/** A one-dimension dataset holding one item. */
	private static Dataset single(Item pItem) {
		Dataset lDataset = new Dataset("");
		Dimension lDimension = new Dimension("");
		lDimension.setSize(1);
		lDataset.addDimension(lDimension);
		lDataset.addItem(pItem, "1");
		return lDataset;
	}

	/** The chart picture of the page (mode 4: the URL is the file name in the output folder). */
	private BufferedImage picture(String pHtml) throws Exception {
		Matcher m = Pattern.compile("<img src=\"([^\"]+\\.png)\"").matcher(pHtml);
		assertTrue("no chart picture in the page", m.find());
		return ImageIO.read(new File(m_folder.getRoot(), m.group(1)));
	}

	/** The one picture on the first page of the PDF. */
	private static BufferedImage onlyImage(String pPdf) throws Exception {
		List<BufferedImage> lImages = pdfImages(pPdf);
		assertEquals(1, lImages.size());
		return lImages.get(0);
	}

	/** The image map's areas: x1, y1, x2, y2 and the drill-down "drilldown-IJ" as the number IJ. */
	private static List<int[]> areas(String pHtml) {
		List<int[]> lAreas = new ArrayList<>();
		Matcher m = Pattern.compile("<area shape=\"rect\" coords=\"(\\d+),(\\d+),(\\d+),(\\d+)\"[^>]*NAEDrillDown\\('drilldown-(\\d+)'").matcher(pHtml);
		while (m.find())
			lAreas.add(new int[] { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)),
					Integer.parseInt(m.group(5)) });
		return lAreas;
	}

	private static int rgb(BufferedImage pImage, int x, int y) {
		return pImage.getRGB(x, y) & 0xFFFFFF;
	}

	/** Height of the run of pixels of the colour at (x, y) through that column. */
	private static int verticalRun(BufferedImage pImage, int x, int y) {
		int nColor = rgb(pImage, x, y), y1 = y, y2 = y;
		while (y1 > 0 && rgb(pImage, x, y1 - 1) == nColor)
			y1--;
		while (y2 < pImage.getHeight() - 1 && rgb(pImage, x, y2 + 1) == nColor)
			y2++;
		return y2 - y1 + 1;
	}

	private static boolean near(BufferedImage pImage, int x, int y, int pColor) {
		for (int dx = -2; dx <= 2; dx++)
			for (int dy = -2; dy <= 2; dy++)
				if (rgb(pImage, x + dx, y + dy) == pColor)
					return true;
		return false;
	}

	private static int count(BufferedImage pImage, int pColor) {
		int n = 0;
		for (int x = 0; x < pImage.getWidth(); x++)
			for (int y = 0; y < pImage.getHeight(); y++)
				if (rgb(pImage, x, y) == pColor)
					n++;
		return n;
	}

	/** Pixels of text or axis lines: opaque and dark. */
	private static int darkPixels(BufferedImage pImage) {
		int n = 0;
		for (int x = 0; x < pImage.getWidth(); x++)
			for (int y = 0; y < pImage.getHeight(); y++) {
				int c = pImage.getRGB(x, y);
				if ((c >>> 24) == 0xFF && ((c >> 16) & 0xFF) + ((c >> 8) & 0xFF) + (c & 0xFF) < 200)
					n++;
			}
		return n;
	}

	private static int firstColumn(BufferedImage pImage, int pColor, int pFrom) {
		for (int x = pFrom; x < pImage.getWidth(); x++)
			if (highest(pImage, x, pColor) >= 0)
				return x;
		return -1;
	}

	private static int lastColumn(BufferedImage pImage, int pColor, int pBefore) {
		for (int x = pBefore - 1; x >= 0; x--)
			if (highest(pImage, x, pColor) >= 0)
				return x;
		return -1;
	}

	private static int highest(BufferedImage pImage, int x, int pColor) {
		for (int y = 0; y < pImage.getHeight(); y++)
			if (rgb(pImage, x, y) == pColor)
				return y;
		return -1;
	}

	private static int lowest(BufferedImage pImage, int x, int pColor) {
		for (int y = pImage.getHeight() - 1; y >= 0; y--)
			if (rgb(pImage, x, y) == pColor)
				return y;
		return -1;
	}

	private static int[] pointOnMeter(double pValue, int pRadius) {
		double dAngle = Math.toRadians(-90 + 180 * pValue / 100);
		return new int[] { 300 + (int) Math.round(pRadius * Math.sin(dAngle)), 280 - (int) Math.round(pRadius * Math.cos(dAngle)) };
	}

	private static boolean dark(BufferedImage pImage, int[] pPoint) {
		for (int dx = -2; dx <= 2; dx++) {
			int c = rgb(pImage, pPoint[0] + dx, pPoint[1]);
			if (((c >> 16) & 0xFF) + ((c >> 8) & 0xFF) + (c & 0xFF) < 150)
				return true;
		}
		return false;
	}

	/** Along the row y across the plot area (x 150-450), the shares of the colours among the pixels of any of them. */
	private static void assertShares(BufferedImage pImage, int y, int[] pColors, double... pShares) {
		int[] lCounts = new int[pColors.length];
		int nTotal = 0;
		for (int x = 150; x < 450; x++)
			for (int k = 0; k < pColors.length; k++)
				if (rgb(pImage, x, y) == pColors[k]) {
					lCounts[k]++;
					nTotal++;
				}
		assertTrue("no bar across row " + y, nTotal > 200);
		for (int k = 0; k < pColors.length; k++)
			assertEquals("share of colour " + k + " on row " + y, pShares[k], lCounts[k] / (double) nTotal, 0.02);
	}

	/** Pixel sizes proportional to the values (within 2 pixels). */
	private static void assertProportional(List<Double> pValues, List<Integer> pPixels) {
		assertProportional(pValues, pPixels, 2.5);
	}

	private static void assertProportional(List<Double> pValues, List<Integer> pPixels, double pTolerance) {
		double dScale = pPixels.get(0) / pValues.get(0);
		for (int k = 0; k < pValues.size(); k++)
			assertEquals("value " + pValues.get(k) + " of " + pValues + " drawn " + pPixels, pValues.get(k) * dScale, pPixels.get(k), pTolerance);
	}

	/** Pixel positions a linear function of the values (within 2 pixels). */
	private static void assertLinear(List<Double> pValues, List<Integer> pPixels) {
		int a = 0, b = 0;
		for (int k = 0; k < pValues.size(); k++) {
			if (pValues.get(k) < pValues.get(a))
				a = k;
			if (pValues.get(k) > pValues.get(b))
				b = k;
		}
		double dScale = (pPixels.get(b) - pPixels.get(a)) / (pValues.get(b) - pValues.get(a));
		assertTrue("larger values drawn further: " + pPixels, dScale > 0);
		for (int k = 0; k < pValues.size(); k++)
			assertEquals("value " + pValues.get(k) + " of " + pValues + " drawn " + pPixels, pPixels.get(a) + (pValues.get(k) - pValues.get(a)) * dScale,
					pPixels.get(k), 2.5);
	}

	/** The images placed on the PDF's first page (not their transparency masks), decoded. */
	private static List<BufferedImage> pdfImages(String pPath) throws Exception {
		List<BufferedImage> lImages = new ArrayList<>();
		PdfReader lReader = new PdfReader(pPath);
		PdfDictionary lObjects = lReader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
		List<PdfObject> lMasks = new ArrayList<>();
		for (PdfName lName : lObjects.getKeys())
			lMasks.add(PdfReader.getPdfObject(((PdfDictionary) PdfReader.getPdfObject(lObjects.get(lName))).get(PdfName.SMASK)));
		for (PdfName lName : lObjects.getKeys()) {
			PdfDictionary lObject = (PdfDictionary) PdfReader.getPdfObject(lObjects.get(lName));
			if (!PdfName.IMAGE.equals(lObject.getAsName(PdfName.SUBTYPE)) || lMasks.contains(lObject))
				continue;
			assertEquals(PdfName.DEVICERGB, lObject.getAsName(PdfName.COLORSPACE));
			int nWidth = lObject.getAsNumber(PdfName.WIDTH).intValue(), nHeight = lObject.getAsNumber(PdfName.HEIGHT).intValue();
			byte[] lBytes = PdfReader.getStreamBytes((PRStream) lObject);
			PdfObject lMask = PdfReader.getPdfObject(lObject.get(PdfName.SMASK));
			byte[] lAlpha = lMask == null ? null : PdfReader.getStreamBytes((PRStream) lMask);
			// as shown on a white page
			BufferedImage lImage = new BufferedImage(nWidth, nHeight, BufferedImage.TYPE_INT_RGB);
			for (int k = 0; k < nWidth * nHeight; k++) {
				int nRgb = 0;
				for (int c = 0; c < 3; c++) {
					int a = lAlpha == null ? 255 : lAlpha[k] & 0xFF;
					nRgb = (nRgb << 8) | (((lBytes[3 * k + c] & 0xFF) * a + 255 * (255 - a)) / 255);
				}
				lImage.setRGB(k % nWidth, k / nWidth, nRgb);
			}
			lImages.add(lImage);
		}
		lReader.close();
		return lImages;
	}

	private static String pdfText(String pPath) throws Exception {
		PdfReader lReader = new PdfReader(pPath);
		StringBuilder sbText = new StringBuilder();
		for (int i = 1; i <= lReader.getNumberOfPages(); i++)
			sbText.append(new PdfTextExtractor(lReader).getTextFromPage(i));
		lReader.close();
		return sbText.toString();
	}

	private static XSSFChart onlyChart(XSSFWorkbook pWorkbook) {
		assertNotNull("no chart on the first sheet", pWorkbook.getSheetAt(0).getDrawingPatriarch());
		List<XSSFChart> lCharts = pWorkbook.getSheetAt(0).getDrawingPatriarch().getCharts();
		assertEquals(1, lCharts.size());
		return lCharts.get(0);
	}

	/** "XDDFBarChartData [v, v, v] [v, v, v]": the chart's kind and the values of each series. */
	private static String series(XSSFChart pChart) {
		StringBuilder sbResult = new StringBuilder();
		for (XDDFChartData lData : pChart.getChartSeries()) {
			sbResult.append(lData.getClass().getSimpleName());
			for (int i = 0; i < lData.getSeriesCount(); i++) {
				List<Object> lPoints = new ArrayList<>();
				for (int k = 0; k < lData.getSeries(i).getValuesData().getPointCount(); k++)
					lPoints.add(lData.getSeries(i).getValuesData().getPointAt(k));
				sbResult.append(' ').append(lPoints);
			}
		}
		return sbResult.toString();
	}

	private static String rowText(XSSFWorkbook pWorkbook, int pRow) {
		StringBuilder sbResult = new StringBuilder();
		pWorkbook.getSheetAt(0).getRow(pRow).forEach(c -> sbResult.append(sbResult.length() == 0 ? "" : " ").append(c.toString()));
		return sbResult.toString();
	}

	/** The Ext JS chart configurations the page builds. */
	static List<JsonNode> extJsCharts(String pHtml) throws Exception {
		List<JsonNode> lCharts = new ArrayList<>();
		Matcher m = Pattern.compile("buildChart\\(\"((?:[^\"\\\\]|\\\\.)*)\"\\)").matcher(pHtml);
		while (m.find())
			lCharts.add(new ObjectMapper().readTree(StringEscapeUtils.unescapeJava(m.group(1))));
		assertFalse("no Ext JS chart in the page", lCharts.isEmpty());
		return lCharts;
	}

	private static String seriesSummary(JsonNode pChart) {
		List<String> lSeries = new ArrayList<>();
		for (JsonNode lOne : pChart.get("series"))
			lSeries.add(lOne.get("type").getTextValue() + " " + lOne.get("title").getTextValue() + " " + lOne.get("color").getTextValue());
		return String.join(", ", lSeries);
	}

	/** A rule check result as the host hands it to the percentage bar chart (or, with items, the list of them). */
	private static class RuleCheck implements MegaCOMObject {
		private final Object[] m_values;

		RuleCheck(Object... pValues) {
			m_values = pValues;
		}

		@Override
		public Object invokeFunction(String pName, Object... pArgs) {
			switch (pName) {
			case "Count":
				return m_values.length;
			case "Item":
				return m_values[(Integer) pArgs[0] - 1];
			case "Name":
				return m_values[0];
			case "IsConfidential":
				return m_values[1];
			default:
				return null;
			}
		}

		@Override
		public Object invokePropertyGet(String pName, Object... pArgs) {
			int k = java.util.Arrays.asList("m_iNbOK", "m_iNbW1", "m_iNbW2", "m_iNbKO").indexOf(pName);
			return Short.valueOf(((Integer) m_values[2 + k]).shortValue());
		}

		@Override
		public void invokeMethod(String pName, Object... pArgs) {
		}

		@Override
		public void invokePropertyPut(String pName, Object... pArgs) {
		}

		@Override
		public void release() {
		}
	}
}
