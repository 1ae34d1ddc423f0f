package com.mathworks.hg.types;

public class HGStyledColorEditor extends HGColorEditor {
    
    /** Creates a new instance of HGStyledColorEditor */
    public HGStyledColorEditor() {
    }
    
    /**
     *  Because style types do not serialize to a text, we must overwrite
     *  HGColorEditor getCurrentText().
     */
    @Override
    protected String getCurrentText() {
        // Returns the style name for a style value and null for a plain color, never a serialized
        // RGB text.
        return(getAsText());
    }

    @Override
    public boolean isPaintable() {
        // Only a styled color that is not currently a style can be painted as a swatch; any other
        // value is not paintable.
        if (this.fColorValue instanceof HGStyledColor)
            return(!((HGStyledColor) this.fColorValue).isStyle());
        else
            return(false);
    }

	/**
	 *   Method generally called when a color is picked from a color picker dialog or
	 *   from the inspector palette.
	 *   The color is only set when the current value is a HGStyledColor; the allowed
	 *   styles of the current value are kept.
	 */
	@Override
	public void setColor(final double[] rgb) {
		if (fColorValue instanceof HGStyledColor) {
			// fColorValue is replaced first, so the allowed styles read on the next line come from
			// the new value; both values carry the same styles.
			this.fColorValue = new HGStyledColor(rgb[0], rgb[1], rgb[2], ((HGStyledColor) fColorValue).getAllowedStyles());
            this.setValue(new HGStyledColor(rgb[0], rgb[1], rgb[2], ((HGStyledColor) fColorValue).getAllowedStyles()));
		}
	}

	/**
	 * Provides a way to override the default initial RGB state of a color picker.
	 *
	 * A null return indicates that you want to use the default color picker RGB color.  A
	 * non-null return indicates that you want a different RGB starting value for the color
	 * picker.
	 */
	@Override
	protected double[] getInitialColorPickerRGB() {
		if (this.fColorValue instanceof HGStyledColor) {
			// For a style value the picker starts from its default color, since a style has no RGB
			// to start from.
			if (((HGStyledColor)this.fColorValue).isColor())
				return(new double[] {	this.fColorValue.getRed(),
									this.fColorValue.getGreen(),
									this.fColorValue.getBlue()});
			else
				return(null);
		}
		return(null);
	}

    /**
     * Returns the style name when the value is a style, otherwise null.
     */
    @Override
    public String getAsText() {
        String returnVal = null;
        // A null value, a non-styled value or a styled color holding a plain color all give null.
        if (this.fColorValue != null)
            if (fColorValue instanceof HGStyledColor)
                if (((HGStyledColor) this.fColorValue).isStyle())
                    returnVal = ((HGStyledColor) this.fColorValue).getStyleName();
        return(returnVal);
    }

    /**
     * Applies the current value.
     */
    @Override
    public void apply() {
        // Re-sets the current value so listeners receive it, including changes made directly to
        // fColorValue.
        this.setValue(this.fColorValue);
    }
}
