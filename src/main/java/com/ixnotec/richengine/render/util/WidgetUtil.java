/*
 * Static helpers that turn style resources and node properties into settings on Android views.
 * When the class loads, its static block resolves the layout attribute names in rawData into ids,
 * kept sorted in attrs and mapped back to names in attributeMap. getDynamicProperties reads a
 * component's default style against attrs, and extractStyleProperties with addIfStylePropExist
 * turns each attribute that is set into a DynamicProperty. The border, margin, padding, spacing
 * and separator helpers read keys from a PropsBase and its context and scale numbers with
 * convertPixelToDp. getWidgetClass maps element names to widget classes by reflection, and one
 * static RecycledViewPool is shared through its getter and setter.
 */
package com.ixnotec.richengine.render.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.DynamicProperty;
import com.ixnotec.richengine.render.widgets.GuideTextView;
import com.ixnotec.richengine.store.nodestore.controls.BaseContext;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * All members are static, so attrs, attributeMap and the shared view pool are one copy for the
 * whole process, filled once by the static block or by setRecycledViewPool.
 */
public class WidgetUtil {
    public static final int REPLY_VIEW_TYPE = 113;
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    private static RecyclerView.RecycledViewPool recycledViewPool;

    /**
     * Comma-separated, fully qualified attribute names; the static block splits on commas and
     * trims each piece, so the padding spaces between entries do not matter, but each entry must
     * keep the four-part android.R.attr.name form.
     */
    public static String rawData = "android.R.attr.layout_width,            " +
            "android.R.attr.layout_height,            " +
            "android.R.attr.layout_marginLeft,            " +
            "android.R.attr.layout_marginRight,            " +
            "android.R.attr.layout_marginTop,            " +
            "android.R.attr.layout_marginBottom,            " +
            "android.R.attr.layout_gravity,            " +
            "android.R.attr.layout_margin";
    /**
     * Holds the resolved attribute ids in ascending order after the static block runs; a
     * TypedArray built from it is indexed by position in this sorted array, not by position in
     * rawData.
     */
    public static int[] attrs;
    /**
     * Maps each resolved attribute id back to its short field name, such as layout_width;
     * extractStyleProperties uses it to name the value at each position of the sorted attrs.
     */
    private static HashMap<Integer, String> attributeMap;

