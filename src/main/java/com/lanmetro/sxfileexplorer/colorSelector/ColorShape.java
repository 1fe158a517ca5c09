/*
 * A source-only int annotation that limits swatch-shape values to the two constants declared here.
 */
package com.lanmetro.sxfileexplorer.colorSelector;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({ColorShape.SQUARE, ColorShape.CIRCLE})
@Retention(RetentionPolicy.SOURCE)
public @interface ColorShape {
    int SQUARE = 0;
    int CIRCLE = 1;
}
