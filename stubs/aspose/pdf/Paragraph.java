// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

import java.util.List;

import com.lowagie.text.Element;

/** a text, heading, image or table of a section, cell or header/footer */
public abstract class Paragraph {

	Paragraph() {
	}

	/** appends the OpenPDF elements of this paragraph to pOut */
	abstract void render(Layout pLayout, TextInfo pBase, List<Element> pOut);
}