    // Resolves the listed android.R.attr ids by reflection; sorted for obtainStyledAttributes.
    static {
        // Splitting the eight entries gives eight strings; attrs gets one slot per string, so its
        // length is fixed before any lookup succeeds or fails.
        String[] ids = rawData.split(",");
        ArrayList<String> dataList = new ArrayList<String>();
        Collections.addAll(dataList, ids);
        attributeMap = new HashMap<>();


        attrs = new int[dataList.size()];
        int index = 0;
        for (String field : dataList) {
            // Trimming removes the padding spaces, so "   android.R.attr.layout_margin" becomes a
            // name that splits cleanly on dots.
            field = field.replaceAll("\n", "").trim();
            String[] splitString = field.split("\\.");
            // Only names with exactly four dot-separated parts are looked up, for example android,
            // R, attr and layout_height; the fourth part is the field name read from the platform
            // R.attr class.
            if (splitString.length == 4) {
                String fieldName = splitString[3];
                try {
                    Field value = Class.forName("android.R$attr").getDeclaredField(fieldName);
                    value.setAccessible(true);
                    // The static field is read with a null instance; its boxed int is both stored
                    // in attrs and used as the key for the name in attributeMap.
                    Integer attrId = (Integer) value.get(null);
                    attrs[index] = attrId;
                    attributeMap.put(attrId, fieldName);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }

            // The index moves forward even when a lookup is skipped or throws, so a failed slot
            // keeps its default of 0 and no name is stored for it.
            index++;
        }
        // Sorting happens after every slot is filled; attributeMap is keyed by id, so the names
        // still line up with the sorted order used later.
        Arrays.sort(attrs);

    }

    /**
     * Reads one attribute from the TypedArray and adds it to properties only when the style
     * actually sets it. The Float.MAX_VALUE and Integer.MAX_VALUE defaults serve as markers for an
     * unset attribute, so a value equal to them is dropped.
     */
    public static void addIfStylePropExist(ArrayList<DynamicProperty> properties, String name, int index, TypedArray typedArray) {

        Object value = null;
        DynamicProperty.TYPE type = null;

        // These two names are read as drawables and skip the dimension and integer probes
        // entirely.
        if (name.equals("background") || name.equals("textColor")) {
            value = typedArray.getDrawable(index);
            type = DynamicProperty.TYPE.DRAWABLE;
        } else {
            // getDimentionFromTA returns null only when TypedArray throws
            // UnsupportedOperationException for a value that cannot be read as a dimension; in
            // that case the integer probe runs next.
            value = WidgetUtil.getDimentionFromTA(typedArray, index);
            if (value != null) {
                // The probe's own result is discarded and the value is read again with
                // Float.MAX_VALUE as default, so an unset attribute yields the marker and is
                // filtered out below; for example a 16dp margin at density 2 yields 32.0.
                value = typedArray.getDimension(index, Float.MAX_VALUE);
                type = DynamicProperty.TYPE.DIMEN;

            } else if ((value = WidgetUtil.getIntFromTA(typedArray, index)) != null) {
                // Re-reading with Integer.MAX_VALUE as default lets the check below tell an unset
                // flag attribute, such as layout_gravity, from a real value like 0.
                value = typedArray.getInt(index, Integer.MAX_VALUE);
                type = DynamicProperty.TYPE.INTEGER;
            }
        }


        // type stays null when neither probe returns a value, so nothing is added for that
        // attribute.
        if (type != null) {
            if ((value instanceof Float && (Float) value == Float.MAX_VALUE)) {
                //do nothing
            } else if ((value instanceof Integer && (Integer) value == Integer.MAX_VALUE)) {
//do nothing
            } else {
                properties.add(new DynamicProperty(name, type, value));

            }

        }
    }

    /**
     * Adds layout_gravity only when the TypedArray holds a value at index; -1 is the default that
     * marks it as absent. The parse of the string form yields the same number as value itself.
     */
    public static void addLayoutGravity(ArrayList<DynamicProperty> dynamicProperties, int index, TypedArray typedArray) {
        Integer value = typedArray.getInt(index, -1);
        if (Integer.parseInt(value.toString()) != -1) {
            dynamicProperties.add(new DynamicProperty("layout_gravity", DynamicProperty.TYPE.INTEGER, value));
        }
    }

    /**
     * Multiplies by the display density and rounds, so 2 at density 2.75 gives 5.5, rounded to 6.
     * Every size helper below feeds raw property numbers through this method.
     */
    public static int convertPixelToDp(Context context, float pixel) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return Math.round(pixel * metrics.density);
    }

    /**
     * Divides by the scaled density and truncates toward zero, so 31 at a scaled density of 3
     * gives 10.
     */
    public static int convertPixelToSp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Walks attrs in sorted order, so i is the position the TypedArray uses for that attribute,
     * and the name comes from attributeMap for the id at that position.
     */
    public static void extractStyleProperties(ArrayList<DynamicProperty> properties, TypedArray typedArray) {

        for (int i = 0; i < attrs.length; i++) {

            String name = attributeMap.get(attrs[i]);

            addIfStylePropExist(properties, name, i, typedArray);
        }
    }

    /**
     * Generate a value suitable for use in {@link View#setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    @SuppressLint("NewApi")
    public static int generateViewId() {
        // Delegates to the platform View.generateViewId, which hands out ids in a range that does
        // not overlap build-time resource ids.
        return View.generateViewId();
    }


    public static GradientDrawable getBasicOutlineBackgroundDrawable(Resources resources) {
        // mutate() gives each view its own drawable state, so the colours set on it do not reach
        // other views that use the same resource.
        GradientDrawable gradientDrawable = (GradientDrawable) resources.getDrawable(AppResources.drawable.guide_outline_background).mutate();
        // The drawable was mutated above, so the transparent fill stays on this copy only; the
        // outline comes from the resource itself.
        gradientDrawable.setColor(resources.getColor(android.R.color.transparent));
        return gradientDrawable;
    }

    /**
     * Same outline resource as the outline variant, but filled white;
     * setGradientBackGroundIfMissing installs this drawable on views whose background is not a
     * GradientDrawable.
     */
    public static GradientDrawable getBasicWhiteBackgroundDrawable(Resources resources) {
        GradientDrawable gradientDrawable = (GradientDrawable) resources.getDrawable(AppResources.drawable.guide_outline_background).mutate();
        gradientDrawable.setColor(resources.getColor(android.R.color.white));
        return gradientDrawable;
    }

