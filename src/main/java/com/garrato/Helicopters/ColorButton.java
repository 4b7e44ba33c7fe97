/*
 * A Button that adds no behaviour; its one constructor hands the context and layout attributes to
 * Button so layouts can inflate it.
 */
package com.garrato.Helicopters;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 *   button of the gallery's layout
 */
public class ColorButton extends Button {

	public ColorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
