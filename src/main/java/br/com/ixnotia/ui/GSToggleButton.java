/*
 * Moves the button's label to the right edge when it is checked and to the left edge when it is
 * not, keeping it vertically centered.
 */
package br.com.ixnotia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ToggleButton;

public class GSToggleButton extends ToggleButton {

	public GSToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
    public void setChecked(boolean checked) {
		setGravity(Gravity.CENTER_VERTICAL | (checked ? Gravity.RIGHT : Gravity.LEFT));
        super.setChecked(checked);
    }
}