    /**
     * Has a side effect: it first makes sure the view's background is a GradientDrawable, so
     * callers can cast the background right after. Returns the borderWidth property, which must be
     * an Integer, or 1 when it is absent.
     */
    private static int getBorderWidth(Context context, View v, PropsBase props) {
        setGradientBackGroundIfMissing(context, v);
        return (props.getContext().hasProperty("borderWidth")) ? (Integer) props.getContext().getProperty("borderWidth") : 1;
    }

    /**
     * A positive margin is kept; zero or negative is replaced by 2 run through convertPixelToDp,
     * for example 4 at density 2.
     */
    private static int getDefaultMargin(Context context, int margin) {
        return margin > 0 ? margin : WidgetUtil.convertPixelToDp(context, 2);
    }

    /**
     * Returns the dimension as a boxed Float, or null when TypedArray throws
     * UnsupportedOperationException because the value cannot be read as a dimension.
     */
    private static Object getDimentionFromTA(TypedArray typedArray, int i) {
        Object value;
        try {
            value = typedArray.getDimension(i, 0f);
        } catch (UnsupportedOperationException ex) {
            value = null;
        }
        return value;
    }

    /**
     * Picks the default style resource for the component name and appends the attributes it sets
     * to dynamicProperties. Names not listed, including other widget names that getWidgetClass
     * knows, leave typedArray null and return without adding anything.
     */
    public static void getDynamicProperties(Context context, String componentName, ArrayList<DynamicProperty> dynamicProperties) {
        TypedArray typedArray = null;

        switch (componentName) {
            case "Button":
                typedArray = context.obtainStyledAttributes(AppResources.style.GuideButtonDefault_GuideButtonView,
                        WidgetUtil.attrs);
                break;
            case "Alert":
                typedArray = context.obtainStyledAttributes(AppResources.style.GuideAlertInfoDefault_GuideAlertInfo,
                        WidgetUtil.attrs);
                break;
            case "label":
                typedArray = context.obtainStyledAttributes(AppResources.style.GuideLabelDefault_GuideLabel,
                        WidgetUtil.attrs);
                break;
            case "linear":
                typedArray = context.obtainStyledAttributes(AppResources.style.GuideItemContainerDefault_GuideItemContainer,
                        WidgetUtil.attrs);
                break;
            case "Input":
                typedArray = context.obtainStyledAttributes(AppResources.style.GuideEditTextDefault_GuideEditText,
                        WidgetUtil.attrs);
                break;
            case "Heading":
                typedArray = context.obtainStyledAttributes(AppResources.style.GuideHeadingDefault_GuideHeading,
                        WidgetUtil.attrs);
                break;
            case "CheckBox":
                typedArray = context.obtainStyledAttributes(AppResources.style.GuideCheckboxContainerDefault_GuideCheckboxContainer,
                        WidgetUtil.attrs);
                break;
            case "RadioButton":
                typedArray = context.obtainStyledAttributes(AppResources.style.GuideRadioGroupDefault_GuideRadioGroup,
                        WidgetUtil.attrs);
                break;
            case "Select":
                typedArray = context.obtainStyledAttributes(AppResources.style.GuideSpinnerDefault_GuideSpinnerView,
                        WidgetUtil.attrs);
                break;
        }

        if (typedArray == null) return;

        // All values are read before the recycle below, since a recycled TypedArray must not be
        // used again.
        extractStyleProperties(dynamicProperties, typedArray);


        typedArray.recycle();
    }

    /**
     * Same pattern as getDimentionFromTA: a boxed Integer, or null when the value cannot be read
     * as an integer.
     */
    private static Object getIntFromTA(TypedArray typedArray, int i) {
        Object value;
        try {
            value = typedArray.getInt(i, 0);
        } catch (UnsupportedOperationException ex) {
            value = null;
        }
        return value;
    }

