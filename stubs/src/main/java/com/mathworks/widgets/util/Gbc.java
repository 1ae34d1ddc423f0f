/* Stand-in for the maker's widget library class (not available): GridBagConstraints with chained setters. Only the members the parts call. */
package com.mathworks.widgets.util;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class Gbc extends GridBagConstraints {

    public Gbc(int gridx, int gridy) {
        this.gridx = gridx;
        this.gridy = gridy;
    }

    public Gbc(int gridx, int gridy, int gridwidth, int gridheight) {
        this(gridx, gridy);
        this.gridwidth = gridwidth;
        this.gridheight = gridheight;
    }

    public Gbc setFill(int fill) {
        this.fill = fill;
        return this;
    }

    public Gbc setWeight(double weightx, double weighty) {
        this.weightx = weightx;
        this.weighty = weighty;
        return this;
    }

    public Gbc setInsets(Insets insets) {
        this.insets = (Insets) insets.clone();
        return this;
    }
}
