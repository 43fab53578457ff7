/*
 * Wraps a model collection with count, lookup and numeric aggregates over one property of every
 * object. Each aggregate reads the property unformatted and counts only Double, Float, Integer and
 * Short values. It releases each object after reading it.
 */
package com.pribenia.modeling.analysis.studio;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

class StudioExtendedCollection
{
	MegaCollection m_mc;
	public StudioExtendedCollection(MegaCollection mc) { m_mc = mc; }
	public MegaCollection getInternalColl() { return m_mc; }
	
	// Methods and Properties
	public int count() { return m_mc.size(); }
	public MegaObject item(Object objectRefOrIndex) { return m_mc.get(objectRefOrIndex); };
	public MegaRoot getRoot() { return m_mc.getRoot(); }
	/**
	 * With an empty collection or no numeric values, min returns its start value,
	 * Double.MAX_VALUE.
	 */
	public double min(Object fieldId)
	{
		double val = Double.MAX_VALUE;
		for(MegaObject mo : m_mc) 
		{
			Object pval = mo.getProp(fieldId, "Internal" /* always no format */);
			if (pval instanceof Double) val = Math.min(val, (Double)pval);
			if (pval instanceof Float) val = Math.min(val, (Float)pval);
			if (pval instanceof Integer) val = Math.min(val, (Integer)pval);
			if (pval instanceof Short) val = Math.min(val, (Short)pval);
			mo.release();
		}
		return val;
	}
	public double max(Object fieldId)
	{
		// -Double.MAX_VALUE is the lowest finite double; Double.MIN_VALUE is the smallest positive
		// double and would hide negative maxima.
		double val = -Double.MAX_VALUE;
		for(MegaObject mo : m_mc) 
		{
			Object pval = mo.getProp(fieldId, "Internal" /* always no format */);
			if (pval instanceof Double) val = Math.max(val, (Double)pval);
			if (pval instanceof Float) val = Math.max(val, (Float)pval);
			if (pval instanceof Integer) val = Math.max(val, (Integer)pval);
			if (pval instanceof Short) val = Math.max(val, (Short)pval);
			mo.release();
		}
		return val;
	}
	public double avg(Object fieldId)
	{
		// sz is the whole collection size, so objects with no numeric value still count: values 2
		// and 4 plus a text value give 6 / 3 = 2.
		double val = 0, sz = (double)m_mc.size();;
		for(MegaObject mo : m_mc) 
		{
			Object pval = mo.getProp(fieldId, "Internal" /* always no format */);
			if (pval instanceof Double) val+= (Double)pval;
			if (pval instanceof Float) val+= (Float)pval;
			if (pval instanceof Integer) val+= (Integer)pval;
			if (pval instanceof Short) val+= (Short)pval;
			mo.release();
		}
		// Guards an empty collection, which returns 0 instead of dividing by zero.
		if (sz > 0) val /= sz;
		return val;
	}
	public double sum(Object fieldId)
	{
		double val = 0;
		for(MegaObject mo : m_mc) 
		{
			Object pval = mo.getProp(fieldId, "Internal" /* always no format */);
			if (pval instanceof Double) val+= (Double)pval;
			if (pval instanceof Float) val+= (Float)pval;
			if (pval instanceof Integer) val+= (Integer)pval;
			if (pval instanceof Short) val+= (Short)pval;
			mo.release();
		}
		return val;
	}
}
