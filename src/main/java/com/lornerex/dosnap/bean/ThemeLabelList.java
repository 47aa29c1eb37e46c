/*
 * Pairs a response code with the list of ThemeLabel entries.
 */
package com.lornerex.dosnap.bean;

import java.util.List;

public class ThemeLabelList {
    public String code;
    public List<ThemeLabel> tags;
}
