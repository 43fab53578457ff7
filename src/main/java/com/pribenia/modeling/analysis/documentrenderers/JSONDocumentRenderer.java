/*
 * Builds a JSON string of report chapters in one StringBuffer as the rendering callbacks arrive.
 * StartDocument opens the chapters array, each StartReport opens a chapter object with its escaped
 * title and a "contents" key, EndReport closes that object, and EndDocument closes the array and
 * returns the text. The analysis callbacks add nothing, and no view renderer is ever offered.
 */
package com.pribenia.modeling.analysis.documentrenderers;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import org.codehaus.jackson.io.JsonStringEncoder;

public class JSONDocumentRenderer  implements DocumentRenderer {

    private StringBuffer document;
    int iReports = 0;

    @Override
    public Object StartDocument(Object context, Object options) {

        document = new StringBuffer("{\"chapters\":[");
        return document;

    }

    @Override
    public void StartAnalysis(Object context, Analysis analysis, Object options) {

    }

    @Override
    public void StartReport(ReportContent Reportcontent, Object context, MegaObject report, Object options) {

        // iReports counts closed chapters, so a comma goes before every chapter but the first, as
        // in {"chapters":[{"chapter":"A","contents":...},{"chapter":"B","contents":...}]}.
        if (iReports > 0) {
            document.append(",");
        }

        // quoteAsString escapes quotes, backslashes and control characters under JSON rules, so a
        // title that contains a double quote can't end the string early.
        document.append("{\"chapter\":\"" + new String(JsonStringEncoder.getInstance().quoteAsString(report.megaField())) + "\",\"contents\":");

    }

    @Override
    public void EndReport(ReportContent Reportcontent, Object context, Object options) {
        document.append("}");
        iReports++;
    }

    @Override
    public void EndAnalysis(Object context, Object options) {

    }

    @Override
    public String EndDocument(Object context, Object options) {
        document.append("]}");
        return document.toString();
    }

    @Override
    public ViewRenderer getRenderer(String strViewRenderer, MegaRoot root) {
        return null;
    }

}
