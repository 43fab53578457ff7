// Stand-in for the host program's API (modeling repository): an empty drawing of one A4 page; pictures are blank PNGs.
package com.pribenia.modeling.api.jni;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.mem.MemRepository;

public class MegaDrawingProxy implements MegaDrawing {
	// an A4 portrait page at 96 dpi, in pixels; one twip is 1/15 pixel
	private static final int PAGE_WIDTH = 794;
	private static final int PAGE_HEIGHT = 1123;

	private final MegaObject m_diagram;

	public MegaDrawingProxy(MegaObject pDiagram, String pMode) {
		m_diagram = pDiagram;
	}

	public MegaRoot getRoot() {
		return m_diagram != null ? m_diagram.getRoot() : MemRepository.current().root();
	}

	public void close() {
	}

	/**
	 * Ignores the six trailing arguments and writes a white PNG the size of the page, where the
	 * host's drawing renders the diagram itself.
	 */
	public void saveAsPicture(String pPath, int pA, int pB, int pC, int pD, int pE, int pF) {
		writeBlank(pPath, getRight() - getLeft(), getBottom() - getTop());
	}

	public void saveAsPictureCropping(String pPath, int pX, int pY, int pW, int pH, int pA, int pB, int pC, int pD, int pE, int pF) {
		writeBlank(pPath, Math.min(pW, getRight() - getLeft()), Math.min(pH, getBottom() - getTop()));
	}

	private static void writeBlank(String pPath, int pWidth, int pHeight) {
		BufferedImage lImage = new BufferedImage(Math.max(1, pWidth), Math.max(1, pHeight), BufferedImage.TYPE_INT_RGB);
		Graphics2D lGraphics = lImage.createGraphics();
		lGraphics.setColor(Color.WHITE);
		lGraphics.fillRect(0, 0, lImage.getWidth(), lImage.getHeight());
		lGraphics.dispose();
		try {
			ImageIO.write(lImage, "png", new File(pPath));
		} catch (IOException e) {
			System.err.println("[host drawing] " + e);
		}
	}

	/**
	 * Always empty in this stub, whereas the host's drawing lists the shapes of the diagram.
	 */
	public DrawingObjectCollection drawingObjects() {
		return new DrawingObjectCollection() {
			public int size() {
				return 0;
			}

			public int count() {
				return 0;
			}

			public DrawingObject get(int pIndex) {
				throw new IndexOutOfBoundsException("empty drawing");
			}

			public DrawingObject item(int pIndex) {
				return get(pIndex);
			}
		};
	}

	public DrawingObjectCollection getDrawingObjects() {
		return drawingObjects();
	}

	public int getLeft() {
		return 0;
	}

	public int getTop() {
		return 0;
	}

	public int getRight() {
		return PAGE_WIDTH;
	}

	public int getBottom() {
		return PAGE_HEIGHT;
	}

	public int getPageWidth() {
		return PAGE_WIDTH;
	}

	public int getPageHeight() {
		return PAGE_HEIGHT;
	}

	public int getNumberOfHorizontalPages() {
		return 1;
	}

	public int getNumberOfVerticalPages() {
		return 1;
	}

	public int getOrientation() {
		return 0;
	}

	public long drawingBoundWidth() {
		return PAGE_WIDTH * 15L;
	}

	public long drawingBoundHeight() {
		return PAGE_HEIGHT * 15L;
	}
}
