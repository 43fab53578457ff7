/*
 * Builds the same two-dimensional radar chart as the HTML renderer, but at a fixed 600 by 400
 * pixel size. It writes the chart to a PNG in the generation folder and adds it as an image to a
 * new section of the Aspose Pdf passed as doc. Options come from the View's renderer parameters
 * with fixed defaults. Series follow the second dimension and axes the first unless axes are
 * inverted. The image file is only referenced by path and is marked for deletion when the JVM
 * exits.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.Chart;
import ChartDirector.LegendBox;
import ChartDirector.PolarChart;
import ChartDirector.TextBox;

import aspose.pdf.Image;
import aspose.pdf.Pdf;
import aspose.pdf.Section;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.io.File;

public class radarchartPDFRenderer implements ViewRenderer
{

  /**
   * Returns true only for a View whose dataset has exactly two dimensions; otherwise doc is left
   * untouched and false is returned. doc is cast to Pdf without a check.
   */
  public boolean Generate(Object doc, ReportContent content, Item definition,
      MegaCOMObject container, Object temp_datasource, MegaRoot root)
  {
    if (definition instanceof View)
    {
      Dataset data = content.getDataset(((View) definition).getDatasetId());
      int nbdim = data.getDimensionCount();

      // Currently, only 2D is supported
      if (nbdim == 2)
      {
        // Specific code for ChartDirector
        AnalysisRenderingToolbox.setChartDirectorLicense(root);

        // Generation mode
        short gen_mode = AnalysisRenderingToolbox.getGenerationMode(container);

        // Definition of the two dimensions
        Dimension dim1 = data.getDimension(0);
        Dimension dim2 = data.getDimension(1);

        // Invert axes option
        String invert_axes = ((View) definition).getParameterForRenderer(
            "invertaxes", "~xDgdAMQqBfU1[radarchart]");
        boolean flag_invert_axes = false;
        // Only the exact value "yes" swaps which dimension supplies the axes and which supplies
        // the series.
        if ((invert_axes != null) && (invert_axes.equals("yes")))
        {
          flag_invert_axes = true;
          dim1 = data.getDimension(1);
          dim2 = data.getDimension(0);
        }

        // Number of items
        int i_nb1 = dim1.getItemCount();
        int i_nb2 = dim2.getItemCount();

        // Get the labels for the dimension 1 (=vector used to display values on axes)
        String labels[] = new String[i_nb1];
        // No check for empty labels is needed here, since the fixed layout does not depend on
        // them.
        for (int loop = 0; loop < i_nb1; loop++)
          labels[loop] = AnalysisRenderingToolbox.getItemText(dim1.getItem(loop), root);

        // Legend: where is it displayed?
        boolean flag_legend_bottom = false;
        int chart_height_adjust = 0;
        String legend_display = ((View) definition).getParameterForRenderer(
            "legend", "~xDgdAMQqBfU1[radarchart]");
        if ((legend_display != null) && (legend_display.equals("bottom")))
        {
          flag_legend_bottom = true;
          // Adds 24 pixels of height per series for the bottom legend; 3 series make the image 600
          // by 472.
          chart_height_adjust = 24 * i_nb2;
        }

        // Legend: display or not?
        boolean flag_legend_show = true;
        String par_show_legend = ((View) definition).getParameterForRenderer(
            "showlegend", "~xDgdAMQqBfU1[radarchart]");
        if ((par_show_legend != null) && (par_show_legend.equals("no")))
          flag_legend_show = false;

        // The font we need to use for the chart
        String font = "Arial Bold";
        int fontsize = 10;
        String par_font = ((View) definition).getParameterForRenderer(
            "font", "~xDgdAMQqBfU1[radarchart]");
        String par_fontsize = ((View) definition).getParameterForRenderer(
            "fontsize", "~xDgdAMQqBfU1[radarchart]");
        // The font name needs two or more characters; the font size accepts any non-empty text,
        // and parseInt throws NumberFormatException on non-numbers.
        if ((par_font != null) && (par_font.length() > 1))
          font = par_font;
        if ((par_fontsize != null) && (par_fontsize.length() > 0))
          fontsize = Integer.parseInt(par_fontsize);

        // Fixed chart size and padding for PDF
        PolarChart chart;
        // The size ignores any width parameter. The centre is (200, 200) and the radius 109, the
        // truncation of 600/5.5, and the fourth argument sets a white plot background.
        chart = new PolarChart(600, (400) + chart_height_adjust);
        chart.setPlotArea((int) (600 / (3.0)), (int) (600 / (3.0)), (int) (600 / (5.5)), 0xffffff);

        // Chart title: if defined, display it
        String chart_title = ((View) definition).getParameterForRenderer(
            "charttitle", "~xDgdAMQqBfU1[radarchart]");
        if ((chart_title != null) && (chart_title.length() > 0))
          chart.addTitle(chart_title);

        // Base legend
        if (flag_legend_show)
        {
          LegendBox legendBox;
          if (flag_legend_bottom)
          {
            // The bottom legend starts at y = 400, the bottom edge of the base chart, inside the
            // reserved band.
            legendBox = chart.addLegend2(20, (400), -2, font, fontsize);
            legendBox.setMaxWidth(600 - 50);
            legendBox.setBackground(Chart.silverColor(), Chart.Transparent, 1);
          } else
          {
            // The side legend is anchored at x = 550 with TopRight alignment and wraps at 170
            // pixels, the room left right of the centre at x = 200.
            legendBox = chart.addLegend(600 - 50, 30, true, font, fontsize);
            legendBox.setMaxWidth((int) (600 / (3.0)) - 30);
            legendBox.setAlignment(Chart.TopRight);
            legendBox.setBackground(Chart.silverColor(), Chart.Transparent, 1);
          }
        }

        // Support for custom colors
        String par_colors = ((View) definition).getParameterForRenderer(
            "colors", "~xDgdAMQqBfU1[radarchart]");
        String pieces[] = null;
        // Only comma-separated entries of 1 to 8 hex digits are accepted, otherwise pieces stays
        // null; "FF0000,00FF00" gives series 0 the value 0xFF0000 and series 1 the value 0x00FF00.
        if ((par_colors != null) && (par_colors.length() > 1) && par_colors.matches("[0-9A-Fa-f]{1,8}(,[0-9A-Fa-f]{1,8})*"))
          pieces = par_colors.split(",");

        // Support for color palette
        MegaObject colPalette = null;
        String par_colpalette = ((View) definition).getParameterForRenderer(
            "seriescolorpalette", "~xDgdAMQqBfU1[radarchart]");
        if ((par_colpalette != null) && (par_colpalette.length() > 0))
        {
          // The palette is fetched by the parameter value with "~" prepended; if it exists it
          // overrides the colour list.
          colPalette = root.getCollection(
              "~eiLa7G9zKTXG[HOPEX Color Palette]", new Object[0]).get("~" + par_colpalette);
        }

        // Line width
        int i_line_width = 1;
        String par_linewidth = ((View) definition).getParameterForRenderer(
            "linewidth", "~xDgdAMQqBfU1[radarchart]");
        // A value of 0 or less turns off every line layer.
        if ((par_linewidth != null) && (par_linewidth.length() > 0))
          i_line_width = Integer.parseInt(par_linewidth);

        // Should areas be filled?
        boolean flag_hide_areas = false;
        String par_hidearea = ((View) definition).getParameterForRenderer(
            "hidearea", "~xDgdAMQqBfU1[radarchart]");
        // Any value of two or more characters other than "false" hides the areas; shorter values
        // are ignored.
        if ((par_hidearea != null) && (par_hidearea.length() > 1) && (!par_hidearea.equals("false")))
          flag_hide_areas = true;

        for (int loop = 0; loop < i_nb2; loop++)
        {
          // Capture the double values for item of the dimension 1
          // which are associated to items of dimension 2
          double values[] = new double[i_nb1];
          for (int loop2 = 0; loop2 < i_nb1; loop2++)
          {
            Item dim_item = null;
            // Keys are 1-based "first,second" pairs in the dataset's own dimension order: loop=0,
            // loop2=2 asks for "3,1" normally and "1,3" when inverted.
            if (flag_invert_axes == false)
              dim_item = data.getItem((loop2 + 1) + "," + (loop + 1));
            else
              dim_item = data.getItem((loop + 1) + "," + (loop2 + 1));
            values[loop2] = AnalysisRenderingToolbox.getDoubleValueContent(dim_item, container, root);
          }

          // Display the values associated to the item of current dimension 2
          if (flag_hide_areas == false)
          {
            // Colour order is an existing palette, then this index's custom list entry, then the
            // toolbox default; series past the end of the list use the default.
            if ((colPalette != null) && (colPalette.exists()))
            {
              chart.addAreaLayer(values, AnalysisRenderingToolbox.getHexaColorFromPalette(loop, colPalette),
                  AnalysisRenderingToolbox.getItemText(dim2.getItem(loop), root));
            } else if ((pieces != null) && (loop < pieces.length))
              chart.addAreaLayer(values, (int) (Long.parseLong(pieces[loop], 16)),
                  AnalysisRenderingToolbox.getItemText(dim2.getItem(loop), root));
            else
              chart.addAreaLayer(values, AnalysisRenderingToolbox.getHexaColor(loop, false, gen_mode, root),
                  AnalysisRenderingToolbox.getItemText(dim2.getItem(loop), root));
            // The outline layer gets no name, so the series label is given once, through the area
            // layer.
            if (i_line_width > 0)
            {
              if ((colPalette != null) && (colPalette.exists()))
              {
                chart.addLineLayer(values, AnalysisRenderingToolbox.getHexaColorFromPalette(loop, colPalette)).setLineWidth(
                    i_line_width);
              } else if ((pieces != null) && (loop < pieces.length))
                chart.addLineLayer(values, (int) (Long.parseLong(pieces[loop], 16))).setLineWidth(i_line_width);
              else
                chart.addLineLayer(values, AnalysisRenderingToolbox.getHexaColor(loop, false, gen_mode, root)).setLineWidth(
                    i_line_width);
            }
          } else if (i_line_width > 0)
          {
            // With areas hidden, the line layer carries the series label; a line width of 0 leaves
            // the series undrawn.
            if ((colPalette != null) && (colPalette.exists()))
            {
              chart.addLineLayer(values, AnalysisRenderingToolbox.getHexaColorFromPalette(loop, colPalette),
                  AnalysisRenderingToolbox.getItemText(dim2.getItem(loop), root)).setLineWidth(i_line_width);
            } else if ((pieces != null) && (loop < pieces.length))
              chart.addLineLayer(values, (int) (Long.parseLong(pieces[loop], 16)),
                  AnalysisRenderingToolbox.getItemText(dim2.getItem(loop), root)).setLineWidth(i_line_width);
            else
              chart.addLineLayer(values, AnalysisRenderingToolbox.getHexaColor(loop, false, gen_mode, root),
                  AnalysisRenderingToolbox.getItemText(dim2.getItem(loop), root)).setLineWidth(i_line_width);
          }
        }
        // Specify the label format for the angular axis
        TextBox textBox = chart.angularAxis().setLabels(labels);
        // Labels wrap at 85 pixels with font size 7.5, the values the HTML renderer uses at width
        // 600.
        textBox.setMaxWidth(600 / 7);
        textBox.setFontSize(600/80.0);

        // In PDF, let's generate a PNG file in the temporary
        // directory provided by HOPEX
        String repimg = root.currentEnvironment().toolkit().getStringFromID(
            root.currentEnvironment().toolkit().generateID())
            + ".png";
        String png_path = AnalysisRenderingToolbox.getGenerationFolderWrite(container, root);
        File imageFile = new File(png_path + repimg);
        // The PNG stays on disk until the JVM exits, because the PDF image only points to it by
        // path.
        imageFile.deleteOnExit();
        chart.makeChart(imageFile.getAbsolutePath());

        // Embed the PNG file in the current PDF
        Section section = ((Pdf) doc).getSections().add();
        // Passing false keeps the new section on the current page instead of starting a new one.
        section.isNewPage(false);
        Image image = new Image(section);
        // The image title is the dataset's code template text or, when that is null or empty, the
        // text of the dataset's title item.
        String short_desc = AnalysisRenderingToolbox.getCodeTemplate(data.getCodeTemplateID(),root);
        if ((short_desc == null) || (short_desc.length() == 0))
          short_desc = AnalysisRenderingToolbox.getItemText(data.getTitleItem(),root);
        image.getImageInfo().setTitle(short_desc);
        // The 600-pixel bitmap is scaled to a fixed width of 400 in the PDF.
        image.getImageInfo().setFixWidth(400f);
        section.getParagraphs().add(image);
        // The image is added to the section first and linked to the file path afterwards.
        image.getImageInfo().setFile(imageFile.getAbsolutePath());

        return true;
      }
      return false;
    }
    return false;
  }
}