    /**
     * Returns null until setRecycledViewPool has been called.
     */
    public static RecyclerView.RecycledViewPool getRecycledViewPool() {
        return recycledViewPool;
    }

    /**
     * Builds the fully qualified widget class name from the element name and loads it with
     * Class.forName; matching is case-sensitive, so label is lower case while the rest start upper
     * case. Returns null when the class cannot be loaded.
     */
    public static Class getWidgetClass(String elementName) {

        StringBuilder stringBuilder = new StringBuilder("com.ixnotec.richengine.render.widgets.");
        switch (elementName) {
            case "Heading":
                stringBuilder.append("GuideHeadingView");
                break;
            case "Paragraph":
                stringBuilder.append("GuideParagraphView");
                break;
            case "Box":
                stringBuilder.append("GuideBoxView");
                break;
            case "Button":
                stringBuilder.append("GuideButtonView");
                break;
            case "TextArea":
                stringBuilder.append("GuideTextAreaView");
                break;
            case "Alert":
                stringBuilder.append("GuideAlertView");
                break;
            case "InputGroup":
                stringBuilder.append("GuideInputGroupView");
                break;
            case "ButtonGroup":
                stringBuilder.append("GuideButtonGroupView");
                break;
            case "Input":
                stringBuilder.append("GuideInputView");
                break;
            case "ShortInput":
                stringBuilder.append("GuideShortInputView");
                break;
            case "label":
                stringBuilder.append("GuideTextView");
                break;

            case "RadioButton":
                stringBuilder.append("GuideRadioView");
                break;
            case "ListSelectableGroup":
                stringBuilder.append("GuideListSelectableGroupView");
                break;
            case "ListGroup":
                stringBuilder.append("GuideListGroupView");
                break;

            case "LinkPreview":
                stringBuilder.append("GuideLinkPreview");
                break;
            case "CheckBox":
                stringBuilder.append("GuideCheckboxView");
                break;
            case "Slider":
                stringBuilder.append("GuideSliderView");
                break;
            case "ToggleButton":
                stringBuilder.append("GuideToggleButton");
                break;
            case "CoverImage":
                stringBuilder.append("GuideCoverImage");
                break;
            case "Rating":
                stringBuilder.append("GuideRatingView");
                break;
            case "Card":
                stringBuilder.append("GuideCardView");
                break;
            case "ArrayButton":
                stringBuilder.append("GuideButtonArrayView");
                break;
            case "Calendar":
                stringBuilder.append("GuideCalendarView");
                break;
            case "TimePicker":
                stringBuilder.append("GuideTimePicker");
                break;

            case "FormattedLinkText":
                stringBuilder.append("GuideFormattedLinkView");
                break;
            case "ColumnSet":
                stringBuilder.append("GuideColumnSetView");
                break;
            case "ImageButton":
                stringBuilder.append("GuideImageButtonView");
                break;
            case "ArrayImageButton":
                stringBuilder.append("GuideImageButtonArrayView");
                break;


            case "CardDeck":
                stringBuilder.append("GuideCardDeckView");
                break;
            case "Select":
                stringBuilder.append("GuideSelectView");
                break;

            case "TwoButton":
                stringBuilder.append("GuideTwoButtonView");
                break;

            case "OneButton":
                stringBuilder.append("GuideSingleButton");
                break;
            case "TwoImageButton":
                stringBuilder.append("GuideTwoImageButtonView");
                break;
            case "ColorPicker":
                stringBuilder.append("GuideColorPickerView");
                break;

            case "GMap":
                stringBuilder.append("GuideMapView");
                break;

            case "Image":
                stringBuilder.append("GuideImageView");
                break;
            case "Switch":
                stringBuilder.append("GuideSwitchView");
                break;
            case "RowSet":
                stringBuilder.append("GuideRowSetView");
                break;
            case "Items":
                stringBuilder.append("GuideItemsView");
                break;
            case "SubTitle":
                stringBuilder.append("SubTitleView");
                break;
            case "QuickReplyButton":
                stringBuilder.append("GuideQuickReplyButton");
                break;

            default:
                // Only logs; the name then holds just the package prefix, which Class.forName
                // cannot load, so the method returns null for any unknown element name.
                Log.e("Nuance Guide", "Unknown class name: " + elementName);
        }

        Class widgetClass = null;
        try {
            widgetClass = Class.forName(stringBuilder.toString());
        } catch (ClassNotFoundException e) {
            Log.e("Nuance Guide", "Class not found: " + elementName + " " + e.getMessage());
        }
        return widgetClass;
    }

