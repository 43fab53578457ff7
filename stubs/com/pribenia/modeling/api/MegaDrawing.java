// Stand-in for the host program's API (modeling repository), see stubs/com/pribenia/modeling/api/mem for the in-memory implementation.
package com.pribenia.modeling.api;

public interface MegaDrawing {
	MegaRoot getRoot();

	void close();

	void saveAsPicture(String pPath, int pA, int pB, int pC, int pD, int pE, int pF);

	void saveAsPictureCropping(String pPath, int pX, int pY, int pW, int pH, int pA, int pB, int pC, int pD, int pE, int pF);

	DrawingObjectCollection drawingObjects();

	DrawingObjectCollection getDrawingObjects();

	int getLeft();

	int getTop();

	int getRight();

	int getBottom();

	int getPageWidth();

	int getPageHeight();

	int getNumberOfHorizontalPages();

	int getNumberOfVerticalPages();

	int getOrientation();

	long drawingBoundWidth();

	long drawingBoundHeight();

	interface DrawingPlugin {
		void OnLoadDrawing(MegaDrawing pDrawing);
	}

	interface DrawingObjectCollection {
		int size();

		int count();

		DrawingObject get(int pIndex);

		DrawingObject item(int pIndex);
	}

	interface DrawingObject {
		MegaObject repositoryObject();

		MegaObject getRepositoryObject();

		DrawingItem drawingItem();

		Object getCollection(String pName);

		int left();

		int top();

		int right();

		int bottom();
	}

	interface DrawingItem {
		ColorMatrix colorMatrix();

		Object getCollection(String pName);

		int zOrderCompare(DrawingItem pOther);
	}

	interface ColorMatrix {
		void targetColorSet(short pR, short pG, short pB);

		void grayscaleMatrix();

		void flush();
	}

	interface DrawingItemCollection {
		int size();

		Object get(int pIndex);
	}

	interface DrawingHotZoneCollection {
		int size();

		DrawingHotZone get(Integer pIndex);
	}

	interface DrawingHotZone {
		Object GetProp(String pName);
	}

	interface DrawingLinePoints {
		int count();

		int abscissa(int pIndex);

		int ordinate(int pIndex);
	}
}
