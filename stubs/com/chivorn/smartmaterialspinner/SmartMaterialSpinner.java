/*
 * Stand-in for SmartMaterialSpinner, which no registry serves: a plain spinner with the members
 * the editor calls. The hint is the spinner's prompt, the floating label its content description.
 */
package com.chivorn.smartmaterialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.List;

public class SmartMaterialSpinner<T> extends AppCompatSpinner {
    public SmartMaterialSpinner(Context context) {
        super(context);
    }

    public SmartMaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only sets the content description here, whereas the real spinner draws a floating label.
     */
    public void setFloatingLabelText(int resId) {
        setContentDescription(getContext().getText(resId));
    }

    public void setHint(int resId) {
        setPrompt(getContext().getText(resId));
    }

    public void setItem(List<T> items) {
        ArrayAdapter<T> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }
}
