/*
 * Picks the drawing object used to render a model object's diagram for a view. getDrawing first
 * tries a COM plugin described by the view's "jsonPlugin" parameter. If there is none, it tries a
 * Java plugin class named by the "plugin" parameter. Otherwise it falls back to a MegaDrawingProxy
 * opened with "RO". Lookup failures are logged through writeErr and leave the plugin null, which
 * sends getDrawing on to the next option.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaServiceBuilder;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.modeling.api.jni.MegaDrawingProxy;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.pribenia.toolkit.json.CommonJson;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.codehaus.jackson.JsonNode;

public class DiagramRendererUtils {
	
	private static void writeErr(MegaRoot p_oRoot, Exception e)
	{
		ErrorLogFormater err=new ErrorLogFormater();
		err.openSession(p_oRoot);
		// The component label is the same for both plugin lookups, so the log entry does not show
		// which lookup failed.
		err.addSessionInfo("Component", "DiagramRendererUtils:GetDrawingPlugin");
		err.logError(e);
		err.closeSession();
	}
	
	
	private static MegaCOMObject getCOMDrawingPlugin(MegaRoot p_oRoot, View p_oView) {
		MegaCOMObject plugin = null;
		
		String param = p_oView.getParameter("jsonPlugin");
		
		// A missing or empty parameter skips the lookup and returns null, which makes getDrawing
		// try the Java plugin.
		if(param != null && param.length() > 0){
			try {
				JsonNode node = CommonJson.getJSONObjectMapper().readValue(param, JsonNode.class);
				
				// The JSON must carry an "id" text field, and only an IOException from parsing is
				// caught in this block.
				String sID = node.get("id").getTextValue();
				
				MegaCurrentEnvironment env = p_oRoot.currentEnvironment();
				MegaToolkit tool = env.toolkit();
				
				// The id string is turned into an ID, then into its field form, and that is used
				// to fetch the macro from the current environment.
				plugin = (MegaCOMObject) env.getMacro(tool.fieldID(tool.getIDFromString(sID)));
				
				JsonNode jsonParam=node.get("param");
				// The optional "param" value is passed as text to PluginParamSet before the plugin
				// is handed back to getDrawing.
				if(jsonParam!=null){
					plugin.invokeMethod("PluginParamSet", new Object[] {jsonParam.getTextValue()});
				}

			} catch (IOException e) {
				writeErr(p_oRoot, e);
			}
		}
				
		return plugin;
	}
	
	private static MegaDrawing.DrawingPlugin getJavaDrawingPlugin(MegaRoot p_oRoot, View p_oView) {
		MegaDrawing.DrawingPlugin plugin = null;
		
		String sClass = p_oView.getParameter("plugin");
		if(sClass != null && sClass.length() > 0){
			try {
				// The named class must implement MegaDrawing.DrawingPlugin, and a new instance is
				// created on every call.
				plugin = (MegaDrawing.DrawingPlugin) AnalysisSingleton.getNamedClass(sClass).newInstance();
			} catch (IllegalArgumentException | InstantiationException
					| IllegalAccessException | InvocationTargetException e) {
				writeErr(p_oRoot, e);
			}
		}
				
		return plugin;
	}

	public static MegaDrawing getDrawing(MegaObject p_oObject, View p_oView) {
		MegaDrawing dwg = null;
		MegaRoot root = p_oObject.getRoot();
		
		// The COM plugin takes precedence, so the "plugin" parameter is read only when the COM
		// lookup gives null.
		MegaCOMObject comdwg= getCOMDrawingPlugin(root, p_oView);
		
		if(comdwg != null)
		{
			dwg = (MegaDrawing) MegaServiceBuilder.getDrawingOf(p_oObject, comdwg);
		}
		else{
			MegaDrawing.DrawingPlugin jdwg = getJavaDrawingPlugin(root, p_oView);
			if(jdwg != null)
			{
				dwg = (MegaDrawing) MegaServiceBuilder.getDrawingOf(p_oObject, jdwg);
			}
			else{
				dwg=new MegaDrawingProxy(p_oObject, "RO");
			}
		}	
		
		return dwg;
	}
}
