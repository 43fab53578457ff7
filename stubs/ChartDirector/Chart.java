// A plain stand-in for the commercial chart renderer (ChartDirector).
package ChartDirector;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/** Constants and functions of the renderer, plus the drawing helpers the chart classes share. */
public final class Chart {
	public static final int Transparent = 0xFF000000;
	public static final int TextColor = 0xFFFF0002;
	public static final int Stack = 1, Side = 3, Percentage = 4;
	public static final int BottomCenter = 2, BottomRight = 3, Center = 5, TopLeft = 7, TopRight = 9;
	public static final int SquareSymbol = 1, DiamondSymbol = 2, TriangleSymbol = 3, CircleSymbol = 7;

	static final int CROSS = 0x100;
	static final double NO_VALUE = 1.7E308;
	static final int[] PALETTE = { 0x3366CC, 0xDC3912, 0xFF9900, 0x109618, 0x990099, 0x0099C6, 0xDD4477, 0x66AA00 };
	private static final Pattern FIELD = Pattern.compile("\\{([a-zA-Z]+)(\\d*)(?:\\|([^}]*))?\\}");
	private static final Graphics2D SCRATCH = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

	private Chart() {
	}

	/** Chart time is seconds since the epoch. */
	public static double CTime(Date pDate) {
		// Counts seconds since the Unix epoch, whereas the library's chart time counts seconds
		// from the start of year 1, so values from this stub differ from real chart times.
		return pDate == null ? Double.NaN : pDate.getTime() / 1000.0;
	}

	public static double[] CTime(Date[] pDates) {
		double[] lResult = new double[pDates.length];
		for (int i = 0; i < pDates.length; i++)
			lResult[i] = CTime(pDates[i]);
		return lResult;
	}

	public static int CrossShape(double pWidth) {
		return CROSS + (int) Math.round(pWidth * 100);
	}

	/**
	 * A flat grey here, where the library returns a metallic silver colour.
	 */
	public static int silverColor() {
		return 0xC0C0C0;
	}

	public static int softLighting(int pDirection) {
		return pDirection;
	}

	public static int StartOfDayFilter() {
		return 1;
	}

	public static int StartOfMonthFilter() {
		return 2;
	}

	public static int StartOfYearFilter() {
		return 3;
	}

	// ---- shared helpers ----

	/** 0xRRGGBB; a high byte is transparency (0xFF: none drawn), 0xFFFF00nn is an automatic colour. */
	static Color color(int pColor) {
		int lHigh = pColor >>> 24;
		// Of the automatic colours, only 0 (background) maps to white and 1 or 2 (line and text
		// colour) to black; every other one, including the data colours the library takes from its
		// palette, comes out dark grey in this stub.
		if ((pColor & 0xFFFFFF00) == 0xFFFF0000)
			return new Color((pColor & 0xFF) == 0 ? 0xFFFFFF : (pColor & 0xFF) <= 2 ? 0x000000 : 0x404040);
		if (lHigh == 0xFF)
			return null;
		return new Color((pColor & 0xFFFFFF) | ((255 - lHigh) << 24), true);
	}

	static Color palette(int pIndex) {
		return new Color(PALETTE[Math.abs(pIndex) % PALETTE.length]);
	}

	static Font font(String pName, double pSize) {
		String lName = pName == null || pName.trim().isEmpty() ? "SansSerif" : pName.trim();
		int lStyle = Font.PLAIN;
		if (lName.toLowerCase().contains("bold")) {
			lStyle = Font.BOLD;
			lName = lName.replaceAll("(?i)\\s*bold\\s*", " ").trim();
		}
		return new Font(lName.isEmpty() ? "SansSerif" : lName, lStyle, (int) Math.max(1, Math.round(pSize)));
	}

	/** Removes the renderer's <*...*> markup. */
	static String strip(String pText) {
		return pText == null ? "" : pText.replaceAll("<\\*.*?\\*>", "");
	}

	/** Fills {value}, {value|format}, {label}, {percent}, {dataSetName}, {fieldN} and {dsdiFieldN}. */
	static String fill(String pTemplate, double pValue, String pLabel, String pName, double pPercent, List<String[]> pFields, int pIndex) {
		if (pTemplate == null)
			return "";
		Matcher lMatcher = FIELD.matcher(pTemplate);
		StringBuffer lResult = new StringBuffer();
		// Keys other than these, such as {x} or {xLabel}, stay in the text as written, while the
		// library fills them.
		while (lMatcher.find()) {
			String strKey = lMatcher.group(1);
			String strText = lMatcher.group(0);
			if (strKey.equals("value"))
				strText = number(pValue, lMatcher.group(3));
			else if (strKey.equals("percent"))
				strText = number(pPercent, lMatcher.group(3));
			else if (strKey.equals("label"))
				strText = pLabel == null ? "" : pLabel;
			else if (strKey.equals("dataSetName"))
				strText = pName == null ? "" : pName;
			else if ((strKey.equals("field") || strKey.equals("dsdiField")) && !lMatcher.group(2).isEmpty()) {
				int n = Integer.parseInt(lMatcher.group(2));
				String[] lField = pFields != null && n < pFields.size() ? pFields.get(n) : null;
				strText = lField != null && pIndex >= 0 && pIndex < lField.length && lField[pIndex] != null ? lField[pIndex] : "";
			}
			lMatcher.appendReplacement(lResult, Matcher.quoteReplacement(strText));
		}
		lMatcher.appendTail(lResult);
		return lResult.toString();
	}

