// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class PictureCollection {
	/** upperLeftRow, upperLeftColumn and the image bytes (PNG or JPEG) */
	final List<Object[]> m_pictures = new ArrayList<>();

	PictureCollection() {
	}

	/** Reads the image now: the callers may delete the file before the workbook is saved. */
	public void add(int pUpperLeftRow, int pUpperLeftColumn, String pFileName) {
		byte[] lBytes;
		try {
			lBytes = Files.readAllBytes(Paths.get(pFileName));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		boolean lPng = lBytes.length > 4 && (lBytes[0] & 0xFF) == 0x89 && lBytes[1] == 'P' && lBytes[2] == 'N' && lBytes[3] == 'G';
		boolean lJpeg = lBytes.length > 2 && (lBytes[0] & 0xFF) == 0xFF && (lBytes[1] & 0xFF) == 0xD8;
		if (!lPng && !lJpeg) {
			throw new IllegalArgumentException("Not a PNG or JPEG picture: " + pFileName);
		}
		m_pictures.add(new Object[] { pUpperLeftRow, pUpperLeftColumn, lBytes });
	}
}
