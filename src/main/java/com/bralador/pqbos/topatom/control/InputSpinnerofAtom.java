/*
 * A numeric spinner control: a FrameLayout holding a "-" button, an editable number and a "+"
 * button, all built from an InputSpinnerAttrib by setLandStyle, which must run before any other
 * method because it creates the views and assigns objAttrib. The value lives in strValue, dValue
 * or intValue, chosen by the attribute's field type. Typed text flows through a TextWatcher into
 * setValuewithWarn, which parses it and resets it to max or min when it is out of bounds. The
 * buttons step the value by one unit of its last decimal place. After a step or lost focus, the
 * value is written to the enclosing scroll atom's row if there is one, script action 98 runs, and
 * the document executes the atom's operation.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.InputSpinnerAtom;
import com.bralador.pqbos.topatom.InputSpinnerAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.util.Locale;

/**
 * Besides building its views, it implements TouchControl and ShapeControl so a scroll atom can
 * locate its row through getScrollRowPos; several interface hooks are left empty.
 */
public class InputSpinnerofAtom extends FrameLayout implements TouchControl, ShapeControl {
    private EditText editText;
    private Button lbutton, rbutton;
    /**
     * Only one of strValue, dValue and intValue is read at a time, the one matching objAttrib's
     * field type; the other two keep stale or zero values.
     */
    private String strValue;
    private int m_nRowIndex = -1;
    private int m_nColIndex = -1;
    private int intValue = 0;
    private double dValue = 0;
    /**
     * Records which button was pressed last: true for "-", false for "+". It is read by
     * returnResult and flipped by inflateAlerDialog.
     */
    private boolean islbutton;
    /**
     * Guard shared by setValue, setValuewithWarn and the TextWatcher: while true, the next text
     * change caused by this class's own setText skips validation, and the watcher sets the flag
     * back to false.
     */
    private boolean isreset;
    /**
     * Stays -1 until the border color has been read once in setLandStyle, so later calls keep the
     * first color.
     */
    private int nPenKey = -1;
    /**
     * -1 as an ARGB int is opaque white, so without border style 1 both colors stay white.
     */
    private int nBorderColor = -1;
    private int nBackColor = -1;

    InputSpinnerAttrib objAttrib;
    InputSpinnerAtom objAtom;
    LightJDoc objDoc;
    private Context context;

    /**
     * The views are created with the document's activity context, not the context argument, which
     * only reaches the FrameLayout superclass.
     */
    public InputSpinnerofAtom(Context context, InputSpinnerAtom atom) {
        super(context);
        isreset = false;
        this.objAtom = atom;
        this.objDoc = objAtom.getDocument();
        this.context = objDoc.getActivityCtx();

    }

    /**
     * Called at the start of setLandStyle, so a rebuilt control starts from an empty string and
     * zero numbers.
     */
    public void init() {
        strValue = "";
        intValue = 0;
        dValue = 0.0;

    }

