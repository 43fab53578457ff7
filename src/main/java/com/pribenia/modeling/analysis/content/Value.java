/*
 * Wraps one typed value of report content, such as a number, boolean, date, date range, three
 * short states or a mixed array. The Class of that value is recorded in type so that getXML and
 * setContent can write it as text and read it back. Each constructor picks type from its
 * arguments. Rebuilding from XML needs setType first and setContent second, since setContent
 * parses according to type. For JSON, Jackson wraps value in an object keyed by the subtype names
 * listed on the field.
 */
package com.pribenia.modeling.analysis.content;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.JOptionPane;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

public class Value implements Item {
	private String coords;
    private int level;
    /**
     * Drives both writing and parsing. The no-arg constructor leaves it null until setType runs.
     */
    private Class type;
    @JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.WRAPPER_OBJECT, property="value")
	@JsonSubTypes({
		@JsonSubTypes.Type(value=Date.class, name="Date"),
		@JsonSubTypes.Type(value=Integer.class, name="Integer"),
		@JsonSubTypes.Type(value=Boolean.class, name="Boolean"),
		@JsonSubTypes.Type(value=Short[].class, name="Short[]"),
		@JsonSubTypes.Type(value=Object[].class, name="Object[]"),
		@JsonSubTypes.Type(value=Date[].class, name="Date[]"),
		@JsonSubTypes.Type(value=Double.class, name="Double"),
		})
    private Object value;
	private boolean isOrderable;
	
	private ItemRenderer	oItemRenderer	= null;
    
	@Override
	@JsonProperty("oItemRenderer")
	public ItemRenderer getItemRenderer() {
		if (oItemRenderer == null)
			oItemRenderer = new ItemRenderer();
		
		return oItemRenderer;
	}

	public Value(int value) {
		type = Integer.class;
		this.value = value;
		isOrderable=false;
	}
	/**
	 * Leaves type and value null, to be filled by setType and then setContent.
	 */
	public Value() {
		isOrderable=false;
	}

	public Value(boolean value) {
		type = Boolean.class;
		this.value = value;
		isOrderable=false;
	}

	public Value(Date start, Date end) {
		type = Date[].class;
		this.value = new Date[]{start, end};
		isOrderable=false;
	}

	/**
	 * type is Short[].class while the stored value is a primitive short[]; getXML and setContent
	 * both cast and build short[].
	 */
	public Value(short monthState, short workloadState, short gapState) {
		type = Short[].class;
		this.value = new short[]{monthState, workloadState, gapState};
		isOrderable=false;
	}

	public Value(double d, boolean isRagged) {
		this(d, isRagged, false);
	}

	/**
	 * The array form is used only when a flag is set. Value(2.5, false) stores the Double 2.5,
	 * while Value(2.5, true) stores {2.5, true, false} with type Object[].
	 */
	public Value(double d, boolean isRagged, boolean lateFinish) {
		isOrderable=false;
		if (isRagged || lateFinish) {
			type = Object[].class;
			this.value = new Object[]{d, isRagged, lateFinish};
		}
		else {
			type = Double.class;
			this.value = d;
		}
	}

	/**
	 * Always builds a four-element array with fixed false and true flags and the mode last.
	 */
	public Value(double d, Object oMode) {
		isOrderable=false;
			type = Object[].class;
			this.value = new Object[]{d, false, true, oMode};
	}

	public Value(double value) {
		this(value, false, false);
	}

	@Override
	public String getCoords() {
		return coords;
	}

    @Override
    public int getLevel() {
        return level;
    }
	public Value(Date date){
		this.type = Date.class;
		this.value = date;
		isOrderable=false;
	}

	@Override
	@JsonIgnore
	public String getXML() {
		// toString covers the single-valued types (Integer, Boolean, Double, Date); the arrays are
		// replaced below.
		String val = value.toString();
		// The short states are detected by type, the other arrays by the runtime class of value.
		if (type.equals(Short[].class)) 
			val = ((short[])value)[0] + "," + ((short[])value)[1] + "," + ((short[])value)[2];  				
		else if (value instanceof Date[])
			val = ((Date[])value)[0].getTime() + "," + ((Date[])value)[1].getTime();		
		else if (value instanceof Object[]) {
			Object[] arr = (Object[])value;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < arr.length; i++) {
				if (i > 0)
					sb.append(",");
				sb.append(arr[i]);
			}
			val = sb.toString();
		}
		// getCanonicalName gives names such as "java.util.Date[]" for array types, which setType
		// maps back by hand.
		return "<value type=\"" + type.getCanonicalName() + "\">" + val + "</value>";
		
	}

	@Override
	public void setCoords(String coords) {
		this.coords = coords;
	}

	@Override
	public void setLevel(int level) {
		this.level = level;
	}

    public Class getType() {
		return type;
	}

	public Object getValue() {
		    return value;
	}

	public void setValue(Object value){
        // Only the exact ArrayList class is converted to Object[]; other values, including other
        // List types, are stored as given.
        if (value.getClass().equals(ArrayList.class) ) {
            this.value=((ArrayList) value).toArray();
        }
        else {
            this.value=value;
        }
	}

	@Override
	@JsonProperty("isOrderable")
	public boolean isOrderable() {
		return isOrderable;
	}

	@Override
	public void setOrderable(boolean isOrderable) {
		this.isOrderable = isOrderable;
	}

    public void setType(String value) {

        try {
            // Class.forName does not accept canonical array names such as "java.util.Date[]", so
            // those land in the catch and are mapped explicitly. Any other unknown name shows a
            // dialog and leaves type unchanged.
            this.type = Class.forName(value);
        } catch (ClassNotFoundException e) {
            if (value.equals("java.util.Date[]")) {
                this.type = Date[].class;
            }
            else  if (value.equals("java.lang.Short[]")) {
                    this.type = Short[].class;
                }
            else if (value.equals("java.lang.Object[]")) {
                    this.type = Object[].class;
                }
            else {
                JOptionPane.showMessageDialog(null,"Setting type to [" +value+ "] failed\n" + e);
            }
        }
    }

    @Override
    public void setContent(String content) {
        //Process the content according to the type
        try {
            // Types with a String constructor are built directly from the text. The array classes
            // have none, so they throw and are parsed in the catch.
            value = type.getConstructor(String.class).newInstance(content);
        } catch (Exception e) {
            if (type.equals(Date[].class)) {
                // Expects "start,end" as epoch milliseconds, the form getXML writes.
                String[] values = content.split(",");
                long l1 = Long.parseLong(values[0]);
                long l2 = Long.parseLong(values[1]);
                value = new Date[] { new Date(l1), new Date(l2) };
            } else if (type.equals(Short[].class)) {
                String[] values = content.split(",");
                short s1 = Short.parseShort(values[0]);
                short s2 = Short.parseShort(values[1]);
                short s3 = Short.parseShort(values[2]);
                value = new short[] { s1, s2, s3 };
            } else if (type.equals(Object[].class)) {
                // The limit of 4 keeps everything after the third comma in one field. For example,
                // "2.5,false,true,M,x" gives {2.5, false, true, "M,x"}. The mode comes back as a
                // String, not its original object.
                String[] values = content.split(",", 4);
                Object[] arr = new Object[values.length];
                arr[0] = Double.parseDouble(values[0]);
                for (int i = 1; i < values.length; i++)
                    arr[i] = i < 3 ? (Object) Boolean.parseBoolean(values[i]) : values[i];
                value = arr;
            } else {
                // Any other type that cannot be built from text shows a dialog and leaves value
                // unchanged.
                JOptionPane.showMessageDialog(null, "Instanciation to [" + type + "]\n" + e);
            }
        }
    }
}
