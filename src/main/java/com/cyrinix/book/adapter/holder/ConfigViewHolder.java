/*
 * Draws one settings row from a map of strings: a title plus a value shown as a rounded colour
 * swatch, a size text or a check mark. setContent picks the form from the config_value_text entry.
 * Some branches clear widgets that another form may have set earlier, because row views are
 * reused. Text colours and the divider are fixed at construction from the current mode.
 */
package com.cyrinix.book.adapter.holder;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrinix.book.R;

import java.util.HashMap;

public class ConfigViewHolder extends ItemViewHolder {
    private TextView tvTitle;
    private TextView tvValue;
    private ImageView ivValue;

    /**
     * Constructor
     *
     * @param view view
     */
    public ConfigViewHolder(View view) {
        super(view);

        tvTitle = view.findViewById(R.id.config_title);
        tvValue = view.findViewById(R.id.config_value_text);
        ivValue = view.findViewById(R.id.config_value_image);
        int textColor = getTextColor();
        tvTitle.setTextColor(textColor);
        tvValue.setTextColor(textColor);
        View vDivider = view.findViewById(R.id.v_divider);
        setDividerBackground(vDivider, 0);
    }

    public void setContent(Context context, HashMap config) {
        tvTitle.setText(config.get("config_title").toString().trim());

        String textValue = config.get("config_value_text").toString().trim();
        // An empty value means a colour row, and config_value_color must then hold an integer
        // colour, or parseInt throws.
        if (textValue.equals("")) {
            tvValue.setText("");
            // a recycled row may still hold a check mark
            ivValue.setImageBitmap(null);
            setColorValue(context, Integer.parseInt(config.get("config_value_color").toString().trim()));
        } else if (textValue.contains("sp")) {
            tvValue.setText(textValue);
            ivValue.setVisibility(View.INVISIBLE);
        } else {
            // Any other text must be an integer; nonzero means checked, and a non-number throws.
            // A recycled row may still hold a size text or a colour swatch.
            tvValue.setText("");
            ivValue.setBackground(null);
            setCheckValue(Integer.parseInt(textValue) != 0);
        }
    }

    private void setColorValue(Context context, int color) {
        float f = context.getResources().getDimension(R.dimen.item_config_value_radius);
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners, so
        // all corners get the same radius.
        float[] radiuses = new float[] { f, f, f, f, f, f, f, f };
        RoundRectShape roundRectShape = new RoundRectShape(radiuses, null, null);
        ShapeDrawable sdColor = new ShapeDrawable(roundRectShape);
        sdColor.getPaint().setColor(color);
        ivValue.setBackground(sdColor);
        ivValue.setVisibility(View.VISIBLE);
    }

    /**
     * An unchecked row leaves the image empty; the view is made visible in both cases because the
     * size branch may have hidden it.
     */
    private void setCheckValue(boolean checked) {
        if (checked) {
            ivValue.setImageResource(R.drawable.config_check);
        } else {
            ivValue.setImageBitmap(null);
        }
        ivValue.setVisibility(View.VISIBLE);
    }
}