    /**
     * Builds the child views and styling from the attribute, wires the listeners, and adds the
     * buttons and edit field as children. Calling it twice adds a second set of children.
     */
    public void setLandStyle(Attrib objAttrib) {
        init();
        this.objAttrib = (InputSpinnerAttrib) objAttrib;
        this.editText = new EditText(context);
        this.lbutton = new Button(context);
        this.rbutton = new Button(context);
        lbutton.setText("-");
        rbutton.setText("+");
        lbutton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        rbutton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        lbutton.setPadding(0,0,0,0);
        rbutton.setPadding(0,0,0,0);


        // field type 0 keeps a formatted string, 3 and 4 a double, all others an int
        if (this.objAttrib.isNotZero()) {
            // strValue was just cleared by init, so this branch starts with an empty field.
            this.editText.setText(strValue);
        } else if (this.objAttrib.getFieldType() == 0) {
            // Locale.US keeps '.' as the decimal separator so later Double.parseDouble calls can
            // read strValue back; with nPrime 2 and min 5 the text is "5.00".
            strValue = String.format(Locale.US, "%." + this.objAttrib.getNPrime() + "f", this.objAttrib.getMinNum());
            this.editText.setText(strValue);
        } else if (this.objAttrib.getFieldType() == 4 || this.objAttrib.getFieldType() == 3) {
            String format = "%." + this.objAttrib.getNPrime() + "f";
            dValue = this.objAttrib.getMinNum();
            // Here the display uses the default locale, while dValue keeps the unformatted
            // minimum.
            this.editText.setText(String.format(format, this.objAttrib.getMinNum()));
        } else {
            intValue = (int) this.objAttrib.getMinNum();
            this.editText.setText(String.valueOf(intValue));
        }

        this.editText.setPadding(0,0,0,0);
        // Lets the keyboard enter digits, one decimal point and a sign; the watcher below deals
        // with repeated signs or points.
        this.editText.setInputType( InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

        GradientDrawable gradientDrawable = new GradientDrawable();
        if (this.objAttrib.getBorderStyle() == 1) {
            // With border style 1, the border color is taken from the attribute or falls back to
            // black, but only on the first call.
            if (nPenKey == -1) {
                nPenKey = 0;
                if( this.objAttrib.getColorBorder() != null ) {
                    this.nBorderColor = this.objAttrib.getColorBorder().getARGB();
                }else
                    this.nBorderColor = Color.BLACK;
            }
            // The stroke is one unscaled unit, truncated to whole pixels, so a scale of 2.75 gives
            // a 2 px stroke.
            int height = (int) (1.0f * GraphicLib.s_fScale);

            if( this.objAttrib != null )
                gradientDrawable.setStroke( height, nBorderColor );
            else
                gradientDrawable.setStroke( height, Color.BLACK);

            // Background color is only assigned for border style 1; otherwise nBackColor stays -1,
            // which draws white.
            this.nBackColor = this.objAttrib.getBackColor().getRGB();
        }

        gradientDrawable.setColor(nBackColor);

        ObjectImage limage = this.objAttrib.getImage(this.objAttrib.getLeftImageKey());
        ObjectImage rimage = this.objAttrib.getImage(this.objAttrib.getRightImageKey());
        Rectangle rect = new Rectangle();
        // The button crop area is a square whose side is the atom's unscaled height.
        rect.setWidth(this.objAtom.getRect().getHeight());
        rect.setHeight(this.objAtom.getRect().getHeight());

        Drawable border = null;
        if (limage != null) {
            Bitmap bitmap = limage.getImage();
            if (this.objAttrib.isBorderCircle()) {
                // The radius is the scaled full height, large enough to make the crop fully round.
                float radius = rect.getHeight() * GraphicLib.s_fScale;
                Bitmap outputbm = GraphicLib.getRoundedCroppedBitmap(bitmap, rect, radius);
                border = new BitmapDrawable(getResources(), outputbm);
            } else if (this.objAttrib.getBorderRadius() > 0) {
                float radius = this.objAttrib.getBorderRadius() * GraphicLib.s_fScale;
                // The final false argument is the only difference from the "+" button's
                // half-rounded crop, which passes true.
                Bitmap outputbm = GraphicLib.getHalfRoundedCroppedBitmap(bitmap, rect, radius, false);
                border = new BitmapDrawable(getResources(), outputbm);
            } else {
                border = GraphicLib.bitmapToDrawable(bitmap, context);
            }
            this.lbutton.setBackground(border);
            // Removing the state list animator drops the platform button's press elevation
            // animation, so the custom background is drawn flat.
            this.lbutton.setStateListAnimator(null);
        } else {
            if (this.objAttrib.isBorderCircle()) {
                // With no image, the button face is the border color, cropped to the same shapes
                // as the image path.
                Bitmap bitmap = GraphicLib.drawableToBitmap(new ColorDrawable(nBorderColor));
                float radius = rect.getHeight() * GraphicLib.s_fScale;
                Bitmap outputbm = GraphicLib.getRoundedCroppedBitmap(bitmap, rect, radius);
                border = new BitmapDrawable(getResources(), outputbm);

            } else if (this.objAttrib.getBorderRadius() > 0) {
                Bitmap bitmap = GraphicLib.drawableToBitmap(new ColorDrawable(nBorderColor));
                float radius = this.objAttrib.getBorderRadius() * GraphicLib.s_fScale;
                Bitmap outputbm = GraphicLib.getHalfRoundedCroppedBitmap(bitmap, rect, radius, false);
                border = new BitmapDrawable(getResources(), outputbm);

            } else {
                // A plain colored rectangle when neither circle nor radius is set.
                border = new ColorDrawable(nBorderColor);
            }
            this.lbutton.setBackground(border);
            this.lbutton.setStateListAnimator(null);
        }

        if (rimage != null) {
            Bitmap bitmap = rimage.getImage();
            if (this.objAttrib.isBorderCircle()) {
                float radius = rect.getHeight() * GraphicLib.s_fScale;
                Bitmap carveTheBitmap = GraphicLib.getRoundedCroppedBitmap(bitmap, rect, radius);
                border = new BitmapDrawable(getResources(), carveTheBitmap);
            } else if (this.objAttrib.getBorderRadius() > 0) {
                float radius = this.objAttrib.getBorderRadius() * GraphicLib.s_fScale;
                // true here, against false for the "-" button, picks the other side of the
                // half-rounded crop.
                Bitmap outputbm = GraphicLib.getHalfRoundedCroppedBitmap(bitmap, rect, radius, true);
                border = new BitmapDrawable(getResources(), outputbm);
            } else
                border = GraphicLib.bitmapToDrawable(bitmap, context);
            this.rbutton.setBackground(border);
            this.rbutton.setStateListAnimator(null);
        } else {
            if (this.objAttrib.isBorderCircle()) {
                Bitmap bitmap = GraphicLib.drawableToBitmap(new ColorDrawable(nBorderColor));
                float radius = rect.getHeight() * GraphicLib.s_fScale;
                Bitmap carveTheBitmap = GraphicLib.getRoundedCroppedBitmap(bitmap, rect, radius);
                border = new BitmapDrawable(getResources(), carveTheBitmap);
            } else if (this.objAttrib.getBorderRadius() > 0) {
                Bitmap bitmap = GraphicLib.drawableToBitmap(new ColorDrawable(nBorderColor));
                float radius = this.objAttrib.getBorderRadius() * GraphicLib.s_fScale;
                Bitmap outputbm = GraphicLib.getHalfRoundedCroppedBitmap(bitmap, rect, radius, true);
                border = new BitmapDrawable(getResources(), outputbm);
            } else {
                border = new ColorDrawable(nBorderColor);
            }
            this.rbutton.setBackground(border);
            this.rbutton.setStateListAnimator(null);
        }
        // The field's own background matches the control's background color.
        this.editText.setBackgroundColor(nBackColor);


        if (this.objAttrib.getBorderRadius() > 0) {
            int radius = (int) (this.objAttrib.getBorderRadius() * GraphicLib.s_fScale);
            // Eight values give an x and y radius for each of the four corners, all equal, so
            // every corner gets the same rounding.
            float[] outerRadius = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            gradientDrawable.setCornerRadii(outerRadius);
        }
        setBackground(gradientDrawable);
        GraphicLib.setFontStyle(this.editText, this.objAttrib.getFont(this.objAttrib.getFontKey()));
        GraphicLib.setContentAlign(this.editText, this.objAttrib.getAlign());
        Font font = this.objAttrib.getFont(this.objAttrib.getFontKey()).getFont();
        final float unit = GraphicLib.s_fScale * 80;

        // For a font size of 12 and a scale of 2: unit is 160, and 12 × 160 × 0.011904762 ≈ 22.86
        // px for the button labels.
        float fontsize = font.getSize() * (unit * 0.011904762f );
        this.lbutton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
        this.rbutton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

        // Non-default border colors get white labels; -1 (white) or 0 (transparent) get black so
        // the labels stay visible.
        if (nBorderColor != -1 && nBorderColor != 0) {
            this.lbutton.setTextColor(Color.WHITE);
            this.rbutton.setTextColor(Color.WHITE);
        } else {
            this.lbutton.setTextColor(Color.BLACK);
            this.rbutton.setTextColor(Color.BLACK);
        }

        // Each button takes a quarter of the scaled atom width and the field takes half. For a
        // width of 200 at scale 2, that is 100 px per button and 200 px for the field.
        int width = (int) (objAtom.getRect().getWidth() * GraphicLib.s_fScale / 4);
        LayoutParams lparms1 = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        LayoutParams lparms2 = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        LayoutParams lparms3 = new LayoutParams(2 * width, LayoutParams.MATCH_PARENT);

        lparms1.gravity = Gravity.START;
        int margin = (int) GraphicLib.s_fScale;
        // Buttons get a one-unit scaled margin, truncated to whole pixels; the centered field has
        // none.
        lparms1.setMargins(margin, margin, margin, margin);
        lparms2.gravity = Gravity.END;
        lparms2.setMargins(margin, margin, margin, margin);
        lparms3.gravity = Gravity.CENTER;
        // Listeners are attached before the views are added, and the watcher is in place before
        // any later setText.
        this.setEventButtonlistener();
        this.addView(this.lbutton, lparms1);
        this.addView(this.rbutton, lparms2);
        this.addView(this.editText, lparms3);
    }

    @Override
    public String getValue() {
        // For decimal fields, String.valueOf gives Java's double form, so dValue 1.5 returns "1.5"
        // even when nPrime 2 would show "1.50" in the field and in the scroll atom.
        String retValue;
        if (objAttrib.getFieldType() == 0) {
            retValue = strValue;
        } else if (objAttrib.getFieldType() == 4 || objAttrib.getFieldType() == 3) {
            retValue = String.valueOf(dValue);
        } else
            retValue = String.valueOf(intValue);
        return retValue;
    }


    public void setEventButtonlistener() {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String eString = editable.toString();
                // Partial input such as a lone sign, a lone point or empty text is neither parsed
                // nor validated, so the stored value keeps its previous number.
                if (eString.equals("-") || eString.equals(".") || eString.equals("")) {
                    return;
                } else if (eString.contains("-")) {
                    // a second '-' is dropped again
                    String temp = eString.replace("-", "");
                    // Occurrences are counted by length difference: "-5-" without its '-' signs is
                    // "5", two shorter, so the last character is cut, giving "-5". Because this is
                    // an else-if, text that contains any '-' never reaches the '.' check.
                    if (eString.length() - temp.length() >= 2) {
                        editText.setText(eString.substring(0, eString.length() - 1));
                    }
                } else if (eString.contains(".")) {
                    // a second '.' is dropped again
                    String temp = eString.replace(".", "");
                    if (eString.length() - temp.length() >= 2) {
                        editText.setText(eString.substring(0, eString.length() - 1));
                    }
                }
                // A setText issued by setValue, setValuewithWarn or returnminMaxResult sets
                // isreset first, so that change is not validated again and only clears the flag.
                if (!isreset) {
                    setValuewithWarn(eString);
                } else
                    isreset = !isreset;
            }
        });
        // Each button records its direction before stepping, because setResult reads it through
        // returnResult.
        lbutton.setOnClickListener(view -> {
            islbutton = true;
            returnResult();
        });

        rbutton.setOnClickListener(view -> {
            islbutton = false;
            returnResult();

        });
    }

    /**
     * Shows no dialog itself. It flips islbutton and replaces the out-of-range value with max or
     * min through returnminMaxResult, whose setText is skipped by the watcher because
     * setValuewithWarn set isreset first.
     */
    public void inflateAlerDialog() {
        islbutton = !islbutton;
        returnminMaxResult();
    }

    /**
     * Steps in the direction of the last button pressed, or the opposite direction after
     * inflateAlerDialog flipped islbutton.
     */
    public void returnResult() {
        setResult(islbutton);
    }

    /**
     * The value is clamped to max only when a max is set (non-zero) and the value is above it.
     * Every other case, including a value below min, falls back to min. The result is shown with
     * no decimals ("%.0f"), except for decimal fields, which use nPrime decimals.
     */
    public void returnminMaxResult(){
        if(objAttrib.getFieldType() == 0) {
            double inttemp = Double.parseDouble(strValue);
            if (objAttrib.getMaxNum() != 0 && objAttrib.getMaxNum() < inttemp) {
                strValue = String.format("%.0f", objAttrib.getMaxNum());
            } else {
                strValue = String.format("%.0f", objAttrib.getMinNum());
            }
            editText.setText(strValue);
        } else if (objAttrib.getFieldType() == 4 || objAttrib.getFieldType() == 3) {
            if (objAttrib.getMaxNum() != 0 && objAttrib.getMaxNum() < dValue) {
                dValue = objAttrib.getMaxNum();
            } else {
                dValue = objAttrib.getMinNum();
            }
            editText.setText(String.format("%." + objAttrib.getNPrime() + "f", dValue));
        } else {
            if (objAttrib.getMaxNum() != 0 && objAttrib.getMaxNum() < intValue) {
                intValue = (int) objAttrib.getMaxNum();
            } else {
                intValue = (int) objAttrib.getMinNum();
            }
            editText.setText(String.valueOf(intValue));
        }

    }

    /**
     * Each setText below runs the watcher synchronously, so setValuewithWarn has already re-parsed
     * and, if needed, clamped the value before it is published at the end of this method.
     */
    public void setResult(boolean left) {
        if (left) {
            if (objAttrib.getFieldType() == 0) {
                if (StringLib.isEmpty(strValue))
                    strValue = "-1";
                else {
                    double intValue = Double.parseDouble(strValue);
                    // The step is one unit of the last shown decimal: with nPrime 2, "2.50"
                    // becomes "2.49". Empty text instead becomes "-1" or "1", unformatted.
                    intValue -= Math.pow(10, -objAttrib.getNPrime());
                    String format = "%." + objAttrib.getNPrime() + "f";
                    editText.setText(String.format(Locale.US, format, intValue));
                    strValue = String.format(Locale.US, format, intValue);
                }
                editText.setText(strValue);
            } else if (objAttrib.getFieldType() == 4 || objAttrib.getFieldType() == 3) {

                dValue -= Math.pow(10, -objAttrib.getNPrime());
                String format = "%." + objAttrib.getNPrime() + "f";
                editText.setText(String.format(Locale.US, format, dValue));
                // Re-parsing the formatted text drops floating-point residue: with nPrime 1, 0.2 +
                // 0.1 gives 0.30000000000000004, which is stored as 0.3.
                dValue = Double.parseDouble(String.format(Locale.US, format, dValue));
            } else
                editText.setText(String.valueOf(--intValue));
        } else {
            if (objAttrib.getFieldType() == 0) {
                if (StringLib.isEmpty(strValue))
                    strValue = "1";
                else {
                    double intValue = Double.parseDouble(strValue);
                    intValue += Math.pow(10, -objAttrib.getNPrime());
                    String format = "%." + objAttrib.getNPrime() + "f";
                    editText.setText(String.format(Locale.US, format, intValue));
                    strValue = String.format(Locale.US, format, intValue);
                }
                editText.setText(strValue);

            } else if (objAttrib.getFieldType() == 4 || objAttrib.getFieldType() == 3) {
                dValue += Math.pow(10, -objAttrib.getNPrime());
                String format = "%." + objAttrib.getNPrime() + "f";
                editText.setText(String.format(Locale.US, format, dValue));
                dValue = Double.parseDouble(String.format(Locale.US, format, dValue));

            } else
                editText.setText(String.valueOf(++intValue));
        }


        // Inside a scroll atom, the value is stored under the atom's variable name in the row this
        // view occupies, formatted the same way the field shows it.
        if (objAtom.getScrollAtom() != null) {
            int rowIndex = ((ExtensionScrollAtom) objAtom.getScrollAtom()).getViewPosition(this);
            String strinputValue = objAttrib.getFieldType() == 0 ?
                    strValue :
                    objAttrib.getFieldType() == 4 || objAttrib.getFieldType() == 3 ?
                            String.format("%." + objAttrib.getNPrime() + "f", dValue) :
                            String.valueOf(intValue);
            ((ExtensionScrollAtom) objAtom.getScrollAtom()).setValue(rowIndex, objAtom.getVarName(), strinputValue);
        }

        // The script action runs after the row value is stored and before the atom operation, so
        // the script sees the new value.
        objDoc.executeScriptAction(objAtom.getScriptIndex(), 98, null, true);

        if (objAtom.getScrollAtom() != null) {
            int rowIndex = ((ExtensionScrollAtom) objAtom.getScrollAtom()).getViewPosition(this);
            objDoc.executeScrollAtomOperation(objAtom, rowIndex);
        } else
            objDoc.executeAtomOperation(objAtom);

    }

    /**
     * Publishes the current value in the same order as the end of setResult, without changing it:
     * row value, script action 98, then the atom operation.
     */
    public void checkForLostFocus() {

        if (objAtom.getScrollAtom() != null) {
            int rowIndex = ((ExtensionScrollAtom) objAtom.getScrollAtom()).getViewPosition(this);
            String strinputValue = objAttrib.getFieldType() == 0 ?
                    strValue :
                    objAttrib.getFieldType() == 4 || objAttrib.getFieldType() == 3 ?
                            String.format("%." + objAttrib.getNPrime() + "f", dValue) :
                            String.valueOf(intValue);
            ((ExtensionScrollAtom) objAtom.getScrollAtom()).setValue(rowIndex, objAtom.getVarName(), strinputValue);
        }

        objDoc.executeScriptAction(objAtom.getScriptIndex(), 98, null, true);

        if (objAtom.getScrollAtom() != null) {
            int rowIndex = ((ExtensionScrollAtom) objAtom.getScrollAtom()).getViewPosition(this);
            objDoc.executeScrollAtomOperation(objAtom, rowIndex);
        } else
            objDoc.executeAtomOperation(objAtom);

    }

    @Override
    public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {

    }


    /**
     * Called from outside to load a value. isreset makes the resulting text change skip
     * validation, so values outside min and max are accepted as given.
     */
    @Override
    public void setValue(String strValue) {
        isreset = true;
        if (objAttrib.getFieldType() == 0) {
            this.strValue = strValue;
            String format = "%." + objAttrib.getNPrime() + "f";
            double doubletemp = Double.parseDouble(strValue);
            editText.setText(String.format(format, doubletemp));
        } else if (objAttrib.getFieldType() == 4 || objAttrib.getFieldType() == 3) {
            String format = "%." + objAttrib.getNPrime() + "f";
            dValue = Double.parseDouble(strValue);
            // Formatting with Locale.US before parsing rounds dValue to nPrime decimals and
            // guarantees a '.' that Double.parseDouble can read.
            dValue = Double.parseDouble(String.format(Locale.US, format, dValue));
            editText.setText(String.format(format, dValue));
        } else {
            intValue = Integer.parseInt(strValue);
            editText.setText(strValue);
        }
    }

    /**
     * Stores typed text into the field-type value, then checks the range. Decimal text in an int
     * field is truncated, so "3.9" becomes 3.
     */
    public void setValuewithWarn(String strValue) {
        isreset = true;
        if (objAttrib.getFieldType() == 0) {
            this.strValue = strValue;

        } else if (objAttrib.getFieldType() == 4 || objAttrib.getFieldType() == 3) {
            dValue = Double.parseDouble(strValue);

        } else {
            intValue = (int) Double.parseDouble(strValue);
        }

        if (objAttrib.getFieldType() == 0) {
            // Min and max both zero means unbounded, so no check is made. isreset is cleared on
            // every path except the clamp path, whose own setText clears it.
            if (objAttrib.getMaxNum() == 0 && objAttrib.getMinNum() == 0) {
                isreset = false;
            } else {
                double intTemp = Double.parseDouble(strValue);
                // A max of zero means no upper bound, while min is always checked: with min 1 and
                // max 0, 0.5 is out of range and 500 is not.
                if ((objAttrib.getMaxNum() != 0 && objAttrib.getMaxNum() < intTemp) || objAttrib.getMinNum() > intTemp) {
                    inflateAlerDialog();
                } else
                    isreset = false;
            }
        } else if (objAttrib.getFieldType() == 4 || objAttrib.getFieldType() == 3) {

            if (objAttrib.getMaxNum() == 0 && objAttrib.getMinNum() == 0) {
                isreset = false;
            } else {
                if ((objAttrib.getMaxNum() != 0 && objAttrib.getMaxNum() < dValue) || objAttrib.getMinNum() > dValue) {
                    inflateAlerDialog();
                } else
                    isreset = false;
            }
        } else {
            if (objAttrib.getMaxNum() == 0 && objAttrib.getMinNum() == 0) {
                isreset = false;
            } else {
                if ((objAttrib.getMaxNum() != 0 && objAttrib.getMaxNum() < intValue) || objAttrib.getMinNum() > intValue) {
                    inflateAlerDialog();
                } else
                    isreset = false;
            }
        }
    }

    @Override
    public void setScrollRect(Rect rect) {

    }

    @Override
    public void resetBackgroundResource(Rect rect) {

    }

    @Override
    public int getScrollRowPos() {
        int pos = m_nRowIndex;
        // Without a scroll atom the cast of null succeeds but the call throws, and any exception
        // yields -1; m_nRowIndex is always overwritten.
        try {
            pos = ((ExtensionScrollAtom) objAtom.getScrollAtom()).getViewPosition(this);
        } catch (Exception ex) {
            pos = -1;
        }

        return pos;
    }

    @Override
    public int getScrollColPos() {
        return 0;
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    public void hideSoftInputWindow() {
    }

    /**
     * Clears only the value used by the current field type and always reports true.
     */
    public boolean refresh() {
        if (objAttrib.getFieldType() == 0) {
            strValue = "";
        } else if (objAttrib.getFieldType() == 4 || objAttrib.getFieldType() == 3) {
            dValue = 0.0;
        } else {
            intValue = 0;
        }
        // The watcher returns early on empty text, so clearing is not validated and does not run
        // setValuewithWarn.
        editText.setText("");
        return true;
    }

    @Override
    public void setScrollPosition(int rowPos, int colPos) {

    }
}
