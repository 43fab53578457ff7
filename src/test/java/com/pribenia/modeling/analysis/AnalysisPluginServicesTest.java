package com.pribenia.modeling.analysis;

import static com.pribenia.modeling.analysis.AnalysisTestData.OPTIONS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaServiceBuilder;
import com.pribenia.modeling.api.mem.MemCom;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** AnalysisPlugin: the services the host and the page call around a generated analysis. */
public class AnalysisPluginServicesTest {
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private final AnalysisPlugin m_plugin = new AnalysisPlugin();
	private MegaRoot m_root;
	private String m_strFolder;

	@Before
	public void load() throws Exception {
		m_root = AnalysisTestData.load();
		m_strFolder = m_folder.getRoot().getPath();
	}

	@Test
	public void pdfStreamedToTheWebResponse() throws Exception {
		MemCom.generationContext(4, m_strFolder); // Anywhere: the file is made in the folder
		MemCom lRequest = new MemCom();
		Response lResponse = new Response();
		m_plugin.GenerateStream(m_root.getObjectFromID("(TestReport)"), lRequest, "PDF", lResponse);
		assertEquals(0, lRequest.invokePropertyGet("Cache"));
		assertEquals("application/pdf", lResponse.m_props.get("ResultType"));
		// The whole file arrives in a single Write call.
		assertEquals(1, lResponse.m_written.size());
		// the response receives the generated file, a character a byte
		File[] lPdf = m_folder.getRoot().listFiles((pDir, strName) -> strName.endsWith(".pdf"));
		assertEquals(1, lPdf.length);
		// ISO-8859-1 turns each character from 0 to 255 into the byte of the same value, so equal
		// arrays mean the PDF went through unchanged.
		assertArrayEquals(Files.readAllBytes(lPdf[0].toPath()), lResponse.m_written.get(0).getBytes(StandardCharsets.ISO_8859_1));
		// RTF: the report's HTML of generation mode 2, which the host converts
		lResponse = new Response();
		m_plugin.GenerateStream(m_root.getObjectFromID("(TestReport)"), lRequest, "RTF", lResponse);
		// A new Response for each call means each assertion sees only that call's writes; the
		// request object is reused.
		assertTrue(lResponse.m_props.get("ResultType").equals("application/msword") && lResponse.m_written.get(0).contains("<h2>Echo chapter</h2>"));
		// a format other than PDF and RTF: nothing is written
		lResponse = new Response();
		m_plugin.GenerateStream(m_root.getObjectFromID("(TestReport)"), lRequest, "HTML", lResponse);
		assertTrue(lResponse.m_written.isEmpty() && lResponse.m_props.isEmpty());
	}

	@Test
	public void pageHeadForEachGenerationMode() throws Exception {
		// 0, web site: resources copied into the site
		String strHead = m_plugin.getCssJs(m_root, MemCom.generationContext(0, m_strFolder));
		assertTrue(strHead.startsWith("<script src=\"" + m_strFolder + File.separator + "analysisScript.js\" type=\"text/javascript\"></script>"));
		// 2, RTF: the RTF style sheet alone
		strHead = m_plugin.getCssJs(m_root, MemCom.generationContext(2, m_strFolder));
		assertTrue(strHead.startsWith("<link rel=\"STYLESHEET\" href=\"") && strHead.endsWith("anls_all_rtf.css\" type=\"text/css\">"));
		assertFalse(strHead.contains("<script"));
		// 3, property page, and the desktop (no context): their own script, resources from the host's files
		strHead = m_plugin.getCssJs(m_root, MemCom.generationContext(3, m_strFolder));
		assertTrue(strHead.contains("analysisScript_PropertyPageSpecific.js\"") && strHead.contains("anls_all.css\""));
		assertTrue(m_plugin.getCssJs(m_root, null).contains("analysisScript_DesktopSpecific.js\""));
		// 1, Advisor, without a web site: nothing
		assertEquals("", m_plugin.getCssJs(m_root, MemCom.generationContext(1, m_strFolder)));
		// 4, Anywhere: the web reports scripts, unless Ext JS brings its own
		assertTrue(m_plugin.getCssJs(m_root, MemCom.generationContext(4, m_strFolder)).contains("<script src=\"script/webreports/anls.js\""));
		// Reloading with OPTIONS switches to the Ext JS branch, and the new root is used for the
		// rest of the test.
		m_root = AnalysisTestData.load(OPTIONS);
		strHead = m_plugin.getCssJs(m_root, MemCom.generationContext(4, m_strFolder));
		assertFalse(strHead.contains("script/webreports/anls.js"));
		assertTrue(strHead.contains("window.editContentImgSrc"));

		assertEquals(m_strFolder + File.separator + "help.png", m_plugin.getResourceURL("help.png", MemCom.generationContext(0, m_strFolder), m_root));
		// A resource name that does not exist gives an empty URL rather than a path.
		assertEquals("", m_plugin.getResourceURL("x", MemCom.generationContext(0, m_strFolder), m_root));
	}

