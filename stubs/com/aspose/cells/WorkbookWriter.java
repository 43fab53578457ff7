// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/** Builds a POI workbook from the model at save time. */
final class WorkbookWriter {
	/** Horizontal alignment code the callers give number cells. */
	private static final int ALIGN_RIGHT = 8;

	private final org.apache.poi.ss.usermodel.Workbook m_poi;
	private final Map<String, CellStyle> m_styles = new HashMap<>();
	private final Map<String, org.apache.poi.ss.usermodel.Font> m_fonts = new HashMap<>();
	/** .xls: colours not in the palette replace its entries from the top down to 16. */
	private short m_nextPaletteIndex = 63;

	private WorkbookWriter(org.apache.poi.ss.usermodel.Workbook pPoi) {
		m_poi = pPoi;
	}

	static void write(Workbook pBook, OutputStream pStream, boolean pXlsx) {
		try (org.apache.poi.ss.usermodel.Workbook lPoi = pXlsx ? new XSSFWorkbook() : new HSSFWorkbook()) {
			WorkbookWriter lWriter = new WorkbookWriter(lPoi);
			for (Worksheet lSheet : pBook.getWorksheets().m_sheets) {
				lWriter.writeSheet(lSheet);
			}
			lPoi.write(pStream);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void writeSheet(Worksheet pSheet) {
		Sheet lSheet = m_poi.createSheet(pSheet.getName());
		int lLastColumn = -1;
		for (Cell lCell : pSheet.m_cells.m_cells.values()) {
			org.apache.poi.ss.usermodel.Cell lPoiCell = cell(lSheet, lCell.getRow(), lCell.getColumn());
			Object lValue = lCell.getValue();
			if (lValue instanceof Number) {
				lPoiCell.setCellValue(((Number) lValue).doubleValue());
			} else if (lValue instanceof Boolean) {
				lPoiCell.setCellValue((Boolean) lValue);
			} else if (lValue instanceof Date) {
				lPoiCell.setCellValue((Date) lValue);
			} else if (lValue != null) {
				lPoiCell.setCellValue((String) lValue);
			}
			if (lCell.m_style != null) {
				lPoiCell.setCellStyle(style(lCell.m_style));
			}
			lLastColumn = Math.max(lLastColumn, lCell.getColumn());
		}
		for (int[] lMerge : pSheet.m_cells.m_merges) {
			if (lMerge[2] > 0 && lMerge[3] > 0 && lMerge[2] * lMerge[3] > 1) {
				lSheet.addMergedRegion(new CellRangeAddress(lMerge[0], lMerge[0] + lMerge[2] - 1, lMerge[1], lMerge[1] + lMerge[3] - 1));
			}
		}
		for (Object[] lLink : pSheet.m_hyperlinks.m_links) {
			int lRow = (Integer) lLink[0];
			int lColumn = (Integer) lLink[1];
			for (int r = lRow; r < lRow + (Integer) lLink[2]; r++) {
				for (int c = lColumn; c < lColumn + (Integer) lLink[3]; c++) {
					Hyperlink lHyperlink = m_poi.getCreationHelper().createHyperlink(HyperlinkType.URL);
					lHyperlink.setAddress(uri((String) lLink[4]));
					cell(lSheet, r, c).setHyperlink(lHyperlink);
				}
			}
		}
		if (pSheet.m_autoFitColumns) {
			for (int c = 0; c <= lLastColumn; c++) {
				lSheet.autoSizeColumn(c);
			}
		}
		if (pSheet.m_pictures.m_pictures.isEmpty() && pSheet.m_charts.m_charts.isEmpty()) {
			return;
		}
		Drawing<?> lDrawing = lSheet.createDrawingPatriarch();
		for (Object[] lPicture : pSheet.m_pictures.m_pictures) {
			byte[] lBytes = (byte[]) lPicture[2];
			int lType = (lBytes[0] & 0xFF) == 0x89 ? org.apache.poi.ss.usermodel.Workbook.PICTURE_TYPE_PNG
					: org.apache.poi.ss.usermodel.Workbook.PICTURE_TYPE_JPEG;
			ClientAnchor lAnchor = m_poi.getCreationHelper().createClientAnchor();
			lAnchor.setRow1((Integer) lPicture[0]);
			lAnchor.setCol1((Integer) lPicture[1]);
			lDrawing.createPicture(lAnchor, m_poi.addPicture(lBytes, lType)).resize();
		}
		// Charts are written only when saving to .xlsx; for .xls they are silently dropped, unlike
		// Aspose.Cells, which also saves charts in the .xls format.
		if (lDrawing instanceof XSSFDrawing) {
			for (Chart lChart : pSheet.m_charts.m_charts) {
				ChartWriter.write((XSSFDrawing) lDrawing, lChart);
			}
		}
	}

	/** .xlsx accepts only valid URIs: characters a URI may not hold are percent-encoded. */
	private static String uri(String pAddress) {
		try {
			new URI(pAddress);
			return pAddress;
		} catch (URISyntaxException e) {
			StringBuilder lUri = new StringBuilder();
			for (char lChar : pAddress.toCharArray()) {
				if (lChar <= ' ' || lChar >= 0x7F || "\"<>\\^`{|}[]".indexOf(lChar) >= 0) {
					for (byte lByte : String.valueOf(lChar).getBytes(StandardCharsets.UTF_8)) {
						lUri.append(String.format("%%%02X", lByte & 0xFF));
					}
				} else {
					lUri.append(lChar);
				}
			}
			return lUri.toString();
		}
	}

	private static org.apache.poi.ss.usermodel.Cell cell(Sheet pSheet, int pRow, int pColumn) {
		Row lRow = pSheet.getRow(pRow);
		if (lRow == null) {
			lRow = pSheet.createRow(pRow);
		}
		org.apache.poi.ss.usermodel.Cell lCell = lRow.getCell(pColumn);
		return lCell != null ? lCell : lRow.createCell(pColumn);
	}

	private CellStyle style(Style pStyle) {
		CellStyle lStyle = m_styles.get(pStyle.key());
		if (lStyle != null) {
			return lStyle;
		}
		lStyle = m_poi.createCellStyle();
		lStyle.setFont(font(pStyle.m_font));
		if (pStyle.m_custom != null) {
			lStyle.setDataFormat(m_poi.createDataFormat().getFormat(pStyle.m_custom));
		} else if (pStyle.m_number != 0) {
			lStyle.setDataFormat((short) pStyle.m_number);
		}
		lStyle.setWrapText(pStyle.m_textWrapped);
		if (pStyle.m_rotation != 0) {
			lStyle.setRotation((short) pStyle.m_rotation);
		}
		if (pStyle.m_horizontalAlignment == TextAlignmentType.CENTER) {
			lStyle.setAlignment(HorizontalAlignment.CENTER);
		} else if (pStyle.m_horizontalAlignment == ALIGN_RIGHT) {
			lStyle.setAlignment(HorizontalAlignment.RIGHT);
		}
		Color lColor = pStyle.m_foreground;
		if (pStyle.m_pattern == BackgroundType.SOLID && lColor != null) {
			if (lStyle instanceof XSSFCellStyle) {
				((XSSFCellStyle) lStyle).setFillForegroundColor(
						new XSSFColor(new byte[] { (byte) lColor.m_red, (byte) lColor.m_green, (byte) lColor.m_blue }, null));
			} else {
				lStyle.setFillForegroundColor(paletteIndex(lColor));
			}
			lStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		}
		m_styles.put(pStyle.key(), lStyle);
		return lStyle;
	}

	private short paletteIndex(Color pColor) {
		HSSFPalette lPalette = ((HSSFWorkbook) m_poi).getCustomPalette();
		byte lRed = (byte) pColor.m_red;
		byte lGreen = (byte) pColor.m_green;
		byte lBlue = (byte) pColor.m_blue;
		HSSFColor lFound = lPalette.findColor(lRed, lGreen, lBlue);
		if (lFound != null) {
			return lFound.getIndex();
		}
		if (m_nextPaletteIndex >= 16) {
			lPalette.setColorAtIndex(m_nextPaletteIndex, lRed, lGreen, lBlue);
			return m_nextPaletteIndex--;
		}
		return lPalette.findSimilarColor(lRed, lGreen, lBlue).getIndex();
	}

	private org.apache.poi.ss.usermodel.Font font(Font pFont) {
		org.apache.poi.ss.usermodel.Font lFont = m_fonts.get(pFont.key());
		if (lFont == null) {
			lFont = m_poi.createFont();
			if (pFont.m_name != null) {
				lFont.setFontName(pFont.m_name);
			}
			if (pFont.m_size > 0) {
				lFont.setFontHeightInPoints((short) pFont.m_size);
			}
			lFont.setBold(pFont.m_bold);
			m_fonts.put(pFont.key(), lFont);
		}
		return lFont;
	}
}