	/** Formats a number ("2": decimals, then thousands separator, decimal point, minus sign) or, if the format has y/m/d/h/n/s, a chart time. */
	static String number(double pValue, String pFormat) {
		if (Double.isNaN(pValue) || Double.isInfinite(pValue) || pValue >= NO_VALUE)
			return "";
		if (pFormat != null && pFormat.matches(".*[ymdhns].*"))
			return new SimpleDateFormat(dateFormat(pFormat)).format(new Date(Math.round(pValue * 1000)));
		String strFormat = pFormat == null ? "" : pFormat;
		int i = 0;
		while (i < strFormat.length() && Character.isDigit(strFormat.charAt(i)))
			i++;
		boolean bAuto = i == 0;
		int nDecimals = bAuto ? (pValue == Math.rint(pValue) ? 0 : 2) : Integer.parseInt(strFormat.substring(0, i));
		String strRest = strFormat.substring(i);
		String strGroup = strRest.length() > 0 ? strRest.substring(0, 1) : "";
		String strPoint = strRest.length() > 1 ? strRest.substring(1, 2) : ".";
		String strMinus = strRest.length() > 2 ? strRest.substring(2, 3) : "-";
		String[] lParts = String.format(Locale.ROOT, "%." + nDecimals + "f", Math.abs(pValue)).split("\\.");
		StringBuilder lInt = new StringBuilder(lParts[0]);
		for (int k = lInt.length() - 3; k > 0 && !strGroup.isEmpty(); k -= 3)
			lInt.insert(k, strGroup);
		String strFrac = lParts.length > 1 ? lParts[1] : "";
		if (bAuto)
			strFrac = strFrac.replaceAll("0+$", "");
		String strResult = lInt + (strFrac.isEmpty() ? "" : strPoint + strFrac);
		return (pValue < 0 && strResult.matches(".*[1-9].*") ? strMinus : "") + strResult;
	}

	private static String dateFormat(String pFormat) {
		StringBuilder lResult = new StringBuilder();
		for (int i = 0; i < pFormat.length(); i++) {
			char c = pFormat.charAt(i);
			int nPos = "ymdhns".indexOf(c);
			if (nPos >= 0)
				lResult.append("yMdHms".charAt(nPos));
			else if (Character.isLetter(c) || c == '\'')
				lResult.append(c == '\'' ? "''" : "'" + c + "'");
			else
				lResult.append(c);
		}
		return lResult.toString();
	}

	/** Wraps the text at pMaxWidth pixels, or cuts it with "..." at pTruncate pixels. */
	static String fit(String pText, Font pFont, int pMaxWidth, int pTruncate) {
		FontMetrics lMetrics = SCRATCH.getFontMetrics(pFont);
		if (pTruncate > 0 && lMetrics.stringWidth(pText) > pTruncate) {
			String strText = pText;
			while (strText.length() > 0 && lMetrics.stringWidth(strText + "...") > pTruncate)
				strText = strText.substring(0, strText.length() - 1);
			return strText + "...";
		}
		if (pMaxWidth <= 0 || lMetrics.stringWidth(pText) <= pMaxWidth)
			return pText;
		StringBuilder lResult = new StringBuilder();
		String strLine = "";
		for (String strWord : pText.split(" ")) {
			String strTry = strLine.isEmpty() ? strWord : strLine + " " + strWord;
			if (!strLine.isEmpty() && lMetrics.stringWidth(strTry) > pMaxWidth) {
				lResult.append(strLine).append('\n');
				strLine = strWord;
			} else
				strLine = strTry;
		}
		return lResult.append(strLine).toString();
	}