	@Test
	public void chapterNoteAsHelpTooltip() {
		MegaObject lChapter = m_root.getObjectFromID("(ChapChart)1");
		String strNote = m_plugin.getReportNoteHTML(lChapter, MemCom.generationContext(3, m_strFolder));
		assertTrue(strNote.startsWith("<a href=\"javascript:\" class=\"tt\"><img src=\"") && strNote.contains("help.png\"/>"));
		// the comment, then the system notes of the note type
		assertTrue(strNote.contains("<span class=\"middle\">Sales and costs per quarter.Figures in k&euro;.</span>"));
		assertFalse(strNote.contains("Internal remark."));
		// none in RTF, none without comment or note
		assertEquals("", m_plugin.getReportNoteHTML(lChapter, MemCom.generationContext(2, m_strFolder)));
		assertEquals("", m_plugin.getReportNoteHTML(m_root.getObjectFromID("(ChapEcho)01"), MemCom.generationContext(3, m_strFolder)));
	}

	@Test
	public void propertyWithInPlaceEdit() {
		// The in-place edit HTML depends on the root's generation context, so it is set before the
		// calls.
		MemCom.generationContext(3, m_strFolder); // the root's GenerationContext
		MegaObject lAlpha = m_root.getObjectFromID("(AppAlpha)01");
		// arguments as the code passes them on: object, property, text for an empty value, with font ("true"/"false"), icon and menu
		// Alpha may be updated and is in edit (data: rights "RU", protection status 10): an empty comment offers to add one
		String strHtml = m_plugin.getFormatedWithInPlaceEdit(lAlpha, "~f10000000b20[Comment]", "", "false", true);
		assertTrue(strHtml.contains(">[Add Comment]</div>"));
		assertTrue(strHtml.startsWith("<SPAN") && strHtml.contains("NAEopenMegaObjectMenu(external.getroot, '7E57000000000031')"));
		assertTrue(m_plugin.getFormatedWithInPlaceEdit(lAlpha, "~f10000000b20[Comment]", "Describe Alpha", "false", false).contains(">Describe Alpha</div>"));
		// The short name comes back as bare text, with no SPAN wrapper.
		assertEquals("Alpha", m_plugin.getFormatedWithInPlaceEdit(lAlpha, "~Z20000000D60[Short Name]", "", "false", false));
		// Beta is read only: its comment as formatted, without edit controls or menu
		assertEquals("Beta's <b>comment</b>", m_plugin.getFormatedWithInPlaceEdit(m_root.getObjectFromID("(AppBeta)001"), "~f10000000b20[Comment]", "", "false", true));
	}

	@Test
	public void diagramSavedAsPictureAndColouredByStatus() throws Exception {
		// the diagram renderers' way: through the host macro Confidential Analysis Plugin, which calls AnalysisPlugin
		Map<String, short[]> mapColours = new HashMap<String, short[]>();
		mapColours.put("7E57000000000031", new short[] { 255, 0, 0 });
		MegaDrawing lDrawing = MegaServiceBuilder.getDrawingOf(m_root.getObjectFromID("(Diagram)001"), new DiagramProcessor(mapColours));
		File lWhole = new File(m_folder.getRoot(), "whole.png");
		File lCropped = new File(m_folder.getRoot(), "cropped.png");
		AnalysisRenderingToolbox.SaveAsPicture(lDrawing, lWhole.getPath());
		AnalysisRenderingToolbox.SaveAsPictureCropping(lDrawing, lCropped.getPath(), 10, 20, 300, 200);
		BufferedImage lImage = ImageIO.read(lWhole);
		assertEquals(lDrawing.getRight() - lDrawing.getLeft(), lImage.getWidth());
		assertEquals(lDrawing.getBottom() - lDrawing.getTop(), lImage.getHeight());
		lImage = ImageIO.read(lCropped);
		// The cropped picture has the requested width and height whatever the 10, 20 offset.
		assertEquals(300, lImage.getWidth());
		assertEquals(200, lImage.getHeight());

		// the stand-in's drawing holds no shapes: a drawing of Alpha and Beta shows the colouring
		List<String> lCalls = new ArrayList<String>();
		new DiagramProcessor(mapColours).OnLoadDrawing(drawingOf(lCalls, m_root.getObjectFromID("(AppAlpha)01"), m_root.getObjectFromID("(AppBeta)001")));
		// The map key is Alpha's id (see the menu call asserted above), so Alpha is coloured red.
		// Beta, absent from the map, is greyed, and each shape is flushed after its change.
		assertEquals("[Alpha targetColorSet 255,0,0, Alpha flush, Beta grayscaleMatrix, Beta flush]", lCalls.toString());
	}