    /**
     * Reads the named asset into one buffer sized by available() and decodes it as UTF-8. Returns
     * null when opening or reading throws an IOException.
     */
    public static String loadJSONFromAsset(Context context, String json) {

        String text;
        try {
            InputStream is = context.getAssets().open(json);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            text = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return text;
    }

    /**
     * Applies a stroke only when borderColor is set; the color string goes through
     * Color.parseColor, for example "#FF0000". Returning true tells setBorderProperties to skip
     * the default gray border.
     */
    private static boolean setBorderColor(Context context, View v, PropsBase props) {
        if (props.getContext().hasProperty("borderColor")) {
            // getBorderWidth must run before the background is read, because it swaps in a
            // GradientDrawable when needed and the cast below relies on it.
            int width = getBorderWidth(context, v, props);
            Drawable mDrawable = v.getBackground();
            mDrawable = mDrawable.mutate();
            ((GradientDrawable) mDrawable).setStroke(WidgetUtil.convertPixelToDp(context, width),
                    Color.parseColor((String) props.getContext().getProperty("borderColor")));


            return true;

        }
        return false;
    }

    /**
     * Either a colored border or a default gray border of the configured width is applied, never
     * both; the radius step always runs afterwards, on the background the first step installed.
     */
    public static void setBorderProperties(Context context, View v, PropsBase props) {
        if (!setBorderColor(context, v, props)) {
            setBorderWidth(context, v, props);
        }
        setBorderRadius(context, v, props);
    }

    private static boolean setBorderRadius(Context context, View v, PropsBase props) {
        // Returns false at once for a view with no background; when called from
        // setBorderProperties, the border step has already installed a GradientDrawable, so this
        // check passes.
        if (v.getBackground() == null) return false;
        if (props.getContext().hasProperty("borderRadius")) {

            setGradientBackGroundIfMissing(context, v);

            Drawable mDrawable = v.getBackground();
            mDrawable = mDrawable.mutate();
            ((GradientDrawable) mDrawable).setCornerRadius(WidgetUtil.convertPixelToDp(context, (Integer) props.getContext().getProperty("borderRadius")));

            return true;
        }
        return false;
    }

    /**
     * Draws a darker gray stroke of the configured width, or 1 scaled by density when unset. It
     * returns false in every case.
     */
    private static boolean setBorderWidth(Context context, View v, PropsBase props) {
        int width = getBorderWidth(context, v, props);

        Drawable mDrawable = v.getBackground();
        mDrawable = mDrawable.mutate();
        ((GradientDrawable) mDrawable).setStroke(WidgetUtil.convertPixelToDp(context, width), context.getResources().getColor(android.R.color.darker_gray));


        return false;
    }

    /**
     * Maps containerAlign to a gravity on the layout params; an empty value or any other string
     * leaves the existing gravity unchanged.
     */
    public static void setContainerAlignment(PropsBase props, LinearLayout.LayoutParams params) {
        if (!TextUtils.isEmpty(props.getContainerAlign())) {
            switch (props.getContainerAlign()) {
                case "alignParentBottom":
                    params.gravity = Gravity.BOTTOM;
                    break;
                case "alignParentLeft":
                    params.gravity = Gravity.LEFT;
                    break;
                case "alignParentRight":
                    params.gravity = Gravity.RIGHT;
                    break;

                case "alignParentCenter":
                    params.gravity = Gravity.CENTER;
                    break;

            }
        }
    }

    /**
     * A container size of -1 means not set; otherwise the width is replaced by the scaled size,
     * for example 100 at density 2 gives 200. The return value tells whether the width changed.
     */
    public static boolean setContainerSize(Context context, PropsBase props, ViewGroup.LayoutParams params) {
        if (props.getContainerSize() != -1) {
            params.width = WidgetUtil.convertPixelToDp(context, props.getContainerSize());
            return true;
        }
        return false;
    }

    public static void setContainerSpace(Context context, PropsBase props, LinearLayout.LayoutParams params) {
        // Starts from a default top spacing of 5 scaled by density, replaced by containerSpace
        // when set; the left, right and bottom margins are always reset to 0.
        int containerspace = WidgetUtil.convertPixelToDp(context, 5);

        if (props.getContainerSpace() != -1) {
            containerspace = WidgetUtil.convertPixelToDp(context, props.getContainerSpace());

        }
        params.setMargins(0, containerspace, 0, 0);
    }

    /**
     * Only left and right alignment are mapped onto the flexbox justify mode; other values,
     * including alignParentCenter, leave it unchanged.
     */
    public static void setFlexContainerAlignment(PropsBase props, FlexboxLayout parentContainer) {
        if (!TextUtils.isEmpty(props.getContainerAlign())) {
            switch (props.getContainerAlign()) {
                case "alignParentLeft":
                    parentContainer.setJustifyContent(JustifyContent.FLEX_START);
                    break;
                case "alignParentRight":
                    parentContainer.setJustifyContent(JustifyContent.FLEX_END);
                    break;


            }
        }
    }

    /**
     * Unlike setContainerSpace there is no default: when containerSpace is -1 the params are not
     * touched, and existing margins stay as they are.
     */
    public static void setFlexContainerSpace(Context context, PropsBase props, FlexboxLayout.LayoutParams params) {
        int containerspace = 0;

        if (props.getContainerSpace() != -1) {
            containerspace = WidgetUtil.convertPixelToDp(context, props.getContainerSpace());
            params.setMargins(0, containerspace, 0, 0);
        }

    }

    /**
     * Any background that is not a GradientDrawable, including none at all, is replaced by the
     * white outline drawable, so a plain color background set earlier is discarded.
     */
    private static void setGradientBackGroundIfMissing(Context context, View v) {
        if (!(v.getBackground() instanceof GradientDrawable)) {
            //does not have a proper drawable
            v.setBackground(WidgetUtil.getBasicWhiteBackgroundDrawable(context.getResources()));
        }

    }

    /**
     * Top and bottom margins keep the params' current values, or the 2-unit default when those are
     * zero or less; left and right can be overridden by itemMarginLeft and itemMarginRight. For
     * example at density 2 with no item margins and zero margins on the params, all four sides
     * become 4.
     */
    public static void setItemContainerMargin(Context context, LinearLayout.LayoutParams params, PropsBase props) {
        int leftDefault = params.leftMargin;
        int rightDefault = params.rightMargin;
        int topDefault = params.topMargin;
        int bottomDefault = params.bottomMargin;

        leftDefault = getDefaultMargin(context, leftDefault);
        rightDefault = getDefaultMargin(context, rightDefault);
        topDefault = getDefaultMargin(context, topDefault);
        bottomDefault = getDefaultMargin(context, bottomDefault);

        int left = (props.getContext().hasProperty("itemMarginLeft")) ? WidgetUtil.convertPixelToDp(context, (Integer) props.getContext().getProperty("itemMarginLeft")) : leftDefault;
        int right = (props.getContext().hasProperty("itemMarginRight")) ? WidgetUtil.convertPixelToDp(context, (Integer) props.getContext().getProperty("itemMarginRight")) : rightDefault;

        params.setMargins(left, topDefault, right, bottomDefault);
    }

    public static void setItemContainerPadding(Context context, PropsBase props, ViewGroup v) {
        BaseContext dest = props.getContext();
        int left;
        int right;
        int top;
        int bottom;
        int padding = 0;
        // uses the item padding, or a default padding when the item has a background or border
        if (dest.hasProperty("itemPadding")) {
            // The property is cast straight to int, so it must be stored as an Integer.
            padding = (int) dest.getProperty("itemPadding");
            padding = WidgetUtil.convertPixelToDp(context, padding);
        } else if (dest.hasProperty("itemBackground") || dest.hasProperty("itemBorder")) {
            padding = WidgetUtil.convertPixelToDp(context, 10);
        }


        // Each side can override the shared padding; for example itemPadding 5 with
        // itemPaddingLeft 8 at density 2 gives 16 on the left and 10 on the other three sides.
        left = (dest.hasProperty("itemPaddingLeft")) ? WidgetUtil.convertPixelToDp(context, (Integer) dest.getProperty("itemPaddingLeft")) : padding;
        right = (dest.hasProperty("itemPaddingRight")) ? WidgetUtil.convertPixelToDp(context, (Integer) dest.getProperty("itemPaddingRight")) : padding;
        top = (dest.hasProperty("itemPaddingTop")) ? WidgetUtil.convertPixelToDp(context, (Integer) dest.getProperty("itemPaddingTop")) : padding;
        bottom = (dest.hasProperty("itemPaddingBottom")) ? WidgetUtil.convertPixelToDp(context, (Integer) dest.getProperty("itemPaddingBottom")) : padding;

        v.setPadding(left, top, right, bottom);


    }

    /**
     * The text view is added to the layout before its params are read, because LinearLayout
     * assigns it LinearLayout params when it is added. The bottom margin of 20 is in raw pixels
     * and is not scaled.
     */
    public static GuideTextView setLabel(Context context, LinearLayout ll, String label) {
        GuideTextView textView = new GuideTextView(context, label);
        ll.addView(textView);
        LinearLayout.LayoutParams _params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        _params.setMargins(0, 0, 0, 20);
        return textView;
    }


    /**
     * Only left and right margins change, scaled from marginLeft and marginRight when set; top and
     * bottom keep their current values.
     */
    public static void setLeftRightMarginProperties(Context context, LinearLayout.LayoutParams params, PropsBase props) {
        int leftDefault = params.leftMargin;
        int rightDefault = params.rightMargin;
        int left = (props.getContext().hasProperty("marginLeft")) ? WidgetUtil.convertPixelToDp(context, (Integer) props.getContext().getProperty("marginLeft")) : leftDefault;
        int right = (props.getContext().hasProperty("marginRight")) ? WidgetUtil.convertPixelToDp(context, (Integer) props.getContext().getProperty("marginRight")) : rightDefault;
        params.setMargins(left, params.topMargin, right, params.bottomMargin);
    }

    /**
     * Makes the layout stack its children vertically, matching the parent's width and wrapping its
     * content's height.
     */
    public static void setLinearLayoutVerticalLayoutParams(LinearLayout linearLayout) {
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public static void setRecycledViewPool(RecyclerView.RecycledViewPool recycledViewPool) {
        WidgetUtil.recycledViewPool = recycledViewPool;
    }

    /**
     * When containerSeparator holds a color string, appends a full-width line one density-scaled
     * unit high in that color as the last child of v.
     */
    public static void setSeparator(PropsBase props, ViewGroup v) {
        if (!TextUtils.isEmpty(props.getContainerSeparator())) {
            View view = new View(v.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, WidgetUtil.convertPixelToDp(v.getContext(), 1));
            view.setBackgroundColor(Color.parseColor(props.getContainerSeparator()));
            view.setLayoutParams(params);
            v.addView(view);
        }
    }

    /**
     * The view must already carry LinearLayout params, since they are cast and changed in place.
     * The size argument is used only when a separator is set without its own separator space; with
     * no separator, nothing changes.
     */
    public static void setSeparatorSpace(PropsBase props, View view, int size) {
        if (props.getContainerSeparatorSpace() != -1 &&
                !TextUtils.isEmpty(props.getContainerSeparator())) {
            //add both space and separator
            int left = WidgetUtil.convertPixelToDp(view.getContext(), 0);
            // The zero sides scale to 0, so only the top margin takes the separator space, for
            // example 6 at density 2 gives 12.
            int top = WidgetUtil.convertPixelToDp(view.getContext(), props.getContainerSeparatorSpace());
            int right = WidgetUtil.convertPixelToDp(view.getContext(), 0);
            int bottom = WidgetUtil.convertPixelToDp(view.getContext(), 0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
        } else if (!TextUtils.isEmpty(props.getContainerSeparator())) {
            //has separator, but not space. Set space obtained as margin
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            int top = WidgetUtil.convertPixelToDp(view.getContext(), size);
            params.setMargins(0, top, 0, 0);
        }


    }
}