	/**
	 * Draws (when pGraphics is not null) and measures a possibly multi-line text turned pAngle degrees anticlockwise.
	 * pAlign is a keypad position (7 top left, 5 center, 3 bottom right...) of the text box relative to (pX, pY).
	 */
	static Rectangle text(Graphics2D pGraphics, String pText, Font pFont, Color pColor, double pAngle, int pX, int pY, int pAlign) {
		String[] lLines = pText.replace("\r", "").split("\n", -1);
		FontMetrics lMetrics = SCRATCH.getFontMetrics(pFont);
		int nLineHeight = lMetrics.getHeight();
		int nTextWidth = 0;
		for (String strLine : lLines)
			nTextWidth = Math.max(nTextWidth, lMetrics.stringWidth(strLine));
		int nTextHeight = nLineHeight * lLines.length;
		double dRad = Math.toRadians(pAngle);
		double dCos = Math.abs(Math.cos(dRad)), dSin = Math.abs(Math.sin(dRad));
		int nWidth = (int) Math.ceil(nTextWidth * dCos + nTextHeight * dSin - 1e-9);
		int nHeight = (int) Math.ceil(nTextWidth * dSin + nTextHeight * dCos - 1e-9);
		int nAlign = pAlign >= 1 && pAlign <= 9 ? pAlign : TopLeft;
		int nCol = (nAlign - 1) % 3, nRow = (nAlign - 1) / 3;
		int x = pX - nCol * nWidth / 2;
		int y = nRow == 2 ? pY : nRow == 1 ? pY - nHeight / 2 : pY - nHeight;
		if (pGraphics != null && pColor != null && !pText.isEmpty()) {
			AffineTransform lOld = pGraphics.getTransform();
			pGraphics.translate(x + nWidth / 2.0, y + nHeight / 2.0);
			pGraphics.rotate(-dRad);
			pGraphics.setFont(pFont);
			pGraphics.setColor(pColor);
			for (int i = 0; i < lLines.length; i++) {
				int nLineWidth = lMetrics.stringWidth(lLines[i]);
				double dLeft = -nTextWidth / 2.0 + nCol * (nTextWidth - nLineWidth) / 2.0;
				pGraphics.drawString(lLines[i], (float) dLeft, (float) (-nTextHeight / 2.0 + i * nLineHeight + lMetrics.getAscent()));
			}
			pGraphics.setTransform(lOld);
		}
		return new Rectangle(x, y, nWidth, nHeight);
	}

	/** Draws a data symbol centred on (pX, pY) and returns its bounds. */
	static Rectangle symbol(Graphics2D pGraphics, int pSymbol, double pX, double pY, double pSize, Color pFill, Color pEdge) {
		int r = (int) Math.max(1, Math.round(pSize / 2));
		int x = (int) Math.round(pX), y = (int) Math.round(pY);
		java.awt.Shape lShape;
		if (pSymbol == SquareSymbol)
			lShape = new Rectangle(x - r, y - r, 2 * r, 2 * r);
		else if (pSymbol == DiamondSymbol)
			lShape = new Polygon(new int[] { x, x + r, x, x - r }, new int[] { y - r, y, y + r, y }, 4);
		else if (pSymbol == TriangleSymbol)
			lShape = new Polygon(new int[] { x, x + r, x - r }, new int[] { y - r, y + r, y + r }, 3);
		else if (pSymbol > CROSS && pSymbol < CROSS + 100) {
			int w = Math.max(1, r * (pSymbol - CROSS) / 100);
			java.awt.geom.Area lCross = new java.awt.geom.Area(new Rectangle(x - r, y - w, 2 * r, 2 * w));
			lCross.add(new java.awt.geom.Area(new Rectangle(x - w, y - r, 2 * w, 2 * r)));
			lShape = lCross;
		} else
			lShape = new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r);
		if (pFill != null) {
			pGraphics.setColor(pFill);
			pGraphics.fill(lShape);
		}
		if (pEdge != null) {
			pGraphics.setColor(pEdge);
			pGraphics.setStroke(new BasicStroke(1));
			pGraphics.draw(lShape);
		}
		return new Rectangle(x - r, y - r, 2 * r, 2 * r);
	}

	/** Writes PNG or JPEG as the file name says; pTransparent (0xRRGGBB) becomes see-through in a PNG. */
	static boolean write(BufferedImage pImage, String pPath, int pTransparent) {
		String strPath = pPath.toLowerCase();
		// Any other extension, such as .gif, .bmp or .svg, still gets PNG data here, whereas the
		// library chooses the output format from the extension.
		boolean bJpeg = strPath.endsWith(".jpg") || strPath.endsWith(".jpeg");
		BufferedImage lOut = new BufferedImage(pImage.getWidth(), pImage.getHeight(), bJpeg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = lOut.createGraphics();
		if (bJpeg) {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, lOut.getWidth(), lOut.getHeight());
		}
		g.drawImage(pImage, 0, 0, null);
		g.dispose();
		if (!bJpeg && (pTransparent >>> 24) == 0)
			for (int y = 0; y < lOut.getHeight(); y++)
				for (int x = 0; x < lOut.getWidth(); x++)
					if (lOut.getRGB(x, y) == (0xFF000000 | pTransparent))
						lOut.setRGB(x, y, 0);
		try (OutputStream lStream = new FileOutputStream(pPath)) {
			return ImageIO.write(lOut, bJpeg ? "jpg" : "png", lStream);
		} catch (IOException e) {
			return false;
		}
	}
}