	@Test
	public void temporaryImagesOfAPageAreDeleted() throws Exception {
		File lTemp = m_folder.newFolder("mega.tmp");
		File lImage = new File(lTemp, "0123456789ABCDEF.png");
		File lPicture = new File(lTemp, "FEDCBA9876543210.png");
		File lLogo = new File(lTemp, "logo.png");
		// Same generated-looking name, but outside mega.tmp, so it must survive.
		File lOther = m_folder.newFile("0123456789ABCDEF.png");
		for (File lFile : new File[] { lImage, lPicture, lLogo })
			lFile.createNewFile();
		// the host's Windows form and a file URL
		m_plugin.cleanupFromHTML("<p><img src=\"" + lTemp.getPath() + "\\" + lImage.getName() + "\"/></p><img src=\"file:///" + lPicture.getPath()
				+ "\"/><img src=\"" + lLogo.getPath() + "\"/><img src=\"" + lOther.getPath() + "\"/>");
		assertFalse(lImage.exists() || lPicture.exists());
		assertTrue("not a generated image name", lLogo.exists());
		assertTrue("not in mega.tmp", lOther.exists());
	}

	@Test
	public void userDataOfARequestQuery() {
		assertEquals("x", m_plugin.getUserData("a=1&userdata=x&b=2"));
		assertEquals("", m_plugin.getUserData("a=1&b=2"));
		// A query without any & comes back whole; a query with & but no userdata gives an empty
		// string.
		assertEquals("a=1", m_plugin.getUserData("a=1"));
	}

	/** The web response of the host: keeps what is put and written. */
	private static class Response implements MegaCOMObject {
		final Map<String, Object> m_props = new HashMap<String, Object>();
		final List<String> m_written = new ArrayList<String>();

		public Object invokeFunction(String pName, Object... pArgs) {
			if (pName.equals("Write"))
				m_written.add((String) pArgs[0]);
			return null;
		}

		public void invokeMethod(String pName, Object... pArgs) {
			// Write is recorded whether the plugin calls it as a method or as a function.
			invokeFunction(pName, pArgs);
		}

		public Object invokePropertyGet(String pName, Object... pArgs) {
			return m_props.get(pName);
		}

		public void invokePropertyPut(String pName, Object... pArgs) {
			m_props.put(pName, pArgs[0]);
		}

		public void release() {
		}
	}

	/** A drawing of the given objects, each shape recording what is done to its colour matrix. */
	private static MegaDrawing drawingOf(List<String> pCalls, MegaObject... pObjects) {
		// Collection items are fetched with a 1-based index. count returns the number of objects,
		// and every other drawing method returns null.
		return proxy(MegaDrawing.class, (strMethod, pArgs) -> strMethod.equals("drawingObjects")
				? proxy(MegaDrawing.DrawingObjectCollection.class, (strCollMethod, pCollArgs) -> strCollMethod.equals("count") ? (Object) pObjects.length
						: shape(pCalls, pObjects[(Integer) pCollArgs[0] - 1]))
				: null);
	}

	private static MegaDrawing.DrawingObject shape(List<String> pCalls, MegaObject pObject) {
		String strName = pObject.getProp("~Z20000000D60[Short Name]");
		MegaDrawing.ColorMatrix lMatrix = proxy(MegaDrawing.ColorMatrix.class, (strMethod, pArgs) -> {
			// pArgs is null for calls without arguments; otherwise the first three arguments, the
			// colour components, are recorded.
			pCalls.add(strName + " " + strMethod + (pArgs == null ? "" : " " + pArgs[0] + "," + pArgs[1] + "," + pArgs[2]));
			return null;
		});
		MegaDrawing.DrawingItem lItem = proxy(MegaDrawing.DrawingItem.class, (strMethod, pArgs) -> lMatrix);
		// Every method other than repositoryObject returns the item, whose every method returns
		// the shared matrix.
		return proxy(MegaDrawing.DrawingObject.class, (strMethod, pArgs) -> strMethod.equals("repositoryObject") ? pObject : lItem);
	}

	private interface Answer {
		Object answer(String pMethod, Object[] pArgs);
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> pInterface, Answer pAnswer) {
		// Only the method name reaches the answer, so overloads with the same name are answered
		// alike.
		return (T) Proxy.newProxyInstance(pInterface.getClassLoader(), new Class<?>[] { pInterface },
				(lProxy, lMethod, lArgs) -> pAnswer.answer(lMethod.getName(), lArgs));
	}
}
